/*
 * Turns a list of Goods into grid cells inflated from item_goods. Each cell shows the image
 * Picasso loads from the goods' image address, the name, and the price after a ￥ sign. The list is
 * held by reference, and item ids are simply positions.
 */
package com.dalnelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnelix.entity.Goods;
import com.dalnelix.jiangzixunbao.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 首页商品格子
 */
public class GoodsGridAdapter2 extends BaseAdapter {

	private Context context;
	private List<Goods> goodsList;

	public GoodsGridAdapter2(Context context, List<Goods> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused as they are, and the image, name and price are set again each
		// time, so nothing from a previous goods item stays visible.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_goods, parent, false);
		}
		Goods goods = goodsList.get(position);
		Picasso.with(context).load(goods.getGoodsImageUrl())
				.into((ImageView) convertView.findViewById(R.id.iv_goods));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(goods
				.getGoodsName());
		((TextView) convertView.findViewById(R.id.tv_price)).setText("￥"
				+ goods.getGoodsPrice());
		return convertView;
	}
}
