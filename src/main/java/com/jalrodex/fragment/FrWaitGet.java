/*
 * Lists the orders stored locally with orderStatus "0" in a pull-to-refresh list and opens a
 * detail screen when one is tapped. initView binds the list and creates the adapter over the
 * orderList field, then onActivityCreated runs the first query. queryOrder refills that list in
 * place, so the adapter and the click handler read the same rows. A pull-down or a call to Refresh
 * re-queries; a pull-up only shows a toast. The tapped order's type picks the detail activity, and
 * that activity receives the order id.
 */
package com.jalrodex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.xiaomadelivery.R;
import com.jalrodex.activity.ExpressOrderDetailActivity;
import com.jalrodex.activity.OrderDetailActivity;
import com.jalrodex.adapter.WaitGetAdapter;
import com.jalrodex.app.BaseFragment;
import com.jalrodex.db.MyOrderDB;
import com.jalrodex.myListview.PullAbleListView;
import com.jalrodex.myListview.PullRefreshLoadLayout;
import com.jalrodex.utils.MyToast;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class FrWaitGet  extends BaseFragment{
	
	private PullAbleListView lvWaitGet;
	public PullRefreshLoadLayout layout;
	
	private WaitGetAdapter adapter;
	/**
	 * The adapter keeps this same instance, so tap positions map straight onto it.
	 */
	private ArrayList<MyOrderDB> orderList = new ArrayList<MyOrderDB>();

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fr_wait_get, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// queryOrder calls notifyDataSetChanged on the adapter, so initView must create it first.
		queryOrder();
	}

	private void initView() {
		lvWaitGet = (PullAbleListView)getView().findViewById(R.id.dateher_listview);
		layout = (PullRefreshLoadLayout)getView().findViewById(R.id.dateher_layout);
		layout.setOnRefreshListener(listener);
		adapter = new WaitGetAdapter(getActivity(), orderList);
		lvWaitGet.setAdapter(adapter);
		lvWaitGet.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Open the detail screen matching the order type
				if (orderList.get(position).getOrderType().intValue() == 2) {
					Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
					// The detail screen receives the id under the key "orderId".
					intent.putExtra("orderId", orderList.get(position).getOrderId());
					startActivity(intent);
				}
				// Example: type 2 opens OrderDetailActivity and type 3 opens
				// ExpressOrderDetailActivity; any other type opens nothing.
				if (orderList.get(position).getOrderType().intValue() == 3) {
					Intent intent = new Intent(getActivity(), ExpressOrderDetailActivity.class);
					intent.putExtra("orderId", orderList.get(position).getOrderId());
					startActivity(intent);
				}
			}
		});
	}
	
	private void queryOrder() {
		ArrayList<MyOrderDB> orderList1 = (ArrayList<MyOrderDB>)DataSupport.where("orderStatus = ?","0").find(MyOrderDB.class);
		// If find returns null, the list and the screen are left unchanged.
		if (orderList1 != null) {
			orderList.clear();
			orderList.addAll(orderList1);
			adapter.notifyDataSetChanged();			
		}
		
	}
	
	PullRefreshLoadLayout.OnRefreshListener listener = new PullRefreshLoadLayout.OnRefreshListener() {

		@Override
		public void onRefresh(PullRefreshLoadLayout pullToRefreshLayout) {
			queryOrder();
			// The query is synchronous, so the refresh indicator is ended right after it.
			layout.refreshFinish(0);
		}

		@Override
		public void onLoadMore(PullRefreshLoadLayout pullToRefreshLayout) {
			// There is no paging, so a load-more pull ends at once with the toast.
			MyToast.showToast(getActivity(), "没有更多数据！", Toast.LENGTH_SHORT);
			layout.refreshFinish(0);
		}
	};
	
	/**
	 * Re-runs the status "0" query into the shared list; it must not be called before
	 * onActivityCreated.
	 */
	public void Refresh() {
		queryOrder();
	}
}
