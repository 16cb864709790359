/*
 * Shows the fixed fragment_find layout, and newInstance only creates the fragment. Inflating with
 * false leaves it to the fragment manager to attach the view to the container.
 */
package com.dalnelix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnelix.jiangzixunbao.R;

public class FindFragment extends Fragment {

	public static Fragment newInstance() {
		return new FindFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_find, container, false);
	}
}
