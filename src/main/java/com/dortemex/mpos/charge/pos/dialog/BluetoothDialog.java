/*
 * Presents a Bluetooth card-reader picker. onCreate builds a fixed-width panel, puts it into the
 * searching state and starts bluetoothSearch, which begins a reader scan on an RxJava io thread.
 * Each discovered device whose name matches one of the MposConfig patterns goes into the adapter.
 * The scan's completion callback calls SearchComplete(true), which shows either the result state
 * or an empty state with retry and cancel. Tapping a row hands that device to the chosen-device
 * listener, and every dismiss disposes the scan subscription and, inside H5ResponseActivity, sends
 * a posPay message to its presenter.
 */
package com.dortemex.mpos.charge.pos.dialog;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.mpos.allinpay.BluetoothInfoAdapter;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.pay.h5.H5ResponseActivity;
import com.dortemex.mpos.utils.WLLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BluetoothDialog extends Dialog {

    Context context;
    BluetoothInfoAdapter badapter;
    private LinearLayout ll_dialog;
    private TextView blue_dialog_title, blue_dialog_state;
    private ProgressBar pb_state;
    /**
     * Receives the tapped device. Only the three-argument constructor sets it, and while it is
     * null a tap neither reports a device nor disposes the scan subscription.
     */
    private BooltoothChoseListener choselistener;
    private ListView list_device;
    private TextView tv_retry;
    private TextView tv_cancel;
    private LinearLayout ll_next;
    /**
     * Handle of the latest scan subscription. Each bluetoothSearch call overwrites it, and both
     * selection and dismiss() call dispose() on it.
     */
    private Disposable bluetoothsearch;
    private Display display;
    private ImageView cancelBtn;

    public BluetoothDialog(Context context) {
        super(context);
    }

    public BluetoothDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public BluetoothDialog(Context context, int theme, BooltoothChoseListener choselistener) {
        super(context, theme);
        this.context = context;
        this.choselistener = choselistener;
    }

    /**
     * Switches the panel between states. false shows the searching title, status text and spinner.
     * true shows a finished status when the adapter holds at least one device; otherwise it shows
     * an empty-state title, help text and the retry/cancel row. On API 23 (M) and later, the
     * empty-state text adds a location-permission hint, and a long toast repeats it only while the
     * dialog is visible.
     */
    public void SearchComplete(boolean isComplete) {
        if (isComplete) {
            if (badapter.getDeviceInfos().size() > 0) {
                blue_dialog_state.setText("蓝牙设备搜索完成");
                blue_dialog_state.setClickable(false);
                pb_state.setVisibility(View.GONE);
            } else {
                blue_dialog_title.setText("没有检测到刷卡设备");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    blue_dialog_state.setText("如果您还没有蓝牙刷卡器，请联系片区负责人进行安装。\n如果刷卡器已开机并断开了蓝牙连接，\n请开启定位权限");
                } else {
                    blue_dialog_state.setText("如果您还没有蓝牙刷卡器，请联系片区负责人进行安装。");
                }
                ll_next.setVisibility(View.VISIBLE);
                pb_state.setVisibility(View.GONE);
                if (isShowing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Toast.makeText(context.getApplicationContext(), "如果刷卡器已开机并断开了蓝牙连接，\n请开启定位权限", Toast.LENGTH_LONG).show();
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
        // The display is kept so the panel width below can be computed from it.
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        setContentView(R.layout.sdk_dialog_bluetooth_search);
        cancelBtn = (ImageView) findViewById(R.id.btn_close_dialog);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
        blue_dialog_title = (TextView) findViewById(R.id.blue_dialog_title);
        pb_state = (ProgressBar) findViewById(R.id.pb_state);
        blue_dialog_state = (TextView) findViewById(R.id.blue_dialog_state);
        tv_retry = (TextView) findViewById(R.id.tv_retry);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        list_device = (ListView) findViewById(R.id.listdevices);
        ll_next = (LinearLayout) findViewById(R.id.ll_next);
        // The retry/cancel row stays hidden until a search finishes with no devices.
        ll_next.setVisibility(View.GONE);
        // The panel is 85% of the display width; for example, 1080 px gives 918 px.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        ll_dialog.setLayoutParams(lp);
        blue_dialog_title.setText("请选择蓝牙刷卡器");
        // The searching state is set before the adapter exists, which works because
        // SearchComplete(false) never reads badapter.
        SearchComplete(false);
        badapter = new BluetoothInfoAdapter(context);
        list_device.setAdapter(badapter);
        list_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After a selection the close button stays disabled until dismiss() enables it
                // again.
                cancelBtn.setEnabled(false);
                ((ImageView) view.findViewById(R.id.iv_radio)).setImageResource(R.drawable.radio_btn_on);
                if (choselistener != null) {
                    choselistener.onDeviceSelected(badapter.getDeviceInfos().get(position));
                    // The subscription is disposed only inside this branch, so it happens only
                    // when a listener is present.
                    bluetoothsearch.dispose();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the row, restores the searching state and starts a fresh scan, whose
                // handle replaces the one stored in bluetoothsearch.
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
        // Back presses and outside taps do not close the dialog, so it closes through the close
        // button, cancel, or a caller's dismiss().
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The scan starts only after the adapter is attached, because discovery callbacks write
        // straight into badapter.
        bluetoothSearch();

    }

    @Override
    public void dismiss() {
        // Re-enables the close button that a row tap disabled.
        cancelBtn.setEnabled(true);
        if (bluetoothsearch != null) {
            try {
                bluetoothsearch.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // super.dismiss() runs only while the dialog is showing. A repeated call skips it but
        // still repeats the posPay send below.
        if (isShowing()) {
            super.dismiss();
        }
        // This runs on every dismiss, not just on the close button, whenever the host context is
        // H5ResponseActivity. It passes a new, empty JSONObject.
        if (context != null && context instanceof H5ResponseActivity) {
            ((H5ResponseActivity)context).getPayPresenter().sendData("posPay", new JSONObject());
            WLLog.e("mpos","点击叉号close dialog --- 调用posPay" + new JSONObject());
        }

    }

    public void bluetoothSearch() {
        // The Observable never emits through its emitter. It only runs the scan start on a
        // Schedulers.io() thread, and the Disposable returned by subscribe() is stored in
        // bluetoothsearch.
        bluetoothsearch = Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                // The first argument evaluates to 1 * 60 * 1000 = 60000.
                AIPReaderFactoryManager.searchDevice(1 * 60 * 1000, context, new AIPReaderFactoryManager.DeviceSearchListener() {
                    @Override
                    public void discoverOneDevice(AIPDeviceInfo aipDeviceInfo) {
                        // Devices without a name are skipped. A named device is tested against the
                        // patterns in order and added at the first match; a name matching none is
                        // only logged.
                        if (aipDeviceInfo.getName() != null) {
                            Log.i("bluetoothdialog", aipDeviceInfo.getName());
                            if (MposConfig.pattern_tonglian.matcher(aipDeviceInfo.getName()).matches()) {
                                Log.i("bluetoothdialog", "搜索到通联支付  " + aipDeviceInfo.getName());
                                badapter.addDevice(aipDeviceInfo);
                            } else if (MposConfig.pattern_shangying.matcher(aipDeviceInfo.getName()).matches()) {
                                Log.i("bluetoothdialog", "搜索到商赢支付  " + aipDeviceInfo.getName());
                                badapter.addDevice(aipDeviceInfo);
                            } else if (MposConfig.pattern_yipos.matcher(aipDeviceInfo.getName()).matches() || MposConfig.pattern_yipos2.matcher(aipDeviceInfo.getName()).matches()) {
                                Log.i("bluetoothdialog", "搜索到银联易POS  " + aipDeviceInfo.getName());
                                badapter.addDevice(aipDeviceInfo);
                            }

                        }

                    }

                    @Override
                    public void discoverComplete() {
                        // Completion picks the result or empty state from how many devices the
                        // adapter holds at that moment.
                        SearchComplete(true);
                    }
                });

            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();

    }

    /**
     * Callback that receives the device the user tapped in the list.
     */
    public interface BooltoothChoseListener {
        void onDeviceSelected(AIPDeviceInfo aipDeviceInfo);
    }
}
