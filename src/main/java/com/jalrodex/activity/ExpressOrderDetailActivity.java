/*
 * Shows one express order loaded from the server by the id passed in the intent, and lets the user
 * edit the package weight, pick a packaging box and an insurance type from popup lists, and enter
 * an insured amount before submitting. onCreate reads the id, initView wires the listeners, and
 * getInfo posts the lookup. On success, setData fills the views and boxList and insureList take
 * the server's lists, which both popups then display. sureInfo checks the amount against lowPrice,
 * maxPrice and mustInsure, which are set by setData or by a pick in the insurance popup, and then
 * posts the edits. isSure turns false once the loaded status is 25 or more, and after that the
 * confirm button only shows a message.
 */
package com.jalrodex.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.xiaomadelivery.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrodex.adapter.ExpressPackAdapter;
import com.jalrodex.adapter.ExpressTypeAdapter;
import com.jalrodex.app.BaseActivity;
import com.jalrodex.contant.BaseInfoSingle;
import com.jalrodex.contant.HttpUrl;
import com.jalrodex.entity.ExpressBoxView;
import com.jalrodex.entity.ExpressInsureView;
import com.jalrodex.entity.OrderExpressView;
import com.jalrodex.utils.HttpUtil;
import com.jalrodex.utils.MyToast;
import com.jalrodex.utils.ResponseMessage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class ExpressOrderDetailActivity extends BaseActivity {

    /**
     * -1 means no order id arrived in the intent; onCreate and sureInfo both test for it.
     */
    private int orderId = -1;

    private TextView textTitle;
    private TextView textOrderNum;// 订单编号
    private TextView textPayStatus;// 支付状态

    private ExpressPackAdapter packAdapter = null;
    private ExpressTypeAdapter typeAdapter = null;
    private EditText editWeight;// 包裹重量
    private EditText editSupportValue;// 保价金额
    private TextView textType;// 保价类型
    private TextView textPackType;// 选择包装盒类型

    private TextView textReceiveAddr;// 收货地址
    private Button btnSure;// 确认信息

    private LinearLayout llPackType;
    private LinearLayout llType;

    /**
     * Kept within 0 to 60 in the input field by the TextWatcher in initView; the submit request
     * sends the field's text, not this field.
     */
    private BigDecimal packageWeight;// 包裹重量：0-60kg
    private String shippingAddress;// 收货地址
    private BigDecimal insuredAmount;// 保价金额
    /**
     * -1 means no insurance type is chosen yet; it changes only when setData finds a matching type
     * or the user picks one in the popup.
     */
    private Long insureId = -1L;// 保险类型ID
    /**
     * -1 means no box is chosen yet; it is set by the id match in setData or by a pick in the box
     * popup.
     */
    private Long boxId = -1L;// 包装盒ID

    private View viewPop;
    private ListView listType;
    private PopupWindow popwindowList;

    private View viewPackPop;
    private ListView listPackType;
    private PopupWindow popwindowPackList;
    private WindowManager windowManager;

    /**
     * lowPrice, maxPrice and mustInsure come from the selected insurance type and stay null until
     * a type is matched or picked; sureInfo validates the amount against them.
     */
    private BigDecimal lowPrice;
    private BigDecimal maxPrice;
    private Integer mustInsure;
    /**
     * Popup width, three quarters of the screen width, so a 1080 px wide display gives 810 px.
     */
    private int weith = 0;

    /**
     * Becomes false in setData when the order status is 25 or higher; the confirm button checks it
     * before calling sureInfo.
     */
    private Boolean isSure = true;

    /**
     * boxList and insureList are refilled from each successful getInfo response, and the popup
     * adapters are built over them.
     */
    private ArrayList<ExpressBoxView> boxList = new ArrayList<>();
    private ArrayList<ExpressInsureView> insureList = new ArrayList<>();

    private OrderExpressView expressView = null;
    /**
     * Parsed insured amount, reset to zero at the start of every sureInfo call.
     */
    private BigDecimal inputPrice = new BigDecimal(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_detail);

        // A missing extra gives the default -1, which triggers the error toast and finish().
        orderId = this.getIntent().getIntExtra("orderId", -1);
        if (orderId == -1) {
            MyToast.showToast(getApplicationContext(), "订单号错误！", Toast.LENGTH_SHORT);
            finish();
        }

        // Views must be bound before getInfo, because its callback runs setData, which writes into
        // them.
        initView();
        getInfo();
    }

    private void initView() {
        textTitle = (TextView) this.findViewById(R.id.text_title_name);
        textTitle.setText("订单详细");

        textOrderNum = (TextView) this.findViewById(R.id.text_order_num);
        textPayStatus = (TextView) this.findViewById(R.id.text_pay_status);
        editWeight = (EditText) this.findViewById(R.id.text_pack_weight);
        textType = (TextView) this.findViewById(R.id.text_type);
        editSupportValue = (EditText) this.findViewById(R.id.text_support_value);
        textPackType = (TextView) this.findViewById(R.id.text_pack_type);

        textReceiveAddr = (TextView) this.findViewById(R.id.text_receive_addr);
        llPackType = (LinearLayout) this.findViewById(R.id.ll_pack_type);
        llType = (LinearLayout) this.findViewById(R.id.ll_type);
        btnSure = (Button) this.findViewById(R.id.btn_sure);

        llPackType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPackList();
            }
        });
        llType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showList();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After the order is paid (isSure false), confirming is refused and only a toast
                // is shown.
                if (isSure)
                    sureInfo();
                else
                    MyToast.showToast(getApplicationContext(), "用户已确认信息，无法再次修改！", Toast.LENGTH_SHORT);
            }
        });

        // 添加输入监听，限制输入限重（60KG）
        editWeight.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, and text that is not yet a number such as ".", is skipped because
                // new BigDecimal would throw.
                if (!"".equals(editWeight.getText().toString())) {
                    // Example: typing "75" parses to 75, which is above 60, so the field is
                    // rewritten to "60" with a toast. That setText runs this watcher again, but 60
                    // is not above 60, so it stops there.
                    BigDecimal weight;
                    try {
                        weight = new BigDecimal(editWeight.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (weight.compareTo(new BigDecimal(60)) > 0) {
                        BigDecimal weight1 = new BigDecimal(60);
                        editWeight.setText("" + weight1);
                        MyToast.showToast(getApplicationContext(), "重量不能大于" + weight1 + "kg", Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        // An EditText's Editable is also a Spannable, so Selection can place the cursor after the
        // last character.
        Editable text = editWeight.getText();
        Spannable spanText = text;
        Selection.setSelection(spanText, text.length());// 光标移到最后
    }

    private void getInfo() {
        RequestParams params = null;
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        params = new RequestParams();
        // The request carries the parameters as a JSON string under jsonData, together with
        // serialCode and the session token; sureInfo sends the same shape.
        params.put("jsonData", JSONObject.toJSONString(map));
        params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
        params.put("token", BaseInfoSingle.getInstance().getTOKEN());
        // The loading dialog is shown before the post and cancelled in both the success and the
        // failure callback.
        loadingDialog.show();
        loadingDialog.setContent("加载中……");
        HttpUtil.post(HttpUrl.ExpressOrderInfo, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseText = new String(responseBody);
                // If ResponseMessage yields null, nothing is parsed and the screen stays empty
                // apart from the dialog being cancelled.
                if (ResponseMessage.JsonToString(responseText) != null) {
                    expressView = JSONObject.parseObject(ResponseMessage.JsonToString(responseText), OrderExpressView.class);
                    if (expressView != null) {
                        // setData reads the box and insurance lists from expressView itself, so it
                        // does not depend on boxList and insureList being filled after it.
                        setData();// 设置默认信息

                        // Each list is replaced only when the response includes it, so otherwise
                        // the popups keep their previous contents.
                        if (expressView.getBoxList() != null) {
                            boxList.clear();
                            boxList.addAll(expressView.getBoxList());
                        }
                        if (expressView.getInsureList() != null) {
                            insureList.clear();
                            insureList.addAll(expressView.getInsureList());
                        }
                    }
                }
                loadingDialog.cancel();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.cancel();
                MyToast.showToast(getApplicationContext(), "加载失败！", Toast.LENGTH_SHORT);
            }
        });
    }

    protected void setData() {
        textOrderNum.setText(expressView.getOrderNo() + "");
        textReceiveAddr.setText(expressView.getShippingAddress());

        // Statuses below 25 show as unpaid; 25 and above show as paid and lock confirmation
        // through isSure.
        if (expressView.getStatus() < 25) {
            textPayStatus.setText("未支付");
        }
        if (expressView.getStatus() >= 25) {
            textPayStatus.setText("已支付");
            isSure = false;
        }

        // Setting the weight text runs the 60 kg watcher, so a loaded weight above 60 is shown as
        // 60.
        if (expressView.getPackageWeight() != null)
            editWeight.setText(expressView.getPackageWeight() + "");
        if (expressView.getInsuredAmount() != null)
            editSupportValue.setText(expressView.getInsuredAmount() + "");
        // Compares the order's boxId with each box id. A match shows that box's name and stores
        // the id; with no match, boxId stays -1 and the label is unchanged.
        if (expressView.getBoxId() != null && expressView.getBoxList() != null) {
            for (int i = 0; i < expressView.getBoxList().size(); i++) {
                if (expressView.getBoxId().compareTo(expressView.getBoxList().get(i).getId()) == 0) {
                    textPackType.setText(expressView.getBoxList().get(i).getBoxName());
                    boxId = expressView.getBoxId();
                }
            }
        }
        // A matching insurance type is shown as name(low~max), for example lowPrice 100 and
        // maxPrice 1000 give "name(100~1000)". It also loads the bounds and the mustInsure flag
        // that sureInfo checks.
        if (expressView.getInsureId() != null && expressView.getInsureList() != null) {
            for (int i = 0; i < expressView.getInsureList().size(); i++) {
                if (expressView.getInsureId().compareTo(expressView.getInsureList().get(i).getId()) == 0) {
                    textType.setText(expressView.getInsureList().get(i).getTypeName() + "("
                            + expressView.getInsureList().get(i).getLowPrice() + "~"
                            + expressView.getInsureList().get(i).getMaxPrice() + ")");
                    insureId = expressView.getInsureId();

                    lowPrice = expressView.getInsureList().get(i).getLowPrice();
                    maxPrice = expressView.getInsureList().get(i).getMaxPrice();
                    mustInsure = expressView.getInsureList().get(i).getMustInsure();
                    // The amount defaults to the type's lowPrice only when the server sent no
                    // insured amount, so a stored amount is never overwritten here.
                    if ("".equals(editSupportValue.getText().toString()))
                        editSupportValue.setText("" + expressView.getInsureList().get(i).getLowPrice());
                }
            }
        }

    }

    /*****
     * 保价类型
     *******/
    private void showList() {
        // The width is recomputed on every opening, while the popup itself keeps the size it was
        // created with.
        windowManager = (WindowManager) this.getSystemService(this.WINDOW_SERVICE);
        weith = windowManager.getDefaultDisplay().getWidth() * 3 / 4;

        // The popup and its ListView are inflated only once and reused; the adapter is rebuilt on
        // each opening over the current insureList.
        if (popwindowList == null) {
            viewPop = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popwindow_type, null);
            popwindowList = new PopupWindow(viewPop, weith, ViewGroup.LayoutParams.WRAP_CONTENT);
            listType = (ListView) viewPop.findViewById(R.id.lv_type);
        }
        typeAdapter = new ExpressTypeAdapter(this, insureList);
        typeAdapter.notifyDataSetChanged();
        listType.setAdapter(typeAdapter);

        // The background drawable plus focusable lets a touch outside the popup, or the back key,
        // dismiss it.
        popwindowList.setBackgroundDrawable(new BitmapDrawable());
        popwindowList.setFocusable(true);

        // The activity window is dimmed to half opacity while the popup is open;
        // poponDismissListener restores it to 1 on dismiss.
        backgroundAlpha(0.5f);
        popwindowList.setOnDismissListener(new poponDismissListener());
        popwindowList.showAtLocation(viewPop, Gravity.CENTER, 0, 0);

        listType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads expressView's insurance list by position. insureList was copied from that
                // list, so positions match the adapter rows. Picking a type also resets the amount
                // field to the type's lowPrice.
                textType.setText(expressView.getInsureList().get(position).getTypeName() + "("
                        + expressView.getInsureList().get(position).getLowPrice() + "~"
                        + expressView.getInsureList().get(position).getMaxPrice() + ")");
                insureId = expressView.getInsureList().get(position).getId();

                lowPrice = expressView.getInsureList().get(position).getLowPrice();
                maxPrice = expressView.getInsureList().get(position).getMaxPrice();
                mustInsure = expressView.getInsureList().get(position).getMustInsure();
                editSupportValue.setText("" + expressView.getInsureList().get(position).getLowPrice());
                popwindowList.dismiss();
            }
        });

    }

    /*****
     * 包装盒类型
     *******/
    private void showPackList() {
        windowManager = (WindowManager) this.getSystemService(this.WINDOW_SERVICE);
        weith = windowManager.getDefaultDisplay().getWidth() * 3 / 4;

        // Uses the same layout as the insurance popup, but with its own PopupWindow and ListView
        // instances.
        if (popwindowPackList == null) {
            viewPackPop = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popwindow_type, null);
            popwindowPackList = new PopupWindow(viewPackPop, weith, ViewGroup.LayoutParams.WRAP_CONTENT);
            listPackType = (ListView) viewPackPop.findViewById(R.id.lv_type);
        }
        packAdapter = new ExpressPackAdapter(this, boxList);
        packAdapter.notifyDataSetChanged();
        listPackType.setAdapter(packAdapter);

        popwindowPackList.setBackgroundDrawable(new BitmapDrawable());
        popwindowPackList.setFocusable(true);

        backgroundAlpha(0.5f);
        popwindowPackList.setOnDismissListener(new poponDismissListener());
        popwindowPackList.showAtLocation(viewPackPop, Gravity.CENTER, 0, 0);

        listPackType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads boxList by position, the same list the adapter displays.
                textPackType.setText(boxList.get(position).getBoxName());
                boxId = boxList.get(position).getId();
                popwindowPackList.dismiss();
            }
        });

    }

    /*****
     * 确认信息
     *******/
    private void sureInfo() {
        // An empty amount field counts as zero; text that is no number, such as ".", is refused.
        inputPrice = new BigDecimal(0);
        // A parse failure uses the out-of-range toast and stops before any weight check.
        if (!"".equals(editSupportValue.getText().toString())) {
            try {
                inputPrice = new BigDecimal(editSupportValue.getText().toString());
            } catch (NumberFormatException e) {
                MyToast.showToast(getApplicationContext(), "保价金额超出规定范围！", Toast.LENGTH_SHORT);
                return;
            }
        }
        // The weight is required; an empty field stops here with a prompt and sends nothing.
        if ("".equals(editWeight.getText().toString())) {
            MyToast.showToast(getApplicationContext(), "请填写包裹重量！", Toast.LENGTH_SHORT);
        } else {
            // When mustInsure is 0, an amount of zero is accepted and a positive amount must lie
            // within lowPrice to maxPrice. Example with bounds 100 and 1000: 0 passes, 50 fails,
            // 500 passes, 1500 fails. This branch does not check the box or insurance ids.
            if (mustInsure != null && mustInsure == 0) {
                if (inputPrice.compareTo(new BigDecimal(0)) > 0 && inputPrice.compareTo(lowPrice) < 0) {
                    MyToast.showToast(getApplicationContext(), "保价金额超出规定范围！", Toast.LENGTH_SHORT);
                    return;
                } else if (inputPrice.compareTo(maxPrice) > 0) {
                    MyToast.showToast(getApplicationContext(), "保价金额超出规定范围！", Toast.LENGTH_SHORT);
                    return;
                }
            } else if (orderId == -1 || boxId.compareTo(new Long(-1)) == 0 || insureId.compareTo(new Long(-1)) == 0
                    || inputPrice.compareTo(lowPrice) < 0 || inputPrice.compareTo(maxPrice) > 0) {

                MyToast.showToast(getApplicationContext(), "保价金额超出规定范围！", Toast.LENGTH_SHORT);
                return;
            }
            RequestParams params = null;
            HashMap<String, Object> map = new HashMap<>();
            map.put("orderId", orderId);
            map.put("insureId", insureId);
            map.put("boxId", boxId);
            // The weight is sent as the raw field text, while the amount is sent as the parsed
            // BigDecimal.
            map.put("packageWeight", editWeight.getText().toString());
            map.put("insuredAmount", inputPrice);

            params = new RequestParams();
            params.put("jsonData", JSONObject.toJSONString(map));
            params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
            params.put("token", BaseInfoSingle.getInstance().getTOKEN());
            loadingDialog.show();
            loadingDialog.setContent("数据提交中……");
            HttpUtil.post(HttpUrl.SureExpressInfo, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String responseText = new String(responseBody);
                    if (ResponseMessage.JsonToString(responseText) != null) {
                        // A failed parse of the response body is swallowed, which leaves Error
                        // null.
                        String Error = null;
                        try {
                            Error = JSONObject.parseObject(ResponseMessage.JsonToString(responseText)).getString("ERROR");
                        } catch (Exception e) {
                        }
                        // An ERROR value of "-3" is reported as a cancelled order, and the screen
                        // stays open.
                        if (Error != null && Error.equals("-3"))
                            MyToast.showToast(getApplicationContext(), "用户已取消订单！", Toast.LENGTH_SHORT);
                        // An empty string from ResponseMessage counts as success and closes the
                        // screen; any other content gives no message beyond what is handled above.
                        if ("".equals(ResponseMessage.JsonToString(responseText))) {
                            MyToast.showToast(getApplicationContext(), "包裹信息修改成功！", Toast.LENGTH_SHORT);
                            finish();
                        }
                    }
                    loadingDialog.cancel();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    loadingDialog.cancel();
                    MyToast.showToast(getApplicationContext(), "加载失败！", Toast.LENGTH_SHORT);
                }
            });

        }
    }

    /**
     * Changing alpha in the window's layout attributes fades the whole activity window, which
     * creates the dimmed backdrop behind the popups.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    // 弹窗关闭时恢复背景透明度
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
}
