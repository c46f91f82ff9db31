/*
 * The activity looks up card-payment results by order number, amount, device serial and date, then
 * shows them in a list. onCreate fills the form from intent extras and stored preferences and sets
 * the list's click handler. onClick checks the inputs, works out a merchant number from the
 * serial, and picks the today or history query by comparing the date field with today's date,
 * saving the choice in queryHistory. ResultAdapter draws jList entries and the click handler reads
 * ja; both switch on queryHistory because the two result shapes use different JSON keys
 * (orderNo/transDate against orderno/trans_date). A successful today entry whose order number
 * matches the expected one is returned to the caller through setResult.
 */
package com.dortemex.mpos.charge.pos.mpos.allinpay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.lidroid.xutils.http.RequestParams;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.model.AllinpayToday;
import com.dortemex.mpos.charge.pos.utils.Constant;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;
import com.dortemex.mpos.charge.pos.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllinpayQueryActivity extends BasePayActivity implements View.OnClickListener {

    private String payLogtag;
    private AIPDeviceInfo deviceInfo;
    private ClipboardManager cmb;
    /**
     * Rows read by the item click handler, indexed directly by the clicked list position; a null
     * array or a position past its end is caught by the guard in that handler.
     */
    private JSONArray ja;
    private StringBuilder sb;
    private TextView tv_query, tv_result;
    /**
     * deviceId, orderNo and money start as empty strings, and onClick resets them to empty strings
     * rather than null, so the replace and equals calls on them in the query builders and the
     * adapter get a value.
     */
    private String deviceId = "";
    private String orderNo = "";
    private String money = "";
    private String merchantNo, terminalNo, allinpay_cookie;
    private int totalpage;
    private boolean loginSuccess;
    private int pageIndex, trytime, time;
    private ClearEditText et_orderNo, et_money, et_deviceId, et_time;
    AllinpayToday allinpayResult;
    ArrayList<AllinpayToday> tlist;
    private ListView listView;
    private ResultAdapter resultAdapter;

    /**
     * Set by onClick before each query and read by both ResultAdapter.getView and the item click
     * handler to choose which key set to read; if it changes while old rows are still shown,
     * optString returns empty strings for the keys it no longer finds.
     */
    public boolean queryHistory;
    private Intent intent;
    /**
     * Data behind ResultAdapter; onClick clears it at the start of every query.
     */
    private ArrayList<JSONObject> jList;

    private boolean isOnFocus;
    private int confirmResultCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_swipe_allinpay_query);

        initTitle("通联交易结果查询", null);

        pageIndex = 1;

        jList = new ArrayList<JSONObject>();

        listView = (ListView) findViewById(R.id.listView);
        tv_result = (TextView) findViewById(R.id.tv_result);
        et_orderNo = (ClearEditText) findViewById(R.id.et_orderNo);
        et_money = (ClearEditText) findViewById(R.id.et_money);
        et_deviceId = (ClearEditText) findViewById(R.id.et_deviceName);
        et_time = (ClearEditText) findViewById(R.id.et_time);
        tv_query = (TextView) findViewById(R.id.tv_query);
        // The order number passed in is also the value that a clicked successful today row must
        // match before its details are returned to the caller.
        if (getIntent().hasExtra("orderNo")) {
            orderNo = getIntent().getStringExtra("orderNo");
            et_orderNo.setText(orderNo);
        }
        if (getIntent().hasExtra("money")) {
            money = getIntent().getStringExtra("money");
            // Strips the currency sign so the field holds the bare amount, e.g. "¥12.50" becomes
            // "12.50".
            if (money != null && money.contains("¥")) {
                money = money.replace("¥", "");
            }
            et_money.setText(money);
        }

        // Any exception in this block is only printed, and the setup lines after the one that
        // threw do not run.
        try {
            cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            merchantNo = PreferenceUtil.getInstance().getString("allinpay_merchantNo", "");
            deviceId = PreferenceUtil.getInstance().getString("default_device", "");
            // When no merchant number is stored, one of two fixed values is chosen from the stored
            // device id's prefix or exact value; onClick applies the same rule to the 8-character
            // serial without the "M35-" prefix.
            if (merchantNo.length() == 0) {
                if (deviceId.startsWith("M35-8") || deviceId.startsWith("M35-507") || deviceId.equals("M35-03370307")
                        || deviceId.equals("M35-79649991") || deviceId.equals("M35-79649988")) {
                    merchantNo = "821310175340002";
                } else {
                    merchantNo = "821310175340000";
                }

            }

            // The stored id carries an "M35-" prefix and the field shows only the serial, e.g.
            // "M35-12345678" becomes "12345678", the 8-character form that onClick uses for
            // choosing the merchant number.
            deviceId = deviceId.replace("M35-", "");
            et_deviceId.setText(deviceId);
            tv_query.setOnClickListener(this);
            // The default date is today's date from the same WLDateUtil call that onClick compares
            // against, so leaving the field unchanged runs the today query.
            et_time.setText(WLDateUtil.getToadayDate());
            tlist = new ArrayList<>();
            resultAdapter = new ResultAdapter();
            listView.setAdapter(resultAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // A click outside ja is still reported to the tracking helper before
                    // returning.
                    if (ja == null || ja.length() <= position) {
                        SensorsDataAutoTrackHelper.trackListView(arg0, arg1, position);
                        return;
                    }
                    sb = new StringBuilder();
                    // Today rows use camel-case keys; the else branch reads the snake-case keys of
                    // history rows.
                    if (!queryHistory) {
                        try {
                            String qgdUrl = ja.getJSONObject(position).optString("qgdurl");
                            // retcode "00" counts as success here and in ResultAdapter.getView.
                            if ("00".equals(ja.getJSONObject(position).optString("retcode"))) {
                                // A successful row marked 已冲正 in transType clears the clipboard
                                // and asks the user to take the payment again, and nothing is
                                // returned.
                                if (ja.getJSONObject(position).optString("transType").contains("已冲正")) {
                                    cmb.setText("");
                                    showToast("请重新收款");
                                } else {
                                    // optString returns an empty string for a missing key, so this
                                    // line is added even then, with an empty value.
                                    if (ja.getJSONObject(position).optString("orderNo") != null) {
                                        sb.append("订 单 号：" + ja.getJSONObject(position).optString("orderNo") + "\r\n");
                                    }

                                    sb.append("交易结果：扣款成功");
                                    sb.append("\r\n交易时间：" + ja.getJSONObject(position).optString("transDate") + " " + ja.getJSONObject(position).optString("transTime"));
                                    sb.append("\r\n交易金额：" + ja.getJSONObject(position).optString("amount"));
                                    sb.append("\r\n交易参考号：" + ja.getJSONObject(position).optString("sysTraceNum"));
                                    sb.append("\r\n电子签购单：" + qgdUrl);

                                    // The summary goes to the clipboard before the order-number
                                    // check, so it is copied whether or not the row is returned.
                                    cmb.setText(sb.toString());
                                    String _orderNO = ja.getJSONObject(position).optString("orderNo");
                                    // Only an exact match returns the row, e.g. expected orderNo
                                    // "A1" and row "A1" finishes with RESULT_OK; with no expected
                                    // order number or a different one, the user only sees the
                                    // clipboard toast.
                                    if (orderNo != null && orderNo.length() > 0 && _orderNO != null && _orderNO.length() > 0 && orderNo.equals(_orderNO)) {
                                        showToast(orderNo + "收款成功");

                                        // This local Intent hides the intent field, which is not
                                        // touched here.
                                        Intent intent = new Intent();

                                        // The caller's keys differ from the row's in places:
                                        // "merchantNo" carries mchtCd and "money" carries amount.
                                        intent.putExtra("merchantNo", ja.getJSONObject(position).optString("mchtCd"));
                                        intent.putExtra("termCd", ja.getJSONObject(position).optString("termCd"));
                                        intent.putExtra("devicecd", ja.getJSONObject(position).optString("devicecd"));
                                        intent.putExtra("orderNo", _orderNO);
                                        intent.putExtra("qgdurl", qgdUrl);
                                        intent.putExtra("sysTraceNum", ja.getJSONObject(position).optString("sysTraceNum"));
                                        intent.putExtra("money", ja.getJSONObject(position).optString("amount"));
                                        intent.putExtra("transNo", ja.getJSONObject(position).optString("transNo"));
                                        intent.putExtra("transDate", ja.getJSONObject(position).optString("transDate"));
                                        intent.putExtra("transTime", ja.getJSONObject(position).optString("transTime"));
                                        intent.putExtra("pan", ja.getJSONObject(position).optString("pan"));

                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else {
                                        showToast("电子签购单地址已复制到剪切板");
                                    }
                                }
                            } else {
                                // Failed rows copy the order number only when it is non-empty,
                                // followed by the retdes text and time and amount, with no
                                // reference number or slip link.
                                if (ja.getJSONObject(position).optString("orderNo") != null
                                        && ja.getJSONObject(position).optString("orderNo").length() > 0) {
                                    sb.append("订 单 号：" + ja.getJSONObject(position).optString("orderNo") + "\r\n");
                                }
                                sb.append("交易结果：" + ja.getJSONObject(position).optString("retdes"));
                                sb.append("\r\n交易时间：" + ja.getJSONObject(position).optString("transDate") + " " + ja.getJSONObject(position).optString("transTime"));
                                sb.append("\r\n交易金额：" + ja.getJSONObject(position).optString("amount"));

                                cmb.setText(sb.toString());
                                showToast("提示信息已复制到剪切板");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            String qgdUrl = ja.getJSONObject(position).optString("qgdurl");

                            // History rows without a qgdurl value do nothing on click: nothing is
                            // copied and no toast is shown.
                            if (qgdUrl != null && qgdUrl.length() > 0) {
                                if (ja.getJSONObject(position).optString("orderno").length() > 0) {
                                    sb.append("订单号：" + ja.getJSONObject(position).optString("orderno") + "\r\n");
                                }
                                sb.append("交易时间：" + ja.getJSONObject(position).optString("trans_date") + " " + ja.getJSONObject(position).optString("trans_time"));
                                sb.append("\r\n扣款成功，交易参考号：" + ja.getJSONObject(position).optString("sys_ser"));
                                sb.append("\r\n电子签购单：" + qgdUrl);
                                cmb.setText(sb.toString());
                                showToast("电子签购单地址已复制到剪切板");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // Every path past the guard reaches this tracking call; the guard path makes
                    // the same call itself before returning.
                    SensorsDataAutoTrackHelper.trackListView(arg0, arg1, position);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Left-pads with zeros to six characters, e.g. "123" becomes "000123"; strings of six or more
     * characters come back unchanged and null becomes "".
     */
    private String make6invoice(String str) {
        if (str != null) {
            if (str.length() < 6) {
                String add0 = "";
                for (int i = 0; i < (6 - str.length()); i++) {
                    add0 += "0";
                }
                str = add0 + str;
            }
        } else {
            str = "";
        }
        return str;
    }

    /**
     * Only the query button is handled. The checks run in order: network, shop id, then date
     * length, and a toast is shown for the first one that fails.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_query) {
            if (NetworkUtil.checkNet(AllinpayQueryActivity.this)) {
                if (!Constant.ShopID.equals("7597")) {
                    // Old results are cleared and the list refreshed before the new query, so
                    // stale rows never sit next to a changed queryHistory.
                    jList.clear();

                    resultAdapter.notifyDataSetChanged();

                    terminalNo = "";

                    // The merchant number is worked out again only for an 8-character serial; any
                    // other length keeps the value set in onCreate or by an earlier query.
                    if (et_deviceId.getText().toString().length() == 8) {
                        deviceId = et_deviceId.getText().toString();

                        if (deviceId.startsWith("8") || deviceId.startsWith("507") || deviceId.equals("03370307")
                                || deviceId.equals("79649991") || deviceId.equals("79649988")) {
                            merchantNo = "821310175340002";
                        } else {
                            merchantNo = "821310175340000";
                        }
                    }

                    // Empty fields set the field back to "" instead of keeping values from a
                    // previous query or from the intent.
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
                    if (et_deviceId.getText().toString().length() > 0) {
                        deviceId = et_deviceId.getText().toString();
                    } else {
                        deviceId = "";
                    }

                    // Only the length is checked: any 8-character text equal to today's date
                    // string runs the today query, and any other 8-character text runs the history
                    // query with that text as the date.
                    if (et_time.getText().toString().length() == 8) {
                        if (et_time.getText().toString().equals(WLDateUtil.getToadayDate())) {
                            queryHistory = false;
                            try {
                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                hashMap.put("type", "今日查询");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            doAllinPayTodayQuery();

                        } else {
                            queryHistory = true;
                            try {
                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                hashMap.put("type", "历史查询");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            doAllinPayHistoryQuery();
                        }
                    } else {
                        showToast("你输入的日期格式不对");
                    }
                } else {
                    showToast("该账号没有绑定MPOS，不能使用此功能");
                }
            } else {
                showToast("请检查网络");
            }
        }
        // Tracking runs for every click, whichever branch was taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds the order record parameters from the current query state. It needs a non-empty
     * orderNo and a non-null allinpayResult, whose getters supply the reference number and the
     * slip link.
     */
    public void doShopOrderInstall() {
        if (orderNo != null && orderNo.length() > 0) {
            RequestParams params = new RequestParams();

            params.addQueryStringParameter("shopId", Constant.ShopID);
            params.addQueryStringParameter("orderNo", orderNo);
            params.addQueryStringParameter("merchantNo", merchantNo);
            params.addQueryStringParameter("terminalNo", terminalNo);
            params.addQueryStringParameter("deviceName", deviceId);
            params.addQueryStringParameter("tranRefNum", allinpayResult.getTranRefNum());
            params.addQueryStringParameter("sumPaid", money);
            // The big and small picture parameters both get the same qgd value.
            params.addQueryStringParameter("tranPicUrlBig", allinpayResult.getQgd());
            params.addQueryStringParameter("tranPicUrlSmall", allinpayResult.getQgd());
            params.addQueryStringParameter("payMothed", "刷卡");
        } else {
            showToast("订单号错误");
        }
    }

    /**
     * The same inputs as doShopOrderInstall, under different parameter names: the order number
     * goes as ShopPayOffID and the reference number as TranNum.
     */
    public void doBatchPayConfirm() {
        if (orderNo != null && orderNo.length() > 0) {
            RequestParams params = new RequestParams();

            params.addQueryStringParameter("shopId", Constant.ShopID);
            params.addQueryStringParameter("ShopPayOffID", orderNo);
            params.addQueryStringParameter("TranNum", allinpayResult.getTranRefNum());
            params.addQueryStringParameter("merchantNo", merchantNo);
            params.addQueryStringParameter("terminalNo", terminalNo);
            params.addQueryStringParameter("deviceName", deviceId);
            params.addQueryStringParameter("TranMoney", money);
            params.addQueryStringParameter("TranPicUrlBig", allinpayResult.getQgd());
            params.addQueryStringParameter("TranPicUrlSmall", allinpayResult.getQgd());
        } else {
            showToast("订单号错误");
        }
    }

    /**
     * Strips "M35-" and "¥" again, so a serial or amount entered in either form is passed in its
     * bare form; unlike the history query, no date parameter is added.
     */
    public void doAllinPayTodayQuery() {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", Constant.ShopID);
        params.addQueryStringParameter("merchantNo", merchantNo);
        params.addQueryStringParameter("deviceName", deviceId.replace("M35-", ""));
        params.addQueryStringParameter("money", money.replace("¥", ""));

    }

    /**
     * Passes deviceId and money as they are, plus the date field text that onClick has already
     * checked for length.
     */
    public void doAllinPayHistoryQuery() {
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("shopId", Constant.ShopID);
        params.addQueryStringParameter("merchantNo", merchantNo);
        params.addQueryStringParameter("deviceName", deviceId);
        params.addQueryStringParameter("money", money);
        params.addQueryStringParameter("date", et_time.getText().toString());

    }

    /**
     * Adapter over jList that returns a count of zero if the list is null.
     */
    class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (jList != null) {
                return jList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position is caught and null is returned instead of throwing.
            try {
                if (jList != null) {
                    return jList.get(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder stored as the view's tag. Each row's text
         * and background depend on queryHistory and the row's fields, and any exception while
         * reading a row is printed and leaves the view as it is.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(AllinpayQueryActivity.this).inflate(R.layout.sdk_item_tonglian_result, null);
                holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every history row gets the same background; bank_name and pan are joined with no
            // separator.
            if (queryHistory) {  //请求的是历史流水
                try {
                    holder.tv_info.setText("订 单 号：" + jList.get(position).optString("orderno") + "\r\n交易时间：" + jList.get(position).optString("trans_date") + " " + jList.get(position).optString("trans_time")
                            + "\r\n金    额：" + jList.get(position).optString("trans_amt")
                            + "\r\n序 列 号：" + jList.get(position).optString("devicecd") + "\r\n终 端 号：" + jList.get(position).optString("term_id")
                            + "\r\n扣款卡号：" + jList.get(position).optString("bank_name") + jList.get(position).optString("pan")
                            + "\r\n参 考 号：" + jList.get(position).optString("sys_ser") + "\r\n签 购 单：" + jList.get(position).optString("qgdurl"));


                    convertView.setBackgroundColor(Color.parseColor("#9911DD11"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {  //请求的今日
                try {
                    // Today rows fall into three cases: success marked with 已冲正, other success,
                    // and failure.
                    if ("00".equals(jList.get(position).optString("retcode"))) {
                        if (jList.get(position).optString("transType").contains("已冲正")) { //已冲正的
                            convertView.setBackgroundColor(Color.parseColor("#99FF0000"));
                            holder.tv_info.setText("订 单 号：" + jList.get(position).optString("orderNo") + "\r\n交易时间：" + jList.get(position).optString("transDate") + " " + jList.get(position).optString("transTime")
                                    + "\r\n金    额：" + jList.get(position).optString("amount")
                                    + "\r\n序 列 号：" + jList.get(position).optString("devicecd") + "\r\n终 端 号：" + jList.get(position).optString("termCd") + "\r\n交易结果：扣款已退回");
                        } else {  //收款成功
                            convertView.setBackgroundColor(Color.parseColor("#9911DD11"));
                            holder.tv_info.setText("订 单 号：" + jList.get(position).optString("orderNo") + "\r\n交易时间：" + jList.get(position).optString("transDate") + " " + jList.get(position).optString("transTime")
                                    + "\r\n金    额：" + jList.get(position).optString("amount")
                                    + "\r\n序 列 号：" + jList.get(position).optString("devicecd") + "\r\n终 端 号：" + jList.get(position).optString("termCd")
                                    + "\r\n交易结果：" + jList.get(position).optString("transType") + " " + jList.get(position).optString("retdes") + "\r\n参 考 号：" + jList.get(position).optString("sysTraceNum")
                                    + "\r\n签 购 单：" + jList.get(position).optString("qgdurl"));
                        }
                    } else { //收款失败
                        holder.tv_info.setText("订 单 号：" + jList.get(position).optString("orderNo") + "\r\n交易时间：" + jList.get(position).optString("transDate") + " " + jList.get(position).optString("transTime")
                                + "\r\n金    额：" + jList.get(position).optString("amount")
                                + "\r\n序 列 号：" + jList.get(position).optString("devicecd") + "\r\n终 端 号：" + jList.get(position).optString("termCd")
                                + "\r\n交易结果：" + jList.get(position).optString("transType") + " " + jList.get(position).optString("retdes"));

                        // Failed rows from the device currently in deviceId get their own
                        // background, while failed rows from other devices share the background of
                        // reversed rows.
                        if (deviceId.equals(jList.get(position).optString("devicecd"))) {

                            if ("00".equals(jList.get(position).optString("retcode"))) {
                                convertView.setBackgroundColor(Color.parseColor("#9911DD11"));
                            } else {
                                convertView.setBackgroundColor(Color.parseColor("#990000FF"));
                            }

                        } else {
                            convertView.setBackgroundColor(Color.parseColor("#99FF0000"));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return convertView;
        }

        /**
         * Holds the row's single TextView so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView tv_info;
        }

    }


    /**
     * Back is consumed, and other keys go to the default handling. Back finishes without calling
     * setResult, so the caller sees the default canceled result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int keycode = event.getKeyCode();
        if (keycode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
