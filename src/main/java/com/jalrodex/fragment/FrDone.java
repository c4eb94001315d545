/*
 * Shows a paged list of OrderView records fetched from the OrderMyData endpoint, ten per page.
 * Pull-to-refresh, Refresh and RefreshWithoutPull clear the shared orderList, reset pageIndex to 1
 * and request again, while load-more raises pageIndex and appends the next page. The adapter is
 * built over the same orderList, so each change to it is followed by notifyDataSetChanged. The
 * flag passed to getOrder decides whether the pull layout is told, on response or failure, that
 * its refresh or load has finished.
 */
package com.jalrodex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.xiaomadelivery.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.adapter.DoneAdapter;
import com.jalrodex.app.BaseFragment;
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

/**
 * 已完成 页面
 *
 */
public class FrDone extends BaseFragment {
    /**
     * DoneAdapter is built over this same list object, which is changed in place and never
     * replaced, so the adapter always sees the current rows.
     */
    private ArrayList<OrderView> orderList = new ArrayList<OrderView>();
    private PullAbleListView lvDone;
    private DoneAdapter adapter;
    /**
     * Page number sent to the server. It starts at 1, goes back to 1 on every refresh, and goes up
     * by one on each load-more that does not fail.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    public PullRefreshLoadLayout layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fr_done, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        lvDone = (PullAbleListView) getView().findViewById(R.id.dateher_listview);
        layout = (PullRefreshLoadLayout) getView().findViewById(R.id.dateher_layout);
        layout.setOnRefreshListener(listener);
        adapter = new DoneAdapter(getActivity(), orderList);
        lvDone.setAdapter(adapter);
        // The first load passes flag 0 because no pull gesture started it, so refreshFinish is not
        // called.
        getOrder(0);
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    PullRefreshLoadLayout.OnRefreshListener listener =new PullRefreshLoadLayout.OnRefreshListener() {
        @Override
        public void onRefresh(PullRefreshLoadLayout pullToRefreshLayout) {
            //下拉刷新操作
            orderList.clear();
            // Notifying right after the clear empties the list on screen before the new response
            // arrives.
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            getOrder(1);
        }


        @Override
        public void onLoadMore(PullRefreshLoadLayout pullToRefreshLayout) {
            //加载操作
            pageIndex++;
            // Flag 1 makes the response or failure close the load-more indicator.
            getOrder(1);
        }
    };

    /**
     * Posts jsonData (pageIndex and pageSize as JSON) with serialCode and the stored token.
     * Results are always appended, never replacing, so callers that want a fresh list clear
     * orderList first. Example: with pageIndex 1, a load-more makes it 2; if that request fails it
     * drops back to 1, so the next load-more again asks for page 2.
     */
    private void getOrder(final int flag) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        RequestParams params = new RequestParams();
        params.put("jsonData", JSONObject.toJSONString(map));
        params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
        params.put("token", BaseInfoSingle.getInstance().getTOKEN());
        HttpUtil.post(HttpUrl.OrderMyData, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                // A null JsonToString result skips the list update, but the pull layout below is
                // still finished. An empty page adds nothing, and pageIndex stays advanced.
                if(ResponseMessage.JsonToString(str)!=null){
                    ArrayList<OrderView> orderList1 = (ArrayList<OrderView>) JSONObject.parseArray(ResponseMessage.JsonToString(str), OrderView.class);
                    if(orderList1!=null){
                        orderList.addAll(orderList1);
                        adapter.notifyDataSetChanged();
                    }
                }
                if(flag==1){
                    layout.refreshFinish(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MyToast.showToast(getActivity(),"加载失败！",Toast.LENGTH_SHORT);
                // A failed load-more is taken back, so the next one asks for the same page again.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                if(flag==1){
                    layout.refreshFinish(0);
                }
            }
        });

    }


    /**
     * Refresh passes flag 1 and ends the pull indicator. RefreshWithoutPull is identical except
     * that it passes flag 0.
     */
    public void Refresh()
    {
        orderList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        getOrder(1);
    }

    public void RefreshWithoutPull()
    {
        orderList.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        getOrder(0);
    }
}
