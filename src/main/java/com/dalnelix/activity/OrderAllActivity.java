/*
 * Reuses the cart list screen, with the "getOrderList" request and its own title.
 */
package com.dalnelix.activity;

/**
 * 我的订单：与购物车同样的列表
 */
public class OrderAllActivity extends ShoppingCartActivity {

	public OrderAllActivity() {
		request = "getOrderList";
		title = "我的订单";
	}
}
