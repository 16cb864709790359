/*
 * Robolectric checks of the home screen's tab bar. After each tab tap the main looper is idled,
 * and the test then checks three things: exactly one child of home_content is visible, only the
 * tapped tab has the theme colour and its selected top icon, and each tab's fragment is added only
 * once. The second test recreates the activity after switching to Find and checks that the
 * restored fragments are reused rather than added again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnelix.activity.HomeActivity;
import com.dalnelix.jiangzixunbao.R;
import com.dalnelix.weight.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class HomeActivityTest extends AppTest {

	@Test
	public void startsOnHomeAndSwitchesTabs() throws Exception {
		HomeActivity home = loadHome();
		// The activity sets a static instance field that must point at the activity just loaded.
		assertSame(home, HomeActivity.instance);
		ViewGroup content = (ViewGroup) home.findViewById(R.id.home_content);
		// support-v4 wraps each fragment's view in a frame of its own
		assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof PullToRefreshLayout);
		// The four arrays are indexed alike, so index i is the same tab in each.
		int[] tabs = { R.id.btnHome, R.id.btnFind, R.id.btnShopping, R.id.btnUser };
		int[] selected = { R.drawable.ic_home_s, R.drawable.ic_find_s, R.drawable.ic_shopping_s, R.drawable.ic_user_s };
		int[] unselected = { R.drawable.ic_home, R.drawable.ic_find, R.drawable.ic_shopping, R.drawable.ic_user };
		// Home has no label to compare (it is checked by identity below), hence null at index 0.
		String[] words = { null, "发现", "积镉", "我的" };
		// Ending with 0 then 1 revisits tabs already shown, so the final child count proves that
		// revisits reuse fragments.
		for (int tapped : new int[] { 1, 2, 3, 0, 1 }) {
			home.findViewById(tabs[tapped]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			View shown = null;
			// assertEquals(null, shown) fails on a second visible child, and a missing one fails
			// below, on the null cast or the assertSame.
			for (int i = 0; i < content.getChildCount(); i++) {
				if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
					assertEquals(null, shown);
					shown = content.getChildAt(i);
				}
			}
			if (tapped == 0) {
				assertSame(content.getChildAt(0), shown);
			} else {
				// Every page but home shows its label in the first child of its frame.
				assertEquals(words[tapped], ((TextView) ((ViewGroup) shown).getChildAt(0)).getText().toString());
			}
			for (int i = 0; i < tabs.length; i++) {
				TextView tab = (TextView) home.findViewById(tabs[i]);
				assertEquals(home.getResources().getColor(i == tapped ? R.color.theme_color : R.color.color_danhei),
						tab.getCurrentTextColor());
				// Index 1 of getCompoundDrawables is the top drawable, and the shadow reports the
				// resource it was made from.
				assertEquals(i == tapped ? selected[i] : unselected[i],
						shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId());
			}
		}
		// Five taps over four tabs still leave four children: one fragment per tab.
		assertEquals(4, content.getChildCount());
	}

	@Test
	public void recreatedHomeKeepsOneFragmentPerTab() throws Exception {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		controller.get().findViewById(R.id.btnFind).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		HomeActivity home = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = (ViewGroup) home.findViewById(R.id.home_content);
		// The restore brings back Home and Find only, and Find's frame is hidden because the
		// recreated screen opens on Home.
		assertEquals(2, content.getChildCount());
		assertEquals(View.GONE, content.getChildAt(1).getVisibility());
		home.findViewById(R.id.btnFind).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping Find again must show the restored fragment, not add a third child.
		assertEquals(2, content.getChildCount());
		assertEquals(View.GONE, content.getChildAt(0).getVisibility());
		// the replaced page's answers still arrive, after its fragment is gone
		waitFor(() -> banksAnswered() == 2 && !ShadowDialog.getLatestDialog().isShowing());
	}
}
