package com.jalrodex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xiaomadelivery.R;
import com.jalrodex.activity.HomeFragmentActivity;
import com.jalrodex.activity.LoginActivity;
import com.jalrodex.contant.BaseInfoSingle;
import com.jalrodex.contant.HttpUrl;
import com.jalrodex.contant.SpGetSet;
import com.jalrodex.myDialog.MyOkNoDialog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.time.Duration;
import java.util.concurrent.Callable;

import stub.backend.BackendServer;

/**
 * Runs the app from its start against the stub backend, which is started once and set back to
 * its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String LEADER = "13800000001";
	protected static final String COURIER = "13800000002";
	protected static final String PASSWORD = "123456";
	private static BackendServer server;

	@Before
	public void resetBackend() {
		if (server == null) {
			server = BackendServer.start(URI.create(HttpUrl.HOST).getPort());
		} else {
			server.reset();
		}
		BaseInfoSingle.getInstance().setUser(null);
		BaseInfoSingle.getInstance().setTOKEN(null);
	}

	/** Waits for the app's answers from the backend, running the main thread meanwhile. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static LoginActivity startApp() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	protected static void typeLogin(Activity login, String user, String password) {
		((EditText) login.findViewById(R.id.edit_user)).setText(user);
		((EditText) login.findViewById(R.id.edit_key)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	/** Logs in from the login screen and opens Home with its task hall loaded. */
	protected static HomeFragmentActivity logIn(String user) throws Exception {
		final LoginActivity login = startApp();
		typeLogin(login, user, PASSWORD);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent home = shadowOf(login).getNextStartedActivity();
		HomeFragmentActivity activity = Robolectric.buildActivity(HomeFragmentActivity.class, home).setup().get();
		waitFor(() -> list(activity, 0).getAdapter().getCount() > 0);
		return activity;
	}

	/** A row of a list as its adapter makes it, with the adapter's own listeners. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a view a second after the last tap, as a person does. */
	protected static void tap(View view) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		view.performClick();
	}

	/** The list of a tab: 0 hall, 1 orders (with its own tabs 0 waiting, 1 delivering, 2 done). */
	protected static ListView list(HomeFragmentActivity home, int... tabs) {
		Fragment tab = home.getSupportFragmentManager().getFragments().get(tabs[0]);
		if (tabs.length > 1) {
			tab = tab.getChildFragmentManager().getFragments().get(tabs[1]);
		}
		return (ListView) tab.getView().findViewById(R.id.dateher_listview);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static void waitForDialog(final String text) throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyOkNoDialog && ShadowDialog.getLatestDialog().isShowing()
				&& text.equals(((MyOkNoDialog) ShadowDialog.getLatestDialog()).textContent.getText().toString()));
	}

	/** Runs action while the backend answers every request with 503. */
	protected static void whileBackendIsDown(Callable<?> action) throws Exception {
		server.setDown(true);
		try {
			action.call();
		} finally {
			server.setDown(false);
		}
	}

	/** Drags a pull layout by distance (down to refresh, up to load more) and lets go. */
	protected static void pull(View layout, int distance) {
		float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + distance / 2, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + distance, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + distance, 0));
	}

	/** Scrolls a list to its last row and pulls up to load more, while the backend is down. */
	protected static void loadMoreFails(ListView list, View layout) throws Exception {
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		whileBackendIsDown(() -> {
			pull(layout, -100);
			waitForToast("加载失败！");
			return null;
		});
	}

	/** The customer side cancels an order at the backend. */
	protected static void customerCancels(int orderId) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(HttpUrl.HOST + "customer/cancel").openConnection();
		http.setDoOutput(true);
		http.getOutputStream().write(("jsonData=" + URLEncoder.encode("{\"orderId\":" + orderId + "}", "UTF-8")).getBytes());
		assertTrue(new Scanner(http.getInputStream()).nextLine().contains("\"success\":true"));
	}

	/** Grabs an order from the hall while on duty, and confirms it as the courier does. */
	protected static void grab(HomeFragmentActivity home, String orderNo) throws Exception {
		SpGetSet.setUpDownWork(0);
		ListView hall = list(home, 0);
		int position = 0;
		while (!text(row(hall, position), R.id.text_order_num).equals(orderNo)) {
			position++;
		}
		tap(row(hall, position).findViewById(R.id.btn_grab));
		waitForDialog("抢单成功！");
		tap(((MyOkNoDialog) ShadowDialog.getLatestDialog()).btn_Ok);
		waitFor(() -> home.getSupportFragmentManager().getFragments().get(1).isVisible());
	}
}
