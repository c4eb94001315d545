/*
 * Checks Home's bottom tabs, its two-press back exit, and that it refuses to open without a
 * logged-in user.
 */
package com.jalrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.example.xiaomadelivery.R;
import com.jalrodex.activity.HomeFragmentActivity;
import com.jalrodex.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class HomeTest extends AppTestBase {

	@Test
	public void tabsSwitchWhenTappedAndBackTwiceLeaves() throws Exception {
		HomeFragmentActivity home = logIn(LEADER);
		// Fragment indexes follow the tab order: 0 is the hall, 1 is orders, 2 is person.
		List<Fragment> tabs = home.getSupportFragmentManager().getFragments();
		home.findViewById(R.id.ll_person).performClick();
		waitFor(() -> tabs.get(2).isVisible());
		assertFalse(tabs.get(0).isVisible());
		assertTrue(home.findViewById(R.id.ll_person).isSelected());
		home.findViewById(R.id.ll_order).performClick();
		waitFor(() -> tabs.get(1).isVisible());
		assertFalse(tabs.get(2).isVisible());
		assertFalse(home.findViewById(R.id.ll_person).isSelected());

		// The first back press shows a toast and starts nothing. The second starts an intent in
		// the home category, which leaves the app.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再次点击返回键，回到桌面！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void homeWithoutLoginGoesToLoginScreen() {
		// With no intent and with the user cleared by resetBackend, Home finishes at once and
		// starts LoginActivity.
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		assertTrue(home.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
