import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.dalnelix.activity.GoodsDetailsActivity;
import com.dalnelix.activity.HomeActivity;
import com.dalnelix.api.YzyHttpClient;
import com.dalnelix.jiangzixunbao.R;
import com.dalnelix.model.Data;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Starts a shop server stand-in for each test and points the app at it; each test waits for its requests to end. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ShopServer shop;

	@Before
	public void startShop() throws Exception {
		shop = new ShopServer(0);
		YzyHttpClient.BASE_URL = shop.url() + "/api";
		YzyHttpClient.BASE_URL2 = shop.url() + "/pay";
		Data.BankCardList.clear();
	}

	/** Runs the main looper until the condition holds; the app's requests answer on other threads. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		assertTrue("timed out", false);
	}

	protected static void signIn(String userid, String username, String discount) {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("userid", userid).putString("username", username).putString("discount", discount).commit();
	}

	protected static HomeActivity startHome() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Bank list answers that the home page has taken in: it logs each body first. */
	protected static long banksAnswered() {
		return ShadowLog.getLogsForTag("xxx").stream().filter(log -> log.msg.contains("bankList")).count();
	}

	/** The home page once its chain of requests has ended: two bank list requests are the last of them. */
	protected static HomeActivity loadHome() throws InterruptedException {
		long banks = banksAnswered();
		HomeActivity home = startHome();
		waitFor(() -> banksAnswered() == banks + 2 && !ShadowDialog.getLatestDialog().isShowing());
		return home;
	}

	/** A goods screen opened as a user opens it: a tap on the home grid's cell at position. */
	protected static GoodsDetailsActivity openGoods(int position) throws InterruptedException {
		HomeActivity home = loadHome();
		((GridView) home.findViewById(R.id.gv_goods)).performItemClick(null, position, position);
		return Robolectric.buildActivity(GoodsDetailsActivity.class, next(home)).setup().get();
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
