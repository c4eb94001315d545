/*
 * Shows the courier's orders that are out for delivery and lets the courier mark one as delivered.
 * getView fills a reused row holder with the order's fields, colours the delivery time against the
 * user's warning minutes, and binds a click listener to that row's position. A click posts
 * operateType 3 to the endpoint picked by order type. On success, today's EarningsDB row is
 * updated, the local MyOrderDB row is deleted and HomeFragmentActivity is asked to reload, so the
 * context must be that activity.
 */
package com.jalrodex.adapter;

import android.content.ContentValues;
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
import com.jalrodex.db.EarningsDB;
import com.jalrodex.db.MyOrderDB;
import com.jalrodex.myDialog.LoadingDialog;
import com.jalrodex.utils.DateUtil;
import com.jalrodex.utils.HttpUtil;
import com.jalrodex.utils.MySmallUtils;
import com.jalrodex.utils.MyToast;
import com.jalrodex.utils.ResponseMessage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

public class SendingAdapter extends BaseAdapter {
	//网络请求框
	public LoadingDialog loadingDialog = null;
	
	private ArrayList<MyOrderDB> orderList;
	private Context context;

	public SendingAdapter(Context context,ArrayList<MyOrderDB> orderList) {
		this.context = context;
		this.orderList = orderList;
		// Not cancelable, so the back key cannot close the dialog while a request runs; the
		// response callbacks close it with cancel().
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setCancelable(false);
	}

	@Override
	public int getCount() {
		// A null list gives an empty view instead of an exception.
		return orderList == null ? 0 : orderList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return nothing useful for any row, so each row is read straight
		// from orderList by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		// Rows are inflated once and then recycled; the holder kept as the view tag saves repeated
		// findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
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
		
		// Set on every bind because every row shares this label.
		viewHolder.btnGrab.setText("已配送");
		
			if(orderList!=null&&orderList.size()>0){	
				// Concatenating with an empty string turns the order number into text whatever its
				// type.
				viewHolder.textOrderNum.setText(""+orderList.get(position).getOrderNo());
				viewHolder.textUserName.setText(orderList.get(position).getNickName());
				viewHolder.textTel.setText(orderList.get(position).getUserName());
				viewHolder.textShopAddr.setText(orderList.get(position).getStoreName());
				viewHolder.textDestination.setText(orderList.get(position).getAddr());
				
				// A null income means the amount is not settled yet, so a placeholder label is
				// shown instead of a price.
				if(orderList.get(position).getDeliveryIncome()!=null)
					viewHolder.textEarnings.setText("￥"+orderList.get(position).getDeliveryIncome());
				else
					viewHolder.textEarnings.setText("待确认");
				
				// Cleared first so a recycled row does not keep the previous order's label; types
				// other than 2 and 3 stay blank.
				viewHolder.textOrderType.setText("");
				if(orderList.get(position).getOrderType()==2)	
					viewHolder.textOrderType.setText("普通");//2-普通订单  3-快递订单
				
				if(orderList.get(position).getOrderType()==3)	
					viewHolder.textOrderType.setText("快递");//2-普通订单  3-快递订单
				
				String dateStr=DateUtil.dateToStr(orderList.get(position).getDeliTime(), "MM-dd HH:mm");
				viewHolder.textTime.setText(dateStr);
				
				// Colouring needs a logged-in user with a warning time set; otherwise the colour
				// is left as it was.
				if(BaseInfoSingle.getInstance().getUser()!=null&& BaseInfoSingle.getInstance().getUser().getWarningTime()!=null){
					long nowTime=System.currentTimeMillis();
					long delTime=orderList.get(position).getDeliTime().getTime();//配送时间
					// Minutes left until delivery, truncated. Example: delivery 14:30, now 14:05
					// gives 25, and with a warning time of 30 the time turns red; overdue orders
					// give negative values and are always red.
					long minTime=(delTime-nowTime)/(1000*60);
					if(minTime<BaseInfoSingle.getInstance().getUser().getWarningTime())
						viewHolder.textTime.setTextColor(context.getResources().getColor(R.color.red));
					else
						viewHolder.textTime.setTextColor(context.getResources().getColor(R.color.green));
				}
				
			}	
		
			// A new listener per bind captures the position this row now shows, since recycled
			// views change position.
			MyListener myListener = new MyListener(viewHolder, position);	
			viewHolder.btnGrab.setOnClickListener(myListener);
		
		return convertView;
	}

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

	class MyListener implements View.OnClickListener {
		
		ViewHolder viewHolder;
		
		// 当前position
		int position = 0;
		

		public MyListener(ViewHolder viewHolder,int position) {

			this.viewHolder = viewHolder;
			this.position = position;
		}

		public void onClick(View v) {
			
			// Taps that come too quickly after the last one are ignored, so one order is not
			// posted twice.
			if (MySmallUtils.isFastDoubleClick()) {
				return;
			}
			
			if (v == viewHolder.btnGrab) {
				
				// A value of 1 is treated as off duty, and the request is not sent.
				if (1 == SpGetSet.getUpDownWork()){
					MyToast.showToast(context, "请先点击上班！",Toast.LENGTH_SHORT);
					return;
				}
					
				// Stays empty for order types other than 2 or 3.
				String url = new String();
				
					if(orderList.get(position).getOrderType()==2)	
						url=HttpUrl.OrderUpData;
					
					if(orderList.get(position).getOrderType()==3)
						url=HttpUrl.ExpressOrderUpData;
			
					// Serialised by fastjson into jsonData, e.g.
					// {"orderType":2,"orderId":…,"operateType":3}.
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("orderType", orderList.get(position).getOrderType());
					map.put("orderId", orderList.get(position).getOrderId());//订单ID
					map.put("operateType", 3);//3-已配送
			
					RequestParams params = new RequestParams();
					params.put("jsonData", JSONObject.toJSONString(map));
					params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
					params.put("token", BaseInfoSingle.getInstance().getTOKEN());

					// Shown before posting; each response path closes it again.
					loadingDialog.show();
					loadingDialog.setContent("加载中……");
					
					HttpUtil.post(url,params, new AsyncHttpResponseHandler() {
						
						@Override
						public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
							loadingDialog.cancel();
							MyToast.showToast(context, "请检查网络连接！",Toast.LENGTH_SHORT);
						}
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){
							
							String str = new String(responseBody);
						
							// Any non-null parsed result counts as success for normal orders;
							// express orders also check the payload for an ERROR key.
							if(ResponseMessage.JsonToString(str)!=null){	
								
								//2-普通订单  3-快递订单
								if(orderList.get(position).getOrderType()==2){//普通订单
									MyToast.showToast(context, "操作成功！",Toast.LENGTH_SHORT);
									
																	//删除自己的数据库保存的
									DeleteOrderDb(position);//订单表
									loadingDialog.cancel();
									return;
								
								}else if(orderList.get(position).getOrderType()==3){//快递订单
			
									String returnCode = null;

									returnCode = ResponseMessage.JsonToString(str);
									String ERROR=null;
									JSONObject jsonobject;
									// An empty payload is not parsed, which leaves ERROR null and
									// so counts as success.
									if(!"".equals(returnCode)){
										jsonobject=JSONObject.parseObject(returnCode);
										ERROR=jsonobject.getString("ERROR");
									}
			
									if(ERROR!=null){
										// Code -2 means the shop has not signed for the order, so
										// its status cannot change yet.
										if("-2".equals(ERROR))
											MyToast.showToast(context, "订单未被店铺签收,不能更改状态！",Toast.LENGTH_SHORT);
										else
											MyToast.showToast(context, "系统错误！",Toast.LENGTH_SHORT);

									}else{
										MyToast.showToast(context, "操作成功！",Toast.LENGTH_SHORT);
																		//删除自己的数据库保存的
										DeleteOrderDb(position);//订单表
									}
									
								}
							
							}else{
								MyToast.showToast(context, "操作失败！",Toast.LENGTH_SHORT);
							}
							
							// Reached for express orders, other types and the failure branch;
							// normal orders closed the dialog and returned earlier.
							loadingDialog.cancel();
						}

						
					});
			}
		}
		
		/**
		 * Books one finished delivery into today's totals, removes the order from local storage,
		 * then reloads the list; position is the row index captured when the listener was bound.
		 */
		protected void DeleteOrderDb(int position) {
			
			// Earnings rows are keyed by the day string, so all deliveries on the same date add up
			// in one row.
			String dateStr=DateUtil.dateToStr(new Date(), "yyyy-MM-dd");
			ArrayList<EarningsDB> earningsDBs= (ArrayList<EarningsDB>) DataSupport.where("date = ?",dateStr).find(EarningsDB.class);
			// An income not yet confirmed (null) counts the order and adds 0.
			Double income = orderList.get(position).getDeliveryIncome() == null ? 0.0
					: orderList.get(position).getDeliveryIncome();
			//累加配送数量和收入
			if(earningsDBs!=null&&earningsDBs.size()>0){
				
				// Adding through BigDecimal and converting back to double; e.g. a stored 12.5 plus
				// an income of 3.0 is saved as 15.5. Only the first matching row is read, but
				// updateAll writes every row with that date.
				BigDecimal earningOld = new BigDecimal(earningsDBs.get(0).getEarnings());
				BigDecimal earningNew = new BigDecimal(income);
				
				ContentValues values=new ContentValues();
				values.put("OrderCount", earningsDBs.get(0).getOrderCount()+1);
				values.put("Earnings", (earningOld.add(earningNew).doubleValue()));
				DataSupport.updateAll(EarningsDB.class, values, "date = ?",dateStr);
				
			}
			else{
		        //当天无记录，新建一条
				EarningsDB earningsDB = new EarningsDB();
				// No row exists for today yet, so it starts with this single order and its income.
				earningsDB.setDate(dateStr);
				earningsDB.setEarnings(income);
				earningsDB.setOrderCount(1);
				earningsDB.save();
			}
			
			//删除自己的数据库保存的订单orderNo
			DataSupport.deleteAll(MyOrderDB.class, "orderNo = ?", orderList.get(position).getOrderNo()+"");
		
			((HomeFragmentActivity)context).RefreshSending();//刷新数据
		}
	}
	
}
