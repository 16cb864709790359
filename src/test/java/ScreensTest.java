/*
 * Starts the screens reachable from the goods details screen, each from the intent that screen
 * sent, against the ShopServer in shop. It checks sign-in, the cart and ordering. Sign-in stores
 * the user in the "user" preferences, and later tests seed that state with signIn before adding
 * goods through the details screen and reading the server's lists back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnelix.activity.GoodsDetailsActivity;
import com.dalnelix.activity.HomeActivity;
import com.dalnelix.activity.LoginActivity;
import com.dalnelix.activity.OrderAllActivity;
import com.dalnelix.activity.OrderConfirmationActivity;
import com.dalnelix.activity.ShoppingCartActivity;
import com.dalnelix.jiangzixunbao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The screens that the goods screen opens, each started from the intent that it sends. */
public class ScreensTest extends AppTest {

	/**
	 * Clicks the button, takes the intent the details screen started through next, and builds and
	 * sets up that activity from it.
	 */
	private static <T extends android.app.Activity> T start(Class<T> type, GoodsDetailsActivity from, int button) {
		from.findViewById(button).performClick();
		return Robolectric.buildActivity(type, next(from)).setup().get();
	}

	/**
	 * The iv_jinqu click comes before the shortcut click, which opens the cart or order list. The
	 * helper then waits until the list holds the expected number of rows.
	 */
	private static ListView shortcutList(Class<? extends ShoppingCartActivity> type, int shortcut, int lines) throws Exception {
		GoodsDetailsActivity details = openGoods(0);
		details.findViewById(R.id.iv_jinqu).performClick();
		ListView list = (ListView) start(type, details, shortcut).findViewById(R.id.lv_list);
		waitFor(() -> list.getCount() == lines);
		return list;
	}

	@Test
	public void signInStoresUserAndReopensHome() throws Exception {
		LoginActivity login = start(LoginActivity.class, openGoods(0), R.id.iv_input_shoppingcart);
		SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
		((EditText) login.findViewById(R.id.et_username)).setText("zhangsan");
		((EditText) login.findViewById(R.id.et_password)).setText("wrong");
		// ShopServer answers a wrong password with code 401. The toast must show and no userid may
		// be stored.
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> "用户名或密码错误".equals(toast()));
		assertFalse(user.contains("userid"));
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		// The stored userid and discount come from the user's entry in the server data.
		assertEquals("1", user.getString("userid", null));
		assertEquals("zhangsan", user.getString("username", null));
		assertEquals("50", user.getString("discount", null));
		assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
		// With discount 50 stored, goods 0 shows ￥200.0.
		assertEquals("￥200.0", ((TextView) openGoods(0).findViewById(R.id.tv_spprice)).getText().toString());
	}

	@Test
	public void cartListsEveryAddedGoods() throws Exception {
		signIn("1", "zhangsan", "50");
		for (int position = 0; position < 2; position++) {
			GoodsDetailsActivity details = openGoods(position);
			for (int i = 0; i < position; i++) {
				// Each click on iv_add raises the amount by one, so goods 0 goes in once and goods
				// 1 twice.
				details.findViewById(R.id.iv_add).performClick();
			}
			details.findViewById(R.id.iv_input_shoppingcart).performClick();
			// Copied because the lambda below needs an effectively final value, and position
			// changes.
			int lines = position + 1;
			// The server keeps one cart line per goods id, so the line count grows with each new
			// goods.
			waitFor(() -> shop.carts.containsKey("1") && shop.carts.get("1").size() == lines);
		}
		ListView list = shortcutList(ShoppingCartActivity.class, R.id.iv_myshoppingcart, 2);
		assertEquals("Aptamil爱他美奶粉2段 800g  ×1", list.getItemAtPosition(0));
		assertEquals("星巴克星冰乐咖啡 281ml  ×2", list.getItemAtPosition(1));
	}

	@Test
	public void buyNowConfirmsOrderAndOrdersListIt() throws Exception {
		signIn("1", "zhangsan", "50");
		GoodsDetailsActivity details = openGoods(0);
		// The amount becomes 2, and the confirmation shows 2 × ￥200 = ￥400.00.
		details.findViewById(R.id.iv_add).performClick();
		OrderConfirmationActivity confirm = start(OrderConfirmationActivity.class, details, R.id.iv_immediately_buy);
		assertEquals("数量：2", ((TextView) confirm.findViewById(R.id.tv_num)).getText().toString());
		assertEquals("合计：￥400.00", ((TextView) confirm.findViewById(R.id.tv_total)).getText().toString());
		confirm.findViewById(R.id.btn_confirm).performClick();
		waitFor(confirm::isFinishing);
		assertEquals("下单成功~", toast());
		// The order list holds the one confirmed order with its amount of 2.
		ListView list = shortcutList(OrderAllActivity.class, R.id.mydingdan, 1);
		assertEquals("Aptamil爱他美奶粉2段 800g  ×2", list.getItemAtPosition(0));
	}
}
