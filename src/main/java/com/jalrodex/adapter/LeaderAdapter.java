/*
 * Binds OrderView records to item_leader rows, which add the courier's name and phone to the order
 * details. getView uses the same inflate-once, holder-in-tag reuse. It sets the button text from
 * the order status. It colours the delivery time red or green by comparing the minutes left
 * against the logged-in user's warning time from BaseInfoSingle. Each bind attaches a new
 * MyListener tied to that row's position. After the fast-double-click check, its click reads the
 * duty flag from SpGetSet and shows a toast asking the courier to clock in first when that flag is
 * 1.
 */
package com.jalrodex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xiaomadelivery.R;
import com.jalrodex.contant.BaseInfoSingle;
import com.jalrodex.contant.SpGetSet;
import com.jalrodex.entity.OrderView;
import com.jalrodex.myDialog.LoadingDialog;
import com.jalrodex.utils.DateUtil;
import com.jalrodex.utils.MySmallUtils;
import com.jalrodex.utils.MyToast;

import java.util.ArrayList;

public class LeaderAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<OrderView> orderList;
	public LoadingDialog loadingDialog = null;	

	/**
	 * The loading dialog is built once per adapter and made non-cancellable, so a back press
	 * cannot dismiss it.
	 */
	public LeaderAdapter(Context context, ArrayList<OrderView> orderList) {
		this.context = context;
		this.orderList = orderList;
		loadingDialog = new LoadingDialog(context);	
		loadingDialog.setCancelable(false);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return (orderList==null)?0:orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflate and look up the views only when no recycled row is given; otherwise reuse the
		// holder kept in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate( R.layout.item_leader, null);
			viewHolder.btnGrab = (Button) convertView.findViewById(R.id.btn_grab);
			viewHolder.textOrderNum = (TextView) convertView.findViewById(R.id.text_order_num);
			viewHolder.textEarnings = (TextView) convertView.findViewById(R.id.text_earnings);
			viewHolder.textUserName = (TextView) convertView.findViewById(R.id.text_username);
			viewHolder.textTel = (TextView) convertView.findViewById(R.id.text_tel);
			viewHolder.textShopAddr = (TextView) convertView.findViewById(R.id.text_shop_addr);
			viewHolder.textDestination = (TextView) convertView.findViewById(R.id.text_destination);
			viewHolder.textTime = (TextView) convertView.findViewById(R.id.text_time);
			viewHolder.deliveryName= (TextView) convertView.findViewById(R.id.text_delivery_name);
			viewHolder.deliveryTel = (TextView) convertView.findViewById(R.id.text_delivery_tel);
			viewHolder.textOrderType = (TextView) convertView.findViewById(R.id.text_order_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The button styling is reapplied on each bind because the row may be recycled from
		// another order.
		viewHolder.btnGrab.setBackgroundResource(R.color.white);
		viewHolder.btnGrab.setTextColor(context.getResources().getColor(R.color.green));
		if (orderList != null && orderList.size()>0) {
			viewHolder.deliveryName.setText(orderList.get(position).getDeliveryName());
			viewHolder.deliveryTel.setText(orderList.get(position).getDeliveryTel());
			viewHolder.textOrderNum.setText(orderList.get(position).getOrderNo() + "");
			viewHolder.textEarnings.setText("￥" + orderList.get(position).getDeliveryIncome());
			viewHolder.textUserName.setText(orderList.get(position).getNickName());
			viewHolder.textTel.setText(orderList.get(position).getUserName());
			viewHolder.textShopAddr.setText(orderList.get(position).getStoreName());
			viewHolder.textDestination.setText(orderList.get(position).getAddr());
			viewHolder.textOrderType = (TextView) convertView.findViewById(R.id.text_order_type);
			String str = DateUtil.dateToStr(orderList.get(position).getDeliTime(), "MM-dd HH:mm");
			viewHolder.textTime.setText(str);
			
			// Order status 0 shows "待取货" (awaiting pickup); any other status shows "待配送" (awaiting
			// delivery).
			if (orderList.get(position).getOrderStatus()==0) {
				viewHolder.btnGrab.setText("待取货");
			} else {
				viewHolder.btnGrab.setText("待配送");
			}
			
			// This replaces the earnings text set above, so a missing income ends as "待确认"
			// (pending confirmation) instead of the "￥" text.
			if (orderList.get(position).getDeliveryIncome()!=null) {
				viewHolder.textEarnings.setText("￥" + orderList.get(position).getDeliveryIncome());
			} else {
				viewHolder.textEarnings.setText("待确认");
			}
			
			// The label is cleared first so a recycled row drops an old label. Type 2 reads "普通"
			// (normal) and type 3 reads "快递" (express).
			viewHolder.textOrderType.setText("");
			if (orderList.get(position).getOrderType()==2) {
				viewHolder.textOrderType.setText("普通");
			}
			if (orderList.get(position).getOrderType()==3) {
				viewHolder.textOrderType.setText("快递");
			}
			// With no logged-in user or no warning time set, the time colour step is skipped.
			if (BaseInfoSingle.getInstance().getUser()==null||BaseInfoSingle.getInstance().getUser().getWarningTime()==null) {
			} else {
				long nowTime=System.currentTimeMillis();			
				long delTime=orderList.get(position).getDeliTime().getTime();
				// Minutes left until delivery, with integer division truncating toward zero. For
				// example, 1,750,000 ms ahead gives 29, and an overdue order gives zero or less.
				long surplusTime=(delTime-nowTime)/60000;
				// Fewer minutes than the warning time turns the time red; 29 left against a
				// warning of 30 is red, while 30 or more is green.
				if (surplusTime<BaseInfoSingle.getInstance().getUser().getWarningTime()) {
					viewHolder.textTime.setTextColor(context.getResources().getColor(R.color.red));
				}else {
					viewHolder.textTime.setTextColor(context.getResources().getColor(R.color.green));
				}
			}
			
		}
		
		// A new listener is made on each bind so the click uses this row's current position.
		MyListener myListener=new MyListener(viewHolder, position);
		viewHolder.btnGrab.setOnClickListener(myListener);	
		return convertView;
	}
	
	
	
	class MyListener implements View.OnClickListener{
		ViewHolder viewHolder;
		int position=0;
		public MyListener(ViewHolder viewHolder, int position) {
			this.viewHolder = viewHolder;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if (MySmallUtils.isFastDoubleClick()) {
				return;
			}
			if (v==viewHolder.btnGrab) {
				// When the duty flag is 1, the click only shows a toast asking the courier to
				// clock in first.
				if (SpGetSet.getUpDownWork()==1) {
					MyToast.showToast(context, "请先点击上班！", Toast.LENGTH_SHORT);
				}
			}
		}
		
	}
	
	/**
	 * Caches one row's child views, including the courier name and phone fields.
	 */
	final class ViewHolder {
		Button btnGrab;
		TextView deliveryName;
		TextView deliveryTel;
		TextView textOrderNum;
		TextView textEarnings;
		TextView textUserName;
		TextView textTel;
		TextView textShopAddr;
		TextView textDestination;
		TextView textTime;
		TextView textOrderType;
	}
	
}
