/*
 * Shows the logged-in user's profile: station name, user name, a circular avatar, and order and
 * earnings totals, all read from the user held by BaseInfoSingle. If a locally stored EarningsDB
 * row exists for today's date, its earnings and order count are added to the user's totals before
 * display. onActivityCreated sizes the header background, builds a non-cancelable loading dialog
 * and calls initView, which binds the views and then fills them through setData. Refresh re-runs
 * setData, so it works only after initView has bound the views. The leader row opens
 * LeaderListActivity and is hidden when the user's leader value is 0.
 */
package com.jalrodex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xiaomadelivery.R;
import com.jalrodex.activity.LeaderListActivity;
import com.jalrodex.app.BaseFragment;
import com.jalrodex.contant.BaseInfoSingle;
import com.jalrodex.db.EarningsDB;
import com.jalrodex.myDialog.LoadingDialog;
import com.jalrodex.utils.BitmapCut;
import com.jalrodex.utils.DateUtil;
import com.jalrodex.utils.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.litepal.crud.DataSupport;

public class FrPersonInfo extends BaseFragment {
	
	private TextView textTotalEarning;
	private TextView textTotalOrder;
	private TextView textUserName;
	private TextView textBelongShop;
	private ImageView imageHead;
	private Button btnExit;
	private ImageLoader imageLoader = new ImageLoader("CIRCLE");
	private LinearLayout imgaeHeadBg;
	private LinearLayout llLeader;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fr_person, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		imgaeHeadBg = (LinearLayout)getView().findViewById(R.id.image_head_bg);
		imgaeHeadBg = (LinearLayout)BitmapCut.setImageViewHeight(imgaeHeadBg, imgaeHeadBg, 29, 54);
		loadingDialog = new LoadingDialog(getActivity());
		// With cancelable false, neither the back key nor an outside touch dismisses the dialog.
		loadingDialog.setCancelable(false);
		initView();
	}
	
	private void initView() {
		textTotalEarning = (TextView)getView().findViewById(R.id.text_total_earnings);
		textTotalOrder = (TextView)getView().findViewById(R.id.text_total_order);
		textBelongShop = (TextView)getView().findViewById(R.id.text_belong_shop);
		textUserName = (TextView)getView().findViewById(R.id.text_username);
		imageHead = (ImageView)getView().findViewById(R.id.image_head);
		llLeader = (LinearLayout)getView().findViewById(R.id.ll_leader);
		// setData needs every text view, imageHead and llLeader found above; it runs before the
		// exit button is bound because it does not touch it.
		setData();
		btnExit = (Button)getView().findViewById(R.id.btn_loginout);
		btnExit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Return to the launcher home screen
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				// Starting the home screen only sends the app to the background; no activity is
				// finished and no login state is cleared here.
				startActivity(home);
			}
		});
		
		llLeader.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showActivity(LeaderListActivity.class, false);
			}
		});
		
		imageHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	/**
	 * Re-reads the BaseInfoSingle user and today's earnings row into the bound views; calling it
	 * before onActivityCreated would hit unbound views.
	 */
	public void Refresh() {
		setData();
	}
	
	private void setData() {
		textBelongShop.setText(BaseInfoSingle.getInstance().getUser().getStationName());
		textUserName.setText(BaseInfoSingle.getInstance().getUser().getUserName());
		// The avatar is loaded only for a non-null, non-empty URL; otherwise imageHead keeps
		// whatever image it already shows.
		if (BaseInfoSingle.getInstance().getUser().getPhotoUrl() != null && !BaseInfoSingle.getInstance().getUser().getPhotoUrl().equals("")) {
			imageLoader.DisplayImage(BaseInfoSingle.getInstance().getUser().getPhotoUrl(), imageHead);			
		}
		String dateStr = DateUtil.dateToStr(new Date(), "yyyy-MM-dd");
		// Rows are matched on today's date string in yyyy-MM-dd form, so the stored date column
		// must use that exact format; only the first match is used below.
		ArrayList<EarningsDB> earningsDBs = (ArrayList<EarningsDB>)DataSupport.where("date = ?",dateStr).find(EarningsDB.class);
		if (earningsDBs != null && earningsDBs.size() > 0) {
			// Add today's locally stored earnings and orders to the user's totals
			// A BigDecimal built from a double keeps its binary expansion, for example 0.1 becomes
			// 0.1000000000000000055…. The setScale below rounds that away.
			BigDecimal bigDecimal = new BigDecimal(earningsDBs.get(0).getEarnings());
			// Example: 3 orders stored for today and a user order count of 10 display as "13".
			textTotalOrder.setText(String.valueOf(earningsDBs.get(0).getOrderCount().intValue() + BaseInfoSingle.getInstance().getUser().getOrderNumb()));
			// Example: income 12.5 plus a stored 0.1 gives 12.6000000000000000055…, shown as
			// ￥12.60.
			textTotalEarning.setText("￥" + BaseInfoSingle.getInstance().getUser().getIncome().add(bigDecimal).setScale(2, BigDecimal.ROUND_HALF_UP));			
		} else {
			textTotalOrder.setText(""+BaseInfoSingle.getInstance().getUser().getOrderNumb());
			// With no row for today, income is shown at whatever scale its BigDecimal already has,
			// since no setScale is applied.
			textTotalEarning.setText("￥" + BaseInfoSingle.getInstance().getUser().getIncome());
		}
		// A null leader leaves the row's visibility as it was before, so the layout default
		// applies on the first call.
		if (BaseInfoSingle.getInstance().getUser().getLeader() != null) {
			if (BaseInfoSingle.getInstance().getUser().getLeader().intValue() == 0) {
				llLeader.setVisibility(View.GONE);
			} else {
				llLeader.setVisibility(View.VISIBLE);	
			}			
		}
	}
}
