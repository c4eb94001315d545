/*
 * Lists open orders in item_message rows and lets the courier grab one. Rows use the inflate-once,
 * holder-in-tag pattern, and the delivery time is coloured against the user's warning time. A tap
 * must pass the fast-double-click, duty and order-limit checks; it then posts a grab request whose
 * endpoint depends on the order type, under a non-cancellable loading dialog. The reply picks one
 * of several OK dialogs, and on success saveOrderToDB writes the order to a local LitePal table,
 * whose rows the order limit counts on the next grab. Dialog buttons call into
 * HomeFragmentActivity, so the adapter's context must be that activity.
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

import com.alibaba.fastjson.JSONObject;
import com.example.xiaomadelivery.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.activity.HomeFragmentActivity;
import com.jalrodex.contant.BaseInfoSingle;
import com.jalrodex.contant.HttpUrl;
import com.jalrodex.contant.SpGetSet;
import com.jalrodex.db.MyOrderDB;
import com.jalrodex.entity.OrderView;
import com.jalrodex.myDialog.LoadingDialog;
import com.jalrodex.myDialog.MyOkNoDialog;
import com.jalrodex.utils.DateUtil;
import com.jalrodex.utils.HttpUtil;
import com.jalrodex.utils.MySmallUtils;
import com.jalrodex.utils.MyToast;
import com.jalrodex.utils.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

public class MessageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<OrderView> orderList;
	/**
	 * Shared by every row's listener. It is shown when a grab request starts and cancelled on each
	 * reply path.
	 */
	public LoadingDialog loadingDialog = null;	


	public MessageAdapter(Context context, ArrayList<OrderView> orderList) {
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
		// Inflate and look up the views only without a recycled row; otherwise reuse the holder
		// from the tag.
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
		
		// The time is reset to green before binding so a recycled red row does not stay red when
		// the warning check below is skipped.
		viewHolder.textTime.setTextColor(context.getResources().getColor(R.color.green));

		if (orderList != null && orderList.size()>0) {
			viewHolder.textOrderNum.setText(orderList.get(position).getOrderNo() + "");
			viewHolder.textUserName.setText(orderList.get(position).getNickName());
			viewHolder.textTel.setText(orderList.get(position).getUserName());
			viewHolder.textShopAddr.setText(orderList.get(position).getStoreName());
			viewHolder.textDestination.setText(orderList.get(position).getAddr());
			// A missing income shows "待确认" (pending confirmation); otherwise the amount follows
			// "￥".
			if (orderList.get(position).getDeliveryIncome()==null) {
				viewHolder.textEarnings.setText("待确认");
			} else {
				viewHolder.textEarnings.setText("￥" + orderList.get(position).getDeliveryIncome());
			}
			
			// The label is cleared first so a recycled row drops an old label. Type 2 reads "普通"
			// (normal) and type 3 reads "快递" (express).
			viewHolder.textOrderType.setText("");
			if (orderList.get(position).getOrderType()==2) {
				viewHolder.textOrderType.setText("普通");
			}
			if (orderList.get(position).getOrderType()==3) {
				viewHolder.textOrderType.setText("快递");
				// Express orders always show "待确认" as earnings, overriding any income set just
				// above.
				viewHolder.textEarnings.setText("待确认");
			}
			String str = DateUtil.dateToStr(orderList.get(position).getDeliTime(), "MM-dd HH:mm");
			viewHolder.textTime.setText(str);
			// With no logged-in user or no warning time set, the colour keeps the green set at the
			// top of getView.
			if (BaseInfoSingle.getInstance().getUser()==null||BaseInfoSingle.getInstance().getUser().getWarningTime()==null) {
				
			} else {
				long nowTime=System.currentTimeMillis();			
				long delTime=orderList.get(position).getDeliTime().getTime();
				// Minutes left until delivery, truncated toward zero. For example, 1,750,000 ms
				// ahead gives 29, and an overdue order gives zero or less.
				long surplusTime=(delTime-nowTime)/60000;
				// Fewer minutes than the warning time turns the time red, e.g. 29 left against a
				// warning of 30; otherwise it is green.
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
	
	
	/**
	 * Holds the holder and the bind-time position that the grab request and the later save read
	 * from orderList.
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
			if (MySmallUtils.isFastDoubleClick()) {
				return;
			}
			if (v==viewHolder.btnGrab) {
				
				// When the duty flag is 1, the grab is blocked with a toast asking the courier to
				// clock in first.
				if (SpGetSet.getUpDownWork()==1) {
					MyToast.showToast(context, "请先点击上班！", Toast.LENGTH_SHORT);
				} else {
					// Every locally saved order row counts against the user's maximum. With a
					// maximum of 3 and 3 saved rows, the grab stops at a toast naming that
					// maximum.
					ArrayList<MyOrderDB> orderDBList = (ArrayList<MyOrderDB>) DataSupport.findAll(MyOrderDB.class);
					if (orderDBList.size()>=BaseInfoSingle.getInstance().getUser().getMaxOrderNum()) {
						MyToast.showToast(context, "最多同时配送"+BaseInfoSingle.getInstance().getUser().getMaxOrderNum()+"个订单！", Toast.LENGTH_SHORT);
					}else {
						//联网修改订单
						String url=new String();
						// Type 2 posts to OrderUpData and type 3 to ExpressOrderUpData; any other
						// type leaves url as an empty string.
						if (orderList.get(position).getOrderType()==2) {
							url=HttpUrl.OrderUpData;
						}
						if (orderList.get(position).getOrderType()==3) {
							url=HttpUrl.ExpressOrderUpData;
						}
						// fastjson serialises this map into the jsonData parameter. It carries the
						// order type, the order id and an operateType of 1, and is sent with the
						// session token from BaseInfoSingle.
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("orderType", orderList.get(position).getOrderType());
						map.put("orderId", orderList.get(position).getId());
						map.put("operateType", 1);
						RequestParams params = new RequestParams();
						params.put("jsonData", JSONObject.toJSONString(map));
						params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
						params.put("token", BaseInfoSingle.getInstance().getTOKEN());
						
						// The dialog shows "抢单中……" (grabbing) until a reply handler cancels it.
						loadingDialog.show();
						loadingDialog.setContent("抢单中……");
						HttpUtil.post(url, params,new AsyncHttpResponseHandler() {	        	
							@Override
							public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {							
								// The body is decoded with the platform's default charset.
								String str = new String(responseBody);
								// A null result from JsonToString gives a generic retry-later
								// toast. An empty string means success, and any other text is
								// parsed as JSON for its ERROR field.
								if (ResponseMessage.JsonToString(str) != null) {
									if ("".equals(ResponseMessage.JsonToString(str))) {
										final MyOkNoDialog dialog=new MyOkNoDialog(context, R.style.MyDialog);
										dialog.setCancelable(false);
										dialog.setDialog(R.layout.dialog_ok);
										dialog.SetString("抢单成功！");
										// OK refreshes the grab list, switches the home activity
										// to page 1, then closes the dialog.
										dialog.btn_Ok.setOnClickListener(new View.OnClickListener() {									
											@Override
											public void onClick(View v) {		
												//刷新任务大厅，切换到第1个页面
												((HomeFragmentActivity) context).RefreshGrab();
												((HomeFragmentActivity) context).ToFragment(1);	
												dialog.dismiss();				
											}
										});
										dialog.show();
										// The order is saved and the loading dialog cancelled here
										// because the return below skips the cancel at the end of
										// onSuccess.
										saveOrderToDB(position);
										loadingDialog.cancel();
										return;
									} else {
										JSONObject js = JSONObject.parseObject(ResponseMessage.JsonToString(str));
										String Error = js.getString("ERROR");											
										// ERROR "-1" shows a too-slow message and "-3" shows that
										// the user cancelled the order. Any other value, including
										// a missing ERROR, shows a generic failure. Each of these
										// OK buttons only refreshes the grab list.
										if (Error != null && Error.equals("-1")) {
											final MyOkNoDialog dialog=new MyOkNoDialog(context, R.style.MyDialog);
											dialog.setCancelable(false);
											dialog.setDialog(R.layout.dialog_ok);
											dialog.SetString("兄弟下手太慢了！");
											dialog.btn_Ok.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													//刷新任务大厅
													((HomeFragmentActivity) context).RefreshGrab();
													dialog.dismiss();
												}
											});
											dialog.show();
										}
										else if (Error != null && Error.equals("-3")) {
											final MyOkNoDialog dialog=new MyOkNoDialog(context, R.style.MyDialog);
											dialog.setCancelable(false);
											dialog.setDialog(R.layout.dialog_ok);
											dialog.SetString("用户已取消订单！");
											dialog.btn_Ok.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													//刷新任务大厅
													((HomeFragmentActivity) context).RefreshGrab();
													dialog.dismiss();
												}
											});
											dialog.show();											
										}
										else{
											final MyOkNoDialog dialog=new MyOkNoDialog(context, R.style.MyDialog);
											dialog.setCancelable(false);
											dialog.setDialog(R.layout.dialog_ok);
											dialog.SetString("抢单失败！");
											dialog.btn_Ok.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													//刷新任务大厅
													((HomeFragmentActivity) context).RefreshGrab();
													dialog.dismiss();
												}
											});
											dialog.show();
										}
									}
								}else {
									MyToast.showToast(context, "系统出现异常，请稍后再试……", Toast.LENGTH_SHORT);
								}								
								loadingDialog.cancel();
							}		
							@Override
							public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
								// On a network failure the loading dialog is closed and the
								// courier is asked to check the connection.
								loadingDialog.cancel();
								MyToast.showToast(context, "请检查网络连接！", Toast.LENGTH_SHORT);
							}
						});						
						
						
					}
				}
			}
		}
		
	}
	
	/**
	 * Copies the order at position p into a new MyOrderDB row with status 0 and inserts it through
	 * LitePal's save(). p is the bind-time position, read from orderList as that list stands when
	 * the reply arrives.
	 */
	public void saveOrderToDB(int p) {
		MyOrderDB myOrderDB =new MyOrderDB();
		myOrderDB.setOrderId(orderList.get(p).getId());
		myOrderDB.setOrderNo(orderList.get(p).getOrderNo());
		// An income not yet set stays null, which the lists show as pending.
		myOrderDB.setDeliveryIncome(orderList.get(p).getDeliveryIncome() == null ? null
				: orderList.get(p).getDeliveryIncome().doubleValue());
		myOrderDB.setNickName(orderList.get(p).getNickName());
		myOrderDB.setUserName(orderList.get(p).getUserName());
		myOrderDB.setStoreName(orderList.get(p).getStoreName());
		myOrderDB.setAddr(orderList.get(p).getAddr());
		myOrderDB.setDeliTime(orderList.get(p).getDeliTime());
		myOrderDB.setOrderType(orderList.get(p).getOrderType());
		myOrderDB.setOrderStatus(0);
		myOrderDB.save();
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
