/*
 * Shows one order: onCreate reads the orderId extra, getInfo posts it with the user's community
 * list and token, and a successful reply is parsed into orderDetail. Its products fill the
 * adapter's list and its totals are written to the text views by setData. Nothing is requested
 * when the extra is missing.
 */
package com.jalrodex.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.xiaomadelivery.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.adapter.CommodityAdapter;
import com.jalrodex.app.BaseActivity;
import com.jalrodex.contant.BaseInfoSingle;
import com.jalrodex.contant.HttpUrl;
import com.jalrodex.entity.OrderDetailView;
import com.jalrodex.entity.ProductDetailView;
import com.jalrodex.myListview.DonotSwipeListview;
import com.jalrodex.utils.HttpUtil;
import com.jalrodex.utils.MyToast;
import com.jalrodex.utils.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class OrderDetailActivity extends BaseActivity {
	private TextView textTitle;
	private TextView textOrderNum;
	private TextView textDeliveryFee;
	private TextView textTotal;
	private TextView textTotalFee;
	private TextView textChitFee;
	private TextView textPayFee;
	private DonotSwipeListview commodityList;
	private CommodityAdapter adapter;
	/**
	 * -1 stands for a missing extra and stops the activity in onCreate.
	 */
	private int orderId;
	private ArrayList<ProductDetailView> productList = new ArrayList<ProductDetailView>();
	private OrderDetailView orderDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		orderId = getIntent().getIntExtra("orderId", -1);
		// The return keeps initView and getInfo from running after finish.
		if (orderId == -1) {
			MyToast.showToast(getApplicationContext(), "订单号错误！",
					Toast.LENGTH_SHORT);
			finish();
			return;
		}
		initView();
		getInfo();
	}

	private void initView() {
		textTitle = (TextView) findViewById(R.id.text_title_name);
		textTitle.setText("订单详细");
		textOrderNum = (TextView) findViewById(R.id.text_order_num);
		textDeliveryFee = (TextView) findViewById(R.id.text_delivery_fee);
		textTotal = (TextView) findViewById(R.id.text_total);
		textTotalFee = (TextView) findViewById(R.id.text_total_fee);
		textChitFee = (TextView) findViewById(R.id.text_chit_fee);
		textPayFee = (TextView) findViewById(R.id.text_pay_fee);
		commodityList = (DonotSwipeListview) findViewById(R.id.lv_commondity);
		adapter = new CommodityAdapter(this, productList);
		commodityList.setAdapter(adapter);
	}

	private void getInfo() {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("communityList", BaseInfoSingle.getInstance().getUser()
				.getCommunityList());
		map.put("orderId", orderId);
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "YOUR_SERIAL_CODE");
		params.put("token", BaseInfoSingle.getInstance().getTOKEN());
		HttpUtil.post(HttpUrl.OrderInfo, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						if (ResponseMessage.JsonToString(response) != null) {
							orderDetail = JSONObject.parseObject(ResponseMessage.JsonToString(response),OrderDetailView.class);
							// Both the detail and its product list must exist; otherwise the
							// screen keeps its empty fields and no message is shown.
							if (orderDetail != null&&orderDetail.getProductDetailList() != null) {
								// Clearing first keeps a repeated load from listing the products
								// twice.
								productList.clear();
								productList.addAll(orderDetail.getProductDetailList());
								adapter.notifyDataSetChanged();
								setData();
							}
						}	
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed request only shows a message; the activity stays open with
						// empty fields.
						MyToast.showToast(getApplicationContext(), "加载失败！",
								Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Relies on orderDetail being set, which holds only when called from the success handler.
	 */
	protected void setData() {
		// Concatenation turns each value into text, so a null value appears as the word null.
		textOrderNum.setText(orderDetail.getOrderNo()+"");
		// Money fields get a yuan sign in front, for example a shipment of 5.0 shows as ￥5.0.
		textDeliveryFee.setText("￥"+orderDetail.getShipment());
		textTotal.setText(orderDetail.getBuyCount()+"");
		textTotalFee.setText("￥"+orderDetail.getTotal());
		textChitFee.setText("￥"+orderDetail.getDiscount());
		textPayFee.setText("￥"+orderDetail.getPayable());
	}
}
