import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalnelix.activity.HomeActivity;
import com.dalnelix.api.YzyHttpClient;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the shop server stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ShopServer shop;

	@Before
	public void startShop() throws Exception {
		shop = new ShopServer(0);
		YzyHttpClient.BASE_URL = shop.url() + "/api";
		YzyHttpClient.BASE_URL2 = shop.url() + "/pay";
	}

	@After
	public void stopShop() {
		shop.stop();
	}

	/** Runs the main looper until the condition holds; the app's requests answer on other threads. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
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
}
