/*
 * Lists the items returned by one request, which is posted for the stored user when the screen is
 * created, as one "name ×amount" line per entry. The request name is also the key of the array
 * read from the answer, so a subclass changes both by setting request and title. Lines are
 * appended to the list the adapter wraps, and then the adapter is told to redraw.
 */
package com.dalnelix.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnelix.api.YzyHttpClient;
import com.dalnelix.jiangzixunbao.R;
import com.dalnelix.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车：当前用户的购物车商品和数量
 */
public class ShoppingCartActivity extends BaseActivity {

	/** 请求名，也是返回列表的名字 */
	protected String request = "getShopping";
	/**
	 * Subclass constructors assign this before onCreate reads it, because field initialisers and
	 * constructors both run before any lifecycle call.
	 */
	protected String title = "购物车";
	private ArrayList<String> lines = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, lines);
		((ListView) findViewById(R.id.lv_list)).setAdapter(adapter);

		RequestParams params = new RequestParams();
		params.put(request, "1");
		params.put("user_id", getSharedPreferences("user", MODE_PRIVATE).getString("userid", "0"));
		YzyHttpClient.postRequestParams("", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int httpCode, String response) {
				try {
					JSONArray list = new JSONObject(response).getJSONArray("data")
							.getJSONObject(0).getJSONArray(request);
					// An answer without "data" or without the named array throws into the catch,
					// which leaves the list empty and shows no toast.
					for (int i = 0; i < list.length(); i++) {
						JSONObject line = list.getJSONObject(i);
						lines.add(line.optString("name") + "  ×"
								+ line.optString("goods_amount"));
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				ToastUtil.showToast(ShoppingCartActivity.this, getString(R.string.net_problem));
			}
		});
	}
}
