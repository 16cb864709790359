/*
 * Builds a vertical column for the Goods in its arguments, with one ImageView per detail image
 * address, each filled by Picasso. Keeping the goods in the arguments bundle lets the system
 * recreate the fragment with the same goods.
 */
package com.dalnelix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnelix.entity.Goods;
import com.squareup.picasso.Picasso;

/**
 * 商品详情：详情图片一张接一张
 */
public class GoodsDetailsFragment extends Fragment {

	public static Fragment newInstance(Goods goods) {
		GoodsDetailsFragment fragment = new GoodsDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("goods", goods);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Goods goods = (Goods) getArguments().getSerializable("goods");
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		for (String url : goods.getImgList_details()) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setAdjustViewBounds(true);
			// The 200-pixel minimum keeps each slot visible before its image loads, and
			// adjustViewBounds keeps the loaded image's aspect ratio.
			imageView.setMinimumHeight(200);
			Picasso.with(getActivity()).load(url).into(imageView);
			layout.addView(imageView);
		}
		return layout;
	}
}
