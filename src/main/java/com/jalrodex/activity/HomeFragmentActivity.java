/*
 * Hosts the message, order and personal-info fragments in one container and switches between them
 * with hide and show, so a hidden fragment keeps its state. The fragments and views arrays share
 * the indices 0, 1 and 2, and currentTabIndex records which pair is shown and selected;
 * onTabClick, ToFragment and the public Refresh methods all work through these fields. Without a
 * token in BaseInfoSingle the launcher activity is started again, and the back key sends the task
 * to the home screen instead of closing it.
 */
package com.jalrodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.xiaomadelivery.R;
import com.jalrodex.app.BaseActivity;
import com.jalrodex.contant.BaseInfoSingle;
import com.jalrodex.fragment.FrMessage;
import com.jalrodex.fragment.FrOrder;
import com.jalrodex.fragment.FrPersonInfo;
import com.jalrodex.utils.MySmallUtils;
import com.jalrodex.utils.MyToast;

public class HomeFragmentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * tab的fragment区域
	 */
	private FragmentManager mFragmentManager;

	private FrPersonInfo frPerson; // 个人中心
	private FrOrder frOrder;
	private FrMessage frMessage;
	private View[] views;
	private Fragment[] fragments;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;
	/**
	 * Index of the shown tab; initView resets it to 0, so the 1 here holds only until the views
	 * exist.
	 */
	public int currentTabIndex = 1;
	public int index = 1;
	private ImageView imageUnread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		// The layout is set first, but without a token the views are never set up: the launcher is
		// started, this activity closes, and the return keeps initView from running.
		if (BaseInfoSingle.getInstance().getTOKEN() == null) {
			restartApplication();
			finish();
			return;
		}
		initView();
	}

	private void initView() {
		mFragmentManager = getSupportFragmentManager();
		frMessage = new FrMessage();
		frOrder = new FrOrder();
		frPerson = new FrPersonInfo();
		imageUnread = (ImageView) findViewById(R.id.image_unread);
		fragments = new Fragment[] { frMessage, frOrder, frPerson };
		// All three fragments are added in one transaction with only the message fragment visible,
		// which matches currentTabIndex 0 below.
		mFragmentManager.beginTransaction()
				.add(R.id.fm_content, frMessage).add(R.id.fm_content, frOrder)
				.add(R.id.fm_content, frPerson).hide(frOrder).hide(frPerson)
				.show(frMessage).commit();
		currentTabIndex = 0;
		views = new View[3];
		views[0] = (LinearLayout) findViewById(R.id.ll_message);
		views[1] = (LinearLayout) findViewById(R.id.ll_order);
		views[2] = (LinearLayout) findViewById(R.id.ll_person);

		views[currentTabIndex].setSelected(true);
	}

	public void onTabClick(View view) {
		// An id outside the three tabs leaves index at its last value, so no switch happens.
		switch (view.getId()) {
		case R.id.ll_message:
			index = 0;
			break;
		case R.id.ll_order:
			index = 1;
			break;
		case R.id.ll_person:
			index = 2;
			break;
		}
		// Example: on messages (0), tapping orders sets index 1, hides fragments[0], shows
		// fragments[1] and reloads the waiting orders; tapping the tab already shown skips all of
		// this.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			if (fragments != null && fragments[currentTabIndex] != null) {
				trx.hide(fragments[currentTabIndex]);
			}
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fm_content, fragments[index]);
			}
			if (fragments != null && fragments[index] != null) {
				trx.show(fragments[index]).commit();
			}
			if (index == 0) {
				HideOrShow(false);
				frMessage.RefreshData();
			}
			if (index == 1) {
				frOrder.RefreshWaitOnly();
			}
			if (index == 2) {
				frPerson.Refresh();
			}

		}
		// Selection is moved even when no switch took place, which for the same tab just selects
		// it again.
		views[currentTabIndex].setSelected(false);
		views[index].setSelected(true);
		currentTabIndex = index;
	}

	/**
	 * Empty override without super, so getIntent keeps returning the first intent and the shown
	 * tab does not change.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (BaseInfoSingle.getInstance().getTOKEN() == null) {
			restartApplication();
		}
	}

	@Override
	public void onClick(View view) {
		if (MySmallUtils.isFastDoubleClick()) {
			return;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void RefreshGrab() {
		frMessage.Refresh();
	}

	public void RefreshWait() {
		frOrder.RefreshWait();
	}

	public void RefreshWaitOnly() {
		frOrder.RefreshWaitOnly();
	}

	public void RefreshSending() {
		frOrder.RefreshSending();
	}

	public void RefreshDone() {
		frOrder.RefreshDone();
	}

	public void HideOrShow(boolean haveUnread) {
		if (haveUnread) {
			imageUnread.setVisibility(View.VISIBLE);
		} else {
			imageUnread.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Same switch as onTabClick but without the check against the shown tab, so passing the
	 * current index hides and shows that fragment in one transaction and refreshes it again.
	 */
	public void ToFragment(int i) {
		index = i;
		FragmentTransaction trx = getSupportFragmentManager()
				.beginTransaction();
		if (fragments != null && fragments[currentTabIndex] != null) {
			trx.hide(fragments[currentTabIndex]);
		}
		if (!fragments[index].isAdded()) {
			trx.add(R.id.fm_content, fragments[index]);
		}
		if (fragments != null && fragments[index] != null) {
			trx.show(fragments[index]).commit();
		}
		if (index == 0) {
			HideOrShow(false);
			frMessage.RefreshData();
		}
		if (index == 1) {
			frOrder.RefreshWaitOnly();
		}
		if (index == 2) {
			frPerson.Refresh();
		}
		views[currentTabIndex].setSelected(false);
		views[index].setSelected(true);
		currentTabIndex = index;
	}

	private void restartApplication() {
		Intent intent = getPackageManager().getLaunchIntentForPackage(
				getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at time t shows the hint and stores t; a second press before t +
			// 2000 ms opens the home screen, and a later one shows the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				MyToast.showToast(getApplicationContext(), "再次点击返回键，回到桌面！",
						Toast.LENGTH_SHORT);
				exitTime = System.currentTimeMillis();
			} else {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
			// Back is always consumed here, so the default handling never finishes this activity.
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
}
