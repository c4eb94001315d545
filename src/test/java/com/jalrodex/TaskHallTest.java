/*
 * Covers the task hall: paging and refresh, the duty switch, push messages, and the local and
 * server rules that refuse a grab. customerCancels changes the backend so that a later reload
 * drops that order.
 */
package com.jalrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.example.xiaomadelivery.R;
import com.jalrodex.activity.HomeFragmentActivity;
import com.jalrodex.contant.SpGetSet;
import com.jalrodex.db.EarningsDB;
import com.jalrodex.db.MyOrderDB;
import com.jalrodex.utils.DateUtil;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

public class TaskHallTest extends AppTestBase {

	private static String firstOrderNo(ListView hall) {
		return text(row(hall, 0), R.id.text_order_num);
	}

	@Test
	public void hallPagesOpenOrdersOfTheAreasAndShowsTodaysFigures() throws Exception {
		// A local row for today is saved before login, so Home shows its count and its sum with
		// two decimals: 7.5 appears as ￥7.50.
		EarningsDB today = new EarningsDB();
		today.setDate(DateUtil.dateToStr(new Date(), "yyyy-MM-dd"));
		today.setOrderCount(2);
		today.setEarnings(7.5);
		today.save();
		HomeFragmentActivity home = logIn(LEADER);
		assertEquals("2", text(home.getWindow().getDecorView(), R.id.text_order_count));
		assertEquals("￥7.50", text(home.getWindow().getDecorView(), R.id.text_today_earnings));
		ListView hall = list(home, 0);
		assertEquals(10, hall.getAdapter().getCount());
		assertEquals("20261217000019", firstOrderNo(hall));

		View layout = home.findViewById(R.id.dateher_layout);
		// A failed load-more keeps the page, so the retry adds only the eleventh order.
		loadMoreFails(hall, layout);
		pull(layout, -100);
		waitFor(() -> hall.getAdapter().getCount() == 11);
		assertEquals("20261217000001", text(row(hall, 10), R.id.text_order_num));

		hall.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Pulling down from the top reloads the first page, bringing the list back to ten rows.
		pull(layout, 100);
		waitFor(() -> hall.getAdapter().getCount() == 10);

		// Once the customer cancels order 19, the refresh button reloads the hall and order 18
		// moves to the top.
		customerCancels(19);
		tap(home.findViewById(R.id.image_refresh));
		waitFor(() -> hall.getAdapter().getCount() == 10 && firstOrderNo(hall).equals("20261217000018"));
	}

	@Test
	public void goingOnAndOffDutyIsRefusedWhileLocalOrdersRemain() throws Exception {
		HomeFragmentActivity home = logIn(LEADER);
		View duty = home.findViewById(R.id.text_up_down);
		assertEquals("上班", text(home.getWindow().getDecorView(), R.id.text_up_down));
		// The value 0 means on duty, as grab sets it, and 1 means off duty. The label switches
		// with each change.
		tap(duty);
		waitFor(() -> SpGetSet.getUpDownWork() == 0);
		assertEquals("下班", text(home.getWindow().getDecorView(), R.id.text_up_down));

		// Any row in the local order table blocks going off duty, and the toast appears at once,
		// before any request.
		new MyOrderDB().save();
		tap(duty);
		assertEquals("请完成所接订单后，再下班！", ShadowToast.getTextOfLatestToast());
		DataSupport.deleteAll(MyOrderDB.class);
		tap(duty);
		waitFor(() -> SpGetSet.getUpDownWork() == 1);
		assertEquals("上班", text(home.getWindow().getDecorView(), R.id.text_up_down));
	}

	@Test
	public void pushedMessageReloadsTheHallAndShowsTheUnreadDot() throws Exception {
		HomeFragmentActivity home = logIn(LEADER);
		assertNotNull(SpGetSet.getChannelId());
		ListView hall = list(home, 0);
		customerCancels(19);
		// This broadcast uses the push receiver's message action. Its text is toasted, the unread
		// dot shows, and the hall reloads without order 19.
		Intent push = new Intent(PushMessageReceiver.ACTION_MESSAGE)
				.putExtra(PushMessageReceiver.EXTRA_MESSAGE, "有新订单");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		waitFor(() -> "有新订单".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, home.findViewById(R.id.image_unread).getVisibility());
		waitFor(() -> hall.getAdapter().getCount() == 10 && firstOrderNo(hall).equals("20261217000018"));

		// Once the hall fragment is removed, a second push produces no new toast.
		home.getSupportFragmentManager().beginTransaction()
				.remove(home.getSupportFragmentManager().getFragments().get(0)).commitNow();
		RuntimeEnvironment.getApplication().sendBroadcast(push.putExtra(PushMessageReceiver.EXTRA_MESSAGE, "又一单"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("有新订单", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void grabbedOrderIsStoredAndWaitsInTheOrdersTab() throws Exception {
		HomeFragmentActivity home = logIn(LEADER);
		grab(home, "20261217000019");
		assertEquals("20261217000019", text(row(list(home, 1, 0), 0), R.id.text_order_num));
		assertEquals(1, DataSupport.findAll(MyOrderDB.class).size());
	}

	@Test
	public void grabIsRefusedOffDutyAtMaxOrdersTakenOrCancelled() throws Exception {
		HomeFragmentActivity home = logIn(LEADER);
		ListView hall = list(home, 0);
		View first = row(hall, 0).findViewById(R.id.btn_grab);
		// The leader starts off duty, so the grab is refused locally with a toast.
		tap(first);
		assertEquals("请先点击上班！", ShadowToast.getTextOfLatestToast());

		SpGetSet.setUpDownWork(0);
		tap(first);
		waitForDialog("抢单成功！");
		// Grabbing the same order again brings up the already-taken dialog.
		tap(first);
		waitForDialog("兄弟下手太慢了！");

		customerCancels(18);
		tap(row(hall, 1).findViewById(R.id.btn_grab));
		waitForDialog("用户已取消订单！");

		// One grabbed order plus two blank local rows makes three, the limit, so another grab is
		// refused before any request.
		new MyOrderDB().save();
		new MyOrderDB().save();
		tap(row(hall, 2).findViewById(R.id.btn_grab));
		assertEquals("最多同时配送3个订单！", ShadowToast.getTextOfLatestToast());
	}
}
