/*
 * Shows the brand, unit and weight of the Goods from its arguments as three lines in one padded
 * TextView built in code, with no layout file. Because the strings are concatenated directly, a
 * missing value prints as "null".
 */
package com.dalnelix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnelix.entity.Goods;

/**
 * 商品规格：品牌、单位、重量
 */
public class GoodsValuesFragment extends Fragment {

	public static Fragment newInstance(Goods goods) {
		GoodsValuesFragment fragment = new GoodsValuesFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("goods", goods);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Goods goods = (Goods) getArguments().getSerializable("goods");
		TextView textView = new TextView(getActivity());
		// The padding is in pixels, 16 on every side.
		textView.setPadding(16, 16, 16, 16);
		textView.setText("品牌：" + goods.getGoodsPinPai() + "\n单位："
				+ goods.getGoodsunit() + "\n重量：" + goods.getGoodsWeight());
		return textView;
	}
}
