/*
 * Shows a paged list of OrderView records from the OrderData endpoint, filtered by the user's
 * community list, above a header with today's order count and earnings read from the local
 * EarningsDB table and a button that toggles the work status. The list reloads from page 1 on
 * pull-to-refresh, a tap on the refresh image, Refresh, and any "Push" broadcast; load-more
 * appends the next page. The work status lives in SpGetSet: value 1 makes the button call UpWork,
 * any other value calls DownWork, and a successful request flips both the value and the label.
 * setData runs when the view is set up, on every resume and on Refresh, so the header follows the
 * database.
 */
package com.jalrodex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.xiaomadelivery.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.activity.HomeFragmentActivity;
import com.jalrodex.adapter.MessageAdapter;
import com.jalrodex.app.BaseFragment;
import com.jalrodex.contant.BaseInfoSingle;
import com.jalrodex.contant.HttpUrl;
import com.jalrodex.contant.SpGetSet;
import com.jalrodex.db.EarningsDB;
import com.jalrodex.db.MyOrderDB;
import com.jalrodex.entity.OrderView;
import com.jalrodex.myDialog.LoadingDialog;
import com.jalrodex.myListview.PullAbleListView;
import com.jalrodex.myListview.PullRefreshLoadLayout;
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

/**
 * 消息 页面
 *
 */
public class FrMessage extends BaseFragment {
    private ArrayList<OrderView> orderList = new ArrayList<OrderView>();
    private PullAbleListView lvMessage;
    private MessageAdapter adapter;
    private int pageIndex = 1;
    private int pageSize = 10;
    private ImageView imageRefresh;
    private TextView orderCount, todayEarnings, textUpDown;
    public PullRefreshLoadLayout layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fr_message, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // The user cannot dismiss this dialog; only the UpWork and DownWork callbacks cancel it.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
        imageRefresh = (ImageView) getView().findViewById(R.id.image_refresh);
        orderCount = (TextView) getView().findViewById(R.id.text_order_count);
        todayEarnings = (TextView) getView().findViewById(R.id.text_today_earnings);
        textUpDown = (TextView) getView().findViewById(R.id.text_up_down);
        // setData writes into the TextViews found just above, so it must run after them.
        setData();
        registerBoradcastReceiver();
        lvMessage = (PullAbleListView) getView().findViewById(R.id.dateher_listview);
        layout = (PullRefreshLoadLayout) getView().findViewById(R.id.dateher_layout);
        layout.setOnRefreshListener(listener);
        adapter = new MessageAdapter(getActivity(), orderList);
        lvMessage.setAdapter(adapter);
        // The initial load uses flag 0, so the pull layout is not finished.
        getOrder(0);

        imageRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Refresh();
            }
        });

        textUpDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State 1 sends UpWork (timeType 0). Otherwise going off work is refused while any
                // MyOrderDB row is stored locally, and DownWork (timeType 1) runs only when that
                // query returns null or an empty list.
                if(SpGetSet.getUpDownWork()==1){
                    UpWork();
                }else {
                    ArrayList<MyOrderDB> orderList = (ArrayList<MyOrderDB>) DataSupport.findAll(MyOrderDB.class);
                    if(orderList!=null&&orderList.size()>0){
                        MyToast.showToast(getActivity(),"请完成所接订单后，再下班！",Toast.LENGTH_SHORT);
                    }else {
                        DownWork();
                    }
                }
            }
        });

    }

    /**
     * Looks up today's EarningsDB rows by the date as a yyyy-MM-dd string and uses only the first
     * match. Earnings are rounded half-up to two decimals, so 7.5 shows as ￥7.50; with no row the
     * header shows 0 and ￥0.0, with one decimal. The status label is also set from SpGetSet: 1
     * shows 上班, any other value 下班.
     */
    private void setData() {
        String dateStr = DateUtil.dateToStr(new Date(), "yyyy-MM-dd");
        ArrayList<EarningsDB> earningsDBs = (ArrayList<EarningsDB>) DataSupport.where("date = ?",dateStr).find(EarningsDB.class);
        if(SpGetSet.getUpDownWork()==1){
            textUpDown.setText("上班");
        }else {
            textUpDown.setText("下班");
        }
        if(earningsDBs!=null&&earningsDBs.size()>0){
            BigDecimal bigDecimal = new BigDecimal(earningsDBs.get(0).getEarnings().doubleValue());
            orderCount.setText(earningsDBs.get(0).getOrderCount()+"");
            todayEarnings.setText("￥" + bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP));
        }else {
            orderCount.setText("0");
            todayEarnings.setText("￥" + "0.0");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading here brings the header up to date with the database each time the fragment
        // comes back to the foreground.
        setData();
    }

    PullRefreshLoadLayout.OnRefreshListener listener = new PullRefreshLoadLayout.OnRefreshListener() {
        @Override
        public void onRefresh(PullRefreshLoadLayout pullToRefreshLayout) {
            //下拉刷新操作
            orderList.clear();
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            // Flag 1 closes the pull indicator once answered. The host must be a
            // HomeFragmentActivity, or the cast on the next line throws ClassCastException; it
            // gets HideOrShow(false) here and HideOrShow(true) on a Push broadcast.
            getOrder(1);
            ((HomeFragmentActivity) getActivity()).HideOrShow(false);
        }


        @Override
        public void onLoadMore(PullRefreshLoadLayout pullToRefreshLayout) {
            //加载操作
            pageIndex++;
            getOrder(1);
        }
    };

    /**
     * Builds jsonData from communityList, pageIndex and pageSize, and posts it with serialCode and
     * the token. The response is appended, except on page 1, where it replaces the list.
     */
    private void getOrder(final int flag) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("communityList", BaseInfoSingle.getInstance().getUser().getCommunityList());
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        RequestParams params = new RequestParams();
        params.put("jsonData", JSONObject.toJSONString(map));
        params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
        params.put("token", BaseInfoSingle.getInstance().getTOKEN());
        HttpUtil.post(HttpUrl.OrderData, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                if (ResponseMessage.JsonToString(str) != null) {
                    ArrayList<OrderView> orderList1 = (ArrayList<OrderView>) JSONObject.parseArray(ResponseMessage.JsonToString(str), OrderView.class);
                    if (orderList1 != null) {
                        // pageIndex is read when the response arrives, not when it was sent. A
                        // page-1 answer therefore replaces the list even if the caller already
                        // cleared it, so two overlapping page-1 loads, such as the initial load
                        // and a Push, do not show rows twice.
                        if (pageIndex == 1) {
                            orderList.clear();
                        }
                        orderList.addAll(orderList1);
                        adapter.notifyDataSetChanged();
                    }
                }
                if (flag == 1) {
                    layout.refreshFinish(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MyToast.showToast(getActivity(), "加载失败！", Toast.LENGTH_SHORT);
                // A failed load-more is taken back, so the next one asks for the same page again.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                if (flag == 1) {
                    layout.refreshFinish(0);
                }
            }
        });

    }

    /**
     * Only a non-null JsonToString result counts as success. It stores 0 and shows 下班, so the next
     * click goes to the DownWork path. A null result leaves the stored state and label unchanged.
     * The dialog is cancelled on every outcome.
     */
    protected void UpWork() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("timeType", 0);
        RequestParams params = new RequestParams();
        params.put("jsonData", JSONObject.toJSONString(map));
        params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
        params.put("token", BaseInfoSingle.getInstance().getTOKEN());
        loadingDialog.show();
        loadingDialog.setContent("请稍后……");
        HttpUtil.post(HttpUrl.WorkTime, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                if (ResponseMessage.JsonToString(str) != null) {
                    MyToast.showToast(getActivity(), "操作成功！", Toast.LENGTH_SHORT);
                    SpGetSet.setUpDownWork(0);
                    textUpDown.setText("下班");
                } else {
                    MyToast.showToast(getActivity(), "操作失败！", Toast.LENGTH_SHORT);
                }
                loadingDialog.cancel();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.cancel();
                MyToast.showToast(getActivity(), "请检查网络连接！", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Works like UpWork but sends timeType 1. Success stores 1 and shows 上班, so the next click
     * calls UpWork again.
     */
    protected void DownWork() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("timeType", 1);
        RequestParams params = new RequestParams();
        params.put("jsonData", JSONObject.toJSONString(map));
        params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
        params.put("token", BaseInfoSingle.getInstance().getTOKEN());
        loadingDialog.show();
        loadingDialog.setContent("请稍后……");
        HttpUtil.post(HttpUrl.WorkTime, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                if (ResponseMessage.JsonToString(str) != null) {
                    MyToast.showToast(getActivity(), "操作成功！", Toast.LENGTH_SHORT);
                    SpGetSet.setUpDownWork(1);
                    textUpDown.setText("上班");
                } else {
                    MyToast.showToast(getActivity(), "操作失败！", Toast.LENGTH_SHORT);
                }
                loadingDialog.cancel();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.cancel();
                MyToast.showToast(getActivity(), "请检查网络连接！", Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * isFastDoubleClick drops repeated taps. beginRefreshing shows the pull indicator, and
     * getOrder(1) closes it later through refreshFinish. setData reloads the header at the same
     * time.
     */
    public void Refresh() {
        if (!MySmallUtils.isFastDoubleClick()) {
            layout.beginRefreshing();
            orderList.clear();
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            getOrder(1);
            setData();
        }
    }

    /**
     * Only the header is reloaded; the order list is left as it is.
     */
    public void RefreshData() {
        setData();
    }

    /**
     * Each Push broadcast reloads page 1 with flag 1, tells the host HideOrShow(true), and shows
     * the intent's "str" extra as a long toast.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            orderList.clear();
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            getOrder(1);
            ((HomeFragmentActivity) getActivity()).HideOrShow(true);
            MyToast.showToast(getActivity(), intent.getStringExtra("str"), Toast.LENGTH_LONG);
        }
    };

    /**
     * Registered on the host activity, with only the "Push" action in the filter, while the view
     * exists: onDestroyView unregisters it.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("Push");
        getActivity().registerReceiver(receiver, myIntentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the activity would keep delivering Push broadcasts to a fragment whose
        // views are gone.
        getActivity().unregisterReceiver(receiver);
    }


}
