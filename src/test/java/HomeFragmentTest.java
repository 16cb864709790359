/*
 * Drives the home page against the ShopServer held in shop, steering its answers by changing
 * shop.data before or during a test. Touch gestures on the pull-to-refresh layout reload the first
 * page or fetch the next. Each check first waits through waitFor for a condition on the grid, the
 * count of bank answers, toasts or dialogs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnelix.activity.DownLoadUpdateActivity;
import com.dalnelix.activity.GoodsDetailsActivity;
import com.dalnelix.activity.HomeActivity;
import com.dalnelix.entity.Goods;
import com.dalnelix.jiangzixunbao.R;
import com.dalnelix.model.Data;
import com.dalnelix.weight.PullToRefreshLayout;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeFragmentTest extends AppTest {

	private static GridView grid(HomeActivity home) {
		return (GridView) home.findViewById(R.id.gv_goods);
	}

	/**
	 * Sends only a down and an up event, 100 ms apart at x=100, with no moves between. A fromY
	 * below toY pulls down (reload), and the reverse pulls up (next page).
	 */
	private static void pull(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void chainFillsBannerGridAndBanks() throws Exception {
		HomeActivity home = startHome();
		// The sleep leaves the first answer waiting long enough for the collection below to run
		// before the chain goes on.
		Thread.sleep(2000);
		System.gc();// the first answer waits for the main thread meanwhile: its callbacks must outlive a collection
		waitFor(() -> banksAnswered() == 2 && !ShadowDialog.getLatestDialog().isShowing());
		// The first page holds four goods.
		assertEquals(4, grid(home).getAdapter().getCount());
		assertEquals(2, Data.BankCardList.size());// two answers with the same banks leave no duplicates
	}

	@Test
	public void pullDownReloadsAndPullUpAddsPage() throws Exception {
		HomeActivity home = loadHome();
		PullToRefreshLayout refresh = (PullToRefreshLayout) home.findViewById(R.id.refresh_home);
		// Renaming goods 1 only on the server lets the wait below tell a reloaded grid from the
		// old one, since goods 1 comes first in the server's id order.
		shop.data.setProperty("goods.1", shop.data.getProperty("goods.1").replace("Aptamil", "新品"));
		pull(refresh, 50, 400);
		waitFor(() -> grid(home).getAdapter().getCount() > 0
				&& ((Goods) grid(home).getAdapter().getItem(0)).getGoodsName().startsWith("新品"));
		// The first load and the reload each bring two bank answers, hence 4.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && banksAnswered() == 4);
		assertEquals(4, grid(home).getAdapter().getCount());
		((ScrollView) refresh.getChildAt(0)).scrollTo(0, 100000);
		pull(refresh, 400, 50);
		// The second page adds just one goods (4 to 5), and its own two bank answers make 6.
		waitFor(() -> grid(home).getAdapter().getCount() == 5 && banksAnswered() == 6);
		assertEquals(2, Data.BankCardList.size());
	}

	@Test
	public void badPriceFailsOpenlyAndLaterPagesStillShow() throws Exception {
		String hot = shop.data.getProperty("goods.1"), listed = shop.data.getProperty("goods.3");
		// Emptying a price field of goods 1, a hot item, makes the first load fail with one toast.
		shop.data.setProperty("goods.1", hot.replace("|180|", "||"));
		HomeActivity home = startHome();
		waitFor(() -> ShadowToast.shownToastCount() == 1 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("加载失败,请下拉刷新页面", toast());
		shop.data.setProperty("goods.1", hot);
		// Goods 1 is restored so the banner loads, and a goods on the first list page is broken
		// instead.
		shop.data.setProperty("goods.3", listed.replace("|85|", "||"));
		PullToRefreshLayout refresh = (PullToRefreshLayout) home.findViewById(R.id.refresh_home);
		pull(refresh, 50, 400);
		waitFor(() -> ShadowToast.shownToastCount() == 2);// the banner loaded, the first page failed
		((ScrollView) refresh.getChildAt(0)).scrollTo(0, 100000);
		pull(refresh, 400, 50);
		// The two failed loads asked for no banks, so the count first reaches 2 on this page.
		waitFor(() -> banksAnswered() == 2);// the page after the failed first one, then its banks
		GridView grid = grid(home);
		// The last grid item is goods 5, the only one on page 2.
		assertEquals("5", ((Goods) grid.getAdapter().getItem(grid.getAdapter().getCount() - 1)).getGoodsId());
	}

	@Test
	public void noAndroidVersionStillLoads() throws Exception {
		// Without the version setting, ShopServer answers getVersionList with an empty list, and
		// the load must still finish.
		shop.data.remove("version");
		assertEquals(4, grid(loadHome()).getAdapter().getCount());
	}

	@Test
	public void newerVersionOffersUpdateOrCloses() throws Exception {
		shop.data.setProperty("version", "2.0");
		HomeActivity home = startHome();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button must start DownLoadUpdateActivity with the server's version_url,
		// which is url() plus /update.apk.
		Intent update = next(home);
		assertEquals(DownLoadUpdateActivity.class.getName(), update.getComponent().getClassName());
		assertEquals(shop.url() + "/update.apk", update.getStringExtra("updateUrl"));
		DownLoadUpdateActivity download = Robolectric.buildActivity(DownLoadUpdateActivity.class, update).setup().get();
		waitFor(() -> shadowOf(download).peekNextStartedActivity() != null);
		Intent install = next(download);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// ShopServer serves this fixed text for any path ending in .apk, so the saved file must
		// hold exactly those bytes.
		assertEquals("stand-in update package", new String(Files.readAllBytes(Paths.get(install.getData().getPath()))));

		shop.data.setProperty("version", "1.0.1");// dotted versions are compared part by part
		HomeActivity second = startHome();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Turning the update down closes the home screen.
		assertTrue(second.isFinishing());

		shop.stop();
		// The same update intent after shop.stop() must end in the failure text, not hang.
		DownLoadUpdateActivity failed = Robolectric.buildActivity(DownLoadUpdateActivity.class, update).setup().get();
		waitFor(() -> "下载失败，请稍后重试".equals(((TextView) failed.findViewById(R.id.tv_progress)).getText().toString()));
	}

	@Test
	public void showWebOpensBrowserAndCloses() throws Exception {
		// With showweb set to 1, home must open the configured URL in a browser and finish.
		shop.data.setProperty("showweb", "1");
		HomeActivity home = startHome();
		waitFor(home::isFinishing);
		Intent browser = next(home);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://www.mall.example"), browser.getData());
	}

	@Test
	public void serverDownAsksToPullAgain() throws Exception {
		// With the server stopped, every request fails, and the page must ask for a pull to
		// reload.
		shop.stop();
		startHome();
		waitFor(() -> "加载失败,请下拉刷新页面".equals(toast()));
	}

	@Test
	public void sortTabsMoveHighlightAndTipsScroll() throws Exception {
		HomeActivity home = loadHome();
		TextView tips = (TextView) home.findViewById(R.id.mutil_text_layout);
		assertTrue(tips.getText().toString().startsWith("Aptamil"));
		// After three seconds of looper time the tips line must have moved on from its first
		// entry.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(tips.getText().toString().startsWith("美国原装"));
		int[] tabs = { R.id.ll_renqi, R.id.ll_zuixing, R.id.ll_zuire };
		int[] lines = { R.id.iv_renqi, R.id.iv_zuixing, R.id.iv_zuire };
		int[] words = { R.id.tv_renqi, R.id.tv_zuixing, R.id.tv_zuire };
		// Tapping in reverse order (2, 1, 0) checks that each tap clears the earlier highlight.
		// Unselected underlines are INVISIBLE, not GONE.
		for (int tapped : new int[] { 2, 1, 0 }) {
			home.findViewById(tabs[tapped]).performClick();
			for (int i = 0; i < 3; i++) {
				assertEquals(i == tapped ? View.VISIBLE : View.INVISIBLE, home.findViewById(lines[i]).getVisibility());
				assertEquals(home.getResources().getColor(i == tapped ? R.color.theme_color : R.color.color_danhei),
						((TextView) home.findViewById(words[i])).getCurrentTextColor());
			}
		}
	}

	@Test
	public void gridCellAndBannerOpenTheirGoods() throws Exception {
		HomeActivity home = loadHome();
		// Position 2 of the grid is goods 3, the third in the server's id order.
		grid(home).performItemClick(null, 2, 2);
		Intent details = next(home);
		assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("3", ((Goods) details.getSerializableExtra("goods")).getGoodsId());
		// The banner opens goods 1, the hot item.
		home.findViewById(R.id.ad_view).performClick();
		assertEquals("1", ((Goods) next(home).getSerializableExtra("goods")).getGoodsId());
	}
}
