/*
 * Implements a VIN lookup screen: a custom VIN field and on-screen keyboard, clipboard auto-fill,
 * camera scan and manual model picking, with results and a short search history. Every input path
 * normalizes the text and ends in searchWord, which only sends a request when cartype is "mvp".
 * Success fills search_Velichs, the inline result list and the saved history. Choosing a vehicle,
 * or getting exactly one result, posts an MVPCarTypeEvent, sets the activity result with a
 * "vehicle" extra and finishes. fromScanFirst and beforeBlipboardTxt keep the onResume clipboard
 * check from starting duplicate searches.
 */
package com.lanrevik.renvara.activity_search;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.kernal.smartvision.ocr.CameraActivity;
import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter;
import com.valralio.base.commonadapter.viewgroupadapter.VGUtil;
import com.valralio.base.commonadapter.viewgroupadapter.adapter.single.SingleAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.dialog.ConfirmDialog;
import com.lanrevik.renvara.eventbus.MVPCarTypeEvent;
import com.lanrevik.renvara.model.CarVehicle;
import com.lanrevik.renvara.model.MVPCarInfo;
import com.lanrevik.renvara.model.MVPToH5CarInfo;
import com.lanrevik.renvara.model.VinCarVehicle;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.utils.RequestResultCallBack;
import com.lanrevik.renvara.utils.RequestUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.view.MVPKeyBoardView;
import com.lanrevik.renvara.view.MVPVinView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * vin查询
 */
public class MVPSearchVINSecondActivity extends BaseActivity {

    private static final int VOICE_REQUESET = 1;//语音检索请求码定义
    /**
     * Shown history entries, each stored as brand name, a space, then the VIN. The list is capped
     * at five in memory and shared by the history adapter, saveHistory and findHistory.
     */
    List<String> vinHistorys = new ArrayList<>();//历史记录的内容数据源
    CommonAdapter<String> historyAdapter;
    /**
     * Holds at most three vehicles from the last successful response; the inline result adapter
     * and the item click handlers index into it.
     */
    List<MVPCarInfo> search_Velichs = new ArrayList<>();
    SingleAdapter<MVPCarInfo> adapter;
    ClipboardManager blipboard;
    RecyclerView recyclerView;
    LinearLayout ll_keyboard;//键盘部分
    MVPKeyBoardView keyboardview;//键盘
    LinearLayout ll_delete;//垃圾桶应用背景
    LinearLayout ll_chosen;//车型唯一
    LinearLayout ll_scan;//vin吗扫描
    LinearLayout ll_result;//查询结果
    LinearLayout ll_vin_result, ll_vin_search_poptip_wrap;
    RelativeLayout rl_history;
    TextView tv_result_title;
    private static final int CAMERA_REQUEST = 2;
    MVPVinView vinView;
    /**
     * Set by getBlipboardToVinEditText on each resume check; initPopWindow reads it to decide
     * whether the paste button is shown.
     */
    private Boolean clipboardcHasValue = false;
    /**
     * Last clipboard VIN that started an automatic search, so a later resume with the same
     * clipboard text does not search again.
     */
    private String beforeBlipboardTxt = "";
    /**
     * True while a VIN passed in at launch is being searched, which blocks the clipboard
     * auto-search from replacing it; reset when the request answers.
     */
    private Boolean fromScanFirst = false;//判断是否来长第一次页面初始化的时候有数据回调传进来
    String vinfrom = "";
    String cartype = "";
    /**
     * VIN of the request in flight, used to build the history entry and the saveCarHistory
     * parameters once the response arrives.
     */
    String vinSearch = "";
    /**
     * Created on the thread that builds the activity, so delayed clipboard reads run on the UI
     * thread; onPause clears its queue.
     */
    private final Handler clipboardHandler = new Handler();

    {
        // Set in an instance initializer, so the layout id is in place when the object is
        // constructed, before any lifecycle method runs.
        activity_LayoutId = R.layout.activity_mvp_vin_search;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        cancelFullProgressView();
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey( "cartype" )) {
            cartype = getIntent().getStringExtra( "cartype" );
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey( "text" )) {
            vinfrom = getIntent().getStringExtra( "text" );
            // Only uppercase I, O and Q are replaced, because VINs never use those letters. For
            // example "1HGOI" becomes "1HG01". Lowercase input is left as it is.
            vinfrom = vinfrom.replaceAll( "I", "1" ).replaceAll( "[OQ]", "0" );
            // matchReg writes into vinView, so this relies on the views already being bound by the
            // base class during super.onCreate.
            matchReg( vinfrom );
            fromScanFirst = true;
        } else {
            fromScanFirst = false;
        }
        StatusBarUtil.setColor( this, getResources().getColor( R.color.white ), 0 );
        if ("mvp".equals( cartype )) {
            AutoTrackUtil.INSTANCE.trackClick( "QPL_app_vin_search" );
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText( "VIN查询" );
        blipboard = (ClipboardManager) getApplicationContext()
                .getSystemService( Context.CLIPBOARD_SERVICE );
        ll_vin_result = findViewById( R.id.ll_vin_result );
        ll_result = findViewById( R.id.ll_result );
        ll_keyboard = findViewById( R.id.ll_keyboard );
        vinView = findViewById( R.id.vinView );
        rl_history = findViewById( R.id.rl_history );
        keyboardview = findViewById( R.id.keyboardview );
        ll_chosen = findViewById( R.id.ll_chosen );
        ll_scan = findViewById( R.id.ll_scan );
        ll_delete = findViewById( R.id.ll_delete );
        tv_result_title = findViewById( R.id.tv_result_title );
        ViewBgUtil.setShapeBg( ll_chosen, Color.parseColor( "#FFFFFF" ), (int) (UIUtils.dip2px( this, 8 ))  );
        ViewBgUtil.setShapeBg( ll_scan, Color.parseColor( "#FFFFFF" ), (int) (UIUtils.dip2px( this, 8 )) );
        keyboardview.setOnItemClickListener( keyCode -> {
            if (keyCode.equals( "O" ) || keyCode.equals( "Q" )) {
                keyCode = "0";
            }
            if (keyCode.equals( "I" )) {
                keyCode = "1";
            }
            vinView.setVin( keyCode );
        } );
        keyboardview.setOnDeleteListener( () -> vinView.remove() );
        keyboardview.setOnSearchListener( () -> {
            // The search key does nothing until the VIN field reports itself complete. Only then
            // is the keyboard hidden and a search started with the field's value.
            if (vinView.IsCompleted()) {
                hidenKeyboard();
                if ("mvp".equals( cartype )) {
                    AutoTrackUtil.INSTANCE.trackClick( "QPL_app_vin_search_car_click" );
                }
                searchWord( vinView.getValue() );
            }
        } );
        // A long press on the VIN field opens the paste/clear/copy popup at the press point.
        vinView.setOnLongPressListener( (x, y) -> initPopWindow( vinView, x, y ) );
        vinView.setClickListener( () -> visibleKeyboard() );
        ll_delete.setOnClickListener(view -> {
            // Clearing history is confirmed first. Only the right button removes the saved
            // "vin_history" entry and empties the in-memory list, and the history section stays
            // hidden until a later search saves an entry.
            final ConfirmDialog dialog = new ConfirmDialog( "确认清空历史记录？",
                    "取消", "确认" );
            dialog.setD_Width( MassageUtils.getSceenWidth() - MassageUtils.dip2px( 150 ) )
                    .setD_FgTag( "confirmDialog" )
                    .setOutCancel( false );
            dialog.show( getSupportFragmentManager() );
            dialog.setLeftBtnClickListener( new ConfirmDialog.ClickListener() {
                @Override
                public void onClick() {
                    dialog.dismiss();
                }
            } );
            dialog.setRightBtnClickListener( new ConfirmDialog.ClickListener() {
                @Override
                public void onClick() {
                    MassageUtils.deleteToSP( MVPSearchVINSecondActivity.this, "vin_history" );
                    vinHistorys.clear();
                    historyAdapter.notifyDataSetChanged();
                    rl_history.setVisibility( View.GONE );
                    dialog.dismiss();
                }
            } );
            SensorsDataAutoTrackHelper.trackViewOnClick( view );
        } );
        ll_scan.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is opened only after camera and storage permission is granted. Its
                // result comes back to onActivityResult under CAMERA_REQUEST, which reads the
                // "recogSult" extra.
                PermissionUtil.requestCameraAndFileStoragePermission( MVPSearchVINSecondActivity.this, new PermissionUtil.PermissionGrantListener() {
                    @Override
                    public void onGrant() {
                        Intent intent = new Intent( MVPSearchVINSecondActivity.this, CameraActivity.class );
                        intent.putExtra( "cartype", cartype );
                        startActivityForResult( intent, CAMERA_REQUEST );
                    }
                } );
                SensorsDataAutoTrackHelper.trackViewOnClick( v );
            }
        } );
        ll_chosen.setOnClickListener(view -> {
            //查询唯一车型
            if ("mvp".equals( cartype )) {
                AutoTrackUtil.INSTANCE.trackClick( "QPL_app_vin_search_choose_car" );
            }
            // Request code 1000 is handled in onActivityResult, which forwards the chosen vehicle
            // as this screen's own result.
            Intent intent = new Intent( MVPSearchVINSecondActivity.this, MVPCarTypeFindNewActivity.class );
            intent.putExtra( "cartype", cartype );
            startActivityForResult( intent, 1000 );
            SensorsDataAutoTrackHelper.trackViewOnClick( view );
        } );
        recyclerView = findViewById( R.id.recyclerView );
        recyclerView.setLayoutManager( new LinearLayoutManager( MVPSearchVINSecondActivity.this ) );//设置布局管理器
        recyclerView.setAdapter( historyAdapter = new CommonAdapter<String>( MVPSearchVINSecondActivity.this, R.layout.item_historysearch, vinHistorys ) {
            @Override
            protected void convert(com.valralio.base.commonadapter.rv.base.ViewHolder holder, String o, int position) {
                holder.setText( R.id.tv_historysearch, vinHistorys.get( position ) );
            }
        } );//适配器
        historyAdapter.setOnItemClickListener( new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // An entry starts a search only if it splits on spaces into exactly two parts,
                // such as "Brand VIN". A brand name containing a space yields three or more parts,
                // and the click then does nothing.
                if (!TextUtils.isEmpty( vinHistorys.get( position ) )) {
                    String[] oo = vinHistorys.get( position ).split( " " );
                    if (oo != null && oo.length == 2) {
                        vinView.clearAll();
                        vinView.setVin( oo[1] );
                        searchWord( oo[1] );
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        } );//item的监听
        ll_vin_result = findViewById( R.id.ll_vin_result );
        adapter = new SingleAdapter<MVPCarInfo>( MVPSearchVINSecondActivity.this, search_Velichs, R.layout.item_historysearch ) {
            @Override
            public void onBindViewHolder(ViewGroup parent, com.valralio.base.commonadapter.viewgroupadapter.adapter.cache.ViewHolder holder, final MVPCarInfo data, int pos) {
                // Each result row reads brand|vehicle|year款|sales name, separated by vertical
                // bars.
                holder.setText( R.id.tv_historysearch, data.getBrandName() + "|" + data.getVehicleName() + "|" + data.getModelYear() + "款|" + data.getSalesName() );
                TextView yearTv = holder.itemView.findViewById( R.id.tv_historysearch );

            }
        };
        // VGUtil inflates one child per item of search_Velichs into ll_vin_result; the click index
        // maps directly into that list.
        VGUtil recomend_vgUltil = new VGUtil( ll_vin_result, adapter, new com.valralio.base.commonadapter.viewgroupadapter.listener.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup vg, View child, int index) {
                CarVehicle cc = new CarVehicle();
                cc.setTid( search_Velichs.get( index ).getTid() );
                cc.setVehicleId( search_Velichs.get( index ).getVehicleId() );
                cc.setSalesName( search_Velichs.get( index ).getVehicleName() );
                cc.setVehicleIdTuhu( search_Velichs.get( index ).getVehicleId() );
                cc.setBrandName( search_Velichs.get( index ).getBrandName() );
                cc.setFamilyName( search_Velichs.get( index ).getFamilyName() );
                cc.setNian( search_Velichs.get( index ).getModelYear() );
                cc.setPaiLiang( search_Velichs.get( index ).getEngineDesc() );

                // Only in "mvp" mode does a click produce anything. The vehicle is copied into
                // MVPToH5CarInfo, with the name built from factory plus vehicle name and the sales
                // name from year, space and sales name. It is then sent two ways: as an EventBus
                // event and as the activity result.
                if ("mvp".equals( cartype )) {
                    MVPCarInfo vehicleInfo = search_Velichs.get( index );
                    MVPToH5CarInfo mVPCarInfo = new MVPToH5CarInfo();
                    Intent intent = new Intent();
                    mVPCarInfo.setLogoUrl( vehicleInfo.getBrandLogo() );
                    mVPCarInfo.setBrandName( vehicleInfo.getBrandName() );
                    mVPCarInfo.setNian( vehicleInfo.getModelYear() );
                    mVPCarInfo.setVehicleId( vehicleInfo.getVehicleIdTuhu() );
                    mVPCarInfo.setVehicleName( vehicleInfo.getFactory() + vehicleInfo.getVehicleName() );
                    mVPCarInfo.setTid( vehicleInfo.getTid() );
                    mVPCarInfo.setVin( vehicleInfo.getVin() );
                    mVPCarInfo.setSalesName( vehicleInfo.getModelYear() + " " + vehicleInfo.getSalesName() );
                    mVPCarInfo.setPaiLiang( vehicleInfo.getDisplacement() );
                    intent.putExtra( "vehicle", mVPCarInfo );
                    MVPCarTypeEvent mvpCarTypeEvent = new MVPCarTypeEvent();
                    mvpCarTypeEvent.setBrandName( mVPCarInfo.getBrandName() );
                    mvpCarTypeEvent.setLogoUrl( mVPCarInfo.getLogoUrl() );
                    mvpCarTypeEvent.setNian( mVPCarInfo.getNian() );
                    mvpCarTypeEvent.setPaiLiang( mVPCarInfo.getPaiLiang() );
                    mvpCarTypeEvent.setSalesName( mVPCarInfo.getSalesName() );
                    mvpCarTypeEvent.setTid( mVPCarInfo.getTid() );
                    mvpCarTypeEvent.setVehicleName( mVPCarInfo.getVehicleName() );
                    mvpCarTypeEvent.setVin( mVPCarInfo.getVin() );
                    mvpCarTypeEvent.setVehicleId( mVPCarInfo.getVehicleId() );
                    EventBus.getDefault().post( mvpCarTypeEvent );
                    setResult( RESULT_OK, intent );
                    MVPSearchVINSecondActivity.this.finish();
                }
                LesvinAppApplication.getUsers();

            }

        } ); //回调监听
        recomend_vgUltil.bind();
        // Loading history here fills vinHistorys before the first clipboard check in onResume can
        // add to it.
        findHistory();
    }




    /**
     * Same mapping as the result list click, used when a search returns exactly one vehicle so
     * that it is chosen without a tap. The index must be valid in search_Velichs.
     */
    private void toAdapterProduct(int index) {

        CarVehicle cc = new CarVehicle();
        cc.setTid( search_Velichs.get( index ).getTid() );
        cc.setVehicleId( search_Velichs.get( index ).getVehicleId() );
        cc.setSalesName( search_Velichs.get( index ).getVehicleName() );
        cc.setVehicleIdTuhu( search_Velichs.get( index ).getVehicleId() );
        cc.setBrandName( search_Velichs.get( index ).getBrandName() );
        cc.setFamilyName( search_Velichs.get( index ).getFamilyName() );
        cc.setNian( search_Velichs.get( index ).getModelYear() );
        cc.setPaiLiang( search_Velichs.get( index ).getEngineDesc() );
        if ("mvp".equals( cartype )) {
            MVPCarInfo vehicleInfo = search_Velichs.get( index );
            MVPToH5CarInfo mVPCarInfo = new MVPToH5CarInfo();
            Intent intent = new Intent();
            mVPCarInfo.setLogoUrl( vehicleInfo.getBrandLogo() );
            mVPCarInfo.setBrandName( vehicleInfo.getBrandName() );
            mVPCarInfo.setNian( vehicleInfo.getModelYear() );
            mVPCarInfo.setVehicleId( vehicleInfo.getVehicleIdTuhu() );
            mVPCarInfo.setVehicleName( vehicleInfo.getFactory() + vehicleInfo.getVehicleName() );
            mVPCarInfo.setTid( vehicleInfo.getTid() );
            mVPCarInfo.setVin( vehicleInfo.getVin() );
            mVPCarInfo.setSalesName( vehicleInfo.getModelYear() + " " + vehicleInfo.getSalesName() );
            mVPCarInfo.setPaiLiang( vehicleInfo.getDisplacement() );
            intent.putExtra( "vehicle", mVPCarInfo );
            MVPCarTypeEvent mvpCarTypeEvent = new MVPCarTypeEvent();
            mvpCarTypeEvent.setBrandName( mVPCarInfo.getBrandName() );
            mvpCarTypeEvent.setLogoUrl( mVPCarInfo.getLogoUrl() );
            mvpCarTypeEvent.setNian( mVPCarInfo.getNian() );
            mvpCarTypeEvent.setPaiLiang( mVPCarInfo.getPaiLiang() );
            mvpCarTypeEvent.setSalesName( mVPCarInfo.getSalesName() );
            mvpCarTypeEvent.setTid( mVPCarInfo.getTid() );
            mvpCarTypeEvent.setVehicleName( mVPCarInfo.getVehicleName() );
            mvpCarTypeEvent.setVin( mVPCarInfo.getVin() );
            mvpCarTypeEvent.setVehicleId( mVPCarInfo.getVehicleId() );
            EventBus.getDefault().post( mvpCarTypeEvent );
            setResult( RESULT_OK, intent );
            MVPSearchVINSecondActivity.this.finish();
        }
    }

    @Override
    protected void onResume() {
        // From Android 10 the system only lets the app with input focus read the clipboard, and
        // focus usually arrives after onResume. The read is therefore delayed by one second on
        // those versions.
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            clipboardHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getBlipboardToVinEditText();
                }
            }, 1000);
        } else {
            getBlipboardToVinEditText();
        }
    }

    @Override
    protected void onPause() {
        // Drops a pending delayed clipboard read so that it cannot run after the screen leaves the
        // foreground.
        clipboardHandler.removeCallbacksAndMessages( null );
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down outside both the VIN field and the keyboard area, the keyboard is
        // hidden. The event is still passed on, so the tapped view receives it as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < ev.getPointerCount(); i++) {
                float x = ev.getX(i);
                float y = ev.getY(i);
                if (touchEventInView(vinView, x, y)) {
                } else if (touchEventInView(ll_keyboard, x, y)) {
                } else {
                    hidenKeyboard();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Tests the point against the view's on-screen rectangle with inclusive edges. For example, a
     * view at top 300 with height 200 counts y = 500 as inside. A null view never matches.
     */
    private boolean touchEventInView(View v, float x, float y) {
        //判断是否为空
        if (v == null) {
            return false;
        }
        int[] location = new int[2];
        //获取view所在的location
        v.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + v.getMeasuredWidth();
        int bottom = top + v.getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        }
        return false;
    }

    /**
     * Hides the keyboard and removes the focus border. The field's content is kept.
     */
    private void hidenKeyboard() {
        keyboardview.setVisibility( View.GONE );
        vinView.setFocusBorderHide();
    }

    private void visibleKeyboard() {
        keyboardview.setVisibility( View.VISIBLE );
    }

    /**
     * Builds the long-press popup. Paste appears only if the last clipboard check found a clip,
     * and copy appears only if the field holds a value.
     */
    private void initPopWindow(View v, int x, int y) {
        View view = LayoutInflater.from( this ).inflate( R.layout.mvp_vin_search_poptip, null, false );
        Button btn_all_paste = view.findViewById( R.id.btn_all_paste );
        Button btn_all_clear = view.findViewById( R.id.btn_all_clear );
        Button btn_all_copy = view.findViewById( R.id.btn_all_copy );
        ll_vin_search_poptip_wrap = view.findViewById( R.id.ll_vin_search_poptip_wrap );
        Display display = this.getWindowManager().getDefaultDisplay();
        int minscreenWidth = display.getWidth();
        if (clipboardcHasValue) {
            btn_all_paste.setVisibility( View.VISIBLE );
        }
        if (vinView.getRealValue() != null && !"".equals( vinView.getRealValue() )) {
            btn_all_copy.setVisibility( View.VISIBLE );
        }
        final PopupWindow popWindow = new PopupWindow( view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true );
        view.measure( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        int popWwidth = view.getMeasuredWidth();
        int poPHeight = view.getMeasuredHeight();
        // screenWidth holds the touch y and screenHeight holds the touch x; the code below uses
        // them that way.
        int screenWidth = y;
        int screenHeight = x;
        // Negative when the popup placed at the touch x would run past the display's right edge.
        // Example: display 1080, popup 400, x 800 gives 1080 - 1200 = -120, so the popup gets the
        // right-pointing background.
        int overright = minscreenWidth - (popWwidth + screenHeight);  //最小宽度-（浮窗宽度+横坐标） 判断是否超出屏幕右侧

        if (overright < 0) {  ////若小于0，说明被遮挡了
            ll_vin_search_poptip_wrap.setBackgroundDrawable( getResources().getDrawable( R.drawable.vin_search_pop_bg_right ) );
        }
        popWindow.setTouchable( true ); //设置PopupWindow可触摸
        popWindow.setTouchInterceptor( new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                return false;
            }
        } );
        popWindow.setClippingEnabled( false );

        // The popup is centred on the touch x, then shifted 165 px left when it would overflow and
        // 165 px right otherwise. Continuing the example, x 800 gives 800 - 200 - 165 = 435, while
        // x 300 gives 300 - 200 + 165 = 265.
        if (overright < 0) {
            popWindow.showAtLocation( v, Gravity.LEFT | Gravity.TOP, screenHeight - popWwidth / 2 - 165, screenWidth );
        } else {
            popWindow.showAtLocation( v, Gravity.LEFT | Gravity.TOP, (screenHeight - popWwidth / 2) + 165, screenWidth );
        }
        btn_all_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vinView.clearAll();
                popWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick( view );
            }
        });
        btn_all_paste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clipboard is read again at click time, since it may have changed since the
                // popup opened. A missing clip or a clip with no text just closes the popup.
                ClipData clip = blipboard.getPrimaryClip();
                if (clip == null || clip.getItemCount() == 0 || clip.getItemAt( 0 ).getText() == null) {
                    popWindow.dismiss();
                    return;
                }
                String primaryStr = clip.getItemAt( 0 ).getText().toString();
                primaryStr = primaryStr.replaceAll( "\\s*", "" );
                primaryStr = primaryStr.toUpperCase();
                primaryStr = primaryStr.replaceAll( "[^A-Z0-9]", "" );
                primaryStr = primaryStr.replaceAll( "I", "1" ).replaceAll( "[OQ]", "0" );
                vinView.clearAll();
                vinView.setVin( primaryStr );
                popWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick( view );
            }
        });
        btn_all_copy.setOnClickListener(clicked -> {
            String strvinView = vinView.getRealValue();
            if (strvinView != null && !"".equals( strvinView )) {
                blipboard.setText( strvinView );
                popWindow.dismiss();
                Toast.makeText( MVPSearchVINSecondActivity.this, "复制成功", Toast.LENGTH_LONG ).show();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick( clicked );
        });

    }

    /**
     * Runs on each resume. It records whether a clip exists, then starts a search if the clip is a
     * new VIN.
     */
    private void getBlipboardToVinEditText() {
        String primaryStr = "";
        if (blipboard != null && blipboard.hasPrimaryClip()) {
            ClipData primaryClip = blipboard.getPrimaryClip();
            if (primaryClip != null && primaryClip.getItemCount() > 0) {
                // If the first item has no text, String.valueOf yields "null", which normalizes to
                // "NULL". That is too short to trigger a search, but clipboardcHasValue is still
                // set.
                primaryStr = String.valueOf( primaryClip.getItemAt( 0 ).getText() );
                clipboardcHasValue = true;
                primaryStr = primaryStr.replaceAll( "\\s*", "" );
                primaryStr = primaryStr.toUpperCase();
                primaryStr = primaryStr.replaceAll( "[^A-Z0-9]", "" )
                        .replaceAll( "I", "1" ).replaceAll( "[OQ]", "0" );
                // Searches only when at least 17 characters remain, no launch VIN is pending and
                // the text differs from the last auto-searched one. The field gets the whole
                // string, but only the first 17 characters are searched, so a 20-character clip
                // searches its prefix.
                if (primaryStr.length() >= 17 && !fromScanFirst && !primaryStr.equals(beforeBlipboardTxt)) {
                    beforeBlipboardTxt = primaryStr;
                    vinView.clearAll();
                    vinView.setVin( primaryStr );
                    searchWord( primaryStr.substring( 0, 17 ) );
                }
            } else {
                clipboardcHasValue = false;
            }
        } else {
            clipboardcHasValue = false;
        }
    }

    //开始搜索
    private void searchWord(String vinStr) {
        // Empty input only shows a prompt. Any other input is remembered in vinSearch, but the
        // request, with its loading dialog, is made only in "mvp" mode.
        if (vinStr.length() == 0) {
            Toast( "请输入关键字" );
            return;
        }
        vinSearch = vinStr;
        if ("mvp".equals( cartype )) {
            LoadingDialog.getInstance().ShowLoading( MVPSearchVINSecondActivity.this, contentView, false ); //显示loading
            try {
                JSONObject params = new JSONObject();
                params.put( "vin", vinStr );
                searchMVPVehicleHandle( params );
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void searchNewVehicleHandle(JSONObject params) {
    }

    //MVP聚云车型查询
    private void searchMVPVehicleHandle(JSONObject params) {
        // Both callbacks return early if the activity is finishing, so no views are touched after
        // finish. Each one dismisses the loading dialog shown by searchWord.
        RequestUtil.getInstance().requestJ( "mvpSearchVinJ", params, getActivityKey(), URL.getCarVehicleByVin, new RequestResultCallBack() {
            @Override
            public void Success(String data) {
                if (isFinishing()) {
                    return;
                }
                fromScanFirst = false;
                LoadingDialog.getInstance().DissLoading( MVPSearchVINSecondActivity.this );
                try {
                    JSONObject jsonObject = new JSONObject( data );
                    // The response nests JSON as a string: the top-level "body" is parsed again,
                    // and its "data" field holds the vehicle array.
                    JSONObject jsonObject1 = new JSONObject( jsonObject.optString( "body" ) );
                    String searchResultStr = jsonObject1.optString( "data" );

                    List<MVPCarInfo> resultCars = JSON.parseArray( searchResultStr, MVPCarInfo.class );
                    if (resultCars == null) {
                        resultCars = new ArrayList<>();
                    }
                    ll_result.setVisibility( View.VISIBLE );
                    search_Velichs.clear();
                    // At most three vehicles are shown. With more than one result the title says
                    // no exact match was found and offers these as guesses.
                    if (resultCars.size() > 3) {
                        search_Velichs.addAll( resultCars.subList( 0, 3 ) );
                    } else {
                        search_Velichs.addAll( resultCars );
                    }
                    if (resultCars.size() > 1) {
                        tv_result_title.setText( "无法搜索到对应车型，你可能想找以下车型" );
                    } else {
                        tv_result_title.setText( "搜索结果" );
                    }
                    // History is saved only for non-empty results, keyed by the first vehicle's
                    // brand and the searched VIN, for example "Brand 1HGCM82633A004352".
                    if (resultCars.size() > 0) {
                        saveHistory( resultCars.get( 0 ).getBrandName() + " " + vinSearch ); //添加搜索记录
                    }
                    if (resultCars.size() > 0) {
                        rl_history.setVisibility( View.VISIBLE );
                    }
                    adapter.notifyDatasetChanged();
                    // Exactly one result selects that vehicle at once, which in "mvp" mode ends
                    // the screen.
                    if (resultCars.size() == 1) {
                        toAdapterProduct( 0 );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void Fail(String data) {
                if (isFinishing()) {
                    return;
                }
                // On failure the result area is hidden, and the server's "message" is shown if
                // present. If "message" is missing, getString throws and nothing is shown.
                ll_result.setVisibility( View.GONE );
                LoadingDialog.getInstance().DissLoading( MVPSearchVINSecondActivity.this );
                fromScanFirst = false;
                try {
                    JSONObject jsonObject = new JSONObject( data );
                    JSONObject jsonObject1 = new JSONObject( jsonObject.optString( "body" ) );
                    String message = jsonObject1.getString( "message" );
                    if (!TextUtils.isEmpty( message )) {
                        showTopLine( message );
                    } else {
                        showTopLine( "无适配车型，请检查VIN码" );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } );
    }

    //保存历史记录
    private void saveHistory(String searchtxt) {
        // Moves searchtxt to the front of vinHistorys, adding it if the stored list lacks it. The
        // finally block writes the list even when parsing fails.
        try {
            String vinStr = MassageUtils.getFromSP( this, "vin_history", "history" );
            if (!TextUtils.isEmpty( vinStr )) {
                List<String> inquiryHistorys = JSON.parseArray( vinStr, String.class );
                if (!inquiryHistorys.contains( searchtxt )) {
                    inquiryHistorys.add( 0, searchtxt );
                    vinHistorys.add( 0, searchtxt );
                } else {
                    vinHistorys.remove( searchtxt );
                    vinHistorys.add( 0, searchtxt );
                }
            } else {
                vinHistorys.add( 0, searchtxt );
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The list is written before trimming, so storage can hold six entries while the
            // screen shows five. findHistory caps at five again when loading.
            MassageUtils.saveToSP( this, "vin_history", "history", JSON.toJSONString( vinHistorys ) );
            if (vinHistorys.size() > 5) {
                List<String> inquiryHistorys = new ArrayList<>();
                for (String s : vinHistorys) {
                    inquiryHistorys.add( s );
                }
                vinHistorys.clear();
                vinHistorys.addAll( inquiryHistorys.subList( 0, 5 ) );
            }
            historyAdapter.notifyDataSetChanged();

        }
    }

    //查询历史记录
    private void findHistory() {
        try {
            // Loads stored history and shows up to the first five entries. An empty list hides the
            // history section; a null value from storage changes nothing.
            String vinStr = MassageUtils.getFromSP( this, "vin_history", "history" );
            if (vinStr != null) {
                List<String> inquiryHistoryTemps = JSON.parseArray( vinStr, String.class );
                if (inquiryHistoryTemps != null && inquiryHistoryTemps.size() > 0) {
                    rl_history.setVisibility( View.VISIBLE );
                    vinHistorys.clear();
                    if (inquiryHistoryTemps.size() > 5) {
                        vinHistorys.addAll( inquiryHistoryTemps.subList( 0, 5 ) );
                    } else {
                        vinHistorys.addAll( inquiryHistoryTemps );
                    }
                    historyAdapter.notifyDataSetChanged();
                } else {
                    rl_history.setVisibility( View.GONE );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //保存车辆历史(利用VinCarVehicle的部分字段)
    private void saveCarHistory(VinCarVehicle vinCarVehicle, String userId) {
        // Builds a save-history request from a VIN result. The user name is used when logged in,
        // otherwise a device UUID. enquiryType is 2, and historyType 3 is added only in "mvp"
        // mode.
        JSONObject params = new JSONObject();
        try {
            if (LesvinAppApplication.getUsers() != null) {
                params.put( "idName", LesvinAppApplication.getUsers().getUserName() );
            } else {
                params.put( "idName", MassageUtils.getUUID( this ) );
            }
            params.put( "enquiryType", 2 );
            if ("mvp".equals( cartype )) {
                params.put( "historyType", 3 );// 聚云
            }
            //车辆数据来源
            if ("TUHU".equals( userId )) {
                params.put( "vehicleDataSource", 1 );
            } else {
                params.put( "vehicleDataSource", 2 );
            }
            params.put( "vinCode", vinSearch );
            //VIN码搜索返回的车型信息
            params.put( "nian", vinCarVehicle.getModelYear() ); //年份款式
            params.put( "paiLiang", vinCarVehicle.getEngineDesc() ); // 排量(排气量描述)
            params.put( "tid", vinCarVehicle.getTid() );
            params.put( "vehicleId", vinCarVehicle.getVehicleId() ); //	车型ID
            params.put( "vehicleName", vinCarVehicle.getVehicleName() ); //车辆名称
            params.put( "vehicleBrand", vinCarVehicle.getVehicleBrand() );
            params.put( "salesName", vinCarVehicle.getVehicleName() );
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ( "SaveHistory", URL.HTTP_URL_SaveHistoryJ, params, getActivityKey() );
    }

    @Override
    public void notifyDataChanged(JSONObject dataJson) {
        super.notifyDataChanged( dataJson );
    }

    //界面回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        // Routes returning screens. The voice result is taken whatever the result code, while scan
        // and manual-pick results need RESULT_OK.
        switch (requestCode) {
            case VOICE_REQUESET:  //语音检索
                if (null != data) {
                    matchReg( data.getStringExtra( "text" ) );
                }
                break;
            case CAMERA_REQUEST: //扫描VIN码
                if (resultCode == RESULT_OK && null != data) {
                    matchReg( data.getStringExtra( "recogSult" ) );
                }
                break;
            case 1000:
                if (resultCode == RESULT_OK && null != data) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The picked vehicle is passed through unchanged as this screen's result
                        // under the same "vehicle" key.
                        MVPToH5CarInfo mvPToH5CarInfo = (MVPToH5CarInfo) bundle.getSerializable( "vehicle" );
                        Intent intent = new Intent();
                        intent.putExtra( "vehicle", mvPToH5CarInfo );
                        setResult( RESULT_OK, intent );
                        MVPSearchVINSecondActivity.this.finish();
                    }
                }
                break;
            case 666:
                // Result code 666 is ignored and RESULT_OK finishes this screen; control then
                // falls into the default break.
                if (resultCode == 666) {
                } else if (resultCode == RESULT_OK) {
                    finish();
                }
            default:
                break;
        }
    }

    /**
     * Accepts input containing at least one ASCII letter or digit. The text is put in the field,
     * and a search starts only at 17 or more characters. Input with neither, such as "--", gets a
     * format warning.
     */
    private void matchReg(String str) {
        //是否包含字母或数字
        String reg = "[a-zA-Z[0-9]]";
        Pattern pattern = Pattern.compile( reg );
        Matcher matcher = pattern.matcher( str );
        if (matcher.find()) {  // 包含数字或字母
            vinView.clearAll();
            vinView.setVin( str );
            if (str.length() >= 17) {
                searchWord( str );
            }
        } else {
            Toast.makeText( MVPSearchVINSecondActivity.this, "您输入的VIN格式不正确，请重新输入", Toast.LENGTH_SHORT ).show();
        }

    }

    @Override
    public int handleErrorMessage(Message msg) {
        // Error messages carry the original request JSON. A failed "SearchNewVehicle" call hides
        // the result area before the base class handles the rest.
        JSONObject requestJson = (JSONObject) msg.obj;
        if ("SearchNewVehicle".equals( requestJson.optJSONObject( "body" ).optString( "method" ) )) {
            ll_result.setVisibility( View.GONE );
        }
        return super.handleErrorMessage( msg );
    }
}
