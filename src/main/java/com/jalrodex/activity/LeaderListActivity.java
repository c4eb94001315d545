/*
 * Shows a paged list of orders for the user's communities: each request posts the community list,
 * page number and page size with the token, and each successful page is appended to orderList,
 * which the adapter displays. Pull-to-refresh empties the list and starts again at page 1, while
 * load-more asks for the next page.
 */
package com.jalrodex.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.xiaomadelivery.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.adapter.LeaderAdapter;
import com.jalrodex.app.BaseActivity;
import com.jalrodex.contant.BaseInfoSingle;
import com.jalrodex.contant.HttpUrl;
import com.jalrodex.entity.OrderView;
import com.jalrodex.myListview.PullAbleListView;
import com.jalrodex.myListview.PullRefreshLoadLayout;
import com.jalrodex.utils.HttpUtil;
import com.jalrodex.utils.MyToast;
import com.jalrodex.utils.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class LeaderListActivity extends BaseActivity {
	private PullAbleListView lvLeader;
	private TextView textTitle;
	private LeaderAdapter adapter;
	private ArrayList<OrderView> orderList = new ArrayList<OrderView>();
	/**
	 * Page number starting at 1; changed only by the refresh listener and rolled back after a
	 * failed load.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	public PullRefreshLoadLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.act_leader_list);
		initView();
	}

	private void initView() {
		textTitle = (TextView) findViewById(R.id.text_title_name);
		textTitle.setText("未完成订单");
		lvLeader = (PullAbleListView) findViewById(R.id.dateher_listview);
		layout = (PullRefreshLoadLayout) findViewById(R.id.dateher_layout);
		layout.setOnRefreshListener(listener);
		adapter = new LeaderAdapter(this, orderList);
		lvLeader.setAdapter(adapter);
		getLeaderList();
	}

	private void getLeaderList() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("communityList", BaseInfoSingle.getInstance().getUser()
				.getCommunityList());
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "YOUR_SERIAL_CODE");
		params.put("token", BaseInfoSingle.getInstance().getTOKEN());
		// The whole filter is sent as one JSON string in jsonData, beside the token.
		HttpUtil.post(HttpUrl.LeaderData, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						if (ResponseMessage.JsonToString(response) != null) {
							ArrayList<OrderView> orderList1 = (ArrayList<OrderView>) JSONObject
									.parseArray(ResponseMessage
											.JsonToString(response),
											OrderView.class);
							if (orderList1 != null) {
								orderList.addAll(orderList1);
								adapter.notifyDataSetChanged();
							}
						}
						// Called after every success, even when nothing was parsed, so the pull
						// indicator always stops.
						layout.refreshFinish(0);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyToast.showToast(getApplicationContext(), "加载失败！",
								Toast.LENGTH_SHORT);
						// Undoes the increment from onLoadMore so the same page is asked for next
						// time; for example a failed page 3 sets pageIndex back to 2, and page 1
						// is never lowered.
						if (pageIndex > 1) {
							pageIndex -= 1;
						}
						layout.refreshFinish(0);
					}
				});
	}

	PullRefreshLoadLayout.OnRefreshListener listener = new PullRefreshLoadLayout.OnRefreshListener() {

		@Override
		public void onRefresh(PullRefreshLoadLayout pullToRefreshLayout) {
			// The list is emptied and shown empty before the request, so the new page 1 does not
			// pile on top of old rows.
			orderList.clear();
			adapter.notifyDataSetChanged();
			pageIndex = 1;
			getLeaderList();
		}

		@Override
		public void onLoadMore(PullRefreshLoadLayout pullToRefreshLayout) {
			pageIndex += 1;
			getLeaderList();
		}

	};
}
