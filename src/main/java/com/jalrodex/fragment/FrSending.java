/*
 * Lists the orders stored locally with orderStatus "1" in a pull-to-refresh list. initView creates
 * the adapter over the single orderList field and runs the first query. queryOrder clears and
 * refills that same list, so the adapter's reference stays valid. A pull-down or a call to Refresh
 * re-queries the list; a pull-up only shows a toast.
 */
package com.jalrodex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.xiaomadelivery.R;
import com.jalrodex.adapter.SendingAdapter;
import com.jalrodex.app.BaseFragment;
import com.jalrodex.db.MyOrderDB;
import com.jalrodex.myListview.PullAbleListView;
import com.jalrodex.myListview.PullRefreshLoadLayout;
import com.jalrodex.utils.MyToast;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class FrSending  extends BaseFragment {

	private PullAbleListView lvSending;
	public PullRefreshLoadLayout layout;
	
	private SendingAdapter adapter;
	/**
	 * Shared with the adapter; it is refilled in place and never reassigned, or the adapter would
	 * keep showing the old list.
	 */
	private ArrayList<MyOrderDB> orderList = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fr_sending, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		lvSending = (PullAbleListView) getView().findViewById(
				R.id.dateher_listview);
		layout = (PullRefreshLoadLayout) getView().findViewById(
				R.id.dateher_layout);
		layout.setOnRefreshListener(listener);
		adapter = new SendingAdapter(getActivity(), orderList);
		lvSending.setAdapter(adapter);
		queryOrder();
	}
	
	private void queryOrder() {
		ArrayList<MyOrderDB> orderList1 = (ArrayList<MyOrderDB>) DataSupport.where("orderStatus = ?","1").find(MyOrderDB.class);
		// If find returns null, the current rows stay on screen unchanged.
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
			// The query runs synchronously, so the refresh indicator is ended right after it.
			layout.refreshFinish(0);
		}

		@Override
		public void onLoadMore(PullRefreshLoadLayout pullToRefreshLayout) {
			// Nothing is paged, so a load-more pull only shows the toast and ends the indicator.
			MyToast.showToast(getActivity(), "没有更多数据！", Toast.LENGTH_SHORT);
			layout.refreshFinish(0);
		}
	};

	/**
	 * Re-runs the query; it needs the adapter from initView, so it must not be called before
	 * onActivityCreated.
	 */
	public void Refresh() {
		queryOrder();
	}

}
