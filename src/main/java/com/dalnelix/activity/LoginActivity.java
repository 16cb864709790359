/*
 * Posts the typed name and password to the shop API as a "userLogin" request. On a "200" code it
 * stores the first user record's id, name and discount in the "user" shared preferences, starts
 * HomeActivity and closes itself. Any other code or an unparsable body falls through to the same
 * wrong-credentials toast, while a transport failure shows the network message instead. A progress
 * dialog covers the request and is dismissed in onFinish, which loopj calls after either outcome.
 */
package com.dalnelix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalnelix.api.YzyHttpClient;
import com.dalnelix.jiangzixunbao.R;
import com.dalnelix.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 登录：成功后保存用户信息并重新打开主页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_username, et_password;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		progressDialog = ProgressDialog.show(this, "", "正在登录，请稍后...");
		RequestParams params = new RequestParams();
		params.put("userLogin", "1");
		params.put("username", et_username.getText().toString().trim());
		// Only the name is trimmed, so surrounding spaces still count in the password.
		params.put("password", et_password.getText().toString());
		YzyHttpClient.postRequestParams("", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int httpCode, String response) {
				try {
					JSONObject dataJSONObject = new JSONObject(response);
					// The code is compared as text, and optString turns a numeric 200 in the JSON
					// into "200", so both forms match.
					if ("200".equals(dataJSONObject.optString("code"))) {
						JSONObject user = dataJSONObject.getJSONArray("data")
								.getJSONObject(0).getJSONArray("userLogin")
								.getJSONObject(0);
						getSharedPreferences("user", MODE_PRIVATE).edit()
								.putString("userid", user.optString("userid"))
								.putString("username", user.optString("username"))
								.putString("discount", user.optString("discount"))
								.commit();
						startActivity(new Intent(LoginActivity.this, HomeActivity.class));
						finish();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ToastUtil.showToast(LoginActivity.this, "用户名或密码错误");
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				ToastUtil.showToast(LoginActivity.this, getString(R.string.net_problem));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				progressDialog.dismiss();
			}
		});
	}
}
