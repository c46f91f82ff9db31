/*
 * Shows a dialog that runs a 60-second Bluetooth card-reader search on a background thread and
 * lists each found device whose name matches one of the MposConfig name patterns. onCreate builds
 * the views, creates the shared adapter and starts the first search. The search thread adds
 * matching devices to that adapter and calls SearchComplete(true) when the library reports the
 * end. Tapping a row passes the chosen AIPDeviceInfo to the BooltoothChoseListener and closes the
 * dialog, while retry starts a new search. SearchComplete and the item click both read badapter,
 * so they depend on onCreate having run first.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay.BluetoothInfoAdapter;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.utils.WLToastUtil;

/**
 * 蓝牙搜索提示框
 */
public class BluetoothDialog extends Dialog {
    private LinearLayout ll_dialog, ll_next;
    private TextView blue_dialog_title, tv_retry, tv_cancel;
    private TextView blue_dialog_state;
    private ProgressBar pb_state;
    private ListView list_device;
    private Display display;
    Context context;
    BluetoothInfoAdapter badapter;
    /**
     * Receives the selected device; only the three-argument constructor sets it, so with the other
     * constructors a tap just closes the dialog.
     */
    private BooltoothChoseListener choselistener;
    /**
     * Thread of the most recent search; each bluetoothSearch call replaces it, and dismiss
     * interrupts whichever thread is current.
     */
    private Thread bluetoothsearch;

    public BluetoothDialog(Context context) {
        super(context);
        this.context = context;
    }

    public BluetoothDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    // 创建一个窗口
    public BluetoothDialog(Context context, int theme, BooltoothChoseListener choselistener) {
        super(context, theme);
        this.context = context;
        this.choselistener = choselistener;
    }

    /**
     * 蓝牙搜索完成
     */
    public void SearchComplete(boolean finish) {
        if (finish) {
            if (badapter.getDeviceInfos().size() > 0) {
                blue_dialog_state.setText("蓝牙设备搜索完成");
                blue_dialog_state.setClickable(false);
                pb_state.setVisibility(View.GONE);
            } else {
                blue_dialog_title.setText("没有检测到刷卡设备");
                // From Android 6.0 on, Bluetooth scan results need location permission, so that
                // version's text also asks the user to turn it on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    blue_dialog_state.setText("如果您还没有蓝牙刷卡器，请联系片区负责人进行安装。\n如果刷卡器已开机并断开了蓝牙连接，\n请开启定位权限");
                } else {
                    blue_dialog_state.setText("如果您还没有蓝牙刷卡器，请联系片区负责人进行安装。");
                }
                ll_next.setVisibility(View.VISIBLE);
                pb_state.setVisibility(View.GONE);
                if (isShowing()) {
                    // The overridden dismiss also interrupts the search thread before the settings
                    // screen is opened.
                    dismiss();
                    //前往设置定位权限页面
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        WLToastUtil.showInCenter("如果刷卡器已开机并断开了蓝牙连接，\n请开启定位权限", 1);
                        // APPLICATION_DETAILS_SETTINGS with a package: URI opens the system
                        // details page for the package named in that URI.
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.parse("package:cn.tuhu.merchant"));
                        context.startActivity(intent);
                    }
                }
            }
        } else {
            blue_dialog_title.setText("请选择蓝牙刷卡器");
            blue_dialog_state.setText("蓝牙设备搜索中……");
            pb_state.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        setContentView(R.layout.sdk_dialog_bluetooth_search);
        ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
        blue_dialog_title = (TextView) findViewById(R.id.blue_dialog_title);
        pb_state = (ProgressBar) findViewById(R.id.pb_state);
        blue_dialog_state = (TextView) findViewById(R.id.blue_dialog_state);
        tv_retry = (TextView) findViewById(R.id.tv_retry);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        list_device = (ListView) findViewById(R.id.listdevices);
        ll_next = (LinearLayout) findViewById(R.id.ll_next);
        ll_next.setVisibility(View.GONE);

        // The dialog is 85% of the screen width and wraps its height; for example, a
        // 1080-pixel-wide display gives (int)(1080 * .85) = 918 pixels.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (display.getWidth() * .85), FrameLayout.LayoutParams.WRAP_CONTENT);
        ll_dialog.setLayoutParams(lp);

        blue_dialog_title.setText("请选择蓝牙刷卡器");
        // This runs before the adapter exists, which works because the false branch never reads
        // badapter.
        SearchComplete(false);

        // The adapter must exist before bluetoothSearch starts, because the discovery callback
        // adds devices into it.
        badapter = new BluetoothInfoAdapter(context);
        list_device.setAdapter(badapter);

        list_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The radio mark is set directly on the tapped row's view, not through the
                // adapter.
                ImageView iv_radio = (ImageView) view.findViewById(R.id.iv_radio);
                iv_radio.setImageResource(R.drawable.radio_btn_on);
                if (null != choselistener) {
                    choselistener.onDeviceSelected(badapter.getDeviceInfos().get(position));
                    // The search stops once a device is handed over; the dismiss call below
                    // interrupts the thread again.
                    bluetoothsearch.interrupt();
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the retry row, puts the views back into the searching state and
                // starts a fresh search thread.
                ll_next.setVisibility(View.GONE);
                SearchComplete(false);
                bluetoothSearch();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        bluetoothSearch();
    }

    @Override
    public void dismiss() {

        if (null != bluetoothsearch) {
            try {
                bluetoothsearch.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * 蓝牙搜索
     */
    // 搜索蓝牙设备的方法,启动一个线程去做这个事情
    public void bluetoothSearch() {
        // 启动搜索蓝牙设备的线程
        bluetoothsearch = new Thread() {
            public void run() {
                // The search runs with a 60000 ms (60-second) timeout. The library calls
                // discoverOneDevice for each device it finds and discoverComplete at the end,
                // which updates the views through SearchComplete(true).
                AIPReaderFactoryManager.searchDevice(60000, context, new AIPReaderFactoryManager.DeviceSearchListener() {

                    /**
                     * 发现设备
                     */
                    @Override
                    public void discoverOneDevice(AIPDeviceInfo aipDeviceInfo) {
                        // Devices without a name are skipped. A named device is added only if its
                        // name matches the tonglian pattern, the shangying pattern, or either
                        // yipos pattern, tried in that order. The first match wins, so each
                        // callback adds a device at most once.
                        if (aipDeviceInfo.getName() != null) {
                            Log.i("bluetoothdialog", aipDeviceInfo.getName());
                            // 通联支付
                            if (MposConfig.pattern_tonglian.matcher(aipDeviceInfo.getName()).matches()) {
                                Log.i("bluetoothdialog", "搜索到通联支付  " + aipDeviceInfo.getName());
                                badapter.addDevice(aipDeviceInfo);
                            }
                            // 商赢支付
                            else if (MposConfig.pattern_shangying.matcher(aipDeviceInfo.getName()).matches()) {
                                Log.i("bluetoothdialog", "搜索到商赢支付  " + aipDeviceInfo.getName());
                                badapter.addDevice(aipDeviceInfo);
                            }
                            // 银联易POS
                            else if (MposConfig.pattern_yipos.matcher(aipDeviceInfo.getName()).matches()
                                    || MposConfig.pattern_yipos2.matcher(aipDeviceInfo.getName()).matches()) {
                                Log.i("bluetoothdialog", "搜索到银联易POS  " + aipDeviceInfo.getName());
                                badapter.addDevice(aipDeviceInfo);
                            }
                        }
                    }

                    /**
                     * 搜索完成
                     */
                    @Override
                    public void discoverComplete() {
                        SearchComplete(true);
                    }
                });
            }
        };
        bluetoothsearch.start();
    }

    // 提供给外部的接口
    public interface BooltoothChoseListener {
        public void onDeviceSelected(AIPDeviceInfo deviceInfo);
    }
}
