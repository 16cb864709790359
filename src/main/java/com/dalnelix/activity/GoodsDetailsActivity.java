/*
 * Shows one Goods passed in the intent under "goods": an image carousel, its name, price, stock
 * and sales counts, and a frame that switches between a details fragment and a specification
 * fragment. onCreate reads the stored user from the "user" preferences, then sets up sharing,
 * views and listeners in that order. A single onClick handles every tap: quantity changes in
 * tv_value, tab switches, sharing, login redirects, checkout and adding to the cart. setShopping
 * posts the cart request asynchronously and reports back through the Handler built in initEvent,
 * using message 0 for failure and 200 for success.
 */
package com.dalnelix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnelix.api.YzyHttpClient;
import com.dalnelix.entity.Goods;
import com.dalnelix.fragment.GoodsDetailsFragment;
import com.dalnelix.fragment.GoodsValuesFragment;
import com.dalnelix.jiangzixunbao.R;
import com.dalnelix.util.StringUtil;
import com.dalnelix.util.ToastUtil;
import com.dalnelix.view.ImageCycleView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 商品展示（默认显示详情）
 */
public class GoodsDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_back;
	/**
	 * tv_value is the only store of the chosen purchase quantity: the minus and plus buttons read
	 * and rewrite its text, and both the cart request and checkout parse it.
	 */
	private TextView tv_good_details, tv_good_specification, tv_value,
			tv_spname, tv_spprice, tv_sales_num,tv_store_num;
	private ImageView iv_subtract, iv_add, iv_input_shoppingcart,
			iv_immediately_buy;
	private UMSocialService mController;
	private ImageView iv_fengxiang; //分享
	private FragmentManager manager; // 获取Fragment管理者
	private FrameLayout fragment_details; // 商品详情Fragment
	private ProgressDialog progressDialog; // 进度对话框
	private SharedPreferences preferences; // 轻量级存储
	private String userid, user_name;
	/**
	 * Deserialized from the intent extra "goods"; it is handed to each fragment built here and, on
	 * checkout, gets its quantity set before being passed on.
	 */
	private Goods goods;
	private Handler handler; // 异步处理
	private ImageCycleView goodsdetls_imgsjson;
	private ArrayList<String> mImageUrl = null;
	private ImageView iv_jinqu, iv_myshoppingcart, mydingdan;
	/**
	 * True while the cart and order shortcut icons are expanded; only the iv_jinqu toggle changes
	 * it.
	 */
	private Boolean shortcutsShown = false;
	private ScrollView scrollview_goodsdtls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_details);
		goods = (Goods) getIntent().getSerializableExtra("goods");

		// 轻量级存储 获取用户信息
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		// Falls back to "0" when no user id is stored.
		userid = preferences.getString("userid", "0");
		// The fallback "username" marks a logged-out user: the price display and the cart, buy and
		// shortcut taps all compare user_name with this exact string.
		user_name = preferences.getString("username", "username");
		
		// initEvent runs last because it registers listeners on the views that initView looks up.
		initUMFenXiang();
		initView();
		initEvent();
	}

	//友盟分享 -----详情
	private void initUMFenXiang() {
		// The controller is fetched once and kept in a field; the share button in onClick narrows
		// its platform list and opens its panel.
		mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		// 设置分享内容
		mController.setShareContent("友盟社会化组件（SDK）让移动应用快速整合社交分享功能，http://www.umeng.com/social");
		// 设置分享图片, 参数2为图片的url地址
		mController.setShareMedia(new UMImage(this,
				"http://www.umeng.com/images/pic/banner_module_social.png"));

		String appID = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appID, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appID, appSecret);
		wxCircleHandler.setToCircle(true);
		// Both handlers use the same credentials; the second differs only by setToCircle(true),
		// which targets the friends-circle feed instead of chats.
		wxCircleHandler.addToSocialSDK();

	}
	
	private void initView() {
		mImageUrl = new ArrayList<String>();

		// 获取所有Fragment的管理者
		manager = getSupportFragmentManager();
		// 显示商品详情
		GoodsDetailsFragment detailsFragment = (GoodsDetailsFragment) GoodsDetailsFragment
				.newInstance(goods);
		// 放入指定帧布局
		FragmentTransaction transaction = manager.beginTransaction();
		// The details tab is committed first; the specification fragment is only built when its
		// tab is tapped.
		transaction.replace(R.id.fragment_details, detailsFragment);
		transaction.commit();

		iv_jinqu = (ImageView) findViewById(R.id.iv_jinqu);
		iv_myshoppingcart = (ImageView) findViewById(R.id.iv_myshoppingcart);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_fengxiang = (ImageView) findViewById(R.id.iv_fengxiang);
		fragment_details = (FrameLayout) findViewById(R.id.fragment_details);
		tv_good_details = (TextView) findViewById(R.id.tv_good_details);
		tv_good_specification = (TextView) findViewById(R.id.tv_good_specification);
		tv_value = (TextView) findViewById(R.id.tv_value);
		iv_subtract = (ImageView) findViewById(R.id.iv_subtract);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_immediately_buy = (ImageView) findViewById(R.id.iv_immediately_buy);
		iv_input_shoppingcart = (ImageView) findViewById(R.id.iv_input_shoppingcart);
		tv_spname = (TextView) findViewById(R.id.tv_spname);
		tv_spprice = (TextView) findViewById(R.id.tv_spprice);
		tv_sales_num = (TextView) findViewById(R.id.tv_sales_num);
		tv_store_num = (TextView) findViewById(R.id.tv_store_nums);
		scrollview_goodsdtls = (ScrollView) findViewById(R.id.scrollview_goodsdtls);

		goodsdetls_imgsjson = (ImageCycleView) findViewById(R.id.goodsdetls_imgsjson);

		// mAdCycleViewListener is a field initializer, so it already exists when onCreate reaches
		// this call.
		goodsdetls_imgsjson.setImageResources(goods.getImgList_details_top(),
			mAdCycleViewListener);

		tv_spname.setText(goods.getGoodsName());
		if ("username".equals(user_name)) { //未登录，显示市场价格
			tv_spprice.setText("市场价：￥" + goods.getGoodsMarketPrice());
		} else { //已经登录，显示金镉价格
			tv_spprice.setText("￥" + goods.getGoodsPrice());
		}
		tv_store_num.setText("库存量：" + goods.getStore_nums());
		tv_sales_num.setText("已售出：" + goods.getSales_num());
		// Highlights the details tab to match the fragment committed above.
		tv_good_details.setTextColor(getResources().getColor(
				R.color.tianlan_shen)); // 改变详情文本颜色

		mydingdan = (ImageView) findViewById(R.id.mydingdan);
		
		scrollview_goodsdtls.smoothScrollBy(0, 0);
		
	}

	private void initEvent() {
		iv_back.setOnClickListener(this);
		tv_good_details.setOnClickListener(this);
		tv_good_specification.setOnClickListener(this);
		iv_subtract.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		iv_fengxiang.setOnClickListener(this);
		iv_immediately_buy.setOnClickListener(this);
		mydingdan.setOnClickListener(this);

		iv_jinqu.setOnClickListener(this);
		iv_myshoppingcart.setOnClickListener(this);

		// 加入购物车
		iv_input_shoppingcart.setOnClickListener(this);

		// Created without a Looper argument, so it binds to the thread running onCreate, the main
		// thread; returning true marks each message as handled, and other codes are ignored.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 0: // 失败
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Toast.makeText(GoodsDetailsActivity.this,
							R.string.net_problem, Toast.LENGTH_SHORT).show();
					break;
				case 200: // 加入购物车成功
					ToastUtil.showToast(GoodsDetailsActivity.this, "添加成功~");
					break;
				}
				return true;
			}
		});

	}

	/**
	 * The click callback is empty, so tapping a carousel image does nothing.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
		}

	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_fengxiang: //分享
			// 设置分享平台（移除人人网和豆瓣）
			mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,
					SHARE_MEDIA.DOUBAN);
			mController.openShare(GoodsDetailsActivity.this, false);

			break;
		case R.id.tv_good_details: // 商品详情
				// Each tab tap builds a new fragment and replaces the frame's content, so the
				// previous tab's fragment is not kept, and tapping the active tab rebuilds it.
				tv_good_details
						.setBackgroundResource(R.drawable.ic_goodsdtls_yes); // 详情图片
				tv_good_details.setTextColor(getResources().getColor(
						R.color.tianlan_shen));
				tv_good_specification
						.setBackgroundResource(R.drawable.ic_goodsdtls_no); // 规格图片
				tv_good_specification.setTextColor(getResources().getColor(
						R.color.black));
				// 显示商品详情
				GoodsDetailsFragment detailsFragment = (GoodsDetailsFragment) GoodsDetailsFragment
						.newInstance(goods);
				// 放入指定帧布局
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.replace(R.id.fragment_details, detailsFragment);
				transaction.commit();

			break;
		case R.id.tv_good_specification: // 商品规格
				tv_good_specification
						.setBackgroundResource(R.drawable.ic_goodsdtls_yes); // 规格图片
				tv_good_specification.setTextColor(getResources().getColor(
						R.color.tianlan_shen));
				tv_good_details
						.setBackgroundResource(R.drawable.ic_goodsdtls_no); // 详情图片
				tv_good_details.setTextColor(getResources().getColor(
						R.color.black));

				// 显示商品规格
				GoodsValuesFragment valuesFragment = (GoodsValuesFragment) GoodsValuesFragment
						.newInstance(goods);
				// 放入指定帧布局
				FragmentTransaction transaction2 = manager.beginTransaction();
				transaction2.replace(R.id.fragment_details, valuesFragment);
				transaction2.commit();
			break;
		case R.id.iv_subtract: // 减一
			// Stock is checked before the count: with store_nums at 0 or below, decreasing is
			// refused unless the goods number is "GoodsGroup".
			if (Integer.parseInt(goods.getStore_nums()) <= 0) {
				if (!"GoodsGroup".equals(goods.getGoodsNo())) { //是图集就不限制库存
					ToastUtil.showToast(getApplicationContext(), "库存不足");
					break;
				}
			}
			int value = Integer
					.parseInt(tv_value.getText().toString());
			// The floor is 1: from "3" a tap shows "2", while from "1" the count stays and a toast
			// explains why.
			if (value <= 1) {
				ToastUtil.showToast(getApplicationContext(), "购买数量不能少于1件~");
				break;
			} else {
				value--;
			}
			tv_value.setText(value + "");
			break;
		case R.id.iv_add: // 加一
			// The count is parsed as a double here and written back cast to int below.
			double amount = Double.parseDouble(tv_value.getText()
					.toString());
			double goods_price = Double.parseDouble(goods.getGoodsPrice());
			double ts_price = Double.parseDouble(goods.getTsPrice());
			amount += 1;
			// max is the largest count whose total stays below ts_price: with ts_price 100 and
			// price 30, max is 3 and the remainder 10 keeps it; with ts_price 90 the remainder is
			// 0, so max drops to 2 because 3 × 30 would reach the limit; with ts_price 20, max 0
			// is raised to 1 for the message. A ts_price of 0 sets no limit.
			int max = (int) (ts_price / goods_price);
			int yushu = (int) (ts_price % goods_price);
			if (ts_price != 0) { // 计算一单最多可买件数
				if (yushu == 0) {
					max--;
				}
				if (max == 0) {
					max = 1;
				}

			}
			// amount is already the count after adding one. The add is refused once the order total
			// would reach ts_price, not only when it would exceed it.
			if (ts_price > 0 && amount * goods_price >= ts_price) {
				Log.d("xxx", amount + "x" + goods_price + "=" + ts_price);
				ToastUtil.showToast(this, "该商品一单只能买" + max + "件~");
				break;
			}
			tv_value.setText((int) amount + "");

			break;
		case R.id.iv_input_shoppingcart: // 加入购物车
			if ("username".equals(user_name)) {
				// A logged-out user is sent to login: the home screen recorded in
				// HomeActivity.instance is finished and the reference cleared, this screen closes,
				// then LoginActivity starts.
				HomeActivity.instance.finish();
				HomeActivity.instance = null;
				this.finish(); //关闭商品详情
				Intent intentx = new Intent(this, LoginActivity.class);
				startActivity(intentx);
			} else {
				setShopping();
			}
			break;
		case R.id.iv_immediately_buy: // 立即购买
			if ("username".equals(user_name)) {
				HomeActivity.instance.finish();
				HomeActivity.instance = null;
				this.finish(); //关闭商品详情
				Intent intentx = new Intent(this, LoginActivity.class);
				startActivity(intentx);
			} else {
				double goumai_shuliang = Double.parseDouble(tv_value.getText()
						.toString());
				Intent intent = new Intent(this,
						OrderConfirmationActivity.class);
				// The count is parsed as a double and cast to int, stored into goods before goods
				// goes into the intent, and this screen closes once checkout starts.
				goods.setGoodsNum((int) goumai_shuliang);
				intent.putExtra("goods", goods);
				startActivity(intent);
				
				this.finish();
			}
			break;

		case R.id.iv_jinqu:
			// Collapsing the shortcuts needs no login; expanding them does.
			if (shortcutsShown == true) {
				iv_myshoppingcart.setVisibility(View.GONE);
				mydingdan.setVisibility(View.GONE);
				iv_jinqu.setImageResource(R.drawable.ic_chulai);
				shortcutsShown = false;
			} else {
				if ("username".equals(user_name)) {
					HomeActivity.instance.finish();
					HomeActivity.instance = null;
					this.finish(); //关闭商品详情
					Intent intentx = new Intent(this, LoginActivity.class);
					startActivity(intentx);
				} else {
					// Expanding shows both shortcuts and swaps the toggle icon.
					iv_myshoppingcart.setVisibility(View.VISIBLE);
					mydingdan.setVisibility(View.VISIBLE);
					iv_jinqu.setImageResource(R.drawable.ic_jinqu);
					shortcutsShown = true;
				}
			}

			break;
		case R.id.iv_myshoppingcart:
			Intent intentcart = new Intent(this, ShoppingCartActivity.class);
			startActivity(intentcart);
			break;
		case R.id.mydingdan:
			Intent intentdingdan = new Intent(GoodsDetailsActivity.this,
					OrderAllActivity.class);
			startActivity(intentdingdan);
			break;
		}

	}

	/**
	 * Shows a progress dialog, then posts setShopping=1 with user_id, good_id and goods_amount,
	 * each URL-encoded as UTF-8; results reach the user through handler or, for a refusal in the
	 * reply, a direct toast.
	 */
	private void setShopping() {
		// 进度对话框
		progressDialog = ProgressDialog.show(GoodsDetailsActivity.this, "",
				"正在添加，请稍后...");
		// 设置是否支持用户回退
		progressDialog.setCancelable(true);

		try {
			RequestParams entity = new RequestParams();
			// 请求方式
			entity.put("setShopping", "1");
			// Any exception while building these parameters, such as from URLEncoder, reaches the
			// outer catch and sends message 0.
			entity.put("user_id", URLEncoder.encode(userid, "utf-8"));
			entity.put("good_id", URLEncoder.encode(goods.getGoodsId(), "utf-8"));
			entity.put("goods_amount",
					URLEncoder.encode(tv_value.getText().toString(), "utf-8"));

			YzyHttpClient.postRequestParams("", entity,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String contentStr) {
							Log.d("xxx", contentStr);
							// A success callback with a status other than 200 sends no message;
							// only onFinish closes the dialog.
							if (statusCode == 200) {
								// A blank body counts as a failure, as does one that is not JSON.
								if (StringUtil.isBlank(contentStr)) {
									handler.sendEmptyMessage(0);
								} else { // 执行完成
									try {
										JSONObject jsonObject = new JSONObject(
												contentStr);
										// optString returns an empty string when "code" is
										// missing, so such a reply counts as a refusal.
										String orderMsg = jsonObject
												.optString("code");

										// optString also turns a numeric code into "200", so
										// either form counts as success.
										if (!"200"
												.equals(orderMsg)) { // 如果加入购物车失败
											// This refusal is shown directly rather than through
											// handler.
											Toast.makeText(
													GoodsDetailsActivity.this
															.getApplicationContext(),
													"添加失败，请重试",
													Toast.LENGTH_SHORT).show();
										} else {
											handler.sendEmptyMessage(200);
										}
									} catch (Exception e) {
										// A body that is not valid JSON ends here and is reported
										// as a network problem.
										handler.sendEmptyMessage(0);
										e.printStackTrace();
									}
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Throwable error,
								String content) {
							// Network or HTTP failures take the same message-0 path, which
							// dismisses the dialog and shows the net_problem toast.
							handler.sendEmptyMessage(0);
							System.out.println("Failure");
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// onFinish runs after either onSuccess or onFailure, so the dialog
							// closes whatever the outcome.
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}

					});

		} catch (Exception e) {
			handler.sendEmptyMessage(0);
			e.printStackTrace();
		}
	}

}
