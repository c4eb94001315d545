/*
 * Backs a list of pending pickup orders held as local MyOrderDB rows, binding each row to a view
 * with a pickup button and, for order type 3, a cancel button. A pickup tap on a type 2 order
 * posts the status change at once through Geted; for type 3 it first fetches payment details with
 * GetPayInfo, shows them in a popup from showList, and calls Geted only when the user confirms
 * there. A successful Geted marks the local row with orderStatus 1 through UpOrderDb, while a
 * successful cancel deletes the row, and both ask the host activity to refresh. One LoadingDialog
 * is shared by every request, and expressCon carries the last fetched payment details from the
 * response handler to the popup.
 */
package com.jalrodex.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.jalrodex.entity.ExpressConfrimView;
import com.jalrodex.myDialog.LoadingDialog;
import com.jalrodex.utils.DateUtil;
import com.jalrodex.utils.HttpUtil;
import com.jalrodex.utils.MySmallUtils;
import com.jalrodex.utils.MyToast;
import com.jalrodex.utils.ResponseMessage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

public class WaitGetAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Shown before each post and cancelled on every response path; it is non-cancelable so the
	 * user cannot dismiss it while a request is running.
	 */
	public LoadingDialog loadingDialog = null;
	private ArrayList<MyOrderDB> orderList;
	/**
	 * Written by GetPayInfo's success handler and read by showList; it keeps the previous result
	 * until the next fetch replaces it.
	 */
	private ExpressConfrimView expressCon = null;

	/**
	 * The context must be a HomeFragmentActivity, because the response handlers cast it to call
	 * the refresh methods, and an Activity for backgroundAlpha.
	 */
	public WaitGetAdapter(Context context, ArrayList<MyOrderDB> orderList) {
		this.context = context;
		this.orderList = orderList;
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setCancelable(false);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked for a position.
		return orderList == null ? 0 : orderList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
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
			viewHolder.btnCancel = (Button) convertView.findViewById(R.id.btn_cancel);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.btnGrab.setText("已取货");
		if (orderList != null && orderList.size() > 0) {

			viewHolder.textOrderNum.setText("" + orderList.get(position).getOrderNo());
			viewHolder.textUserName.setText(orderList.get(position).getNickName());
			viewHolder.textTel.setText(orderList.get(position).getUserName());
			viewHolder.textShopAddr.setText(orderList.get(position).getStoreName());
			viewHolder.textDestination.setText(orderList.get(position).getAddr());
			// A null income shows the pending-confirmation text instead of an amount.
			if (orderList.get(position).getDeliveryIncome() != null) {
				viewHolder.textEarnings.setText("￥" + orderList.get(position).getDeliveryIncome());

			} else {
				viewHolder.textEarnings.setText("待确认");
			}

			// Cleared first because a recycled view may still hold the previous row's label; only
			// types 2 and 3 get a label.
			viewHolder.textOrderType.setText("");
			if (orderList.get(position).getOrderType() == 2) {
				viewHolder.textOrderType.setText("普通");
			}

			// Type 3 always shows the pending text, overriding any income set above, and is the
			// only type with a visible cancel button; INVISIBLE keeps the button's layout space
			// for other types.
			if (orderList.get(position).getOrderType() == 3) {
				viewHolder.textOrderType.setText("快递");
				viewHolder.textEarnings.setText("待确认");
				viewHolder.btnCancel.setVisibility(View.VISIBLE);
			} else {
				viewHolder.btnCancel.setVisibility(View.INVISIBLE);
			}

			String dateStr = DateUtil.dateToStr(orderList.get(position).getDeliTime(), "MM-dd HH:mm");
			viewHolder.textTime.setText(dateStr);

			// Colors the time by the minutes left until the delivery time: with a delivery time 30
			// minutes ahead and a warning time of 45, 30 < 45 gives red. Integer division
			// truncates, so 90 seconds ahead counts as 1, and past times give negative minutes,
			// which are always red.
			if (BaseInfoSingle.getInstance().getUser() != null) {
				if (BaseInfoSingle.getInstance().getUser().getWarningTime() != null) {
					long nowTime = System.currentTimeMillis();
					long delTime = orderList.get(position).getDeliTime().getTime();
					long minTime = (delTime - nowTime) / (60 * 1000);

					if (minTime < BaseInfoSingle.getInstance().getUser().getWarningTime()) {
						viewHolder.textTime.setTextColor(context.getResources().getColor(R.color.red));
					} else {
						viewHolder.textTime.setTextColor(context.getResources().getColor(R.color.green));
					}
				}
			}

		}
		// A new listener per bind captures the current position, so a recycled view acts on the
		// row it was just bound to.
		MyListener myListener = new MyListener(viewHolder, position);
		viewHolder.btnGrab.setOnClickListener(myListener);
		viewHolder.btnCancel.setOnClickListener(myListener);

		return convertView;
	}

	/**
	 * Sets orderStatus 1 on every local row with this orderNo; the income is written only for type
	 * 3, so the zero passed for type 2 is never stored. The host then reloads the list.
	 */
	protected void UpOrderDb(int position2, BigDecimal deliveryIncome) {
		ContentValues values = new ContentValues();
		values.put("orderStatus", 1);
		if (orderList.get(position2).getOrderType() == 3) {
			values.put("deliveryIncome", deliveryIncome.doubleValue());
		}
		DataSupport.updateAll(MyOrderDB.class, values, "orderNo = ?", orderList.get(position2).getOrderNo().toString());
		((HomeFragmentActivity) context).RefreshWait();
	}

	/**
	 * Picks the endpoint by order type and posts the order id with a fixed operateType of 2.
	 */
	public void Geted(final int position) {
		String url = new String();
		if (orderList.get(position).getOrderType() == 2) {
			url = HttpUrl.OrderUpData;
		}

		if (orderList.get(position).getOrderType() == 3) {
			url = HttpUrl.ExpressOrderUpData;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("orderType", orderList.get(position).getOrderType());
		map.put("orderId", orderList.get(position).getOrderId());
		map.put("operateType", 2);

		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "YOUR_SERIAL_CODE");
		params.put("token", BaseInfoSingle.getInstance().getTOKEN());
		loadingDialog.show();
		loadingDialog.setContent("加载中……");
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				// A null result from JsonToString is treated as a failed operation.
				if (ResponseMessage.JsonToString(str) != null) {

					if (orderList.get(position).getOrderType() == 3) {
						String Error = null;
						// A parse failure is swallowed and leaves Error null, so the income is
						// read from the same payload next.
						try {
							Error = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getString("ERROR");
						} catch (Exception e) {

						}

						// An ERROR of "-3" only shows the user-cancelled message and leaves the
						// local row unchanged.
						if (Error != null && Error.equals("-3")) {
							MyToast.showToast(context, "用户已取消订单！", Toast.LENGTH_SHORT);
						} else {
							BigDecimal deliveryIncome = JSONObject.parseObject(ResponseMessage.JsonToString(str)).getBigDecimal("deliveryIncome");
							UpOrderDb(position, deliveryIncome);
							MyToast.showToast(context, "操作成功！", Toast.LENGTH_SHORT);
						}
						// Type 3 cancels the dialog and returns here, so the shared cancel below
						// is not reached.
						loadingDialog.cancel();
						return;
					}
					if (orderList.get(position).getOrderType() == 2) {
						MyToast.showToast(context, "操作成功！", Toast.LENGTH_SHORT);
						// Zero is a placeholder: UpOrderDb ignores the income for type 2.
						UpOrderDb(position, new BigDecimal(0));
					}
				} else {
					MyToast.showToast(context, "操作失败！", Toast.LENGTH_SHORT);
				}
				loadingDialog.cancel();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				loadingDialog.cancel();
				MyToast.showToast(context, "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * One listener serves both buttons of a row and tells them apart by comparing the clicked view
	 * with the holder's buttons.
	 */
	class MyListener implements View.OnClickListener {
		int position = 0;
		ViewHolder viewHolder;

		public MyListener(ViewHolder viewHolder, int position) {
			this.viewHolder = viewHolder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Rapid repeat taps are dropped, which keeps one order from being posted twice.
			if (!MySmallUtils.isFastDoubleClick()) {
				if (v == viewHolder.btnGrab) {
					// While the stored work flag is 1, both buttons only show a prompt and send
					// nothing.
					if (SpGetSet.getUpDownWork() == 1) {
						MyToast.showToast(context, "请先点击上班！", Toast.LENGTH_SHORT);
						return;
					}
					// Type 2 updates at once; type 3 goes through the payment popup first.
					if (orderList.get(position).getOrderType() == 2) {
						Geted(position);
					}
					if (orderList.get(position).getOrderType() == 3) {
						GetPayInfo(position);
					}
				}
				if (v == viewHolder.btnCancel) {
					if (SpGetSet.getUpDownWork() == 1) {
						MyToast.showToast(context, "请先点击上班！", Toast.LENGTH_SHORT);
						return;
					}
					// The cancel request carries only the order id.
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("orderId", orderList.get(position).getOrderId());

					RequestParams params = new RequestParams();
					params.put("jsonData", JSONObject.toJSONString(map));
					params.put("serialCode", "YOUR_SERIAL_CODE");
					params.put("token", BaseInfoSingle.getInstance().getTOKEN());
					loadingDialog.show();
					loadingDialog.setContent("加载中……");
					HttpUtil.post(HttpUrl.ExpressCancel, params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							String str = new String(arg2);
							if (ResponseMessage.JsonToString(str) != null) {
								// With fastjson, getIntValue reads a missing key as 0, which takes
								// the refusal branch; values other than 0 and 1 show no message.
								int isCancel = JSONObject.parseObject(ResponseMessage.JsonToString(str))
										.getIntValue("isCancel");
								if (isCancel == 0) {
									MyToast.showToast(context, "用户未取消订单，不能取消订单！", Toast.LENGTH_SHORT);
								}
								if (isCancel == 1) {
									// The row is deleted by orderNo, then RefreshWaitOnly reloads
									// the list.
									DataSupport.deleteAll(MyOrderDB.class, "orderNo = ?",
											"" + orderList.get(position).getOrderNo());
									MyToast.showToast(context, "取消订单成功！", Toast.LENGTH_SHORT);
									((HomeFragmentActivity) context).RefreshWaitOnly();
								}

							} else {
								MyToast.showToast(context, "操作失败！", Toast.LENGTH_SHORT);
							}
							loadingDialog.cancel();
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
							loadingDialog.cancel();
							MyToast.showToast(context, "请检查网络连接！", Toast.LENGTH_SHORT);
						}
					});
				}
			}
		}

	}

	final class ViewHolder {
		Button btnGrab, btnCancel;
		TextView textOrderNum, textEarnings, textUserName, textTel, textShopAddr, textDestination, textTime,
				textOrderType;
	}

	/**
	 * The popup and its views are created once in showList and reused on later calls.
	 */
	private PopupWindow popwindow;
	private WindowManager windowManager;
	private int weith = 0;
	private View viewPop;
	private TextView textPayWay, textPayStatus, textPayFee;
	private Button btnSure, btnCancel;

	/**
	 * Width is three quarters of the screen, multiplied before dividing, so 1080 px gives 810. It
	 * is recomputed on each call but used only when the popup is first built.
	 */
	private void showList(final int position) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// 设置宽度
		weith = windowManager.getDefaultDisplay().getWidth() * 3 / 4;
		if (popwindow == null) {
			viewPop = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popwindow_pay_sure, null);
			popwindow = new PopupWindow(viewPop, weith, ViewGroup.LayoutParams.WRAP_CONTENT);

			textPayWay = (TextView) viewPop.findViewById(R.id.text_pay_way);
			textPayStatus = (TextView) viewPop.findViewById(R.id.text_pay_status);
			textPayFee = (TextView) viewPop.findViewById(R.id.text_pay_fee);
			btnCancel = (Button) viewPop.findViewById(R.id.btn_back);
			btnSure = (Button) viewPop.findViewById(R.id.btn_sure);

		}
		// Code "p01" gets the online label, with a status below 25 shown as unpaid and anything
		// else as paid; "p02" gets the cash labels. Other codes leave the texts from the last
		// popup.
		if (expressCon != null) {
			if ("p01".equals(expressCon.getPaymethodCode())) {
				textPayWay.setText("在线支付");
				if (expressCon.getStatus() < 25) {
					textPayStatus.setText("未支付");
				} else {
					textPayStatus.setText("已支付");
				}
			}
			if ("p02".equals(expressCon.getPaymethodCode())) {
				textPayWay.setText("现金支付");
				textPayStatus.setText("待确认支付");
			}
			textPayFee.setText("￥ " + expressCon.getPayable());

		}
		// Listeners are set again on each call so the confirm button posts for the position just
		// requested.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
			}
		});
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Geted(position);
				popwindow.dismiss();
			}
		});

		// A background drawable and focus let the popup take touch and key events.
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		// 使其聚焦
		popwindow.setFocusable(true);
		// Dims the host window to half opacity; the dismiss listener restores it.
		backgroundAlpha(0.5f);
		popwindow.setOnDismissListener(new poponDismissListener());
		popwindow.showAtLocation(viewPop, Gravity.CENTER, 0, 0);
	}

	/**
	 * Posts the order id and, on success, parses the whole payload into expressCon before opening
	 * the popup; nothing changes locally until the user confirms there.
	 */
	public void GetPayInfo(final int position) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("orderId", orderList.get(position).getOrderId());
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "YOUR_SERIAL_CODE");
		params.put("token", BaseInfoSingle.getInstance().getTOKEN());
		loadingDialog.show();
		loadingDialog.setContent("加载中……");
		HttpUtil.post(HttpUrl.GetPayInfo, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				if (ResponseMessage.JsonToString(str) != null) {
					String Error = null;
					try {
						Error = JSONObject.parseObject(ResponseMessage.JsonToString(str))
								.getString("ERROR");
					} catch (Exception e) {
					}
					// The dialog is cancelled before the early return, since the shared cancel
					// below is skipped.
					if (Error != null && Error.equals("-3")) {
						MyToast.showToast(context, "用户已取消订单！", Toast.LENGTH_SHORT);
						loadingDialog.cancel();
						return;
					}

					expressCon = JSONObject.parseObject(ResponseMessage.JsonToString(str), ExpressConfrimView.class);
					if (expressCon != null) {
						showList(position);
					} else {
						MyToast.showToast(context, "获取支付信息失败！", Toast.LENGTH_SHORT);
					}

				} else {
					MyToast.showToast(context, "操作失败！", Toast.LENGTH_SHORT);
				}
				loadingDialog.cancel();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				loadingDialog.cancel();
				MyToast.showToast(context, "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});

	}

	/**
	 * Casts the context to Activity and sets the alpha of the whole window; the value should stay
	 * between 0.0 and 1.0.
	 */
	public void backgroundAlpha(float bgAlpha) {
		android.view.WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		((Activity) context).getWindow().setAttributes(lp);
	}

	/**
	 * Restores full opacity whenever the popup closes, whether by the back button, the confirm
	 * button or any other dismissal.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

}
