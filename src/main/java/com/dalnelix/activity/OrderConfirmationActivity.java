/*
 * Shows the goods passed as the "goods" intent extra with its unit price, quantity and a
 * two-decimal total. The confirm button posts a "setOrder" request for the stored user id. A "200"
 * code toasts success and closes the screen; any other answer or an unparsable body toasts a
 * failure, and a transport error shows the network message. The progress dialog opened on the tap
 * is dismissed in onFinish after either outcome.
 */
package com.dalnelix.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnelix.api.YzyHttpClient;
import com.dalnelix.entity.Goods;
import com.dalnelix.jiangzixunbao.R;
import com.dalnelix.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 确认订单：商品、单价、数量、合计，确认后下单
 */
public class OrderConfirmationActivity extends BaseActivity implements
		View.OnClickListener {

	private Goods goods;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirmation);
		goods = (Goods) getIntent().getSerializableExtra("goods");
		// The price string must parse as a number because the total is computed from it. Example:
		// "15.5" with quantity 3 shows 合计：￥46.50.
		double price = Double.parseDouble(goods.getGoodsPrice());
		((TextView) findViewById(R.id.tv_name)).setText(goods.getGoodsName());
		((TextView) findViewById(R.id.tv_price)).setText("单价：￥" + goods.getGoodsPrice());
		((TextView) findViewById(R.id.tv_num)).setText("数量：" + goods.getGoodsNum());
		((TextView) findViewById(R.id.tv_total)).setText("合计：￥"
				+ String.format("%.2f", price * goods.getGoodsNum()));
		findViewById(R.id.btn_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		progressDialog = ProgressDialog.show(this, "", "正在下单，请稍后...");
		RequestParams params = new RequestParams();
		params.put("setOrder", "1");
		// Without a stored login the id falls back to "0", the same default the cart and order
		// list screens use.
		params.put("user_id", getSharedPreferences("user", MODE_PRIVATE).getString("userid", "0"));
		params.put("good_id", goods.getGoodsId());
		params.put("goods_amount", goods.getGoodsNum() + "");
		YzyHttpClient.postRequestParams("", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int httpCode, String response) {
				try {
					if ("200".equals(new JSONObject(response).optString("code"))) {
						ToastUtil.showToast(OrderConfirmationActivity.this, "下单成功~");
						finish();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ToastUtil.showToast(OrderConfirmationActivity.this, "下单失败，请重试");
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				ToastUtil.showToast(OrderConfirmationActivity.this, getString(R.string.net_problem));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				progressDialog.dismiss();
			}
		});
	}
}
