/*
 * Shows a screen for looking up card payments made through an Allinpay card reader and for
 * confirming one of them back to the screen that opened it. onCreate fills the order number and
 * amount from the launching intent, takes the device id and merchant number from preferences, and
 * sets the date field to today. onClick checks the inputs, clears the list, and sets queryHistory
 * by comparing the date with today. ResultAdapter draws rows from jList, while the item-click
 * handler reads the same positions from ja. queryHistory picks the JSON key style both of them
 * use: camelCase keys for today's rows and snake_case keys for history rows.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself so the query button routes to onClick; the title bar back
 * button and the hardware back key both close with finish followed by
 * CustomUtils.finishTransparent.
 */
public class AllinpayQueryActivity extends BasePayActivity implements View.OnClickListener {
    private TextView tv_result;
    private ClipboardManager cmb;
    private ResultAdapter resultAdapter;
    /**
     * Transaction objects drawn by ResultAdapter, one per row; cleared at the start of every query
     * so old rows disappear.
     */
    private ArrayList<JSONObject> jList;
    /**
     * Transactions the item-click handler reads by list position, so row N on screen is taken to
     * be entry N here; clicks at positions past its length do nothing but tracking.
     */
    private JSONArray ja;
    /**
     * deviceId holds the reader id without the "M35-" prefix; orderNo is the order to confirm, and
     * when it is empty no row can be returned to the caller.
     */
    private String deviceId = "", orderNo = "", money = "", merchantNo, terminalNo;
    private ClearEditText et_orderNo, et_money, et_deviceId, et_time;
    private Intent intent;
    /**
     * Rebuilt for each item click and copied to the clipboard as the text of the chosen row.
     */
    private StringBuilder sb;
    private int time;
    private int trytime;
    private String payLogtag;
    private boolean loginSuccess;
    ArrayList<AllinpayToday> tlist;
    AllinpayToday allinpayResult;
    private AIPDeviceInfo deviceInfo;
    private String allinpay_cookie;
    private boolean isOnFocus;

    // 是否查询历史（非今日）交易
    public boolean queryHistory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sdk_swipe_allinpay_query_activity_setting);
        jList = new ArrayList<JSONObject>();

        ListView listView = (ListView) findViewById(R.id.listView);
        tv_result = (TextView) findViewById(R.id.tv_result);
        et_orderNo = (ClearEditText) findViewById(R.id.et_orderNo);
        et_money = (ClearEditText) findViewById(R.id.et_money);
        et_deviceId = (ClearEditText) findViewById(R.id.et_deviceName);
        et_time = (ClearEditText) findViewById(R.id.et_time);
        TextView tv_query = (TextView) findViewById(R.id.tv_query);

        initTitleBar();

        // Extras prefill the fields, so a caller can open the screen already aimed at one order
        // and amount.
        if (getIntent().hasExtra("orderNo")) {
            orderNo = getIntent().getStringExtra("orderNo");
            et_orderNo.setText(orderNo);
        }

        if (getIntent().hasExtra("money")) {
            money = getIntent().getStringExtra("money");

            // Amounts may arrive with a yuan sign, e.g. "¥12.50" becomes "12.50" before it is
            // shown.
            if (money != null && money.contains("¥")) {
                money = money.replace("¥", "");
            }
            et_money.setText(money);
        }

        // Any exception in the rest of setup is only logged, so steps after the failing one, such
        // as the adapter or click listeners, stay unset.
        try {
            cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            merchantNo = PreferenceUtil.getInstance().getString("allinpay_merchantNo", "");

            deviceId = PreferenceUtil.getInstance().getString("default_device", "");

            // With no stored merchant number, one is chosen from the default device id: ids
            // starting "M35-8" or "M35-507", or equal to one of three listed ids, get the first
            // number, and all others get the second.
            if (merchantNo.length() == 0) {
                if (deviceId.startsWith("M35-8") || deviceId.startsWith("M35-507") || deviceId.equals("M35-03370307")
                        || deviceId.equals("M35-79649991") || deviceId.equals("M35-79649988")) {
                    merchantNo = "821310175340002";
                } else {
                    merchantNo = "821310175340000";
                }
            }

            // Strips the model prefix, e.g. "M35-12345678" becomes "12345678", the 8-character
            // form onClick needs before it re-derives the merchant number.
            deviceId = deviceId.replace("M35-", "");
            et_deviceId.setText(deviceId);

            tv_query.setOnClickListener(this);

            // Today's date string is the value onClick later compares against to choose between
            // today and history queries.
            String today = WLDateUtil.getToadayDate();
            et_time.setText(today);

            tlist = new ArrayList<AllinpayToday>();
            listView.setAdapter(resultAdapter = new ResultAdapter());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Guards against a missing ja or a position past its end, because rows come
                    // from jList and may not line up with ja.
                    if (ja != null && ja.length() > position) {
                        String qgdurl;
                        sb = new StringBuilder();
                        // Today's rows use camelCase keys such as retcode, transDate and
                        // sysTraceNum.
                        if (!queryHistory) {
                            try {
                                qgdurl = ja.getJSONObject(position).optString("qgdurl");
                                // Any retcode other than "00" is a failed charge: its description,
                                // time and amount go to the clipboard and nothing is returned to
                                // the caller.
                                if (!"00".equals(ja.getJSONObject(position).optString("retcode"))) {
                                    if (ja.getJSONObject(position).optString("orderNo") != null
                                            && ja.getJSONObject(position).optString("orderNo").length() > 0) {
                                        sb.append("订 单 号：" + ja.getJSONObject(position).optString("orderNo") + "\r\n");
                                    }

                                    sb.append("交易结果：" + ja.getJSONObject(position).optString("retdes"));
                                    sb.append("\r\n交易时间：" + ja.getJSONObject(position).optString("transDate") + " "
                                            + ja.getJSONObject(position).optString("transTime"));
                                    sb.append("\r\n交易金额：" + ja.getJSONObject(position).optString("amount"));
                                    cmb.setText(sb.toString());
                                    showToast("提示信息已复制到剪切板");

                                    try {
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("result", "今日查询成功：交易失败");

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // 当前交易若已冲正，则不能确认，提示重新收款
                                    if (ja.getJSONObject(position).optString("transType").contains("已冲正")) {
                                        // Empties the clipboard so text from an earlier row cannot
                                        // be pasted for a reversed charge; the click is tracked
                                        // here because the return skips the tracking call at the
                                        // end.
                                        cmb.setText("");
                                        showToast("请重新收款");

                                        try {
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("result", "今日查询成功：已冲正");

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                                        return;
                                    }

                                    if (ja.getJSONObject(position).optString("orderNo") != null) {
                                        sb.append("订 单 号：" + ja.getJSONObject(position).optString("orderNo") + "\r\n");
                                    }
                                    sb.append("交易结果：扣款成功");
                                    sb.append("\r\n交易时间：" + ja.getJSONObject(position).optString("transDate") + " "
                                            + ja.getJSONObject(position).optString("transTime"));
                                    sb.append("\r\n交易金额：" + ja.getJSONObject(position).optString("amount"));
                                    sb.append("\r\n交易参考号：" + ja.getJSONObject(position).optString("sysTraceNum"));
                                    sb.append("\r\n电子签购单：" + qgdurl);
                                    cmb.setText(sb.toString());
                                    String orderNo1 = ja.getJSONObject(position).optString("orderNo");
                                    // Only a row whose orderNo equals the stored one closes the
                                    // screen; e.g. with orderNo "A1", tapping the "A1" row returns
                                    // it, and tapping any other successful row just leaves its
                                    // text on the clipboard.
                                    if (orderNo != null && orderNo.length() > 0 && orderNo1 != null && orderNo1.length() > 0
                                            && orderNo.equals(orderNo1)) {
                                        showToast(orderNo + "收款成功");

                                        try {
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("result", "今日查询成功：确认");

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // The result intent takes each value from the row itself;
                                        // note that the "merchantNo" extra comes from the row's
                                        // mchtCd, not from the merchantNo field.
                                        Intent intent = new Intent();

                                        intent.putExtra("merchantNo", ja.getJSONObject(position).optString("mchtCd"));
                                        intent.putExtra("termCd", ja.getJSONObject(position).optString("termCd"));
                                        intent.putExtra("devicecd", ja.getJSONObject(position).optString("devicecd"));
                                        intent.putExtra("orderNo", orderNo1);
                                        intent.putExtra("qgdurl", qgdurl);
                                        intent.putExtra("sysTraceNum", ja.getJSONObject(position).optString("sysTraceNum"));
                                        intent.putExtra("money", ja.getJSONObject(position).optString("amount"));
                                        intent.putExtra("transNo", ja.getJSONObject(position).optString("transNo"));
                                        intent.putExtra("transDate", ja.getJSONObject(position).optString("transDate"));
                                        intent.putExtra("transTime", ja.getJSONObject(position).optString("transTime"));
                                        intent.putExtra("pan", ja.getJSONObject(position).optString("pan"));
                                        // setResult has to run before finish so the opener
                                        // receives RESULT_OK with these extras.
                                        setResult(RESULT_OK, intent);
                                        finish();
                                        CustomUtils.finishTransparent(AllinpayQueryActivity.this);
                                    } else {
                                        showToast("电子签购单地址已复制到剪切板");
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // History rows use snake_case keys such as orderno, trans_date and
                            // sys_ser, and only successful rows with a receipt URL are copied.
                            try {
                                qgdurl = ja.getJSONObject(position).optString("qgdurl");
                                // A history row without a qgdurl copies nothing; it is tracked
                                // here because the return skips the tracking call at the end.
                                if (qgdurl == null || qgdurl.length() <= 0) {
                                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                                    return;
                                }

                                if (ja.getJSONObject(position).optString("orderno").length() > 0) {
                                    sb.append("订单号：" + ja.getJSONObject(position).optString("orderno") + "\r\n");
                                }
                                sb.append("交易时间：" + ja.getJSONObject(position).optString("trans_date") + " "
                                        + ja.getJSONObject(position).optString("trans_time"));
                                sb.append("\r\n扣款成功，交易参考号：" + ja.getJSONObject(position).optString("sys_ser"));
                                sb.append("\r\n电子签购单：" + qgdurl);
                                cmb.setText(sb.toString());

                                showToast("电子签购单地址已复制到剪切板");
                                try {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("result", "历史查询成功");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Each click path that does not return early is tracked once here, including
                    // the path that has just called finish.
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the title text, shows a back button that closes the screen with the same transition as
     * the back key, and tints the status bar.
     */
    private void initTitleBar() {
        View view = findViewById(R.id.view_title_bar_ref);
        TitleBarViewController titleBarViewController = new TitleBarViewController(view);
        titleBarViewController.title.setText("通联交易结果查询");
        titleBarViewController.ll_back.setVisibility(View.VISIBLE);
        titleBarViewController.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CustomUtils.finishTransparent(AllinpayQueryActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        setTitleBarColor(titleBarViewController.status_bar, R.color.head_colors);
    }

    /**
     * Left-pads with zeros to six characters by prepending one "0" per missing character, e.g.
     * "123" becomes "000123"; values of six or more characters come back unchanged, and null gives
     * an empty string.
     */
    private String make6invoice(String invoice) {
        if (invoice != null) {
            if (invoice.length() < 6) {
                int temp = 6 - invoice.length();
                for (int i = 0; i < temp; i++) {
                    invoice = "0" + invoice;
                }
            }
            return invoice;
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_query:
                // Each rejection breaks out of the switch, and that still reaches the click
                // tracking after it.
                if (!NetworkUtil.checkNet(AllinpayQueryActivity.this)) {
                    showToast("请检查网络");
                    break;
                }
                // The shop id "7597" is refused with a message saying the account has no MPOS
                // bound.
                if (Constant.ShopID.equals("7597")) {
                    showToast("该账号没有绑定MPOS，不能使用此功能");
                    break;
                }

                // Clearing and notifying right away removes the previous results before any new
                // ones arrive.
                jList.clear();
                resultAdapter.notifyDataSetChanged();

                terminalNo = "";
                // Only an 8-character device id re-derives the merchant number, using the onCreate
                // rule without the "M35-" prefix; ids of other lengths keep the current merchant
                // number.
                if (et_deviceId.getText().toString().length() == 8) {
                    deviceId = et_deviceId.getText().toString();
                    if (deviceId.startsWith("8") || deviceId.startsWith("507") || deviceId.equals("03370307")
                            || deviceId.equals("79649991") || deviceId.equals("79649988")) {
                        merchantNo = "821310175340002";
                    } else {
                        merchantNo = "821310175340000";
                    }
                }

                // The order field is refilled from orderNo before it is read, so orderNo keeps the
                // value it held before this click: the intent extra, or empty.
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
                if (et_deviceId.getText().toString().length() > 0) {
                    deviceId = et_deviceId.getText().toString();
                } else {
                    deviceId = "";
                }

                // The date must be exactly 8 characters; anything else stops with a message and
                // leaves queryHistory as it was.
                if (et_time.getText().toString().length() == 8) {

                } else {
                    showToast("你输入的日期格式不对");
                    break;
                }

                // Any 8-character date other than today's string switches both the rows and the
                // click handler to history keys.
                if (et_time.getText().toString().equals(WLDateUtil.getToadayDate())) {
                    queryHistory = false;// 点击查询今日交易
                } else {
                    queryHistory = true;
                }
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Back is consumed, and other keys go to the default handling. Back closes the screen with the
     * same transition as the title bar's back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                CustomUtils.finishTransparent(this);
                return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }



    /**
     * Adapts jList to one text row per transaction, choosing labels and keys by queryHistory and
     * tinting each row by its outcome with translucent ARGB colours.
     */
    class ResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView draws nothing.
            if (jList != null) {
                return jList.size();
            } else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position throws inside the try and ends with a null item instead of
            // a crash.
            try {
                if (jList != null) {
                    return jList.get(position);
                } else
                    return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view recycling: the row layout is inflated once and its TextView is kept in
            // a holder stored as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AllinpayQueryActivity.this).inflate(R.layout.sdk_item_tonglian_result, null);
                holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // History rows are all tinted translucent green, and the bank name and card number are
            // joined with no separator in one line.
            if (queryHistory) {
                try {
                    holder.tv_info.setText("订 单 号：" + jList.get(position).optString("orderno") + "\r\n交易时间："
                            + jList.get(position).optString("trans_date") + " " + jList.get(position).optString("trans_time")
                            + "\r\n金    额：" + jList.get(position).optString("trans_amt") + "\r\n序 列 号："
                            + jList.get(position).optString("devicecd") + "\r\n终 端 号：" + jList.get(position).optString("term_id")
                            + "\r\n扣款卡号：" + jList.get(position).optString("bank_name") + jList.get(position).optString("pan")
                            + "\r\n参 考 号：" + jList.get(position).optString("sys_ser") + "\r\n签 购 单："
                            + jList.get(position).optString("qgdurl"));

                    convertView.setBackgroundColor(Color.parseColor("#9911DD11"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // A retcode of "00" means the charge went through; if transType also says
                    // "已冲正" (reversed), the row is tinted red and reports the deduction as
                    // returned.
                    if ("00".equals(jList.get(position).optString("retcode"))) {
                        // 通联支付手工冲正
                        if (jList.get(position).optString("transType").contains("已冲正")) {
                            convertView.setBackgroundColor(Color.parseColor("#99FF0000"));
                            holder.tv_info.setText("订 单 号：" + jList.get(position).optString("orderNo") + "\r\n交易时间："
                                    + jList.get(position).optString("transDate") + " "
                                    + jList.get(position).optString("transTime") + "\r\n金    额："
                                    + jList.get(position).optString("amount") + "\r\n序 列 号："
                                    + jList.get(position).optString("devicecd") + "\r\n终 端 号："
                                    + jList.get(position).optString("termCd") + "\r\n交易结果：扣款已退回");
                        } else {
                            // A successful, unreversed row is tinted green and also shows the
                            // reference number and receipt URL.
                            convertView.setBackgroundColor(Color.parseColor("#9911DD11"));

                            holder.tv_info.setText("订 单 号：" + jList.get(position).optString("orderNo") + "\r\n交易时间："
                                    + jList.get(position).optString("transDate") + " "
                                    + jList.get(position).optString("transTime") + "\r\n金    额："
                                    + jList.get(position).optString("amount") + "\r\n序 列 号："
                                    + jList.get(position).optString("devicecd") + "\r\n终 端 号："
                                    + jList.get(position).optString("termCd") + "\r\n交易结果："
                                    + jList.get(position).optString("transType") + " "
                                    + jList.get(position).optString("retdes") + "\r\n参 考 号："
                                    + jList.get(position).optString("sysTraceNum") + "\r\n签 购 单："
                                    + jList.get(position).optString("qgdurl"));
                        }
                    } else {
                        // A row with a failed retcode shows only the type and description, with no
                        // reference number or receipt URL.
                        holder.tv_info.setText("订 单 号：" + jList.get(position).optString("orderNo") + "\r\n交易时间："
                                + jList.get(position).optString("transDate") + " "
                                + jList.get(position).optString("transTime") + "\r\n金    额："
                                + jList.get(position).optString("amount") + "\r\n序 列 号："
                                + jList.get(position).optString("devicecd") + "\r\n终 端 号："
                                + jList.get(position).optString("termCd") + "\r\n交易结果："
                                + jList.get(position).optString("transType") + " "
                                + jList.get(position).optString("retdes"));

                        // The tint depends on whether the row's devicecd equals the entered
                        // deviceId: a row from another device is red, and one from this device is
                        // coloured by the retcode check.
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
         * Holds the single text view of a recycled row, so getView does not call findViewById on
         * each bind.
         */
        class ViewHolder {
            TextView tv_info;
        }
    }
}
