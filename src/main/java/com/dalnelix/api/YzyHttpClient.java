package com.dalnelix.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 商城接口
 */
public class YzyHttpClient {

	/** 商城接口地址（默认本机的商城服务） */
	public static String BASE_URL = "http://localhost:8080/api";
	/** 支付平台接口地址 */
	public static String BASE_URL2 = "http://localhost:8080/pay";

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void postRequestParams(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.post(BASE_URL + url, params, handler);
	}

	public static void postRequestParams2(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.post(BASE_URL2 + url, params, handler);
	}
}
