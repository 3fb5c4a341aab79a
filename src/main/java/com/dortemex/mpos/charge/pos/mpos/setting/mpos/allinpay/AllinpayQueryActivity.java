/*
 * Screen for looking up card-payment results by order number, amount, device serial and date, and
 * for handing a confirmed payment back to the caller. onCreate fills the input fields from intent
 * extras and preferences and wires up the list, whose adapter draws each JSONObject in jList as
 * one row. Pressing the query button clears jList, re-reads the fields, re-picks the merchant
 * number from the serial, and sets queryHistory by whether the date equals today's date.
 * queryHistory is shared state: it decides both which JSON keys the adapter reads and which branch
 * a row tap takes. A tap on a successful row whose order number equals the requested one puts that
 * row's fields into a result Intent, sets RESULT_OK and finishes.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.model.AllinpayToday;
import com.dortemex.mpos.charge.pos.mpos.setting.TitleBarViewController;
import com.dortemex.mpos.charge.pos.utils.Constant;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;
import com.dortemex.mpos.charge.pos.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener of the query button, so onClick below receives that tap.
 */
public class AllinpayQueryActivity extends BasePayActivity implements View.OnClickListener {

    AllinpayToday allinpayResult;
    ArrayList<AllinpayToday> tlist;
    private TextView tv_result;
    private ClearEditText et_orderNo;
    private ClearEditText et_deviceId;
    private ClearEditText et_time;
    private ClearEditText et_money;
    /**
     * Device serial without the "M35-" prefix once onCreate has run; ResultAdapter compares it
     * with each row's devicecd in today mode, so it starts as an empty string rather than null.
     */
    private String deviceId = "";
    /**
     * Order number the caller asked about; a tapped row counts as confirmed only when its orderNo
     * equals this value and both are non-empty.
     */
    private String orderNo = "";
    private String terminalNo;
    private String merchantNo;
    private int time;
    private int trytime;
    private boolean isOnFocus;
    private boolean loginSuccess;
    private ClipboardManager cmb;
    /**
     * Amount text with every ¥ sign removed, e.g. "¥12.50" becomes "12.50".
     */
    private String money = "";
    /**
     * Rebuilt from jList on each tap; new JSONArray(Collection) takes each JSONObject as one
     * element, so positions match the list rows.
     */
    private JSONArray ja;
    /**
     * Rows the list shows, one JSONObject per transaction; the adapter and the tap handler both
     * read it, and onClick clears it before each query.
     */
    private ArrayList<JSONObject> jList;
    private Intent intent;
    private ResultAdapter resultAdapter;
    private AIPDeviceInfo deviceInfo;
    private String allinpay_cookie;
    private String payLogtag;
    private StringBuilder sb;
    public boolean queryHistory;//是否是历史交易查询

    /**
     * Finds the views, fills order number and amount from the extras, then loads the merchant
     * number and default device inside one try block; an exception there skips every step after
     * it, including the listener setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_swipe_allinpay_query_activity_setting);
        jList = new ArrayList<>();
        ListView listView = (ListView) findViewById(R.id.listView);
        tv_result = (TextView) findViewById(R.id.tv_result);
        et_orderNo = (ClearEditText) findViewById(R.id.et_orderNo);
        et_money = (ClearEditText) findViewById(R.id.et_money);
        et_deviceId = (ClearEditText) findViewById(R.id.et_deviceName);
        et_time = (ClearEditText) findViewById(R.id.et_time);
        TextView tv_query = (TextView) findViewById(R.id.tv_query);
        initTitleBar();
        if (getIntent().hasExtra("orderNo")) {
            orderNo = getIntent().getStringExtra("orderNo");
            et_orderNo.setText(orderNo);
        }
        if (getIntent().hasExtra("money")) {
            money = getIntent().getStringExtra("money");
            // The null check covers an extra that is present but holds null; replace removes every
            // ¥ sign, wherever it appears.
            if (money != null && money.contains("¥")){
                money = money.replace("¥","");
            }
            et_money.setText(money);
        }
        try {
            cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            merchantNo = PreferenceUtil.getInstance().getString("allinpay_merchantNo", "");
            deviceId = PreferenceUtil.getInstance().getString("default_device", "");
            // A merchant number saved in preferences is kept as is; only when it is empty is one
            // picked from the device serial, still in its "M35-" form, e.g. "M35-8…" or "M35-507…"
            // selects the first number and any other serial the second.
            if (merchantNo.length() == 0) {
                if (deviceId.startsWith("M35-8") || deviceId.startsWith("M35-507")
                        || deviceId.equals("M35-03370307") || deviceId.equals("M35-79649991")
                        || deviceId.equals("M35-79649988")) {
                    merchantNo = "821310175340002";
                } else {
                    merchantNo = "821310175340000";
                }
            }
            // The prefix is stripped only after the merchant check, which matches on it; the field
            // and the adapter's devicecd comparison then use the bare serial, e.g. "M35-12345678"
            // becomes "12345678".
            deviceId = deviceId.replace("M35-", "");

            et_deviceId.setText(deviceId);
            tv_query.setOnClickListener(this);
            // The date field defaults to today, so a first query without edits runs in today mode.
            String today = WLDateUtil.getToadayDate();
            et_time.setText(today);
            tlist = new ArrayList<>();
            resultAdapter = new ResultAdapter();
            listView.setAdapter(resultAdapter);
            // Clicks read the row from ja, rebuilt from jList (the rows the adapter draws) on each
            // tap. The length check keeps a position past the end of ja from throwing.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                ja = new JSONArray(jList);
                if (ja.length() > position) {
                    sb = new StringBuilder();
                    // History rows use the keys trans_date, trans_time and sys_ser, and a row
                    // without a qgdurl does nothing when tapped.
                    if (queryHistory) {
                        try {
                            String qgdurl = ja.getJSONObject(position).optString("qgdurl");
                            if (qgdurl != null && qgdurl.length() > 0) {
                                if (ja.getJSONObject(position).optString("orderNo").length() > 0) {
                                    sb.append("订单号：" + ja.getJSONObject(position).optString("orderNo") + "\r\n");
                                }
                                sb.append("交易时间：" + ja.getJSONObject(position).optString("trans_date") + " " + ja.getJSONObject(position).optString("trans_time"));
                                sb.append("\r\n扣款成功，交易参考号：" + ja.getJSONObject(position).optString("sys_ser"));
                                sb.append("\r\n电子签购单：" + qgdurl);
                                cmb.setText(sb.toString());
                                showToast("电子签购单地址已复制到剪切板");
                                try {
                                    new HashMap<>().put("result", "历史查询成功");
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        try {
                            String qgdurl = ja.getJSONObject(position).optString("qgdurl");
                            // Today rows: retcode "00" is success; a reversed success clears the
                            // clipboard instead of copying and asks for the payment to be taken
                            // again.
                            if ("00".equals(ja.getJSONObject(position).optString("retcode"))) {
                                if (ja.getJSONObject(position).optString("transType").contains("已冲正")) {
                                    cmb.setText("");
                                    showToast("请重新收款");
                                    try {
                                        new HashMap<>().put("result", "今日查询成功：已冲正");
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                } else {
                                    // optString returns an empty string, not null, for a missing
                                    // key, so the order line is added only when it is non-empty.
                                    if (ja.getJSONObject(position).optString("orderNo").length() > 0) {
                                        sb.append("订 单 号：" + ja.getJSONObject(position).optString("orderNo") + "\r\n");
                                    }
                                    sb.append("交易结果：扣款成功");
                                    sb.append("\r\n交易时间：" + ja.getJSONObject(position).optString("transDate") + " " + ja.getJSONObject(position).optString("transTime"));
                                    sb.append("\r\n交易金额：" + ja.getJSONObject(position).optString("amount"));
                                    sb.append("\r\n交易参考号：" + ja.getJSONObject(position).optString("sysTraceNum"));
                                    sb.append("\r\n电子签购单：" + qgdurl);
                                    cmb.setText(sb.toString());
                                    String resultOrderNo = ja.getJSONObject(position).optString("orderNo");//返回的订单号
                                    // Compared against orderNo as last set by the intent or
                                    // onClick; e.g. requesting "A1" and tapping a success row
                                    // whose orderNo is "A1" returns it to the caller, while any
                                    // other success row only copies its text.
                                    if (orderNo != null && orderNo.length() > 0 && resultOrderNo != null && resultOrderNo.length() > 0
                                            && orderNo.equals(resultOrderNo)) {
                                        showToast(orderNo + "收款成功");
                                        try {
                                            new HashMap<>().put("result", "今日查询成功：确认");
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        Intent intent = new Intent();

                                        // Extras come from the row's today-mode keys; mchtCd is
                                        // passed under the name merchantNo and amount under money.
                                        intent.putExtra("merchantNo", ja.getJSONObject(position).optString("mchtCd"));          //商户号
                                        intent.putExtra("termCd", ja.getJSONObject(position).optString("termCd"));              //终端号
                                        intent.putExtra("devicecd", ja.getJSONObject(position).optString("devicecd"));          //序列号

                                        intent.putExtra("orderNo", resultOrderNo);
                                        intent.putExtra("qgdurl", qgdurl);
                                        intent.putExtra("sysTraceNum", ja.getJSONObject(position).optString("sysTraceNum"));    //系统参考号
                                        intent.putExtra("money", ja.getJSONObject(position).optString("amount"));               //金额
                                        intent.putExtra("transNo", ja.getJSONObject(position).optString("transNo"));
                                        intent.putExtra("transDate", ja.getJSONObject(position).optString("transDate"));        //交易日期
                                        intent.putExtra("transTime", ja.getJSONObject(position).optString("transTime"));        //交易时间
                                        intent.putExtra("pan", ja.getJSONObject(position).optString("pan"));                    //交易卡号
                                        // setResult has to run before finish so the caller
                                        // receives RESULT_OK together with these extras.
                                        setResult(RESULT_OK, intent);
                                        finish();
                                        // Called right after finish, as on every other close path
                                        // of this screen.
                                        CustomUtils.finishTransparent(this);
                                    } else {
                                        showToast("电子签购单地址已复制到剪切板");
                                    }
                                }
                            } else {
                                // Failed payment: the result description, time and amount are
                                // copied so the message can be pasted elsewhere.
                                if (ja.getJSONObject(position).optString("orderNo") != null && ja.getJSONObject(position).optString("orderNo").length() > 0) {
                                    sb.append("订 单 号：" + ja.getJSONObject(position).optString("orderNo") + "\r\n");
                                }
                                sb.append("交易结果：" + ja.getJSONObject(position).optString("retdes"));
                                sb.append("\r\n交易时间：" + ja.getJSONObject(position).optString("transDate") + " " + ja.getJSONObject(position).optString("transTime"));
                                sb.append("\r\n交易金额：" + ja.getJSONObject(position).optString("amount"));
                                cmb.setText(sb.toString());
                                showToast("提示信息已复制到剪切板");
                                try {
                                    new HashMap<>().put("result", "今日查询成功：交易失败");
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the title, shows the back arrow and colours the status bar; the arrow closes the screen
     * in the same two steps as the hardware Back key.
     */
    private void initTitleBar() {
        View customView = findViewById(R.id.view_title_bar_ref);
        TitleBarViewController titleBarViewController = new TitleBarViewController(customView);
        titleBarViewController.title.setText("通联交易结果查询");
        titleBarViewController.ll_back.setVisibility(View.VISIBLE);
        titleBarViewController.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                CustomUtils.finishTransparent(AllinpayQueryActivity.this);
            }
        });
        // 状态栏颜色
        setTitleBarColor(titleBarViewController.status_bar, R.color.head_colors);
    }

    /**
     * 补充6位流水号
     */
    private String make6invoice(String str) {
        // Left-pads with zeros to six characters, e.g. "123" becomes "000123"; strings of six or
        // more come back unchanged and null gives an empty string.
        if (str != null) {
            int len = str.length();
            if (len < 6) {
                int subLen = 6 - len;
                for (int i = 0; i < subLen; i++) {
                    str = "0" + str;
                }
            }
        } else {
            return "";
        }
        return str;
    }

    /**
     * Acts only on the query button; a tap on any other view is ignored, and without a network
     * connection only a toast is shown.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_query) {
            if (NetworkUtil.checkNet(this)) {
                // This shop check runs before anything is cleared, so a refused account keeps the
                // rows from the previous query on screen.
                if(Constant.ShopID.equals("7597")){
                    showToast("该账号没有绑定MPOS，不能使用此功能");
                    return;
                }
                // Rows are cleared and the list redrawn first because the adapter picks its JSON
                // keys from queryHistory, which may change below; old rows would otherwise be
                // drawn with the other key set.
                jList.clear();
                resultAdapter.notifyDataSetChanged();
                terminalNo = "";
                // Only a full 8-character serial re-picks the merchant number, by the same rule as
                // onCreate but on the bare serial; a shorter entry keeps the previous merchant
                // number.
                if (et_deviceId.getText().toString().length() == 8) {
                    deviceId = et_deviceId.getText().toString();
                    if (deviceId.startsWith("8") || deviceId.startsWith("507")
                            || deviceId.equals("03370307")
                            || deviceId.equals("79649991") || deviceId.equals("79649988")) {
                        merchantNo = "821310175340002";
                    } else {
                        merchantNo = "821310175340000";
                    }
                }
                // The stored order number is written back into the field before it is read, so the
                // value read is the one from the intent or an earlier query, not text typed since.
                et_orderNo.setText(orderNo);
                if (et_orderNo.getText().toString().length() > 0) {
                    orderNo = et_orderNo.getText().toString();
                } else {
                    orderNo = "";
                }

                if (et_money.getText().toString().length() > 0) {
                    money = et_money.getText().toString();
                } else {
                    money = "";
                }

                // An empty serial field leaves deviceId as an empty string, which then matches
                // only rows whose devicecd is also empty.
                if (et_deviceId.getText().toString().length() > 0) {
                    deviceId = et_deviceId.getText().toString();
                } else {
                    deviceId = "";
                }
                // Only the length is checked; an 8-character date equal to today's string selects
                // today mode, and any other 8-character date selects history mode, which changes
                // both row text and tap handling.
                if (et_time.getText().toString().length() != 8) {
                    showToast("你输入的日期格式不对");
                    return;
                } else if (et_time.getText().toString().equals(WLDateUtil.getToadayDate())) {

                    queryHistory = false;
                } else {
                    queryHistory = true;
                }
            } else {
                showToast("请检查网络");
            }
        }
    }


    /**
     * 底部返回物理键返回监听
     * 关闭页面时需要加上返回动画
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and plays the closing transition. Other keys go to the default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            CustomUtils.finishTransparent(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Draws jList; each row's text and colour depend on queryHistory at draw time, so changing the
     * flag changes how existing rows are drawn at the next redraw.
     */
    class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null jList counts as an empty list instead of throwing.
            if (jList != null) {
                return jList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            // An out-of-range position is caught and returns null instead of throwing.
            try {
                if (jList != null) {
                    return jList.get(i);
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(AllinpayQueryActivity.this).inflate(R.layout.sdk_item_tonglian_result, null);
                holder.tv_info = (TextView) view.findViewById(R.id.tv_info);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (queryHistory) {
                try {
                    // History rows read snake_case keys, and the order number under the lowercase
                    // key "orderno"; the card line joins bank_name and pan with no space between
                    // them.
                    holder.tv_info.setText("订 单 号：" + jList.get(i).optString("orderno") + "\r\n" +
                            "交易时间：" + jList.get(i).optString("trans_date") + " " + jList.get(i).optString("trans_time") + "\r\n" +
                            "金    额：" + jList.get(i).optString("trans_amt") + "\r\n" +
                            "序 列 号：" + jList.get(i).optString("devicecd") + "\r\n" +
                            "终 端 号：" + jList.get(i).optString("term_id") + "\r\n" +
                            "扣款卡号：" + jList.get(i).optString("bank_name") + jList.get(i).optString("pan") + "\r\n" +
                            "参 考 号：" + jList.get(i).optString("sys_ser") + "\r\n" +
                            "签 购 单：" + jList.get(i).optString("qgdurl"));
                    // Every history row that is drawn without an exception gets the same green
                    // background; no result code is checked here.
                    view.setBackgroundColor(Color.parseColor("#9911DD11"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // retcode 为 00 表示交易成功，transType 中含“已冲正”表示扣款已退回
                try {
                    if ("00".equals(jList.get(i).optString("retcode"))) {
                        if (jList.get(i).optString("transType").contains("已冲正")) {
                            // Reversed rows show no reference number or signed-slip link, only the
                            // refund notice.
                            view.setBackgroundColor(Color.parseColor("#99FF0000"));
                            holder.tv_info.setText("订 单 号：" + jList.get(i).optString("orderNo") + "\r\n" +
                                    "交易时间：" + jList.get(i).optString("transDate") + " " + jList.get(i).optString("transTime") + "\r\n" +
                                    "金    额：" + jList.get(i).optString("amount") + "\r\n" +
                                    "序 列 号：" + jList.get(i).optString("devicecd") + "\r\n" +
                                    "终 端 号：" + jList.get(i).optString("termCd") + "\r\n" +
                                    "交易结果：扣款已退回");

                        } else {
                            // Successful rows use the same green as history rows and add the
                            // reference number and the signed-slip link.
                            view.setBackgroundColor(Color.parseColor("#9911DD11"));
                            holder.tv_info.setText("订 单 号：" + jList.get(i).optString("orderNo") + "\r\n" +
                                    "交易时间：" + jList.get(i).optString("transDate") + " " + jList.get(i).optString("transTime") + "\r\n" +
                                    "金    额：" + jList.get(i).optString("amount") + "\r\n" +
                                    "序 列 号：" + jList.get(i).optString("devicecd") + "\r\n" +
                                    "终 端 号：" + jList.get(i).optString("termCd") + "\r\n" +
                                    "交易结果：" + jList.get(i).optString("transType") + " " + jList.get(i).optString("retdes") + "\r\n" +
                                    "参 考 号：" + jList.get(i).optString("sysTraceNum") + "\r\n" +
                                    "签 购 单：" + jList.get(i).optString("qgdurl"));
                        }

                    } else {
                        // Failed rows show transType and retdes as the result but no reference
                        // number or link.
                        holder.tv_info.setText("订 单 号：" + jList.get(i).optString("orderNo") + "\r\n" +
                                "交易时间：" + jList.get(i).optString("transDate") + " " + jList.get(i).optString("transTime") + "\r\n" +
                                "金    额：" + jList.get(i).optString("amount") + "\r\n" +
                                "序 列 号：" + jList.get(i).optString("devicecd") + "\r\n" +
                                "终 端 号：" + jList.get(i).optString("termCd") + "\r\n" +
                                 "交易结果：" + jList.get(i).optString("transType") + " " + jList.get(i).optString("retdes"));

                        // The background depends on whether the row's devicecd equals deviceId,
                        // which holds the bare serial, so a devicecd that still carries a prefix
                        // falls to the red branch.
                        if (deviceId.equals(jList.get(i).optString("devicecd"))) {
                            if ("00".equals(jList.get(i).optString("retcode"))) {
                                view.setBackgroundColor(Color.parseColor("#9911DD11"));
                            } else {
                                view.setBackgroundColor(Color.parseColor("#990000FF"));
                            }
                        } else {
                            view.setBackgroundColor(Color.parseColor("#99FF0000"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return view;
        }

        /**
         * Held in each row view's tag so the TextView lookup is done once per inflated view.
         */
        class ViewHolder {
            TextView tv_info;
        }
    }
}
