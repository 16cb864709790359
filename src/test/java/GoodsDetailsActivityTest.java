/*
 * Drives GoodsDetailsActivity as a user would: each screen is built from the intent the home page
 * starts when its grid is tapped, so the goods it receives are the ones the grid held. The tests
 * check prices, tabs, quantity limits, cart requests, sign-in redirects, shortcuts and sharing
 * against the test server. Signing in only writes the "user" preferences, so it affects screens
 * opened after it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnelix.activity.GoodsDetailsActivity;
import com.dalnelix.activity.HomeActivity;
import com.dalnelix.activity.LoginActivity;
import com.dalnelix.activity.OrderAllActivity;
import com.dalnelix.activity.OrderConfirmationActivity;
import com.dalnelix.activity.ShoppingCartActivity;
import com.dalnelix.entity.Goods;
import com.dalnelix.jiangzixunbao.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class GoodsDetailsActivityTest extends AppTest {

	/**
	 * Reads a TextView's current text by id, so assertions compare plain strings.
	 */
	private static String text(GoodsDetailsActivity details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks run their listeners synchronously, so state and toasts can be checked right after the
	 * taps.
	 */
	private static void tap(GoodsDetailsActivity details, int id, int times) {
		for (int i = 0; i < times; i++) {
			details.findViewById(id).performClick();
		}
	}

	@Test
	public void guestSeesMarketPriceMemberSeesOwnPrice() throws Exception {
		GoodsDetailsActivity details = openGoods(0);
		assertEquals("Aptamil爱他美奶粉2段 800g", text(details, R.id.tv_spname));
		assertEquals("市场价：￥220", text(details, R.id.tv_spprice));
		assertEquals("库存量：50", text(details, R.id.tv_store_nums));
		assertEquals("已售出：120", text(details, R.id.tv_sales_num));
		// After a sign-in, the same goods reopened shows a member price in the view that held the
		// market price.
		signIn("1", "zhangsan", "50");
		assertEquals("￥200.0", text(openGoods(0), R.id.tv_spprice));
	}

	@Test
	public void tabsSwapFragmentAndLook() throws Exception {
		GoodsDetailsActivity details = openGoods(0);
		ViewGroup frame = (ViewGroup) details.findViewById(R.id.fragment_details);
		TextView detailsTab = (TextView) details.findViewById(R.id.tv_good_details);
		TextView specTab = (TextView) details.findViewById(R.id.tv_good_specification);
		specTab.performClick();
		// The fragment swap is not immediate, so the test waits until the frame's only child wraps
		// a TextView, the view GoodsValuesFragment builds.
		waitFor(() -> frame.getChildCount() == 1 && ((ViewGroup) frame.getChildAt(0)).getChildAt(0) instanceof TextView);
		assertEquals("品牌：爱他美\n单位：罐\n重量：800g", ((TextView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0)).getText().toString());
		// The selected tab takes the yes drawable and the tianlan_shen colour, and the other tab
		// takes the no drawable and black.
		assertEquals(R.drawable.ic_goodsdtls_yes, shadowOf(specTab.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ic_goodsdtls_no, shadowOf(detailsTab.getBackground()).getCreatedFromResId());
		assertEquals(details.getResources().getColor(R.color.tianlan_shen), specTab.getCurrentTextColor());
		assertEquals(details.getResources().getColor(R.color.black), detailsTab.getCurrentTextColor());
		detailsTab.performClick();
		// The details fragment is a LinearLayout of images, so the check looks one level deeper
		// for an ImageView.
		waitFor(() -> frame.getChildCount() == 1 && ((ViewGroup) frame.getChildAt(0)).getChildAt(0) instanceof ViewGroup);
		assertTrue(((ViewGroup) ((ViewGroup) frame.getChildAt(0)).getChildAt(0)).getChildAt(0) instanceof ImageView);
		assertEquals(R.drawable.ic_goodsdtls_yes, shadowOf(detailsTab.getBackground()).getCreatedFromResId());
		assertEquals(details.getResources().getColor(R.color.tianlan_shen), detailsTab.getCurrentTextColor());
	}

	@Test
	public void quantityRules() throws Exception {
		GoodsDetailsActivity details = openGoods(0);
		// Starting at 1, the subtract tap is refused with a toast, two adds reach 3, and one
		// subtract leaves 2.
		tap(details, R.id.iv_subtract, 1);
		assertEquals("购买数量不能少于1件~", toast());
		tap(details, R.id.iv_add, 2);
		tap(details, R.id.iv_subtract, 1);
		assertEquals("2", text(details, R.id.tv_value));

		details = openGoods(1);// 星巴克: 15 a piece, one order below 100
		// The sixth add is refused: 6×15 = 90 stays under the limit, while 7×15 = 105 would not,
		// so the value stops at 6.
		tap(details, R.id.iv_add, 6);
		assertEquals("6", text(details, R.id.tv_value));
		assertEquals("该商品一单只能买6件~", toast());

		// Goods 2 and 3 both have no stock, yet only goods 2 reports it; goods 3 answers with the
		// minimum-quantity toast instead.
		tap(openGoods(2), R.id.iv_subtract, 1);// no stock
		assertEquals("库存不足", toast());
		tap(openGoods(3), R.id.iv_subtract, 1);// no stock, but GoodsGroup
		assertEquals("购买数量不能少于1件~", toast());
	}

	@Test
	public void addToCartStoresLineOrSaysWhy() throws Exception {
		signIn("1", "zhangsan", "50");
		GoodsDetailsActivity details = openGoods(0);
		tap(details, R.id.iv_add, 2);
		// One plus two adds sends quantity 3, so the server's cart for user "1" then holds {1=3}.
		tap(details, R.id.iv_input_shoppingcart, 1);
		waitFor(() -> "添加成功~".equals(toast()));
		assertEquals(Map.of(1, 3), shop.carts.get("1"));

		signIn("9", "nobody", "0");
		tap(openGoods(0), R.id.iv_input_shoppingcart, 1);
		waitFor(() -> "添加失败，请重试".equals(toast()));

		// The text is read and the screen opened while the server still runs, because openGoods
		// waits for the home page's requests to finish.
		String netProblem = details.getString(R.string.net_problem);
		details = openGoods(0);
		// With the server stopped the request fails in transport, so the network-problem text is
		// expected rather than the add-failure toast.
		shop.stop();
		tap(details, R.id.iv_input_shoppingcart, 1);
		waitFor(() -> netProblem.equals(toast()));
	}

	@Test
	public void guestIsSentToSignIn() throws Exception {
		for (int button : new int[] { R.id.iv_input_shoppingcart, R.id.iv_immediately_buy, R.id.iv_jinqu }) {
			GoodsDetailsActivity details = openGoods(0);
			// The home page is captured before the tap, so the check applies to the home page that
			// opened this screen.
			HomeActivity home = HomeActivity.instance;
			tap(details, button, 1);
			assertTrue(home.isFinishing() && details.isFinishing());
			assertEquals(LoginActivity.class.getName(), next(details).getComponent().getClassName());
		}
	}

	@Test
	public void memberBuysNowAndUsesShortcuts() throws Exception {
		signIn("1", "zhangsan", "50");
		GoodsDetailsActivity details = openGoods(0);
		// One add makes quantity 2, which arrives in the goods extra of the confirmation intent.
		tap(details, R.id.iv_add, 1);
		tap(details, R.id.iv_immediately_buy, 1);
		Intent order = next(details);
		assertEquals(OrderConfirmationActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(2, ((Goods) order.getSerializableExtra("goods")).getGoodsNum());

		details = openGoods(0);
		tap(details, R.id.iv_jinqu, 1);
		assertEquals(View.VISIBLE, details.findViewById(R.id.iv_myshoppingcart).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.mydingdan).getVisibility());
		assertEquals(R.drawable.ic_jinqu, shadowOf(((ImageView) details.findViewById(R.id.iv_jinqu)).getDrawable()).getCreatedFromResId());
		// Each shortcut's intent is read right after its own tap, so each check sees the screen
		// that tap started.
		tap(details, R.id.iv_myshoppingcart, 1);
		assertEquals(ShoppingCartActivity.class.getName(), next(details).getComponent().getClassName());
		tap(details, R.id.mydingdan, 1);
		assertEquals(OrderAllActivity.class.getName(), next(details).getComponent().getClassName());
		tap(details, R.id.iv_jinqu, 1);
		assertEquals(View.GONE, details.findViewById(R.id.iv_myshoppingcart).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.mydingdan).getVisibility());
	}

	@Test
	public void shareShowsWeChatPanelAndBackCloses() throws Exception {
		GoodsDetailsActivity details = openGoods(0);
		// Share opens an alert dialog listing two targets in a fixed order, and back finishes the
		// screen.
		tap(details, R.id.iv_fengxiang, 1);
		ShadowAlertDialog panel = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, panel.getItems().length);
		assertEquals("微信", panel.getItems()[0].toString());
		assertEquals("微信朋友圈", panel.getItems()[1].toString());
		tap(details, R.id.iv_back, 1);
		assertTrue(details.isFinishing());
	}
}
