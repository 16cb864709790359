/*
 * Home screen fragment that runs a chain of server requests at startup, where each response posts
 * a numbered message to one main-thread Handler, and the handler decides the next step. The chain
 * starts with a version check (204), which may show an update prompt. An init-info request then
 * either sends the user to an external web page (206) or goes on to the banner products (200), the
 * first goods page (201) and the bank-card list, which is fetched twice (202, then 203).
 * Pull-to-refresh restarts the chain at the banner request, while load-more asks only for the next
 * goods page. The banner lists, the goods list, the page counter and the refreshOrLoad flag are
 * written by the network callbacks and read by the handler, and message 0 is the shared failure
 * path.
 */
package com.dalnelix.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnelix.activity.DownLoadUpdateActivity;
import com.dalnelix.activity.GoodsDetailsActivity;
import com.dalnelix.adapter.GoodsGridAdapter2;
import com.dalnelix.api.YzyHttpClient;
import com.dalnelix.entity.BankCard;
import com.dalnelix.entity.Goods;
import com.dalnelix.entity.VersionObj;
import com.dalnelix.jiangzixunbao.R;
import com.dalnelix.model.Data;
import com.dalnelix.util.ProjectUtils;
import com.dalnelix.util.StringUtil;
import com.dalnelix.view.ImageCycleView;
import com.dalnelix.view.MyGridView;
import com.dalnelix.view.ScrollTextViewLayout;
import com.dalnelix.weight.PullToRefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class listens for clicks on its three tab rows itself, and routes all server results through
 * the handler field instead of touching views from the response callbacks.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

	private View view;// 子类的view
	private ImageCycleView mAdView;// 顶部幻灯
	/**
	 * Kept index-aligned with mImageUrl, because LoadHeaderImg appends one entry to each list per
	 * banner item, so a banner click position finds its goods here.
	 */
	private List<Goods> goodsHeadList = null;// 轮播图商品
	private ArrayList<String> mImageUrl=null;// 轮播图商品图片地址
	private PullToRefreshLayout pullToRefreshLayout;// 刷新加载
	/**
	 * Holds goods across pages: refresh clears it in place and load-more appends to it, and the
	 * grid adapter wraps this same list object, so notifyDataSetChanged shows the new rows.
	 */
	private List<Goods> goodsList = null;// 商品集合
	private MyGridView gv_goods;// 商品
	private VersionObj versionObj;//升级数据
	private GoodsGridAdapter2 adapter;
	/**
	 * Percentage read from preferences: 0 makes each computed price equal the sell price, and 100
	 * makes it equal the market price.
	 */
	private double discount;//折扣
	private LinearLayout ll_zuixing, ll_zuire, ll_renqi;
	private ImageView iv_zuixing, iv_zuire, iv_renqi;
	private TextView tv_zuixing, tv_zuire, tv_renqi;
	/**
	 * Only "refresh" or "load" is ever assigned, and the handler checks it to decide which spinner
	 * of the pull layout to stop.
	 */
	private String refreshOrLoad = "refresh";// 刷新还是加载
	/**
	 * Incremented before each goods request, so the first request asks for page 1, and refresh
	 * sets it back to 0.
	 */
	private int page = 0;// 默认加载第一页
	private SharedPreferences preferences;
	private String user_name;
	private Goods goods;
	private ScrollTextViewLayout mutiScrollText;
	/**
	 * Opened by the version check and dismissed by whichever later step ends the chain or fails.
	 */
	private ProgressDialog progressDialog;//遮罩层
	/**
	 * Holds host and path only, because the handler prepends the scheme when it builds the browser
	 * intent.
	 */
	private String webUrl;
	/**
	 * Server flag where the value "1" sends the user to webUrl instead of loading the native page.
	 */
	private String showWeb;//是否通跳
	private TextView tv_goods_name;//商品名字
	
	/**
	 * Opens the details screen for the tapped banner; the position is an index into goodsHeadList,
	 * which is valid because both banner lists are filled in the same order.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(int position, View imageView) {
			Goods goods = goodsHeadList.get(position);
			Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
			intent.putExtra("goods", goods);
			startActivity(intent);

		}
	};

	/**
	 * Created in initEvent, and every network callback posts to it, so it must exist before the
	 * first request starts.
	 */
	private Handler handler;

	/**
	 * Takes no arguments, because the fragment reads what it needs from preferences and the
	 * server.
	 */
	public static Fragment newInstance() {
		HomeFragment fragment = new HomeFragment();

		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is stored in a field so that initView can look up the child views from it.
		view = inflater.inflate(R.layout.fragment_home, null);
		// Reads from the private "user" preferences file, which holds the discount and user name.
		preferences = getActivity().getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// The discount is stored as a string; the default "0" leaves prices at the sell price.
		discount = Double.parseDouble(preferences.getString("discount", "0"));
		user_name = preferences.getString("username", "username");

		initView();// 初始化view
		// initEvent must run before downLoadNewVersion below, because it creates the handler that
		// the request callbacks post to.
		initEvent();// 初始化事件

		//首次进入、获取升级接口
		downLoadNewVersion();

		return view;
	}

	private void initView() {
		pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_home);
		mAdView = (ImageCycleView) view.findViewById(R.id.ad_view);// 首页顶部幻灯
		gv_goods = (MyGridView) view.findViewById(R.id.gv_goods);// 商品GridView
		tv_zuixing = (TextView) view.findViewById(R.id.tv_zuixing);
		tv_zuire = (TextView) view.findViewById(R.id.tv_zuire);
		tv_renqi = (TextView) view.findViewById(R.id.tv_renqi);
		ll_zuixing = (LinearLayout) view.findViewById(R.id.ll_zuixing);
		ll_zuire = (LinearLayout) view.findViewById(R.id.ll_zuire);
		ll_renqi = (LinearLayout) view.findViewById(R.id.ll_renqi);
		iv_zuixing = (ImageView) view.findViewById(R.id.iv_zuixing);
		iv_zuire = (ImageView) view.findViewById(R.id.iv_zuire);
		iv_renqi = (ImageView) view.findViewById(R.id.iv_renqi);
		
		// Created fresh each time the view is built, so banner items and goods from an earlier
		// view are not carried over.
		goodsHeadList = new ArrayList<Goods>();
		goodsList = new ArrayList<Goods>();
		mImageUrl=new ArrayList<String>();
		/*Banner顶部提示*/
		mutiScrollText= (ScrollTextViewLayout) view.findViewById(R.id.mutil_text_layout);
		// The headline strings are fixed and rotated by the scrolling text view; no server data
		// feeds it.
		String [] muti = {"Aptamil爱他美奶粉2+德国进口6-7个月 800g 德国进口",
		"美国原装进口星巴克Starbucks星冰乐系列",
		"澳洲进口 德运全脂奶粉 成人高钙奶粉"};
		mutiScrollText.setTextArray(muti);
		
		// Resets all three tabs, then marks the popularity tab as selected by default.
		restoreState();
		tv_renqi.setTextColor(getActivity().getResources().getColor(
				R.color.theme_color));
		iv_renqi.setVisibility(View.VISIBLE);
	}

	private void initEvent() {
		// All three tab rows share onClick, which tells them apart by view id.
		ll_renqi.setOnClickListener(this);
		ll_zuixing.setOnClickListener(this);
		ll_zuire.setOnClickListener(this);

		// 商品点击事件
		gv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is taken from the grid's adapter, so the position always matches the
				// row that was tapped.
				Goods goods = (Goods) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(),
						GoodsDetailsActivity.class);
				intent.putExtra("goods", goods);
				startActivity(intent);
			}
		});

		//刷新、加载事件
		pullToRefreshLayout
				.setOnRefreshListener(new PullToRefreshListener());
		
		// Runs on the thread that created it, which is the main thread here, so the cases can
		// update views and show dialogs directly.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// Responses can arrive after the fragment is detached; returning true drops the
				// message without touching views or the activity.
				if (getActivity() == null) {// 页面已关闭
					return true;
				}
				switch (msg.what) {
				//更新升级
				case 204:
					// versionObj is set by downLoadNewVersion just before it posts 204, and a
					// positive comparison means the server version is newer than the installed
					// one.
					String version = versionObj.getVersion();
					String currentVersion = ProjectUtils.getVersion(getActivity());//当前版本
					if (ProjectUtils.compareVersion(version, currentVersion) > 0) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						// On the update path the chain stops at this dialog: one button opens the
						// download screen with the server URL, and the other closes the activity.
						AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
			        	builder.setMessage("发现新版本(V"+ versionObj.getVersion()+")，请问您需要更新吗？");
			        	builder.setTitle("版本更新");
			        	builder.setPositiveButton("更新",new DialogInterface.OnClickListener() {
			    			
			    			@Override
			    			public void onClick(DialogInterface dialog, int which) {
			    				Intent  intent = new Intent(getActivity(), DownLoadUpdateActivity.class);
			    				intent.putExtra("updateUrl", versionObj.getVersion_url());
			    				startActivity(intent);
			    			}
			    		});
			        	builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			    			
			    			@Override
			    			public void onClick(DialogInterface dialog, int which) {
			    				// Declining the update closes the hosting activity instead of
			    				// going on to load the page.
			    				getActivity().finish();
			    			}
			    		});
			        	builder.create().show();
					}else {
						HtmlOrYuanSheng();
					}
					break;
				//加载商品广告和商品
				case 200:
					// The banner is given the freshly filled URL list together with the click
					// listener, and the goods request starts only after the banner data has
					// arrived.
					mAdView.setImageResources(mImageUrl, mAdCycleViewListener);
					getAllProudctListfy();
					break;
				case 201:
					// Goods loaded: the dialog and the active spinner are closed first, then the
					// bank list fetch begins.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// 刷新
					if (refreshOrLoad.endsWith("refresh")) {
						pullToRefreshLayout.refreshFinish(0);
					}
					// 加载
					if (refreshOrLoad.endsWith("load")) {
						pullToRefreshLayout.loadmoreFinish(0);
					}
					// The adapter exists at this point, because getAllProudctListfy creates it if
					// needed before it posts 201.
					adapter.notifyDataSetChanged();
					// Status "1" makes loadBank post 202 on success, which starts a second fetch
					// with status "2".
					loadBank("CR", "1");//银行卡
					break;
					
				//加载银行卡
				case 202:
					// Second bank fetch; on success it posts 203, which falls to the default
					// branch, so the chain ends.
					loadBank("CR", "2");
					break;
					
				//是否通跳
				case 206:
					// The web page is chosen only when the server flag equals "1"; any other
					// value, including a missing one, loads the native page.
					if ("1".equals(showWeb)) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						// The activity is finished before the browser intent starts, so this
						// screen is not left in the back stack.
						getActivity().finish();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("http://"+webUrl));
						startActivity(intent);
					}
					else {
						// Native path: the chain continues with the banner products.
						LoadHeaderImg();//热卖
					}
					break;
					
				// 加载失败
				case 0:
					// Shared failure path for every request: it closes the dialog, stops the
					// spinner that refreshOrLoad names, and asks the user to pull down to retry.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					// 刷新
					if (refreshOrLoad.endsWith("refresh")) {
						pullToRefreshLayout.refreshFinish(0);
					}
					// 加载
					if (refreshOrLoad.endsWith("load")) {
						pullToRefreshLayout.loadmoreFinish(0);
					}
					Toast.makeText(getActivity(), "加载失败,请下拉刷新页面", Toast.LENGTH_SHORT).show();
					break;
				// Message 203 and any unknown code need no action.
				default:
					break;
				}
				return true;
			}
		});
	}

	//刷新、加载事件
	private class PullToRefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Resetting page and clearing goodsList before restarting at the banner request makes
			// the next goods request fetch page 1 into an empty list.
			refreshOrLoad = "refresh";
			page = 0;
			goodsList.clear();
			LoadHeaderImg();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Only the next goods page is requested here, but the 201 message that follows still
			// starts the bank fetches.
			refreshOrLoad = "load";
			getAllProudctListfy();
		}

	}

	/** 恢复textview的初始状态 */
	private void restoreState() {
		// Puts all three tabs back to the unselected colour with the marker hidden, so that the
		// caller can then highlight exactly one tab.
		tv_renqi.setTextColor(getActivity().getResources().getColor(
				R.color.color_danhei));
		iv_renqi.setVisibility(View.INVISIBLE);

		tv_zuixing.setTextColor(getActivity().getResources().getColor(
				R.color.color_danhei));
		iv_zuixing.setVisibility(View.INVISIBLE);

		tv_zuire.setTextColor(getActivity().getResources().getColor(
				R.color.color_danhei));
		iv_zuire.setVisibility(View.INVISIBLE);

	}

	/**
	 * 更新升级
	 */
	private void downLoadNewVersion() {
		// The dialog is cancelable, so the user can dismiss it if no answer comes.
		progressDialog = ProgressDialog.show(getActivity(), "", "加载中，请稍后...");
   		progressDialog.setCancelable(true); 
		final RequestParams params = new RequestParams();
		try {
			params.put("getVersionList","1");

			YzyHttpClient.postRequestParams("", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int httpCode, String response) {
					if (httpCode == 200) {
						if (!StringUtil.isBlank(response)) {
							try {

								Log.d("xxx", response);
								JSONObject dataJSONObject = new JSONObject(response);
								String code = dataJSONObject.optString("code");
								// Only the first entry whose client is "Android" is used; the
								// return ends the scan so that HtmlOrYuanSheng below is not also
								// called.
								if ("200".equals(code)) {
									JSONArray dataJsonArray = dataJSONObject.getJSONArray("data");
									for (int i = 0; i < dataJsonArray.length(); i++) {
										JSONObject dataValue = (JSONObject) dataJsonArray.get(i);
										JSONArray versionList = dataValue.getJSONArray("getVersionList");
										for (int j = 0; j < versionList.length(); j++) {

											JSONObject versionValue = versionList
													.optJSONObject(j);
											String client = versionValue.optString("client");
											String version = versionValue.optString("version");
											String version_url = versionValue.optString("version_url");

											if ("Android".equals(client)) {
												versionObj = new VersionObj();
												versionObj.setClient(client);
												versionObj.setVersion(version);
												versionObj.setVersion_url(version_url);
												handler.sendEmptyMessage(204);
												return;
											}
										}
									}
								}else {
									Toast.makeText(getActivity(), "版本未更新", Toast.LENGTH_SHORT).show();
								}
								// Reached when the code is not "200" or no Android entry exists;
								// in both cases the page loads without an update prompt.
								HtmlOrYuanSheng();// 没有新版本信息：照常加载
							} catch (Exception e) {
								// Parse errors, such as a missing data array, go to the shared
								// failure message.
								handler.sendEmptyMessage(0);
								e.printStackTrace();
							}
						}

					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error,String content) {
					handler.sendEmptyMessage(0);
					System.out.println("Failure");
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

			});

		} catch (Exception e) {
			// Covers exceptions thrown while building or sending the request, as opposed to errors
			// in the response.
			handler.sendEmptyMessage(0);
			e.printStackTrace();
		}

	}

	/*判断是通跳还是原生*/
	private void HtmlOrYuanSheng() {
		// Asks the server whether this platform should be sent to a web page or shown natively,
		// and stores the answer in showWeb and webUrl for message 206.
		final RequestParams params = new RequestParams();
		try {
			params.put("getInitInfo","1");
			params.put("device","ANDROID");

			YzyHttpClient.postRequestParams("", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int httpCode, String response) {
					Log.e("xxx", response);
					if (httpCode == 200) {
						if (!StringUtil.isBlank(response)) {
							try {
								JSONObject dataJSONObject = new JSONObject(response);
								JSONArray dataJsonArray = dataJSONObject.getJSONArray("data");
								for (int i = 0; i < dataJsonArray.length(); i++) {
									JSONObject dataValue = (JSONObject) dataJsonArray.get(i);
									JSONArray infoList = dataValue.getJSONArray("getInitInfo");
									for (int j = 0; j < infoList.length(); j++) {
										JSONObject infoValue = infoList
												.optJSONObject(j);
										String appsys = infoValue.optString("APPSYS");
										String appName = infoValue.optString("APPNAME");
										// Only the entry for this platform and the fixed app name
										// counts; if none matches, no message is posted and the
										// chain goes no further.
										if ("ANDROID".equals(appsys) && "匠籽寻宝".equals(appName)) {
											showWeb = infoValue.optString("SHOWWEB");
											webUrl = infoValue.optString("URL");
											handler.sendEmptyMessage(206);
											return;
										}
									}
								}
							} catch (Exception e) {
								handler.sendEmptyMessage(0);
								e.printStackTrace();
							}
						}

					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error,String content) {
					handler.sendEmptyMessage(0);
					System.out.println("Failure");
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

			});

		} catch (Exception e) {
			handler.sendEmptyMessage(0);
			e.printStackTrace();
		}

	}
	
	//广告
	private void LoadHeaderImg() {

		final RequestParams params = new RequestParams();
		try {
			// Requests the hot-product list, whose items fill both the banner image strip and the
			// goods opened by banner clicks.
			params.put("getMainFrmHotProduct","1");

			YzyHttpClient.postRequestParams("", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int httpCode, String response) {
					Log.i("xxx", "LoadHeaderImg" + response);
					if (httpCode == 200) {
						if (!StringUtil.isBlank(response)) {
							try {
								// Both banner lists are cleared together so they stay
								// index-aligned with each other.
								goodsHeadList.clear();
								mImageUrl.clear();
								JSONObject dataJSONObject = new JSONObject(response);
								JSONArray dataJsonArray = dataJSONObject.getJSONArray("data");
								for (int i = 0; i < dataJsonArray.length(); i++) {
									JSONObject dataValue = (JSONObject) dataJsonArray.get(i);
									JSONArray adList = dataValue.getJSONArray("getMainFrmHotProduct");
									for (int j = 0; j < adList.length(); j++) {
										JSONObject adValue = adList
												.optJSONObject(j);
										Goods goods = new Goods();
										String goods_id = adValue.optString("goods_id");
										String name = adValue.optString("name");
										String img = adValue.optString("img");
										String goods_no = adValue.optString("goods_no");
										String sell_price = adValue.optString("sell_price");
										String bannerImg = adValue.optString("bannerImg");
										JSONArray imgsJson = adValue.optJSONArray("imgs_json");
										JSONArray imgsJsonTop = adValue.optJSONArray("imgs_json_top");
										String market_price = adValue.optString("market_price");
										String unit = adValue.optString("unit");
										String weight = adValue.optString("weight");
										String pinpai = adValue.optString("pinpai");
										String sales_num = adValue.optString("sales_num");
										String store_nums = adValue.optString("store_nums");
										String supplier_price = adValue.optString("supplier_price");//进货价
										String goods_ts_price = adValue.optString("ts_price");
										List<String> details_imgList = new ArrayList<String>();
										ArrayList<String> details_top_imgList = new ArrayList<String>();
										details_top_imgList.clear();
										details_imgList.clear();
										// Each name in the image arrays gets the upload base path
										// prepended; a missing or empty array is replaced by one
										// placeholder image, so the details screen always has at
										// least one image.
										if(imgsJson != null && imgsJson.length()>0){
											for (int k = 0; k < imgsJson.length(); k++) {
												String imglist_details = (String) imgsJson.get(k);
												if (imglist_details!=null) {
													details_imgList.add("http://one.mall.example/Public/upload/" + imglist_details);
												}
											}

										}else{
											details_imgList.add("http://www.mall.example/images/plane.png");

										}

										if (imgsJsonTop != null && imgsJsonTop.length()>0) {
											for (int w = 0; w < imgsJsonTop.length(); w++) {
												String imglist_details = (String) imgsJsonTop.get(w);
												if (imglist_details!=null) {
													details_top_imgList.add("http://one.mall.example/Public/upload/" + imglist_details);
												}
											}
										}else {
											details_top_imgList.add("http://www.mall.example/images/plane.png");
										}
										if (details_top_imgList.size()>0) {
											goods.setImgList_details_top(details_top_imgList);
										}
										if (details_imgList.size()>0) {
											goods.setImgList_details(details_imgList);
										}
										String imgs_json_top = adValue.optString("imgs_json_top");
										goods.setGoodsunit(unit);
										goods.setGoodsWeight(weight);
										goods.setGoodsPinPai(pinpai);
										goods.setImgDetails("http://one.mall.example/Public/upload/" + imgs_json_top);
										goods.setBannerImg("http://one.mall.example/Public/upload/" + bannerImg);
										goods.setGoodsId(goods_id);
										goods.setGoodsName(name);
										goods.setGoodsNo(goods_no);
										goods.setGoodsImageUrl("http://one.mall.example/Public/upload/" + img);
										// A missing or non-numeric price makes parseDouble throw,
										// which the catch below turns into message 0.
										double good_sellPrice = Double.parseDouble(sell_price);
										double good_marketPrice = Double.parseDouble(market_price);
										// Discount moves the price from sell toward market: with
										// sell 80, market 100 and discount 20, the result is (100
										// - 80) * 0.2 + 80 = 84.0.
										goods.setGoodsPrice("" + ((good_marketPrice - good_sellPrice) * (discount / 100.0) + good_sellPrice));
										goods.setGoodsMarketPrice(market_price);
										goods.setSales_num(sales_num);
										goods.setStore_nums(store_nums);
										goods.setSupplier_price(supplier_price);
										goods.setTsPrice(goods_ts_price);
										goodsHeadList.add(goods);
										// Appended in the same iteration as the goods item, so
										// index i of the banner matches goodsHeadList.get(i).
										mImageUrl.add("http://one.mall.example/Public/upload/" + bannerImg);
									}
								}
								// Posted even when the server returns no items, so the banner may
								// be set with an empty list and the goods request still runs.
								handler.sendEmptyMessage(200);
							} catch (Exception e) {
								handler.sendEmptyMessage(0);
								e.printStackTrace();
							}
						}

					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error,String content) {
					handler.sendEmptyMessage(0);
					System.out.println("Failure");
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

			});

		} catch (Exception e) {
			handler.sendEmptyMessage(0);
			e.printStackTrace();
		}

	}

	// 商品 - 加载第几页商品
	private void getAllProudctListfy() {
		// page is advanced before the request is built, so a first call from 0 sends "1" and each
		// load-more sends the next number.
		page++;
		final RequestParams params = new RequestParams();
		try {
			params.put("getAllProudctListfy","1");
			params.put("page", page+"");

			YzyHttpClient.postRequestParams("", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int httpCode, String response) {
					Log.d("xxx", response);
					if (httpCode == 200) {
						if (!StringUtil.isBlank(response)) {
							try {
								JSONObject dataJSONObject = new JSONObject(response);
								JSONArray dataJsonArray = dataJSONObject.getJSONArray("data");
								for (int i = 0; i < dataJsonArray.length(); i++) {
									JSONObject dataValue = (JSONObject) dataJsonArray.get(i);
									JSONArray productList = dataValue.getJSONArray("getAllProudctList");
									for (int j = 0; j < productList.length(); j++) {
										Goods goods = new Goods();
										JSONObject productValue = productList.optJSONObject(j);
										String goods_id = productValue.optString("id");// 商品id
										String name = productValue.optString("name");// 商品name
										String img = productValue.optString("img");// 商品img
										String goods_no = productValue.optString("goods_no");// 商品编号
										String sell_price = productValue.optString("sell_price");// 售卖价格
										JSONArray imgsJson = productValue.optJSONArray("imgs_json");
										JSONArray imgsJsonTop = productValue.optJSONArray("imgs_json_top");
										String market_price = productValue.optString("market_price");// 市场价格
										String dep_flg = productValue.optString("dep_flg");
										Log.i("Main", dep_flg);
										String unit = productValue.optString("unit");
										String weight = productValue.optString("weight");
										String pinpai = productValue.optString("pinpai");
										String sales_num = productValue.optString("sales_num");//热卖量
										String store_nums = productValue.optString("store_nums");//库存量
										String imgs_json_top = productValue.optString("imgs_json_top");//商品详情图片
										String supplier_price = productValue.optString("supplier_price");
										String goods_ts_price = productValue.optString("ts_price");
										List<String> details_imgList = new ArrayList<String>();
										ArrayList<String> details_top_imgList = new ArrayList<String>();
										details_top_imgList.clear();
										details_imgList.clear();
										if(imgsJson != null && imgsJson.length()>0){
											for (int k = 0; k < imgsJson.length(); k++) {
												String imglist_details = (String) imgsJson.get(k);
												if (imglist_details!=null) {
													details_imgList.add("http://one.mall.example/Public/upload/" + imglist_details);
												}
											}
										}else{
											details_imgList.add("http://www.mall.example/images/plane.png");
										}

										if (imgsJsonTop != null && imgsJsonTop.length()>0) {
											for (int w = 0; w < imgsJsonTop.length(); w++) {
												String imglist_details = (String) imgsJsonTop.get(w);
												if (imglist_details!=null) {
													details_top_imgList.add("http://one.mall.example/Public/upload/" + imglist_details);
												}
											}
										}else {
											details_top_imgList.add("http://www.mall.example/images/plane.png");
										}
										if (details_top_imgList.size()>0) {
											goods.setImgList_details_top(details_top_imgList);
										}

										if (details_imgList.size()>0) {
											goods.setImgList_details(details_imgList);
										}
										goods.setGoodsunit(unit);
										goods.setGoodsWeight(weight);
										goods.setGoodsPinPai(pinpai);
										goods.setImgDetails("http://one.mall.example/Public/upload/" + imgs_json_top);
										goods.setGoodsId(goods_id);
										goods.setGoodsName(name);
										goods.setGoodsNo(goods_no);
										goods.setGoodsImageUrl("http://one.mall.example/Public/upload/" + img);
										double good_sellPrice = Double.parseDouble(sell_price);
										double good_marketPrice = Double.parseDouble(market_price);
										// Same discount formula as the banner items, so a product
										// shows the same price in the banner and in the grid.
										goods.setGoodsPrice("" + ((good_marketPrice - good_sellPrice) * (discount / 100.0) + good_sellPrice));
										goods.setGoodsMarketPrice(market_price);
										goods.setSales_num(sales_num);
										goods.setStore_nums(store_nums);
										goods.setSupplier_price(supplier_price);
										goods.setTsPrice(goods_ts_price);
										// Appended, not replaced, so load-more results follow the
										// earlier pages in the grid.
										goodsList.add(goods);
									}
								}
								// A new adapter is built for page 1 (for example after a refresh
								// reset page to 0 and this call raised it to 1), or for a later
								// page when none exists yet; otherwise the existing adapter is
								// reused and refreshed by message 201.
								if (page<=1 || adapter == null) {// 第一页失败过时，首个加载到的页面建立列表
									adapter = new GoodsGridAdapter2(getActivity(), goodsList);
									gv_goods.setAdapter(adapter);
								}
								handler.sendEmptyMessage(201);
							} catch (Exception e) {
								handler.sendEmptyMessage(0);
								e.printStackTrace();
							}
						}

					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error,String content) {
					handler.sendEmptyMessage(0);
					System.out.println("Failure");
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

			});

		} catch (Exception e) {
			handler.sendEmptyMessage(0);
			e.printStackTrace();
		}

	}

	//银行卡
		private void loadBank(String bankType,String status) {

			final RequestParams params = new RequestParams();
			try {
				params.put("getInstList","1");
				// Both values are URL-encoded as UTF-8 before they are added to the parameters.
				params.put("bankCardType", URLEncoder.encode(bankType,"utf-8"));
				params.put("bankCode", URLEncoder.encode("1","utf-8"));
				YzyHttpClient.postRequestParams2("", params, new AsyncHttpResponseHandler() {
					@SuppressWarnings("deprecation")
					@Override
					public void onSuccess(int httpCode, String response) {
						Log.d("xxx", response);
						if (httpCode == 200) {
							if (!StringUtil.isBlank(response)) {
									JSONObject dataJSONObject;
									try {
										dataJSONObject = new JSONObject(response);
										
										JSONArray dataJsonArray = dataJSONObject.getJSONArray("bankList");
										// Data.BankCardList is a static list shared outside this
										// fragment; it is cleared before filling, so each
										// successful response replaces the previous contents.
										Data.BankCardList.clear();// 每次应答都是完整的列表
										for (int i = 0; i < dataJsonArray.length(); i++) {
											BankCard bankCard = new BankCard();
											JSONObject bankJSONObject = dataJsonArray.optJSONObject(i);
											String bankCode = bankJSONObject.optString("bankCode");//银行code
											String bankName = bankJSONObject.optString("bankName");//银行名字
											String bankCardType = bankJSONObject.optString("bankCardType");//卡类型
											bankCard.setBankCode(bankCode);
											bankCard.setBankName(bankName);
											bankCard.setBankCardType(bankCardType);
											Data.BankCardList.add(bankCard);
										}
										// status selects the follow-up message: "1" posts 202 to
										// fetch again, "2" posts 203 to end the chain, and any
										// other value posts nothing.
										if ("1".equals(status)) {
											handler.sendEmptyMessage(202);
										}
										else if ("2".equals(status)) {
											handler.sendEmptyMessage(203);//标志银行卡加载完毕
										}
									} catch (Exception e) {
										// Parse errors here are only logged and post no message;
										// the spinners were already stopped by message 201, and
										// onFinish still closes the dialog.
										e.printStackTrace();
									}

								
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,String content) {
						handler.sendEmptyMessage(0);
						System.out.println("Failure");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after either success or failure, so the dialog is closed even when
						// the bank list fails to parse.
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
		
	@Override
	public void onClick(View v) {
		// Tab clicks change only which tab is highlighted; nothing here reloads or reorders the
		// goods list.
		switch (v.getId()) {
		case R.id.ll_renqi:
			restoreState();
			tv_renqi.setTextColor(getActivity().getResources().getColor(
					R.color.theme_color));
			iv_renqi.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_zuixing:
			restoreState();
			tv_zuixing.setTextColor(getActivity().getResources().getColor(
					R.color.theme_color));
			iv_zuixing.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_zuire:
			restoreState();
			tv_zuire.setTextColor(getActivity().getResources().getColor(
					R.color.theme_color));
			iv_zuire.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

}
