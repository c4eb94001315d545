/*
 * Follows orders through the Orders tab's three sub-lists: waiting, delivering and done. Grabbed
 * orders are picked up and then delivered. Delivery empties the local MyOrderDB table and updates
 * today's EarningsDB row. Express orders also go through a payment popup, and cancelling one needs
 * the customer to cancel first. One test checks that a failed load-more asks for the same page
 * again.
 */
package com.jalrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.xiaomadelivery.R;
import com.jalrodex.activity.HomeFragmentActivity;
import com.jalrodex.db.EarningsDB;
import com.jalrodex.db.MyOrderDB;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class OrdersTest extends AppTestBase {

	/**
	 * Returns the Orders tab's child fragments in the order waiting, delivering, done.
	 */
	private static List<Fragment> orderTabs(HomeFragmentActivity home) {
		return home.getSupportFragmentManager().getFragments().get(1).getChildFragmentManager().getFragments();
	}

	private static View orderTab(HomeFragmentActivity home, int id) {
		return home.getSupportFragmentManager().getFragments().get(1).getView().findViewById(id);
	}

	/**
	 * The payment popup appears only after the app's request returns, so this waits for it.
	 */
	private static PopupWindow payPopup() throws Exception {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void orderTabsSwitchAndReload() throws Exception {
		HomeFragmentActivity home = logIn(LEADER);
		tap(home.findViewById(R.id.ll_order));
		waitFor(() -> orderTabs(home).get(0).isVisible());
		tap(orderTab(home, R.id.btn_sending));
		waitFor(() -> orderTabs(home).get(1).isVisible());
		tap(orderTab(home, R.id.btn_done));
		// Switching to done loads the leader's four seeded finished orders.
		waitFor(() -> orderTabs(home).get(2).isVisible() && list(home, 1, 2).getAdapter().getCount() == 4);
		assertTrue(orderTab(home, R.id.btn_done).isSelected());
		tap(orderTab(home, R.id.btn_wait_get));
		waitFor(() -> orderTabs(home).get(0).isVisible());
	}

	@Test
	public void normalOrderIsPickedUpDeliveredAndCountedToday() throws Exception {
		HomeFragmentActivity home = logIn(LEADER);
		grab(home, "20261217000019");
		// The btn_grab id is each row's action button in every list: pick up in waiting, deliver
		// in delivering.
		tap(row(list(home, 1, 0), 0).findViewById(R.id.btn_grab));
		waitFor(() -> orderTabs(home).get(1).isVisible());
		ListView sending = list(home, 1, 1);
		assertEquals("20261217000019", text(row(sending, 0), R.id.text_order_num));
		assertEquals(0, list(home, 1, 0).getAdapter().getCount());

		tap(row(sending, 0).findViewById(R.id.btn_grab));
		// Delivery moves the order into done (four seeded plus this one), removes its local row,
		// and records 1 order and 4.0 income in today's row.
		waitFor(() -> orderTabs(home).get(2).isVisible() && list(home, 1, 2).getAdapter().getCount() == 5);
		assertEquals("20261217000019", text(row(list(home, 1, 2), 0), R.id.text_order_num));
		assertEquals(0, DataSupport.findAll(MyOrderDB.class).size());
		EarningsDB today = DataSupport.findAll(EarningsDB.class).get(0);
		assertEquals(1, today.getOrderCount().intValue());
		assertEquals(4.0, today.getEarnings(), 0.001);
	}

	@Test
	public void ordersWithIncomeNotYetConfirmedAreGrabbedDeliveredAndCounted() throws Exception {
		HomeFragmentActivity home = logIn(LEADER);
		for (String orderNo : new String[] {"20261217000017", "20261217000016"}) {
			// Each round returns to the hall first, because grab searches the hall list.
			tap(home.findViewById(R.id.ll_message));
			grab(home, orderNo);
			// These orders show a pending label instead of an income. After two deliveries, Home
			// counts 2 orders but ￥0.00 earnings.
			assertEquals("待确认", text(row(list(home, 1, 0), 0), R.id.text_earnings));
			tap(row(list(home, 1, 0), 0).findViewById(R.id.btn_grab));
			waitFor(() -> orderTabs(home).get(1).isVisible());
			tap(row(list(home, 1, 1), 0).findViewById(R.id.btn_grab));
			waitFor(() -> DataSupport.findAll(MyOrderDB.class).isEmpty());
		}
		tap(home.findViewById(R.id.ll_message));
		assertEquals("2", text(home.getWindow().getDecorView(), R.id.text_order_count));
		assertEquals("￥0.00", text(home.getWindow().getDecorView(), R.id.text_today_earnings));
	}

	@Test
	public void doneListAsksForTheSamePageAgainAfterAFailedLoadMore() throws Exception {
		HomeFragmentActivity home = logIn(COURIER);
		tap(home.findViewById(R.id.ll_order));
		tap(orderTab(home, R.id.btn_done));
		ListView done = list(home, 1, 2);
		// The courier's done list pages by ten. A failed load-more must not advance the page, so
		// the retry adds exactly the eleventh row.
		waitFor(() -> done.getAdapter().getCount() == 10);
		View layout = orderTabs(home).get(2).getView().findViewById(R.id.dateher_layout);
		loadMoreFails(done, layout);
		pull(layout, -100);
		waitFor(() -> done.getAdapter().getCount() == 11);
	}

	@Test
	public void expressOrderIsPickedUpAfterPaymentAndRefusedUntilHandedOver() throws Exception {
		HomeFragmentActivity home = logIn(LEADER);
		grab(home, "20261217000004");
		tap(row(list(home, 1, 0), 0).findViewById(R.id.btn_grab));
		// The cash order shows a pending payment status and a ￥24.00 fee. Confirming picks it up
		// and stores a delivery income of 9.0.
		PopupWindow pay = payPopup();
		assertEquals("现金支付", text(pay.getContentView(), R.id.text_pay_way));
		assertEquals("待确认支付", text(pay.getContentView(), R.id.text_pay_status));
		assertEquals("￥ 24.00", text(pay.getContentView(), R.id.text_pay_fee));
		tap(pay.getContentView().findViewById(R.id.btn_sure));
		waitFor(() -> orderTabs(home).get(1).isVisible());
		assertEquals(9.0, DataSupport.findAll(MyOrderDB.class).get(0).getDeliveryIncome(), 0.001);
		tap(row(list(home, 1, 1), 0).findViewById(R.id.btn_grab));
		waitForToast("操作成功！");
		waitFor(() -> DataSupport.findAll(MyOrderDB.class).isEmpty());

		tap(home.findViewById(R.id.ll_message));
		// Order 3 is paid online but still unpaid. It can be picked up, but delivery is refused
		// until the shop signs for it, so its local row stays at orderStatus 1.
		grab(home, "20261217000003");
		tap(row(list(home, 1, 0), 0).findViewById(R.id.btn_grab));
		pay = payPopup();
		// The status fills in after the popup opens, so the condition re-reads the latest popup
		// each time.
		waitFor(() -> "未支付".equals(text(payPopup().getContentView(), R.id.text_pay_status)));
		assertEquals("在线支付", text(pay.getContentView(), R.id.text_pay_way));
		tap(pay.getContentView().findViewById(R.id.btn_sure));
		waitFor(() -> orderTabs(home).get(1).isVisible());
		tap(row(list(home, 1, 1), 0).findViewById(R.id.btn_grab));
		waitForToast("订单未被店铺签收,不能更改状态！");
		assertEquals(1, DataSupport.where("orderStatus = ?", "1").find(MyOrderDB.class).size());
	}

	@Test
	public void expressOrderIsCancelledOnlyAfterTheCustomerCancels() throws Exception {
		HomeFragmentActivity home = logIn(LEADER);
		grab(home, "20261217000005");
		View waiting = row(list(home, 1, 0), 0);
		// The cancel button shows on a waiting express order, but the backend refuses the cancel
		// until the customer has cancelled.
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.btn_cancel).getVisibility());
		tap(waiting.findViewById(R.id.btn_cancel));
		waitForToast("用户未取消订单，不能取消订单！");

		customerCancels(5);
		// The row built before the customer cancelled still works, because its listeners come from
		// the adapter. Once the customer has cancelled, the courier's cancel removes both the
		// local row and the waiting entry.
		tap(waiting.findViewById(R.id.btn_grab));
		waitForToast("用户已取消订单！");
		tap(waiting.findViewById(R.id.btn_cancel));
		waitForToast("取消订单成功！");
		assertEquals(0, DataSupport.findAll(MyOrderDB.class).size());
		waitFor(() -> list(home, 1, 0).getAdapter().getCount() == 0);
	}
}
