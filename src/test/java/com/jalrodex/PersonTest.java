/*
 * Checks the person tab. It covers the profile, the lifetime totals with today's local deliveries
 * added, the leader-only team row and team list, and logout. The me helper taps that tab and
 * returns its view once it is visible.
 */
package com.jalrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xiaomadelivery.R;
import com.jalrodex.activity.HomeFragmentActivity;
import com.jalrodex.activity.LeaderListActivity;
import com.jalrodex.db.EarningsDB;
import com.jalrodex.utils.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;

public class PersonTest extends AppTestBase {

	private static View me(HomeFragmentActivity home) throws Exception {
		tap(home.findViewById(R.id.ll_person));
		Fragment me = home.getSupportFragmentManager().getFragments().get(2);
		waitFor(me::isVisible);
		return me.getView();
	}

	@Test
	public void meShowsTheCourierWithTodaysDeliveriesAddedAndExits() throws Exception {
		HomeFragmentActivity home = logIn(LEADER);
		View me = me(home);
		assertEquals("13800000001", text(me, R.id.text_username));
		assertEquals("望京站", text(me, R.id.text_belong_shop));
		// These are the leader's seeded totals before any local rows: 124 orders and ￥1257.50.
		assertEquals("124", text(me, R.id.text_total_order));
		assertEquals("￥1257.50", text(me, R.id.text_total_earnings));
		assertEquals(View.VISIBLE, me.findViewById(R.id.ll_leader).getVisibility());
		ImageView head = (ImageView) me.findViewById(R.id.image_head);
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable);

		// A local row for today with 2 orders and 9.456 adds to the totals: 124 + 2 = 126 orders,
		// and 1257.50 + 9.456 = 1266.956, shown as ￥1266.96.
		EarningsDB today = new EarningsDB();
		today.setDate(DateUtil.dateToStr(new Date(), "yyyy-MM-dd"));
		today.setOrderCount(2);
		today.setEarnings(9.456);
		today.save();
		// Leaving the tab and coming back makes it re-read the totals with the new local row.
		tap(home.findViewById(R.id.ll_message));
		me = me(home);
		assertEquals("126", text(me, R.id.text_total_order));
		assertEquals("￥1266.96", text(me, R.id.text_total_earnings));

		// Logout leaves the app by starting an intent in the home category.
		tap(me.findViewById(R.id.btn_loginout));
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void teamRowIsOnlyForLeaders() throws Exception {
		// For a courier, the team row is GONE rather than merely invisible.
		assertEquals(View.GONE, me(logIn(COURIER)).findViewById(R.id.ll_leader).getVisibility());
	}

	@Test
	public void teamListShowsTheAreasUnfinishedOrdersWithTheirCouriers() throws Exception {
		HomeFragmentActivity home = logIn(LEADER);
		tap(me(home).findViewById(R.id.ll_leader));
		Intent intent = shadowOf(home).getNextStartedActivity();
		LeaderListActivity team = Robolectric.buildActivity(LeaderListActivity.class, intent).setup().get();
		ListView list = (ListView) team.findViewById(R.id.dateher_listview);
		// The team list holds the area's two unfinished orders. The delivering one comes first and
		// shows its courier's name and phone, and the waiting one follows.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View delivering = row(list, 0), waiting = row(list, 1);
		assertEquals("20261217000010", text(delivering, R.id.text_order_num));
		assertEquals("李强", text(delivering, R.id.text_delivery_name));
		assertEquals("13800000002", text(delivering, R.id.text_delivery_tel));
		assertEquals("待配送", text(delivering, R.id.btn_grab));
		assertEquals("待取货", text(waiting, R.id.btn_grab));
		// The time text is red for a delivering order and green for a waiting one.
		int red = team.getResources().getColor(R.color.red), green = team.getResources().getColor(R.color.green);
		assertEquals(red, ((TextView) delivering.findViewById(R.id.text_time)).getCurrentTextColor());
		assertEquals(green, ((TextView) waiting.findViewById(R.id.text_time)).getCurrentTextColor());
	}
}
