/*
 * Looks up vehicle models from a 17-character VIN and hands the chosen model back to the caller. A
 * VIN reaches the VinView from one of these sources: the on-screen keyboard, the clipboard
 * (auto-filled on create and resume, or pasted from a long-press popup), voice or camera results
 * passed through matchReg, or a tapped history entry. searchWord picks a request path by cartype.
 * For "baoyangjian" it posts through the inherited client, and the reply arrives in
 * notifyDataChanged or handleErrorMessage. For any other value it sends a JSON request whose
 * callbacks are in searchNewVehicleHandle. Both paths refill search_Velichs, which is shown in
 * ll_vin_result, and push a "brand VIN" entry into the history kept in SharedPreferences. Tapping
 * a result fills ChosenCarInfo, may save garage history for a logged-in user, and finishes with
 * that object as the result.
 */
package com.lanrevik.renvara.activity_search;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lanrarel.router.Router;
import com.kernal.smartvision.ocr.CameraActivity;
import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.valralio.base.commonadapter.viewgroupadapter.VGUtil;
import com.valralio.base.commonadapter.viewgroupadapter.adapter.single.SingleAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_car.model.ChosenCarInfo;
import com.lanrevik.renvara.activity_inquiry.CarPartFitActivity;
import com.lanrevik.renvara.model.CarPartFitConditionModel;
import com.lanrevik.renvara.model.CarVehicle;
import com.lanrevik.renvara.model.Search_Velich;
import com.lanrevik.renvara.model.VinCarDetailType;
import com.lanrevik.renvara.model.VinCarVehicle;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.RequestResultCallBack;
import com.lanrevik.renvara.utils.RequestUtil;
import com.lanrevik.renvara.view.KeyBoardView;
import com.lanrevik.renvara.view.VinView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * vin码查询车型 界面
 */

public class SearchVINSecondActivity extends BaseActivity {


    /**
     * Request codes that onActivityResult matches. A third code, 666, is handled there as a bare
     * literal.
     */
    private static final int VOICE_REQUESET = 1;
    private static final int CAMERA_REQUEST = 2;

    ImageView iv_clearhistory;//删除历史
    RelativeLayout rl_history;//历史显示布局
    RecyclerView recyclerView;//历史记录列表控件
    CommonAdapter<String> historyAdapter;
    /**
     * Each entry has the form "<brand> <VIN>" and is persisted as a JSON array under file
     * "vin_history", key "history". A tap on an entry splits it on the space to recover the VIN.
     */
    List<String> vinHistorys = new ArrayList<>();
    ImageView iv_voice, iv_camera;
    LinearLayout ll_vin_result;

    SingleAdapter<VinCarVehicle> adapter;
    /**
     * Results of the latest successful search and the backing list of the result adapter. The
     * click handler reads the entry at the clicked position, so it must stay in step with what is
     * shown.
     */
    List<VinCarVehicle> search_Velichs = new ArrayList<>();
    ClipboardManager clipboard;
    /**
     * Set by getClipboardToVinEditText whenever it reads the clipboard. The long-press popup makes
     * its paste button visible only while this is true.
     */
    private Boolean clipboardcHasValue = false;
    /**
     * Last whitespace-stripped clipboard text that was auto-filled, so the same clipboard content
     * is not searched again on every resume.
     */
    private String beforeClipboardTxt = "";
    private VinCarDetailType mVinCarDetailType;
    LinearLayout ll_result, ll_keyboard;
    VinView vinView;
    KeyBoardView keyboardview;
    /**
     * 是否刚由传入的VIN文本进入，此时不自动读取剪贴板
     */
    private Boolean fromScanFirst = false;
    /**
     * Reassigned each time a popup is built; the popup uses it to swap its background when it
     * would overflow the right edge.
     */
    LinearLayout ll_vin_search_poptip_wrap;

    String vinfrom = "";
    /**
     * Controls which request searchWord sends, which screen a picked result opens, and the
     * historyType sent in garage history. It is also forwarded to the camera screen.
     */
    String cartype = "";
    /**
     * The key of the last searchWord call. Later reads use it as the VIN: the result click,
     * history entries, garage history and failure monitoring.
     */
    String vinSearch = "";


    /**
     * Sets the inherited layout-id field before any lifecycle method runs.
     */
    public SearchVINSecondActivity() {
        activity_LayoutId = R.layout.activity_vin_search;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("cartype")) {
            cartype = getIntent().getStringExtra("cartype");
        }
        // A non-empty "text" extra is checked and possibly searched at once. fromScanFirst is set
        // right after, so the clipboard read on the next line cannot overwrite the passed VIN.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("text") && !TextUtils.isEmpty(getIntent().getStringExtra("text"))) {
            vinfrom = getIntent().getStringExtra("text");
            matchReg(vinfrom);
            fromScanFirst = true;
        }
        getClipboardToVinEditText();

        // 4秒后恢复剪贴板自动填入
        Timer timer = new Timer();
        // Clears the flag on the timer's own thread after 4000 ms. Until then, the clipboard reads
        // in onCreate and an early onResume skip auto-fill; after that, resumes may auto-fill
        // again.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                fromScanFirst = false;
            }
        }, 4000);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("VIN查询");
        clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ll_vin_result = (LinearLayout) findViewById(R.id.ll_vin_result);
        ll_result = (LinearLayout) findViewById(R.id.ll_result);
        ll_keyboard = (LinearLayout) findViewById(R.id.ll_keyboard);
        vinView = (VinView) findViewById(R.id.vinView);

        rl_history = (RelativeLayout) findViewById(R.id.rl_history);
        keyboardview = (KeyBoardView) findViewById(R.id.keyboardview);
        keyboardview.setOnItemClickListener(name -> {
            if (name.equals("O")) {
                name = "0";
            }
            if (name.equals("I")) {
                name = "1";
            }
            if (name.equals("Q")) {
                return;
            }
            vinView.setVin(name);
        });

        keyboardview.setOnDeleteListener(() -> vinView.remove());

        keyboardview.setOnSearchListener(() -> {
            // Only a VIN the view reports as complete is searched; a partial entry does nothing on
            // the search key.
            if (vinView.IsCompleted()) {
                searchWord(vinView.getValue());
            }
        });

        vinView.setOnLongPressListener((x, y) -> {
            initPopWindow(vinView, x, y);
        });

        vinView.setClickListener(() -> {
            visibleKeyboard();
        });
        iv_clearhistory = (ImageView) findViewById(R.id.iv_clearhistory);
        // Removes the whole "vin_history" preference store, empties the in-memory list and hides
        // the history panel.
        iv_clearhistory.setOnClickListener(new View.OnClickListener() {//清除搜索历史
            @Override
            public void onClick(View v) {
                MassageUtils.deleteToSP(SearchVINSecondActivity.this, "vin_history");
                vinHistorys.clear();
                historyAdapter.notifyDataSetChanged();
                rl_history.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        iv_voice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("content_vin", "按住说出您要查询的VIN码");
                // Opens the speech page through the router. Its reply comes back under
                // VOICE_REQUESET with the recognised text in the "text" extra.
                Router.getInstance().openUri(SearchVINSecondActivity.this, "valralio://www.valralio.cn/speechManage", bundle, VOICE_REQUESET);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        iv_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The camera opens only after the permission callback grants access. The
                // recognised VIN comes back as the "recogSult" extra under CAMERA_REQUEST.
                PermissionUtil.requestCameraAndFileStoragePermission(SearchVINSecondActivity.this, new PermissionUtil.PermissionGrantListener() {
                    @Override
                    public void onGrant() {
                        Intent intent = new Intent(SearchVINSecondActivity.this, CameraActivity.class);
                        intent.putExtra("cartype", cartype);
                        startActivityForResult(intent, CAMERA_REQUEST);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(historyAdapter = new CommonAdapter<String>(this, R.layout.item_historysearch, vinHistorys) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                holder.setText(R.id.tv_historysearch, vinHistorys.get(position));
            }
        });
        historyAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
                // An entry such as "Brand 12345678901234567" splits into two parts, so part 1 is
                // loaded and searched. A brand that itself contains a space gives three or more
                // parts, and the tap does nothing.
                if (!TextUtils.isEmpty(vinHistorys.get(pos))) {
                    String searchHistoryStr[] = vinHistorys.get(pos).split(" ");
                    if (searchHistoryStr != null && searchHistoryStr.length == 2) {
                        vinView.clearAll();
                        vinView.setVin(searchHistoryStr[1]);
                        searchWord(searchHistoryStr[1]);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        ll_vin_result = (LinearLayout) findViewById(R.id.ll_vin_result);

        // Result rows reuse the history row layout and show only the vehicle name.
        adapter = new SingleAdapter<VinCarVehicle>(this, search_Velichs, R.layout.item_historysearch) {
            @Override
            public void onBindViewHolder(ViewGroup parent, com.valralio.base.commonadapter.viewgroupadapter.adapter.cache.ViewHolder holder, VinCarVehicle data, int pos) {
                holder.setText(R.id.tv_historysearch, data.getVehicleName());
            }
        };
        // Copies the clicked result into two models, one per possible next screen. getVehicleId
        // feeds both vehicle-id fields, and the VIN comes from vinSearch rather than from the
        // view.
        new VGUtil(ll_vin_result, adapter, new com.valralio.base.commonadapter.viewgroupadapter.listener.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int pos) {
                CarVehicle carVehicle = new CarVehicle();
                carVehicle.setTid(search_Velichs.get(pos).getTid());
                carVehicle.setVehicleId(search_Velichs.get(pos).getVehicleId());
                carVehicle.setSalesName(search_Velichs.get(pos).getVehicleName());
                carVehicle.setVehicleIdTuhu(search_Velichs.get(pos).getVehicleId());
                carVehicle.setBrandName(search_Velichs.get(pos).getBrandName());
                carVehicle.setFamilyName(search_Velichs.get(pos).getFamilyName());
                carVehicle.setNian(search_Velichs.get(pos).getModelYear());
                carVehicle.setPaiLiang(search_Velichs.get(pos).getEngineDesc());

                CarPartFitConditionModel fitConditionMode = new CarPartFitConditionModel();
                fitConditionMode.setChannel(search_Velichs.get(pos).getpChannel());
                fitConditionMode.setTid(search_Velichs.get(pos).getTid());
                fitConditionMode.setSalesName(search_Velichs.get(pos).getVehicleName());
                fitConditionMode.setVin(vinSearch);
                fitConditionMode.setAccess_time(search_Velichs.get(pos).getpAccess_time());
                fitConditionMode.setBrand_id(search_Velichs.get(pos).getBrand_id());
                fitConditionMode.setEpc_id(search_Velichs.get(pos).getEpc_id());
                fitConditionMode.setToken(search_Velichs.get(pos).getToken());
                fitConditionMode.setParam(search_Velichs.get(pos).getParam());
                fitConditionMode.setBrandName(search_Velichs.get(pos).getVehicleBrand());
                fitConditionMode.setFamilyName(search_Velichs.get(pos).getFamilyName());
                fitConditionMode.setNian(search_Velichs.get(pos).getModelYear());
                fitConditionMode.setPaiLiang(search_Velichs.get(pos).getEngineDesc());
                fitConditionMode.setVehicleId(search_Velichs.get(pos).getVehicleId());
                fitConditionMode.setVehicleIdTuhu(search_Velichs.get(pos).getVehicleId());
                /**
                 * baoyangjian   tid全车件
                 */
                if ("baoyangjian".equals(cartype)) {
                    CarTypeMoldeActivity.startActivity(SearchVINSecondActivity.this, search_Velichs.get(pos).getVehicleName(), vinSearch, carVehicle);
                } else if ("allcar".equals(cartype)) {
                    CarPartFitActivity.startActivity(SearchVINSecondActivity.this, fitConditionMode, false);
                }


                VinCarVehicle vinCarVehicle = search_Velichs.get(pos);
                // getModelYear is passed as both of the first two arguments. The last argument is
                // the VIN currently in the view.
                ChosenCarInfo.getInstance().setAlldata(vinCarVehicle.getModelYear(), vinCarVehicle.getModelYear()
                        , vinCarVehicle.getTid(), vinCarVehicle.getVehicleId(), vinCarVehicle.getLogoUrl()
                        , vinCarVehicle.getVehicleName(), vinCarVehicle.getFamilyName(), vinCarVehicle.getVehicleBrand(), vinView.getValue());
                // 同步往车库历史
                if (LesvinAppApplication.getUsers() != null) {
                    // Garage history is sent only for a logged-in user.
                    saveCarHistory(search_Velichs.get(pos), fitConditionMode.getChannel());
                }
                // The result is returned under "CarData" and the activity finishes right after any
                // next screen is started.
                Intent intent = new Intent();
                intent.putExtra("CarData", ChosenCarInfo.getInstance());
                setResult(RESULT_OK, intent);
                finish();

            }
        }).bind();
        findHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On Android 10 and later, clipboard reads only succeed for the app holding input focus.
        // The read is posted 1000 ms later so the window has focus by then.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getClipboardToVinEditText();
                }
            }, 1000);
        } else {
            getClipboardToVinEditText();

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * dispatchTouchEvent 主要用来改变事件的分发，一旦事件分发就默认它的 onTouchEvent 会被消费
     *
     * @param ev
     * @return 是由当前 Activity 判断，自己是否需要拦截事件，不要给孩子 View ，如果拦截则由自己父类执行 super.dispatchTouchEvent 自己的 onTouchEvent 处理，
     * 如果不拦截，则可以继续传递到孩子 View ，可以让孩子的 onTouch 事件先执行，优先处理。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On the first touch, if any pointer is outside both the VIN view and the keyboard, the
        // keyboard is hidden. The event is always passed on to super, so the tapped child still
        // receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int pointerCount = ev.getPointerCount();
            for (int i = 0; i < pointerCount; i++) {
                float x = ev.getX(i);
                float y = ev.getY(i);
                if (!touchEventInView(vinView, x, y)) {
                    if (!touchEventInView(ll_keyboard, x, y)) {
                        hidenKeyboard();
                    }
                }
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Inclusive bounds test built from the view's location on screen plus its measured size. For
     * example, left 100 and width 200 accept x from 100 to 300. A null view counts as a miss.
     */
    private boolean touchEventInView(View v, float x, float y) {
        if (v == null) {
            return false;
        }
        int[] l = new int[2];
        v.getLocationOnScreen(l);
        int left = l[0];
        int top = l[1];
        int right = left + v.getMeasuredWidth();
        int bottom = top + v.getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        }
        return false;
    }

    private void hidenKeyboard() {
        ll_keyboard.setVisibility(View.GONE);
        // Hiding the keyboard also drops the view's focus border, so the two stay in step.
        vinView.setFocusBorderHide();
    }

    private void visibleKeyboard() {
        ll_keyboard.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a popup at the long-press point offering clear and, if the clipboard held text at the
     * last check, paste.
     */
    private void initPopWindow(View v, int x, int y) {
        View popView = LayoutInflater.from(this).inflate(R.layout.vin_search_poptip, null, false);
        Button btnAllCopy = popView.findViewById(R.id.btn_all_copy);
        Button btnAllClear = popView.findViewById(R.id.btn_all_clear);
        ll_vin_search_poptip_wrap = popView.findViewById(R.id.ll_vin_search_poptip_wrap);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        if (clipboardcHasValue) {
            btnAllCopy.setVisibility(View.VISIBLE);
        }
        PopupWindow popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Measured before showing so its width and height are known when choosing the position.
        popView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int measuredWidth = popView.getMeasuredWidth();
        int measuredHeight = popView.getMeasuredHeight();
        // Checks whether the popup would pass the right edge. Example: screen width 1080, x 900
        // and popup width 300 give rightSpace -120, so the right-arrow background is used and left
        // = 900 - 150 - 165 = 585. With x 300, rightSpace is 480 and left = 300 - 150 + 165 = 315.
        int rightSpace = width - (x + measuredWidth);
        if (rightSpace < 0) {//超出右侧范围会变成小三角在右侧
            ll_vin_search_poptip_wrap.setBackgroundDrawable(getResources().getDrawable(R.drawable.vin_search_pop_bg_right));
        }
        popWindow.setTouchable(true);
        // Returning false lets touches reach the popup's buttons normally.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // With clipping off, the shifted popup may extend past the screen edges instead of being
        // pushed back inside.
        popWindow.setClippingEnabled(false);

        if (rightSpace < 0) {
            popWindow.showAtLocation(v, Gravity.LEFT | Gravity.TOP, x - measuredWidth / 2 - 165, y);
        } else {
            popWindow.showAtLocation(v, Gravity.LEFT | Gravity.TOP, x - measuredWidth / 2 + 165, y);
        }

        btnAllClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vinView.clearAll();
                popWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnAllCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or empty clip closes the popup and leaves the VIN unchanged.
                if (clipboard.getPrimaryClip() == null || clipboard.getPrimaryClip().getItemCount() == 0) {
                    popWindow.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                String vin = String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
                // "\\s*" removes all whitespace, so "1234 5678" becomes "12345678" before it is
                // loaded.
                vin = vin.replaceAll("\\s*", "");
                vinView.clearAll();
                vinView.setVin(vin);
                popWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void getClipboardToVinEditText() {
        try {
            // Auto-fill needs stripped text of at least 17 characters, a finished startup window,
            // and text that differs from the last auto-fill. Example: "1234 5678 9012 3456 78"
            // strips to 18 digits. The view receives all 18, but only "12345678901234567" is
            // searched. Any exception, such as a refused clipboard read, marks the clipboard as
            // empty.
            if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
                String primaryClipData = String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
                clipboardcHasValue = true;
                primaryClipData = primaryClipData.replaceAll("\\s*", "");
                if (primaryClipData.length() >= 17 && !fromScanFirst && !primaryClipData.equals(beforeClipboardTxt)) {
                    beforeClipboardTxt = primaryClipData;
                    vinView.clearAll();
                    vinView.setVin(primaryClipData);
                    searchWord(primaryClipData.substring(0, 17));
                }
            } else {
                clipboardcHasValue = false;
            }
        } catch (Exception e) {
            clipboardcHasValue = false;
        }
    }

    private void searchWord(String searchKey) {
        // An empty key shows a prompt and sends nothing. Otherwise the history panel is shown and
        // the key is stored in vinSearch before the loading dialog appears, so later replies can
        // refer back to it.
        if (searchKey.length() == 0) {
            Toast("请输入关键字");
            return;
        }
        rl_history.setVisibility(View.VISIBLE);
        vinSearch = searchKey;
        LoadingDialog.getInstance().ShowLoading(SearchVINSecondActivity.this, contentView, false);
        RequestParams params = new RequestParams();
        params.put("Vin", searchKey);

        if ("baoyangjian".equals(cartype)) {
            // This reply is handled by notifyDataChanged on success or handleErrorMessage on
            // error, matched by the method name "SearchNewVehicle".
            client.postRequest("SearchNewVehicle", URL.HTTP_URL_SearchNewVehicle, params, getActivityKey());
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("vin", searchKey);
                // idName is the logged-in user's name, or the device UUID when nobody is logged
                // in.
                if (LesvinAppApplication.getUsers() != null) {
                    jsonObject.put("idName", LesvinAppApplication.getUsers().getUserName());
                } else {
                    jsonObject.put("idName", MassageUtils.getUUID(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            searchNewVehicleHandle(jsonObject);
        }

    }

    /**
     * 网络请求查询vin匹配车型
     *
     * @param jsonObject
     */
    private void searchNewVehicleHandle(JSONObject jsonObject) {
        // The callbacks return early if the activity is finishing, so a late reply never touches
        // views that are going away.
        RequestUtil.getInstance().requestJ("SearchVinJ", jsonObject, getActivityKey(), URL.HTTP_URL_SearchVinJ, new RequestResultCallBack() {
            @Override
            public void Success(String result) {
                if (isFinishing()) {
                    return;
                }
                LoadingDialog.getInstance().DissLoading(SearchVINSecondActivity.this);
                try {
                    JSONObject obj = new JSONObject(result);
                    // The "body" field holds JSON as a string, so it is parsed a second time
                    // before "data" is mapped to VinCarDetailType.
                    JSONObject body = new JSONObject(obj.optString("body"));
                    mVinCarDetailType = JSON.parseObject(body.optString("data"), VinCarDetailType.class);
                    if (mVinCarDetailType != null && mVinCarDetailType.getList() != null && mVinCarDetailType.getList().size() > 0) {
                        // Copies the response-level access time, channel, next level and image
                        // info onto every vehicle. The result click handler reads them per
                        // vehicle.
                        for (VinCarVehicle vehicle : mVinCarDetailType.getList()) {
                            vehicle.setpAccess_time(mVinCarDetailType.getAccess_time());
                            vehicle.setpChannel(mVinCarDetailType.getChannel());
                            vehicle.setpNext_level(mVinCarDetailType.getNext_level());
                            vehicle.setpImage_info(mVinCarDetailType.getImage_info());
                        }
                        ll_result.setVisibility(View.VISIBLE);
                        search_Velichs.clear();
                        search_Velichs.addAll(mVinCarDetailType.getList());
                        // The history entry uses the first vehicle's brand with the searched VIN.
                        saveHistory(search_Velichs.get(0).getVehicleBrand() + " " + vinSearch);
                        adapter.notifyDatasetChanged();
                    } else {
                        // An empty result hides the panel but leaves the earlier entries in
                        // search_Velichs.
                        ll_result.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void Fail(String result) {
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject body = new JSONObject(obj.optString("body"));
                    String bodyMessage = body.optString("message");
                    ll_result.setVisibility(View.GONE);
                    LoadingDialog.getInstance().DissLoading(SearchVINSecondActivity.this);
                    showTopLine(bodyMessage);
                } catch (JSONException e) {
                    LoadingDialog.getInstance().DissLoading(SearchVINSecondActivity.this);
                    e.printStackTrace();
                }
                // 异常监控
                try {
                    // A "search_vin" monitoring event carrying the VIN is reported after every
                    // failed JSON search, whatever the parse outcome.
                    JSONObject jsonObject = AppUtil.getDTCommonData();
                    jsonObject.put("vin", vinSearch);
                    AppUtil.reportMonitorEvent("search_vin", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 方法作用:  保存搜索历史
     *
     * @param searchKey
     */
    private void saveHistory(String searchKey) {
        // Moves the entry to the front without duplicates. Example: stored ["A x", "B y"], saving
        // "B y" gives ["B y", "A x"]. The stored list is used only for the contains check.
        // vinHistorys is what gets written back in finally, so it stays the source of truth.
        try {
            String oldHistorySearch = MassageUtils.getFromSP(SearchVINSecondActivity.this, "vin_history", "history");
            if (!TextUtils.isEmpty(oldHistorySearch)) {
                List<String> oldSearches = JSON.parseArray(oldHistorySearch, String.class);
                if (!oldSearches.contains(searchKey)) {
                    oldSearches.add(0, searchKey);  //保存特殊字符
                    vinHistorys.add(0, searchKey);  //显示字符
                } else {
                    vinHistorys.remove(searchKey);
                    vinHistorys.add(0, searchKey);  //显示字符
                }
            } else {
                vinHistorys.add(0, searchKey);  //显示字符
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            MassageUtils.saveToSP(SearchVINSecondActivity.this,
                    "vin_history", "history",
                    JSON.toJSONString(vinHistorys));
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 方法作用:   查找搜索历史
     */
    private void findHistory() {
        // Loads stored history at the end of initView, after historyAdapter exists. The panel is
        // shown only when at least one entry is stored.
        try {
            String oldHistorySearch = MassageUtils.getFromSP(this, "vin_history", "history");
            if (oldHistorySearch != null) {
                List<String> history = JSON.parseArray(oldHistorySearch, String.class);
                if (history != null && history.size() > 0) {
                    rl_history.setVisibility(View.VISIBLE);
                    vinHistorys.clear();
                    vinHistorys.addAll(history);
                    historyAdapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 保存车库历史车型
     */
    private void saveCarHistory(VinCarVehicle vehicle, String channel) {
        // Sends enquiryType 2, a historyType of 3 or 4 by cartype, and a vehicleDataSource of 1 or
        // 2 by channel. Results built in notifyDataChanged always carry the channel that maps to
        // 1. No reply is processed here.
        JSONObject jsonObject = new JSONObject();
        try {
            if (LesvinAppApplication.getUsers() != null) {
                jsonObject.put("idName", LesvinAppApplication.getUsers().getUserName());
            } else {
                jsonObject.put("idName", MassageUtils.getUUID(this));
            }
            jsonObject.put("enquiryType", 2);
            /**
             * baoyangjian   tid全车件
             */
            if ("baoyangjian".equals(cartype)) {
                jsonObject.put("historyType", 3);
            } else {
                jsonObject.put("historyType", 4);
            }
            if ("TUHU".equals(channel)) {
                jsonObject.put("vehicleDataSource", 1);
            } else {
                jsonObject.put("vehicleDataSource", 2);
            }
            jsonObject.put("vinCode", vinSearch);
            jsonObject.put("nian", vehicle.getModelYear());
            jsonObject.put("paiLiang", vehicle.getEngineDesc());
            jsonObject.put("tid", vehicle.getTid());
            jsonObject.put("vehicleId", vehicle.getVehicleId());
            jsonObject.put("vehicleName", vehicle.getVehicleName());
            jsonObject.put("vehicleBrand", vehicle.getVehicleBrand());
            jsonObject.put("salesName", vehicle.getVehicleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("SaveHistory", URL.HTTP_URL_SaveHistoryJ, jsonObject, getActivityKey());
    }

    @Override
    public void notifyDataChanged(JSONObject bodyJson) {
        super.notifyDataChanged(bodyJson);
        try {
            JSONObject body = new JSONObject(bodyJson.optString("body"));
            if ("SearchNewVehicle".equals(bodyJson.optString("method"))) {
                JSONArray jsonArray = body.optJSONArray("Data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<Search_Velich> velich = JSON.parseArray(jsonArray.toString(), Search_Velich.class);
                    if (velich != null && velich.size() > 0) {
                        search_Velichs.clear();
                        ll_result.setVisibility(View.VISIBLE);
                        for (int i = 0; i < velich.size(); i++) {
                            Search_Velich car = velich.get(i);
                            VinCarVehicle vehicle = new VinCarVehicle();
                            vehicle.setVin(vinSearch);
                            vehicle.setpChannel("TUHU");
                            vehicle.setBrand_id("");
                            vehicle.setBrandName(car.getBrandName());
                            vehicle.setEngineDesc(car.getPaiLiang());
                            vehicle.setEpc_id("");
                            vehicle.setTid(car.getTid());
                            vehicle.setVehicleBrand(car.getBrandName());
                            vehicle.setVehicleId(car.getVehicleId());
                            vehicle.setVehicleName(car.getBrandType() + " " + car.getSalesName());
                            vehicle.setModelYear(car.getNian());
                            vehicle.setLogoUrl(car.getLogoUrl());
                            search_Velichs.add(vehicle);
                        }
                        adapter.notifyDatasetChanged();
                        saveHistory(velich.get(0).getBrandName() + " " + vinSearch);
                    } else {
                        ll_result.setVisibility(View.GONE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 666 finishes this screen only on RESULT_OK. Voice results are taken whenever data
        // exists, whatever the result code. Camera results need RESULT_OK and a non-empty
        // "recogSult".
        switch (requestCode) {
            case 666:
                if (resultCode != 666) {
                    if (resultCode == RESULT_OK) {
                        finish();
                    }
                }
                break;
            case VOICE_REQUESET:
                if (data != null) {
                    String vinCode = data.getStringExtra("text");
                    matchReg(vinCode);
                }
                break;
            case CAMERA_REQUEST:
                if (resultCode == RESULT_OK) {
                    if (data != null && !TextUtils.isEmpty(data.getStringExtra("recogSult"))) {
                        String recogSult = data.getStringExtra("recogSult");
                        matchReg(recogSult);
                    }

                }
                break;
        }

    }

    /**
     * 正则表达式进行匹配扫描或者语音输入的vin码
     */
    private void matchReg(String recogSult) {
        // find() succeeds if even one ASCII letter or digit appears, so "vin 12" passes while
        // "---" shows the format prompt. Text that passes is loaded in full, and searched
        // untruncated once it reaches 17 characters.
        String regex = "[a-zA-Z[0-9]]";//待分割的字符串中是否包含符合正则表达式的子字符串
        Pattern p = Pattern.compile(regex);
        java.util.regex.Matcher m = p.matcher(recogSult);
        if (m.find()) {
            vinView.clearAll();
            vinView.setVin(recogSult);
            if (recogSult.length() >= 17) {
                searchWord(recogSult);
            }
        } else {
            Toast.makeText(SearchVINSecondActivity.this, "您输入的VIN格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 统一处理网络请求错误信息
     *
     * @param msg
     * @return 如果子类有单独的处理，则返回super.handleErrorMessage(msg);
     */
    @Override
    public int handleErrorMessage(Message msg) {
        // Reads the method name from the message's "body" object. A "SearchNewVehicle" error hides
        // the results and reports the same monitoring event as the JSON path, then the base class
        // handles the message as usual.
        String method = ((JSONObject) msg.obj).optJSONObject("body").optString("method");
        if ("SearchNewVehicle".equals(method)) {
            ll_result.setVisibility(View.GONE);
            // 异常监控
            try {
                JSONObject jsonObject = AppUtil.getDTCommonData();
                jsonObject.put("vin", vinSearch);
                AppUtil.reportMonitorEvent("search_vin", jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.handleErrorMessage(msg);
    }

}
