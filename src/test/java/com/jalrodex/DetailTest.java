/*
 * Drives the two order detail screens, each reached by grabbing a seeded order as the leader so
 * that it lands first in the waiting list. The tests cover a normal order's fees and products, an
 * express order's package and insurance choices with their input limits, and the lock that applies
 * once the customer has paid.
 */
package com.jalrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.xiaomadelivery.R;
import com.jalrodex.activity.ExpressOrderDetailActivity;
import com.jalrodex.activity.HomeFragmentActivity;
import com.jalrodex.activity.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTestBase {

	/** Taps the first waiting order and opens the screen it starts. */
	private static <T extends Activity> T openWaitingOrder(HomeFragmentActivity home, Class<T> screen) {
		ListView waiting = list(home, 1, 0);
		// Clicking item 0 makes the app start the detail screen. The intent is checked against the
		// expected class and then used to build that activity, so the screen gets the order
		// extras.
		waiting.performItemClick(row(waiting, 0), 0, 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void choose(int position) {
		// The choice lists appear in a popup, and the latest popup is the one just opened by
		// tapping ll_pack_type or ll_type.
		ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_type);
		choices.performItemClick(row(choices, position), position, 0);
	}

	@Test
	public void normalOrderShowsItsFeesAndProducts() throws Exception {
		HomeFragmentActivity home = logIn(LEADER);
		grab(home, "20261217000006");
		OrderDetailActivity detail = openWaitingOrder(home, OrderDetailActivity.class);
		// Fields fill in only after the detail request returns, so the order number appearing
		// signals that the other fields are set.
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.text_order_num).equals("20261217000006"));
		assertEquals("￥3.00", text(detail.getWindow().getDecorView(), R.id.text_delivery_fee));
		assertEquals("5", text(detail.getWindow().getDecorView(), R.id.text_total));
		assertEquals("￥26.00", text(detail.getWindow().getDecorView(), R.id.text_total_fee));
		assertEquals("￥2.00", text(detail.getWindow().getDecorView(), R.id.text_chit_fee));
		assertEquals("￥27.00", text(detail.getWindow().getDecorView(), R.id.text_pay_fee));
		ListView products = (ListView) detail.findViewById(R.id.lv_commondity);
		assertEquals(2, products.getAdapter().getCount());
		assertEquals("牛奶", text(row(products, 0), R.id.text_product_name));
	}

	@Test
	public void expressParcelIsChosenCheckedConfirmedAndShownAgain() throws Exception {
		HomeFragmentActivity home = logIn(LEADER);
		grab(home, "20261217000003");
		ExpressOrderDetailActivity detail = openWaitingOrder(home, ExpressOrderDetailActivity.class);
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.text_pay_status).equals("未支付"));
		tap(detail.findViewById(R.id.ll_pack_type));
		choose(1);
		tap(detail.findViewById(R.id.ll_type));
		choose(0);
		EditText amount = (EditText) detail.findViewById(R.id.text_support_value);
		// Choosing insurance type 0 puts 100.00 into the amount field before any typing.
		assertEquals("100.00", amount.getText().toString());
		EditText weight = (EditText) detail.findViewById(R.id.text_pack_weight);
		// A lone dot is accepted without a crash. 75 is above the limit, so the field is clamped
		// to 60 and a toast appears.
		weight.setText(".");
		weight.setText("75");
		assertEquals("60", weight.getText().toString());
		assertEquals("重量不能大于60kg", ShadowToast.getTextOfLatestToast());

		// A lone dot and 6000 both give the same range toast on confirm. 200 lies inside type 0's
		// range of 100.00 to 5000.00, so it saves and the screen finishes.
		amount.setText(".");
		tap(detail.findViewById(R.id.btn_sure));
		assertEquals("保价金额超出规定范围！", ShadowToast.getTextOfLatestToast());
		amount.setText("6000");
		tap(detail.findViewById(R.id.btn_sure));
		assertEquals("保价金额超出规定范围！", ShadowToast.getTextOfLatestToast());
		amount.setText("200");
		tap(detail.findViewById(R.id.btn_sure));
		waitForToast("包裹信息修改成功！");
		assertTrue(detail.isFinishing());

		ExpressOrderDetailActivity again = openWaitingOrder(home, ExpressOrderDetailActivity.class);
		// On reopening, the saved values come back from the backend with two decimals.
		waitFor(() -> text(again.getWindow().getDecorView(), R.id.text_pack_weight).equals("60.00"));
		assertEquals("200.00", text(again.getWindow().getDecorView(), R.id.text_support_value));
		assertEquals("中号纸箱", text(again.getWindow().getDecorView(), R.id.text_pack_type));
		assertEquals("普通保价(100.00~5000.00)", text(again.getWindow().getDecorView(), R.id.text_type));
	}

	@Test
	public void paidExpressOrderIsLocked() throws Exception {
		HomeFragmentActivity home = logIn(LEADER);
		grab(home, "20261217000005");
		ExpressOrderDetailActivity detail = openWaitingOrder(home, ExpressOrderDetailActivity.class);
		// Once the pay status shows paid, confirming only produces the lock toast.
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.text_pay_status).equals("已支付"));
		tap(detail.findViewById(R.id.btn_sure));
		assertEquals("用户已确认信息，无法再次修改！", ShadowToast.getTextOfLatestToast());
	}
}
