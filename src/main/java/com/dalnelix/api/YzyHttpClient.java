package com.dalnelix.api;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商城接口
 */
public class YzyHttpClient {

	/** 商城接口地址（默认本机的商城服务） */
	public static String BASE_URL = "http://localhost:8080/api";
	/** 支付平台接口地址 */
	public static String BASE_URL2 = "http://localhost:8080/pay";

	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * loopj 1.4.4 holds a handler only weakly while its callbacks wait for the main thread, so a
	 * garbage collection could drop them; the handlers stay here until their callbacks have run.
	 */
	private static Map<RequestHandle, AsyncHttpResponseHandler> pending = new HashMap<RequestHandle, AsyncHttpResponseHandler>();
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void postRequestParams(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		keep(client.post(BASE_URL + url, params, handler), handler);
	}

	public static void postRequestParams2(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		keep(client.post(BASE_URL2 + url, params, handler), handler);
	}

	private static void keep(RequestHandle request, AsyncHttpResponseHandler handler) {
		for (final RequestHandle done : new ArrayList<RequestHandle>(pending.keySet())) {
			// A finished request has queued all its callbacks: this removal runs after them.
			if (done.isFinished()) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						pending.remove(done);
					}
				});
			}
		}
		pending.put(request, handler);
	}
}
