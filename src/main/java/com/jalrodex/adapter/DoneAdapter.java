/*
 * Binds a list of OrderView records to item_message rows for orders shown as finished. getView
 * inflates a row once and caches its child views in a ViewHolder stored as the row's tag. It then
 * rebinds those views on every call. Each row's button is restyled as a static "完成" (done) marker.
 * A fresh MyListener is attached on each bind so it holds that row's current position.
 */
package com.jalrodex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.xiaomadelivery.R;
import com.jalrodex.entity.OrderView;
import com.jalrodex.utils.DateUtil;
import com.jalrodex.utils.MySmallUtils;

import java.util.ArrayList;

public class DoneAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<OrderView> orderList;	
	
	
	/**
	 * The list is kept by reference, and a null list is allowed.
	 */
	public DoneAdapter(Context context, ArrayList<OrderView> orderList) {
		this.context = context;
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return (orderList==null)?0:orderList.size();
	}

	/**
	 * Rows are read straight from orderList by position in getView, so getItem and getItemId carry
	 * no data.
	 */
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
		// With no recycled row, the layout is inflated and its views are looked up once. Otherwise
		// the holder saved in the tag is reused and findViewById is skipped.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate( R.layout.item_message, null);
			viewHolder.btnGrab = (Button) convertView.findViewById(R.id.btn_grab);
			viewHolder.textOrderNum = (TextView) convertView.findViewById(R.id.text_order_num);
			viewHolder.textEarnings = (TextView) convertView.findViewById(R.id.text_earnings);
			viewHolder.textUserName = (TextView) convertView.findViewById(R.id.text_username);
			viewHolder.textTel = (TextView) convertView.findViewById(R.id.text_tel);
			viewHolder.textShopAddr = (TextView) convertView.findViewById(R.id.text_shop_addr);
			viewHolder.textDestination = (TextView) convertView.findViewById(R.id.text_destination);
			viewHolder.textTime = (TextView) convertView.findViewById(R.id.text_time);
			viewHolder.textOrderType = (TextView) convertView.findViewById(R.id.text_order_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The button styling is reapplied on each bind because a recycled row may come from any
		// earlier binding.
		viewHolder.btnGrab.setText("完成");
		viewHolder.btnGrab.setBackgroundResource(R.color.white);
		viewHolder.btnGrab.setTextColor(context.getResources().getColor(R.color.green));

		if (orderList != null && orderList.size()>0) {
			// Concatenating with "" turns the order number into a String for setText.
			viewHolder.textOrderNum.setText(orderList.get(position).getOrderNo() + "");
			viewHolder.textUserName.setText(orderList.get(position).getNickName());
			viewHolder.textTel.setText(orderList.get(position).getUserName());
			viewHolder.textShopAddr.setText(orderList.get(position).getStoreName());
			viewHolder.textDestination.setText(orderList.get(position).getAddr());
			// A missing income shows "待确认" (pending confirmation). Otherwise the amount follows a
			// "￥" sign, so an income of 8.5 shows "￥8.5".
			if (orderList.get(position).getDeliveryIncome()!=null) {
				viewHolder.textEarnings.setText("￥" + orderList.get(position).getDeliveryIncome());
			} else {
				viewHolder.textEarnings.setText("待确认");
			}
			// Only types 2 and 3 set the label. Any other value leaves it empty, as in the layout.
			viewHolder.textOrderType.setText("");
			if (orderList.get(position).getOrderType()==2) {
				viewHolder.textOrderType.setText("普通");
			}
			if (orderList.get(position).getOrderType()==3) {
				viewHolder.textOrderType.setText("快递");
			}
			// The delivery time is shown as month-day and 24-hour hour:minute.
			String str = DateUtil.dateToStr(orderList.get(position).getDeliTime(), "MM-dd HH:mm");
			viewHolder.textTime.setText(str);
		}
		
		// A new listener per bind captures this call's position, so a recycled button never keeps
		// the position of the row it showed before.
		MyListener myListener=new MyListener(viewHolder, position);
		viewHolder.btnGrab.setOnClickListener(myListener);	
		
		return convertView;
	}
	
	
	/**
	 * Holds the holder and position of the row it was attached to on its last bind.
	 */
	class MyListener implements View.OnClickListener{
		ViewHolder viewHolder;
		int position=0;
		public MyListener(ViewHolder viewHolder, int position) {
			this.viewHolder = viewHolder;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// Rapid repeat taps are dropped by the shared fast-double-click check before the
			// clicked view is compared.
			if (MySmallUtils.isFastDoubleClick()) {
				return;
			}
			if (v==viewHolder.btnGrab) {
			}
		}		
	}
	
	/**
	 * Caches one row's child views so that rebinds skip view lookups.
	 */
	final class ViewHolder {		
		Button btnGrab;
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
