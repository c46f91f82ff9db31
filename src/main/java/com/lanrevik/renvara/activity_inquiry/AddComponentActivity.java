/*
 * Builds and submits a parts inquiry for one vehicle. It gathers the vehicle, a delivery address,
 * a product-source preference, a description, photos and picked parts into inquiryInfoItem, then
 * sends them to the server. Picked parts live in the static CarPartProductManager.mBatchPickParts
 * list, which the fast-add popup, onResume, pullComponentsInfo, resetInquiry and the
 * submit-success path all read or change. Submitting runs verifyValues, then an SMS-code login
 * when the user is logged out, then pullComponentsInfo, uploadImages and commit. notifyDataChanged
 * continues each network step, keyed by the request's method name. UploadImageHandler counts
 * upload results and calls commit once every queued image has reported back.
 */
package com.lanrevik.renvara.activity_inquiry;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.jaeger.library.StatusBarUtil;
import com.valralio.base.image.CompressCallback;
import com.valralio.base.image.CompressUtil;
import com.evlatro.actionsheet.ActionSheet;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_mycenter.AddressListActivity;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.eventbus.CarPartProductEvent;
import com.lanrevik.renvara.manager.CarPartProductManager;
import com.lanrevik.renvara.model.AddressBean;
import com.lanrevik.renvara.model.AddressBeanJ;
import com.lanrevik.renvara.model.CarDetailType;
import com.lanrevik.renvara.model.CarPartFitConditionModel;
import com.lanrevik.renvara.model.CarPartProductModel;
import com.lanrevik.renvara.model.FastAddtionItem;
import com.lanrevik.renvara.model.InquiryInfoItem;
import com.lanrevik.renvara.model.InquiryInfoItem.CarComponentItem;
import com.lanrevik.renvara.model.VinCarDetailType;
import com.lanrevik.renvara.model.VinCarVehicle;
import com.lanrevik.renvara.model.eventbus.CarTypeEvent;
import com.lanrevik.renvara.model.eventbus.NormalEvent;
import com.lanrevik.renvara.roter_serviceimpl.RouterServiceManager;
import com.lanrevik.renvara.service.LocationService;
import com.lanrevik.renvara.utils.ClickRuleUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.JsonParser;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.utils.SoftKeyBroadManager;
import com.lanrevik.renvara.utils.UserInfoUtils;
import com.lanrevik.renvara.utils.amap.ToastUtil;
import com.lanrevik.renvara.widgets.CarComponentItemView;
import com.lanrevik.renvara.widgets.CenterFlowLayout;
import com.lanrevik.renvara.widgets.InquirySuccessDialog;
import com.prinoro.album.OpenAlbumUtil;
import com.prinoro.album.PhotoInfo;
import com.prinoro.album.PhotoUtilKt;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses the client, contentView, shake animation and Toast helper inherited from BaseActivity.
 * Every server reply comes back through the overridden notifyDataChanged or handleErrorMessage,
 * which switch on the method name given when the request was posted.
 */
public class AddComponentActivity extends BaseActivity {
    /**
     * Intent key whose Serializable value initData accepts in two shapes: CarDetailType.Item or
     * VinCarVehicle. Any other type is ignored.
     */
    public static final String ITEM = "item";
    public static final String TYPE = "type";
    /**
     * When the TYPE extra equals this value, initName shows the change-car row. A reset inquiry
     * also shows that row.
     */
    public static final String TYPE_INQUIRY = "inquiry";
    public static final String VIN = "vin";
    public static final String TYPE_EPC = "epc";
    /**
     * 0xfe is 254, which is below both 0x1000 and 0x1100. onActivityResult's range checks
     * therefore never catch an address result, and it falls through to the equality test.
     */
    public static final int REQUEST_CODE_ADDRESS = 0xfe;
    public static final int REQUEST_CODE_CHANE_CAR = 0xfd;
    /**
     * ORed with a component position so the album callback can recover the position from the low 8
     * bits. For example, position 3 gives 0x103, and getPos(0x103) returns 3. A position only
     * survives this round trip if it fits in 0 to 255.
     */
    public static final int PICK_PICTURE_MASK = 0x100;
    /**
     * 0x1100 contains the 0x1000 bit, so any camera code is also at least REQUEST_CODE_VOICE_MASK.
     * That is why onActivityResult tests this mask first. For example, position 2 gives 0x1102
     * (4354), and requestCode & 0xff gives back 2.
     */
    public static final int TAKE_PICTURE_MASK = 0x1100;
    /**
     * Codes from 0x1000 through 0x10FF reach the voice branch of onActivityResult. That branch
     * takes the component position from the low 8 bits and the recognised text from the "text"
     * extra.
     */
    public static final int REQUEST_CODE_VOICE_MASK = 0x1000;

    /**
     * The last CarTypeEvent accepted by onUserEvent. It is kept after its fields have been copied
     * into inquiryInfoItem.
     */
    private CarTypeEvent carType;

    /**
     * The single model of the inquiry being edited. It holds vehicle, EPC channel data, address,
     * product-source requirement and the items list. commit builds the request from it, and the
     * change-car flow hands it to the next screen.
     */
    private InquiryInfoItem inquiryInfoItem;
    private TextView typeNameTx;
    private TextView vinTx;
    private TextView addressTv;
    private TextView selectAddressBtn;
    private ViewGroup componentLayout;
    private Button confirmBtn;
    private NestedScrollView scrollView;
    private View fast_add_popup;
    private PopupWindow fastPopupWindow;
    private ViewGroup loginLayout;
    private Button codeBtn;
    private EditText phoneEt;
    private EditText codeEt;
    private TimeCount time;
    private UploadImageHandler uploadImageHandler;
    private SoftKeyBroadManager softKeyBroadManager;
    private ViewGroup changeCarLayout;
    private TextView address_hint;
    private TextView tv_IsDefault;
    /**
     * Inquiry id from the "UID" extra. getInquiryInfo sends it to reload a previous inquiry when
     * isResetInquiry is set.
     */
    private String uId;
    /**
     * Trimmed phone number captured by verifyValues just before login. getLoginUserInfo later
     * hands it to UserInfoUtils.resetUserInfo.
     */
    private String curPhone;
    /**
     * True only when the launch Intent carried a non-empty "UID" together with ResetInquiry=true.
     * It makes loadData clear the shared picks and reload the old inquiry. It also makes onDestroy
     * clear the picks again.
     */
    private boolean isResetInquiry = false;
    private ViewGroup address_layout;
    private InquirySuccessDialog dialog;
    /**
     * Cache of quick-add suggestions for the current tid. While it is null or empty, tapping
     * fast-add requests the list from the server instead of opening the popup.
     */
    private List<FastAddtionItem> fastAddItems = new ArrayList<>();
    /**
     * One album helper, built with a selected size of 10, reused by every album and camera request
     * from every component view.
     */
    OpenAlbumUtil openAlbumUtil = new OpenAlbumUtil().setSelectedSize(10);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode makes the window shrink when the keyboard opens instead of panning. The
        // scrolling layout and the keyboard listener set up in initConfirmBtn depend on that.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white_text_color), 0);
        StatusBarUtil.setLightMode(this);
        contentView.setBackgroundColor(getResources().getColor(R.color.bg_listview));
    }

    public AddComponentActivity() {
        // The layout id is set in the constructor, so it is already in place before any inherited
        // lifecycle method runs.
        activity_LayoutId = R.layout.activity_add_component;
    }


    @Override
    protected void initView() {
        super.initView();
        // The order matters. initData must run first because initName reads isResetInquiry and
        // later steps read inquiryInfoItem. The component list is only located here. refresh fills
        // it later.
        setShowLoading(false);
        setTitleText("添加配件");
        initData();
        initName();
        initAddress();
        initException();
        initComponent();
        initConfirmBtn();
        initLoginLayout();
        initFastPopup();
    }

    private void initFastPopup() {
        fast_add_popup = findViewById(R.id.fast_add_popup);
        // Starts each screen with an empty suggestion cache, so the first fast-add tap always
        // queries the server.
        fastAddItems = new ArrayList<>();
    }

    private void showFastAddPopup() {
        // The popup content is rebuilt on every show, so each checkbox starts from the current
        // state of the shared picks list rather than from an earlier session.
        initPopupView();
        // fast_add_popup is a view in the activity layout that is shown while the popup is open.
        // Both the dismiss listener and the cancel button hide it again.
        fast_add_popup.setVisibility(View.VISIBLE);
    }

    private void initPopupView() {
        // Inflates one checkbox per quick-add suggestion and pre-checks those already in
        // mBatchPickParts. Selections only take effect when the cancel_btn view is clicked.
        // Dismissing the popup any other way only hides it, and unsaved toggles are lost.
        View view = LayoutInflater.from(this).inflate(R.layout.popup_fast_add, null);

        CenterFlowLayout layout = view.findViewById(R.id.fast_item_layout);
        List<CarPartProductModel> list = new ArrayList<>();
        for (FastAddtionItem fastAddItem : fastAddItems) {
            CheckBox itemBtn = new CheckBox(this);
            // Toggling only recolours the chip (red when checked, grey otherwise) and records the
            // click. The shared list is not touched until the cancel_btn handler runs.
            itemBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        itemBtn.setTextColor(getResources().getColor(R.color.accent_red));
                    } else {
                        itemBtn.setTextColor(getResources().getColor(R.color.light_deep_gray));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });
            // The tag carries the suggestion itself so the cancel_btn handler can rebuild a part
            // model from each child checkbox.
            itemBtn.setTag(fastAddItem);
            itemBtn.setTextSize(12f);
            itemBtn.setTextColor(getResources().getColor(R.color.light_deep_gray));
            itemBtn.setText(fastAddItem.getProjectName());
            // Removing the button drawable hides the check box glyph. The item then looks like a
            // text chip whose state shows only through its colour.
            itemBtn.setButtonDrawable(null);
            itemBtn.setBackgroundResource(R.drawable.bg_expectation_item);
            itemBtn.setPadding(30, 3, 30, 3);
            // Pre-checks the chip when any picked part matches it. A suggestion with an empty name
            // never matches. For example, a suggestion named "Filter" with OE "A1" matches only a
            // part whose partnum is "A1" and oeName is "Filter".
            for (CarPartProductModel carPartProductModel : CarPartProductManager.mBatchPickParts) {
                if (carPartProductModel == null || TextUtils.isEmpty(fastAddItem.getProjectName())) {
                    continue;
                }

                // With no OE number on the suggestion, only a picked part with an empty partnum
                // and the same name counts. A part carrying the same name but some partnum is a
                // different part.
                if (TextUtils.isEmpty(fastAddItem.getProjectOeNo())) {
                    if (TextUtils.isEmpty(carPartProductModel.getPartnum()) && fastAddItem.getProjectName().equals(carPartProductModel.getOeName())) {
                        itemBtn.setChecked(true);
                        list.add(carPartProductModel);
                    }
                } else {
                    if (fastAddItem.getProjectOeNo().equals(carPartProductModel.getPartnum()) && fastAddItem.getProjectName().equals(carPartProductModel.getOeName())) {
                        itemBtn.setChecked(true);
                        list.add(carPartProductModel);
                    }
                }
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // dip2px(10) gives density-independent 10dp gaps to the right and below each chip in
            // the flow layout.
            layoutParams.rightMargin = MassageUtils.dip2px(10);
            layoutParams.bottomMargin = MassageUtils.dip2px(10);
            itemBtn.setLayoutParams(layoutParams);
            layout.addView(itemBtn);
        }

        // Despite its id, this button applies the selections. Checked chips that are not yet
        // picked are added, and unchecked chips that are picked are removed. Chips whose state
        // already matches the list are left alone.
        view.findViewById(R.id.cancel_btn).setOnClickListener(v1 -> {
            int childCount = layout.getChildCount();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    if (layout.getChildAt(i) instanceof CheckBox) {
                        CheckBox childAt = (CheckBox) layout.getChildAt(i);
                        FastAddtionItem fastAddtionItem = (FastAddtionItem) childAt.getTag();
                        // A fresh model built from the chip's name and OE number. Containment and
                        // removal rely on CarPartProductModel.equals matching it against the
                        // stored instances.
                        CarPartProductModel carPartProductModel = new CarPartProductModel();
                        carPartProductModel.setOeName(fastAddtionItem.getProjectName());
                        carPartProductModel.setPartnum(fastAddtionItem.getProjectOeNo());
                        //是否列表中已包含
                        boolean isContained = false;
                        for (CarPartProductModel p : CarPartProductManager.mBatchPickParts) {
                            if (p != null && p.equals(carPartProductModel)) {
                                isContained = true;
                            }
                        }

                        // Adding posts a CarPartProductEvent with what = 3 and appends the name to
                        // the first component view only. addComponent only ever adds one view, so
                        // index 0 is the component that holds the picks.
                        if (childAt.isChecked()) {
                            if (!isContained) {
                                CarPartProductManager.mBatchPickParts.add(carPartProductModel);
                                CarPartProductEvent carPartProductEvent = new CarPartProductEvent();
                                carPartProductEvent.setPartproduct(carPartProductModel);
                                carPartProductEvent.setWhat(3);
                                //更新配件信息
                                EventBus.getDefault().post(carPartProductEvent);
                                //将勾选选项添加入布局中
                                ((CarComponentItemView) (componentLayout.getChildAt(0))).setPartNames(carPartProductModel);
                            }

                        } else {
                            // Removal mirrors the add path. The part leaves the shared list, an
                            // event with what = 1 is posted, and the name item is removed from the
                            // first component view.
                            if (isContained) {
                                CarPartProductManager.mBatchPickParts.remove(carPartProductModel);
                                CarPartProductEvent carPartProductEvent = new CarPartProductEvent();
                                carPartProductEvent.setPartproduct(carPartProductModel);
                                carPartProductEvent.setWhat(1);
                                //通知更新配件信息
                                EventBus.getDefault().post(carPartProductEvent);
                                ((CarComponentItemView) (componentLayout.getChildAt(0))).removeNameItem(carPartProductModel);
                            }
                        }
                    }
                }
            }

            // Both the window and the overlay view are hidden here, since dismiss alone would only
            // close the window.
            fastPopupWindow.dismiss();
            fast_add_popup.setVisibility(View.GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v1);
        });

        // The PopupWindow is created once per activity and reused. Later calls replace its content
        // view, listener and size before showing it again.
        if (fastPopupWindow == null) {
            fastPopupWindow = new PopupWindow(this);
            // 0x000000 has a zero alpha byte, so the popup background is fully transparent.
            ColorDrawable cd = new ColorDrawable(0x000000);
            fastPopupWindow.setBackgroundDrawable(cd);
        }
        // Covers every other way the popup closes, such as the back key or an outside touch, so
        // the overlay view never stays visible after the window is gone.
        fastPopupWindow.setOnDismissListener(() -> {
            fastPopupWindow.dismiss();
            fast_add_popup.setVisibility(View.GONE);
        });
        fastPopupWindow.setTouchable(true);
        fastPopupWindow.setContentView(view);
        fastPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        fastPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        fastPopupWindow.setAnimationStyle(R.style.popuStyle);
        // Focusable lets the popup take key events, so the back key closes it before it reaches
        // the activity.
        fastPopupWindow.setFocusable(true);
        fastPopupWindow.update();
        // Anchored to the bottom of contentView at full width, with the popuStyle animation.
        fastPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }


    private void initData() {
        Intent item = getIntent();
        // Creates an empty model only if none exists yet. The change-car handoff below may then
        // replace it entirely.
        if (inquiryInfoItem == null) {
            inquiryInfoItem = new InquiryInfoItem();
        }
        // Consumes the handoff left by the change-car click. The static flag and item are cleared
        // right away so a later, unrelated launch does not pick up the stale inquiry.
        if (LesvinAppApplication.isChangeCar) {
            inquiryInfoItem = LesvinAppApplication.inquiryInfoItem;
            LesvinAppApplication.isChangeCar = false;
            LesvinAppApplication.inquiryInfoItem = null;
        }
        // A "vin" extra overrides any VIN carried in the handoff. An ITEM extra read below
        // overrides it again.
        if (!TextUtils.isEmpty(item.getStringExtra("vin"))) {
            inquiryInfoItem.setVinCode(item.getStringExtra("vin"));
        }
        // ResetInquiry is only honoured when a non-empty UID came with it. Without an id there is
        // nothing to reload.
        if (!TextUtils.isEmpty(item.getStringExtra("UID"))) {
            uId = item.getStringExtra("UID");
            isResetInquiry = item.getBooleanExtra("ResetInquiry", false);
        }

        // Copies vehicle fields from whichever of the two accepted types was passed. The
        // VinCarVehicle branch also brings the EPC channel, token, brand and param values that the
        // EPC add button forwards later.
        if (item.getSerializableExtra(ITEM) != null) {
            if (item.getSerializableExtra(ITEM) instanceof CarDetailType.Item) {
                CarDetailType.Item carTypeItem = (CarDetailType.Item) item.getSerializableExtra(ITEM);
                inquiryInfoItem.setVinCode(carTypeItem.getVin());
                inquiryInfoItem.setNian(carTypeItem.getNian());
                inquiryInfoItem.setPaiLiang(carTypeItem.getPaiLiang());
                inquiryInfoItem.setVehicleId(carTypeItem.getVehicleId());
                inquiryInfoItem.setVehicleName(carTypeItem.getFamilyName());
                inquiryInfoItem.setVehicleBrand(carTypeItem.getBrandName());
                inquiryInfoItem.setTid(carTypeItem.getTid());
                inquiryInfoItem.setSalesName(carTypeItem.getSalesName());
            } else if (item.getSerializableExtra(ITEM) instanceof VinCarVehicle) {
                VinCarVehicle vinCarVehicle = (VinCarVehicle) item.getSerializableExtra(ITEM);
                inquiryInfoItem.setVinCode(vinCarVehicle.getVin());
                inquiryInfoItem.setVehicleId(vinCarVehicle.getVehicleId());
                inquiryInfoItem.setVehicleBrand(vinCarVehicle.getVehicleBrand());
                inquiryInfoItem.setNian(vinCarVehicle.getModelYear());
                inquiryInfoItem.setPaiLiang(vinCarVehicle.getEngineDesc());
                inquiryInfoItem.setSalesName(vinCarVehicle.getVehicleName());
                inquiryInfoItem.setVehicleName(vinCarVehicle.getFamilyName());
                inquiryInfoItem.setTid(vinCarVehicle.getTid());
                inquiryInfoItem.setChannel(vinCarVehicle.getpChannel());
                inquiryInfoItem.setNext_level(vinCarVehicle.getpNext_level());
                inquiryInfoItem.setAccess_time(vinCarVehicle.getpAccess_time());
                inquiryInfoItem.setBrand_id(vinCarVehicle.getBrand_id());
                inquiryInfoItem.setEpc_id(vinCarVehicle.getEpc_id());
                inquiryInfoItem.setParam(vinCarVehicle.getParam());
                inquiryInfoItem.setToken(vinCarVehicle.getToken());
            }
        }
        // A missing or empty preference defaults to the unrestricted option, so commit always
        // sends some productSourceRequirement.
        if (TextUtils.isEmpty(inquiryInfoItem.getProductSourceRequirement())) {
            inquiryInfoItem.setProductSourceRequirement("不限");
        }
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserEvent(NormalEvent event) {
        // Only a CarTypeEvent whose message is "get_car_success" is handled. Other events are
        // ignored apart from the log line.
        if (event instanceof CarTypeEvent) {
            if (!TextUtils.isEmpty(event.getMsg()) && event.getMsg().equals("get_car_success")) {
                carType = (CarTypeEvent) event;
                // The event is sticky, so it is removed once consumed. Otherwise it would be
                // delivered again to the next subscriber that registers.
                EventBus.getDefault().removeStickyEvent(event);
                inquiryInfoItem.setVehicleId(carType.getVehicleId());
                inquiryInfoItem.setTid(carType.getTid());
                inquiryInfoItem.setPaiLiang(carType.getPaiLiang());
                inquiryInfoItem.setNian(carType.getNian());
                inquiryInfoItem.setSalesName(carType.getSalesName());
                inquiryInfoItem.setVehicleName(carType.getVehicleName());
                inquiryInfoItem.setVehicleBrand(carType.getVehicleBrand());
                // Redraws the whole form with the new vehicle. refreshComponent rebuilds the
                // component view from inquiryInfoItem's items, so unsaved text in the old view is
                // dropped.
                refresh();
                // A history record is saved only for a logged-in user, even though addHistory
                // itself could fall back to the device id.
                if (LesvinAppApplication.getUsers() != null) {
                    addHistory();
                }
            }
        }
        Log.e("##", "onUserEvent");
    }

    private void initName() {
        typeNameTx = findViewById(R.id.type_name);
        vinTx = findViewById(R.id.vin);
        changeCarLayout = findViewById(R.id.change_car_layout);
        // The change-car row appears for a reset inquiry or when the TYPE extra equals
        // TYPE_INQUIRY. Otherwise it keeps its layout visibility.
        if (isResetInquiry || (!TextUtils.isEmpty(getIntent().getStringExtra(TYPE)) && getIntent().getStringExtra(TYPE).equals(TYPE_INQUIRY))) {
            changeCarLayout.setVisibility(View.VISIBLE);
        }

        changeCarLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, InquiryActivity.class);
            // Pulls the current form into inquiryInfoItem first, so the description, photos and
            // picks survive the move to the next screen.
            pullComponentsInfo();
            // The handed-off item keeps only the product-source preference and the component
            // items. Vehicle, VIN and address are dropped because a different car will be chosen.
            InquiryInfoItem item = new InquiryInfoItem();
            item.setProductSourceRequirement(inquiryInfoItem.getProductSourceRequirement());
            List<CarComponentItem> items = new ArrayList<>();
            if (inquiryInfoItem.getItemsList() != null && inquiryInfoItem.getItemsList().size() > 0) {
                for (CarComponentItem componentItem : inquiryInfoItem.getItemsList()) {
                    // Picked parts belong to the old vehicle, so any item with a part name loses
                    // both its name and its OE number. These items are the objects already in
                    // inquiryInfoItem, changed in place. Description and photo items pass through
                    // unchanged.
                    if (!TextUtils.isEmpty(componentItem.getPartName())) {
                        componentItem.setPartName("");
                        componentItem.setOeNo("");
                    }
                    items.add(componentItem);
                }
            }
            item.setItemsList(items);
            // Sets the static handoff that initData consumes on the next launch, then finishes
            // this screen so only one copy of the form exists.
            LesvinAppApplication.inquiryInfoItem = item;
            LesvinAppApplication.isChangeCar = true;
            startActivity(intent);
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initAddress() {
        addressTv = findViewById(R.id.address);
        tv_IsDefault = findViewById(R.id.tv_IsDefault);
        address_layout = findViewById(R.id.address_layout);
        address_hint = findViewById(R.id.address_hint);
        selectAddressBtn = findViewById(R.id.select_address_btn);
        selectAddressBtn.setOnClickListener(v -> {
            // A logged-in user picks from saved addresses with mode "2", passing the current
            // address uid so it can be marked. The uid is empty when no address is set yet.
            if (LesvinAppApplication.isLogin()) {
                startActivityForResult(new Intent(AddComponentActivity.this, AddressListActivity.class).putExtra("receive_address", "2").putExtra("addressUid",
                        inquiryInfoItem.getAddress() != null ? inquiryInfoItem.getAddress().getUid() : ""), REQUEST_CODE_ADDRESS);
            } else {
                // A logged-out user with a cached address edits it in mode "3". The cached
                // AddressBeanJ is converted field by field into the AddressBean the list screen
                // expects.
                if (inquiryInfoItem.getAddress() != null) {
                    AddressBeanJ cacheAddressL = inquiryInfoItem.getAddress();
                    AddressBean addrssBean = new AddressBean();
                    addrssBean.setProvinceId(cacheAddressL.getProvinceId());
                    addrssBean.setProvinceAreaName(cacheAddressL.getProvince());
                    addrssBean.setCityId(cacheAddressL.getCityId());
                    addrssBean.setCityAreaName(cacheAddressL.getCity());
                    addrssBean.setTownId(cacheAddressL.getTownId());
                    addrssBean.setTownAreaName(cacheAddressL.getTown());
                    addrssBean.setStreetId(cacheAddressL.getStreetId());
                    addrssBean.setStreetAreaName(cacheAddressL.getStreet());
                    // The names cross over. The consignee gets the contacts value and contacts
                    // gets the address line. onActivityResult maps them back the same way, so a
                    // round trip restores the original fields.
                    addrssBean.setConsignee(cacheAddressL.getContacts());
                    addrssBean.setPhoneNum(cacheAddressL.getPhoneNum());
                    addrssBean.setContacts(cacheAddressL.getAddress());
                    // The int flag becomes the string "1" or "0" that AddressBean uses. Any value
                    // other than 1 counts as not default.
                    if (cacheAddressL.getIsDefault() == 1) {
                        addrssBean.setIsDefault("1");
                    } else {
                        addrssBean.setIsDefault("0");
                    }
                    addrssBean.setLongitude(cacheAddressL.getLongitude());
                    addrssBean.setLatitude(cacheAddressL.getLatitude());
                    startActivityForResult(new Intent(AddComponentActivity.this, AddressListActivity.class).putExtra("receive_address", "3").putExtra("addressBean", addrssBean),
                            REQUEST_CODE_ADDRESS);
                } else {
                    // A logged-out user with no address also opens mode "2". The uid here is
                    // always empty because the address was just found to be null.
                    startActivityForResult(new Intent(AddComponentActivity.this, AddressListActivity.class).putExtra("receive_address", "2").putExtra("addressUid",
                            inquiryInfoItem.getAddress() != null ? inquiryInfoItem.getAddress().getUid() : ""), REQUEST_CODE_ADDRESS);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initException() {
        RadioGroup productSourceRadioGroup = findViewById(R.id.product_source_requirement_rg);
        productSourceRadioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            // Maps the checked radio id to the preference string that commit sends. Any unknown id
            // falls back to the unrestricted option, the same default initData applies.
            switch (i) {
                case R.id.requirement_peitao_rb:
                    inquiryInfoItem.setProductSourceRequirement("配套");
                    break;
                case R.id.requirement_pinpai_rb:
                    inquiryInfoItem.setProductSourceRequirement("品牌");
                    break;
                case R.id.requirement_unlimited_rb:
                    inquiryInfoItem.setProductSourceRequirement("不限");
                    break;
                case R.id.requirement_yuanchan_rb:
                    inquiryInfoItem.setProductSourceRequirement("原厂");
                    break;
                default:
                    inquiryInfoItem.setProductSourceRequirement("不限");
                    break;
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, i);
        });
    }

    private void initComponent() {
        // Only the container and scroll view are looked up here. The single CarComponentItemView
        // is added later by refreshComponent through addComponent.
        componentLayout = findViewById(R.id.component_layout);
        scrollView = findViewById(R.id.sv_layout);
    }

    private void initConfirmBtn() {
        confirmBtn = findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(v -> {
            // The fast-click guard drops rapid repeat taps, so one tap cannot start two
            // submissions. The click is still recorded for tracking either way.
            if (!ClickRuleUtil.isFastClick()) {
                verifyValues();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // While the keyboard is open the confirm button is hidden, so it does not cover the field
        // being edited. It comes back when the keyboard closes.
        softKeyBroadManager = new SoftKeyBroadManager(findViewById(R.id.ll_conteniner));
        softKeyBroadManager.addSoftKeyboardStateListener(new SoftKeyBroadManager.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                confirmBtn.setVisibility(View.GONE);
            }

            @Override
            public void onSoftKeyboardClosed() {
                confirmBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initLoginLayout() {
        loginLayout = findViewById(R.id.login_layout);
        codeBtn = findViewById(R.id.code_btn);
        phoneEt = findViewById(R.id.phone_et);
        codeEt = findViewById(R.id.code_et);
        // A 60-second countdown with 1-second ticks. It locks the code button after a code has
        // been sent.
        time = new TimeCount(60000, 1000);

        // The phone and code fields appear only for a logged-out user. verifyValues checks the
        // same login state to decide whether to validate them.
        if (LesvinAppApplication.isLogin()) {
            loginLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
        }
        phoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The 300 ms delay gives the keyboard time to open and the window time to resize,
                // so the scroll to the bottom keeps the phone field visible.
                if (hasFocus) {
                    //弹起软键盘, 则把电话号码编辑框滚动到最底部
                    new Handler().postDelayed(() -> scrollView.fullScroll(View.FOCUS_DOWN), 300L);
                }
            }
        });
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // An empty phone field shakes and shows a prompt. The click is still recorded
                // before returning.
                if (phoneEt.getText().toString().length() == 0) {
                    phoneEt.startAnimation(shake);
                    Toast("请输入手机号码");
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                    return;
                }
                // A valid number starts with "1" after trimming and is 11 characters long before
                // trimming. For example, "13800000000" passes and "23800000000" fails. A number
                // with surrounding spaces fails the length test.
                if (!phoneEt.getText().toString().trim().startsWith("1")
                        || phoneEt.getText().toString().length() != 11) {
                    Toast("请输入正确的手机号码");
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                    return;
                }
                // The loading dialog stays up until a reply or error arrives. The countdown only
                // starts in the GetValidateCode reply handler, so a failed request leaves the
                // button usable.
                LoadingDialog.getInstance().ShowLoading(AddComponentActivity.this, contentView, false);
                JSONObject item = new JSONObject();
                try {
                    item.put("option", "GetValidateCode");
                    item.put("username", phoneEt.getText().toString());
                    item.put("mobiles", phoneEt.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                client.postRequestJ("GetValidateCode", URL.HTTP_URL_GetValidateCodeJ, item, getActivityKey());
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
    }

    private void searchVin(String vinCode) {
        // Looks up vehicles for a VIN. The logged-in user's name is sent as idName, or the device
        // UUID when logged out. The "SearchNewVehicle" reply restores the EPC channel fields for
        // the vehicle whose tid matches.
        JSONObject item = new JSONObject();
        try {
            item.put("option", "SearchNewVehicle");
            item.put("vin", vinCode);
            if (LesvinAppApplication.getUsers() != null) {
                item.put("idName", LesvinAppApplication.getUsers().getUserName());
            } else {
                item.put("idName", MassageUtils.getUUID(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("SearchNewVehicle", URL.HTTP_URL_SearchVinJ, item, getActivityKey());
    }

    private void refresh() {
        // Redraws every section from inquiryInfoItem. The component step rebuilds its view, so
        // callers should pull any edits into the model first if they must be kept.
        refreshName();
        refreshAddressInfo();
        refreshException();
        refreshComponent();
    }

    private void refreshName() {
        typeNameTx.setText(inquiryInfoItem.getSalesName());
        // An empty VIN shows a placeholder text instead of a blank field.
        if (TextUtils.isEmpty(inquiryInfoItem.getVinCode())) {
            vinTx.setText("暂无");
        } else {
            vinTx.setText(inquiryInfoItem.getVinCode());
        }
    }

    private void refreshException() {
        // Selects the radio for the stored preference, with the "件" suffixed forms mapped to the
        // same buttons. Checking a button fires the group listener, which stores the short form.
        // For example, "原厂件" from the server becomes "原厂". An empty preference leaves the radios
        // untouched.
        if (!TextUtils.isEmpty(inquiryInfoItem.getProductSourceRequirement())) {
            switch (inquiryInfoItem.getProductSourceRequirement()) {
                case "原厂":
                case "原厂件":
                    ((RadioButton) (findViewById(R.id.requirement_yuanchan_rb))).setChecked(true);
                    break;
                case "配套":
                case "配套件":
                    ((RadioButton) (findViewById(R.id.requirement_peitao_rb))).setChecked(true);
                    break;
                case "品牌":
                case "品牌件":
                    ((RadioButton) (findViewById(R.id.requirement_pinpai_rb))).setChecked(true);
                    break;
                case "不限":
                    ((RadioButton) (findViewById(R.id.requirement_unlimited_rb))).setChecked(true);
                    break;
                default:
                    ((RadioButton) (findViewById(R.id.requirement_unlimited_rb))).setChecked(true);
                    break;
            }
        }
    }

    private void refreshComponent() {
        List<CarComponentItem> itemsList = inquiryInfoItem.getItemsList();
        // Clears the container and adds exactly one component view. Its pos becomes 0, the index
        // every other method uses for child 0.
        componentLayout.removeAllViews();
        addComponent(itemsList);
        String description = getIntent().getStringExtra("description");

        // A "description" extra is applied only when there are no items, or when the item count
        // equals the child count, which is always 1 here. For example, with two items the count 1
        // differs from 2 and the extra is ignored.
        if (!TextUtils.isEmpty(description) && componentLayout != null) {
            if (inquiryInfoItem.getItemsList() == null) {
                if (componentLayout.getChildCount() > 0) {
                    ((CarComponentItemView) componentLayout.getChildAt(0)).setDescription(description);
                }
            } else if (componentLayout.getChildCount() == inquiryInfoItem.getItemsList().size()) {
                ((CarComponentItemView) componentLayout.getChildAt(inquiryInfoItem.getItemsList().size() - 1)).setDescription(description);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing to sync before refresh has built the component view.
        if (componentLayout.getChildCount() == 0) {
            return;
        }

        // Rebuilds the first component's part names from the shared picks list every time the
        // screen returns. Changes made on other screens, such as the EPC picker, then show up
        // here, and an emptied list clears the names.
        if (CarPartProductManager.mBatchPickParts == null || CarPartProductManager.mBatchPickParts.isEmpty()) {
            if (componentLayout.getChildAt(0) instanceof CarComponentItemView) {
                ((CarComponentItemView) componentLayout.getChildAt(0)).removeAllNameItem();
            }
        } else {
            if (componentLayout.getChildAt(0) instanceof CarComponentItemView) {
                CarComponentItemView carComponentItemView = ((CarComponentItemView) componentLayout.getChildAt(0));
                carComponentItemView.removeAllNameItem();
                for (int i = 0; i < CarPartProductManager.mBatchPickParts.size(); i++) {
                    carComponentItemView.setPartNames(CarPartProductManager.mBatchPickParts.get(i));
                }
            }
        }
    }

    private void addComponent(List<InquiryInfoItem.CarComponentItem> componentItems) {
        // The new view's index in the container. It is captured by the listeners below and encoded
        // into request codes so results find their way back to this view.
        final int pos = componentLayout.getChildCount();
        // The view is given the shared picks list itself. Picks added through it and through this
        // activity go to the same list.
        final CarComponentItemView itemView = new CarComponentItemView(this, CarPartProductManager.mBatchPickParts);
        itemView.setOnRemarkEtFocus(scrollView);
        itemView.setPos(pos);
        itemView.setFastAddOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // The first tap fetches suggestions, and the "QuickAddition" reply opens the
                // popup. Later taps reuse the cached list and open the popup at once.
                if (fastAddItems == null || fastAddItems.isEmpty()) {
                    getFastAddItemsDatas();
                } else {
                    showFastAddPopup();
                }
                //事件点埋点
                try {
                    JSONObject item = new JSONObject();
                    item.put("click_action ", "询价/快捷添加事件");
                    AutoTrackUtil.INSTANCE.track_click("QPL_newInquiryQuickAdd", item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v1);
            }
        });

        itemView.setAddEpcOnClickListener(v -> {
            // Copies the vehicle and EPC channel fields into the request model for the part-fit
            // screen. vehicleId fills both vehicle id setters. The from value "enquiry" and pos go
            // along so results return to this component.
            CarPartFitConditionModel epcModel = new CarPartFitConditionModel();
            epcModel.setChannel(inquiryInfoItem.getChannel());
            epcModel.setParam(inquiryInfoItem.getParam());
            epcModel.setToken(inquiryInfoItem.getToken());
            epcModel.setAccess_time(inquiryInfoItem.getAccess_time());
            epcModel.setBrand_id(inquiryInfoItem.getBrand_id());
            epcModel.setEpc_id(inquiryInfoItem.getEpc_id());
            epcModel.setVin(inquiryInfoItem.getVinCode());
            epcModel.setTid(inquiryInfoItem.getTid());
            epcModel.setSalesName(inquiryInfoItem.getSalesName());
            epcModel.setVehicleIdTuhu(inquiryInfoItem.getVehicleId());
            epcModel.setVehicleId(inquiryInfoItem.getVehicleId());
            epcModel.setPaiLiang(inquiryInfoItem.getPaiLiang());
            epcModel.setNian(inquiryInfoItem.getNian());
            epcModel.setFamilyName(inquiryInfoItem.getVehicleName());
            epcModel.setBrandName(inquiryInfoItem.getVehicleBrand());
            epcModel.setFrom("enquiry");
            // pos is passed along so the part-fit screen can report back for this component.
            CarPartFitActivity.startActivityForResult(this, epcModel, true, pos);

            //事件点埋点
            try {
                JSONObject item = new JSONObject();
                item.put("click_action ", "询价/EPC添加");
                AutoTrackUtil.INSTANCE.track_click("QPL_newInquiryEpcAdd", item);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        itemView.setAddImageOnClickListener(v -> {
            ActionSheet.createBuilder(AddComponentActivity.this, getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("打开相册", "拍照")
                    .setCancelableOnTouchOutside(true)
                    .setListener(new com.evlatro.actionsheet.ActionSheet.ActionSheetListener() {
                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            // Index 0 opens the album after the storage permission is granted.
                            // Index 1 opens the camera after camera and storage permissions are
                            // granted. The cancel button does nothing.
                            switch (index) {
                                case 0:
                                    // 从相册中获取图片
                                    PermissionUtil.requestFileStoragePermission(AddComponentActivity.this, () -> {
                                        openAlbumUtil.open(AddComponentActivity.this, itemView.getPhotoList()).subscribe((Consumer<List<PhotoInfo>>) photoLists -> {
                                            // pos | PICK_PICTURE_MASK followed by getPos just
                                            // gives back pos, since the mask bit lies above the
                                            // low 8 bits. The chosen photos then replace the
                                            // view's list.
                                            int curPos = getPos(pos | PICK_PICTURE_MASK);
                                            cacheImage(curPos, photoLists);
                                        });
                                    });
                                    break;
                                case 1:
                                    PermissionUtil.requestCameraAndFileStoragePermission(AddComponentActivity.this, () -> {
                                        // The camera result returns through onActivityResult. The
                                        // request code carries pos in its low 8 bits and the
                                        // 0x1100 mask above them.
                                        openAlbumUtil.dispatchTakePictureIntent(AddComponentActivity.this, pos | TAKE_PICTURE_MASK);
                                    });
                                    break;
                            }
                        }

                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        }
                    })
                    .show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        LinearLayout.LayoutParams clParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        clParams.setMargins(0, 0, 0, 0);
        itemView.setLayoutParams(clParams);

        // Seeds the new view from existing items. It takes the last non-empty description, a part
        // model for each item with a name or OE number, and every image path from all items, local
        // or remote.
        if (componentItems != null && componentItems.size() > 0) {
            if (!TextUtils.isEmpty(getPartDescription(componentItems))) {
                itemView.setDescription(getPartDescription(componentItems));
            }
            if (getPartNames(componentItems) != null && getPartNames(componentItems).size() > 0) {
                itemView.addEpcitem(getPartNames(componentItems));
            }
            if (!getPartImg(componentItems).isEmpty()) {
                List<PhotoInfo> pstr = new ArrayList<>();
                for (String s : getPartImg(componentItems)) {
                    PhotoInfo pinfo = new PhotoInfo();
                    pinfo.setPhotoPath(s);
                    pstr.add(pinfo);
                }
                itemView.setPhotoList(pstr);
            }
        }
        // Added only after the listeners and seed data are set, so the view is complete when it
        // appears.
        componentLayout.addView(itemView);
    }

    private String getPartDescription(List<CarComponentItem> componentItems) {
        // The last non-empty description wins. For example, descriptions "", "a", "b" give "b",
        // and an all-empty list gives "".
        String description = "";
        for (CarComponentItem componentItem : componentItems) {
            if (!TextUtils.isEmpty(componentItem.getDescription())) {
                description = componentItem.getDescription();
            }
        }
        return description;
    }

    private List<String> getPartImg(List<CarComponentItem> componentItems) {
        // Flattens the image paths of all items in order. Items with null or empty image lists add
        // nothing, so the result is empty rather than null.
        List<String> mPathlist = new ArrayList<>();
        for (InquiryInfoItem.CarComponentItem componentItem : componentItems) {
            if (componentItem.getPartImages() != null && !componentItem.getPartImages().isEmpty()) {
                List<String> mstrNames = componentItem.getPartImages();
                mPathlist.addAll(componentItem.getPartImages());
            }
        }
        return mPathlist;
    }

    private List<CarPartProductModel> getPartNames(List<CarComponentItem> componentItems) {
        List<CarPartProductModel> mNamelist = new ArrayList<>();
        for (CarComponentItem componentItem : componentItems) {
            // Null items and items with neither an OE number nor a part name are skipped. An item
            // with only one of the two still becomes a part model.
            if (componentItem == null || (TextUtils.isEmpty(componentItem.getOeNo()) && TextUtils.isEmpty(componentItem.getPartName()))) {
                continue;
            }
            CarPartProductModel mOeZItem = new CarPartProductModel();
            mOeZItem.setPartnum(componentItem.getOeNo());
            mOeZItem.setOeName(componentItem.getPartName());

            mNamelist.add(mOeZItem);
        }
        return mNamelist;
    }

    private void verifyValues() {
        // The button is disabled first and re-enabled on every early return. It is also re-enabled
        // before submitting, so the loading dialog and the fast-click guard are what prevent
        // double submission.
        confirmBtn.setEnabled(false);
        // An address is required before anything else. The address fields that commit reads depend
        // on this check having passed.
        if (inquiryInfoItem == null || !inquiryInfoItem.hasAddress()) {
            ToastUtil.show(this, "请先添加一条收货地址");
            confirmBtn.setEnabled(true);
            return;
        }
        int count = componentLayout.getChildCount();
        if (count == 0) {
            confirmBtn.setEnabled(true);
            ToastUtil.show(this, "请填写配件信息");
            return;
        }

        // The inquiry counts as empty only if nothing is picked and every component view is empty.
        // For example, no picks but a description in child 0 gives false, and submission goes on.
        boolean isEmpty = CarPartProductManager.mBatchPickParts.isEmpty();
        for (int i = 0; i < count; i++) {
            isEmpty = (((CarComponentItemView) componentLayout.getChildAt(i)).isEmpty() && isEmpty);
        }

        if (isEmpty) {
            ToastUtil.show(this, "请填写配件信息");
            confirmBtn.setEnabled(true);
            return;
        }
        // A logged-out user needs a phone number that passes the same rule as the code button,
        // plus a code of at least 4 characters, before login can be tried.
        if (!LesvinAppApplication.isLogin()) {
            if (phoneEt.getText().toString().length() == 0) {
                phoneEt.startAnimation(shake);
                Toast("请输入手机号码");
                confirmBtn.setEnabled(true);
                return;
            }
            if (!phoneEt.getText().toString().trim().startsWith("1")
                    || phoneEt.getText().toString().length() != 11) {
                phoneEt.startAnimation(shake);
                Toast("请输入正确的手机号码");
                confirmBtn.setEnabled(true);
                return;
            }
            if (codeEt.getText().toString().length() < 4) {
                codeEt.startAnimation(shake);
                Toast("请输入正确的验证码");
                confirmBtn.setEnabled(true);
                return;
            }
        }

        curPhone = phoneEt.getText().toString().trim();
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        confirmBtn.setEnabled(true);
        // A logged-in user goes straight to preCommit. Otherwise login runs, and its reply chain
        // (LoginBySms, then LoginUserInfo) calls preCommit once the session exists.
        if (LesvinAppApplication.isLogin()) {
            preCommit();
        } else {
            //先登录
            login();
        }

    }

    private void addHistory() {
        // Records the chosen vehicle in the server's history. enquiryType and historyType are
        // fixed numbers. Errors for this method are ignored in handleErrorMessage.
        JSONObject object = new JSONObject();
        try {
            object.put("option", "SaveHistory");
            if (LesvinAppApplication.getUsers() != null) {
                object.put("idName", LesvinAppApplication.getUsers().getUserName());
            } else {
                object.put("idName", MassageUtils.getUUID(this));
            }
            object.put("enquiryType", 2);
            object.put("historyType", 4);
            // vehicleDataSource is 1 only for that one channel value, and 2 for every other
            // channel, including a null one.
            if ("TUHU".equals(inquiryInfoItem.getChannel())) {
                object.put("vehicleDataSource", 1);
            } else {
                object.put("vehicleDataSource", 2);
            }

            object.put("vinCode", inquiryInfoItem.getVinCode());
            object.put("nian", inquiryInfoItem.getNian());
            object.put("paiLiang", inquiryInfoItem.getPaiLiang());
            object.put("tid", inquiryInfoItem.getTid());
            object.put("vehicleId", inquiryInfoItem.getVehicleId());
            object.put("vehicleName", inquiryInfoItem.getVehicleName());
            object.put("vehicleBrand", inquiryInfoItem.getVehicleBrand());
            object.put("salesName", inquiryInfoItem.getSalesName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("SaveHistory", URL.HTTP_URL_SaveHistoryJ, object, getActivityKey());
    }

    // 登录
    public void login() {
        // Repeats the phone and code checks because login is public and can be called directly. An
        // empty phone only shakes the field, while a short code also shows a prompt.
        if (phoneEt.getText().toString().length() == 0) {
            phoneEt.startAnimation(shake);
            return;
        }
        if (codeEt.getText().toString().length() < 4) {
            Toast("请输入正确验证码");
            codeEt.startAnimation(shake);
            return;
        }
        MassageUtils.hideSoftInput(codeEt);

        JSONObject item = new JSONObject();
        try {
            item.put("option", "Login");
            item.put("username", phoneEt.getText().toString());
            item.put("validateCode", codeEt.getText().toString());
            item.put("phone", phoneEt.getText().toString());
            item.put("sms", codeEt.getText().toString());
            // Sends device details alongside the credentials: model and SDK string, MAC, an IP
            // chosen by network type, the stored city, screen size, device UUID, app version and
            // the stored token.
            String uuid = MassageUtils.getUUID(LesvinAppApplication.getContext());
            String ipaddr;
            if (MassageUtils.isWifi(LesvinAppApplication.getContext())) {
                ipaddr = MassageUtils.getIP(LesvinAppApplication.getContext());
            } else {
                ipaddr = MassageUtils.getIpAddress();
            }
            String mac = MassageUtils.getLocalMacAddress(LesvinAppApplication.getContext());
            item.put("device_version", "型号" + android.os.Build.MODEL + "版本" + android.os.Build.VERSION.SDK);
            item.put("device_mac", mac);
            item.put("device_ip", ipaddr);
            item.put("device_location",
                    MassageUtils.getFromSP(getApplicationContext(), Constants.Location_info, Constants.Location_info_cityname));
            item.put("device_screen", MassageUtils.getSceenWidth() + "x" + MassageUtils.getSceenHeight());
            item.put("device_uiid", uuid);
            item.put("app_version", MassageUtils.getVerName());
            String token = MassageUtils.getFromSP(getApplicationContext(), Constants.ID_info, Constants.Token);
            item.put("app_token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The "LoginBySms" reply saves the returned Token and calls getUserInfo. The
        // "LoginUserInfo" reply completes the login and then calls preCommit.
        client.postRequestJ("LoginBySms", URL.HTTP_LoginBySmsJ, item, getActivityKey(), 1);
    }

    private void getUserInfo() {
        JSONObject item = new JSONObject();
        try {
            item.put("option", "UserInfoAsync");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fetches the profile of the user just logged in. Its reply drives both getLoginUserInfo
        // and the resumed submission.
        client.postRequestJ("LoginUserInfo", URL.HTTP_LoginUserInfoJ, item, getActivityKey(), true);

    }

    private void preCommit() {
        // The form must be pulled into the model before uploading, because uploadImages reads
        // image paths from the items that pullComponentsInfo builds.
        pullComponentsInfo();
        uploadImages();
    }


    private void pullComponentsInfo() {
        // Rebuilds the items list from the screen. Index 0 holds a type-1 item with the
        // description and photo paths when either exists, followed by one type-0 item per picked
        // part. For example, a description, 2 photos and 3 picks give 4 items.
        List<CarComponentItem> items = new ArrayList<>();
        // Assumes the container holds a CarComponentItemView at index 0. Both callers run after
        // refresh has added it.
        CarComponentItemView mView = ((CarComponentItemView) componentLayout.getChildAt(0));
        //第一个信息描述配件详情
        if (!mView.isEmpty() || !CarPartProductManager.mBatchPickParts.isEmpty()) {
            CarComponentItem item1 = new CarComponentItem();

            if (!TextUtils.isEmpty(mView.getDescription())) {
                item1.setDescription(mView.getDescription());
                //事件点埋点
                try {
                    JSONObject item = new JSONObject();
                    item.put("click_action ", "询价/添加备注");
                    AutoTrackUtil.INSTANCE.track_click("QPL_newInquiryDescriptionAction", item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mView.getPhotoList() != null && mView.getPhotoList().size() > 0) {
                List<String> pstr = new ArrayList<>();
                for (PhotoInfo info : mView.getPhotoList()) {
                    pstr.add(info.getPhotoPath());
                }
                item1.setPartImages(pstr);
                //事件点埋点
                try {
                    JSONObject item = new JSONObject();
                    item.put("click_action ", "询价/添加照片");
                    AutoTrackUtil.INSTANCE.track_click("QPL_newInquiryPhotosAction", item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The description and photo item is added only when it holds something. Otherwise the
            // list starts directly with parts, and appendPartImgStr's index 0 would be a part
            // item.
            if (!item1.isEmpty()) {
                item1.setType(1);
                items.add(0, item1);
            }
            //配件信息
            if (CarPartProductManager.mBatchPickParts != null && !CarPartProductManager.mBatchPickParts.isEmpty()) {
                for (CarPartProductModel selectItem : CarPartProductManager.mBatchPickParts) {
                    CarComponentItem item2 = new CarComponentItem();
                    item2.setPartName(selectItem.getOeName());
                    item2.setOeNo(selectItem.getPartnum());
                    item2.setType(0);
                    items.add(item2);
                }
            }
        }
        // Replaces any earlier list, including items loaded by resetInquiry. Repeated pulls
        // therefore do not duplicate entries.
        inquiryInfoItem.setItemsList(items);
    }

    // 上传图片
    private void uploadImages() {
        // A fresh handler per submission, so counts from an earlier attempt cannot trigger this
        // commit.
        uploadImageHandler = new UploadImageHandler();
        uploadImageHandler.total = 0;
        uploadImageHandler.count = 0;
        List<CarComponentItem> items = inquiryInfoItem.getItemsList();
        // With no local files to upload, the inquiry is committed at once. Remote names found
        // during the check were already appended to item 0's partImg.
        if (!hasImagesNeedUpload()) {
            commit();
            return;
        }
        // The check above already appended remote names; the loop below appends them again.
        items.get(0).setPartImg("");

        // Every local file adds 1 to total before its compression starts. Results are sent as
        // handler messages, which are handled later on the looper, so count is compared only after
        // total is final.
        for (int i = 0; i < items.size(); i++) {
            List<String> images = items.get(i).getPartImages();
            if (images != null) {
                images = removeNetImages(images);
                // removeNetImages appends the remote names to item 0 again here. Only local paths
                // come back to be compressed and uploaded.
                uploadImageHandler.total += images.size();
                for (int j = 0; j < images.size(); j++) {
                    compressImage(images.get(j));
                }
            }

        }
    }

    private boolean hasImagesNeedUpload() {
        // True as soon as any item holds a non-empty local path. Remote names met on the way are
        // appended to item 0 as a side effect of removeNetImages.
        List<InquiryInfoItem.CarComponentItem> items = inquiryInfoItem.getItemsList();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                List<String> images = items.get(i).getPartImages();
                if (images != null) {
                    images = removeNetImages(images);
                    if (images != null && images.size() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private List<String> removeNetImages(List<String> images) {
        // Splits paths by their first character. Paths starting with "/" are local files and are
        // returned. Others are treated as uploaded names and appended to item 0's partImg. For
        // example, ["/sdcard/a.jpg","b.jpg",""] returns ["/sdcard/a.jpg"] and appends "b.jpg".
        List<String> tempList = new ArrayList<>();
        for (String path : images) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            // Paths of length 1 are dropped entirely, in neither list. Empty paths were already
            // skipped above.
            if (path.length() > 1) {
                String url = path.substring(0, 1);
                if ("/".equals(url)) {
                    tempList.add(path);
                } else {
                    appendPartImgStr(path);
                }
            }
        }
        return tempList;
    }

    private void compressImage(String imagePath) {
        // A missing file or a compression error counts as one finished upload through
        // uploadFailure. The handler's count still reaches total, and the inquiry is committed
        // without that image.
        File file = new File(imagePath);
        if (file.exists()) {
            CompressUtil.compressWithFile(file, new CompressCallback() {
                @Override
                public void onSuccess(File file) {
                    uploadImage(file);
                }

                @Override
                public void onError(Throwable throwable) {
                    uploadFailure();
                    throwable.printStackTrace();
                }
            }, this);
        } else {
            uploadFailure();
        }
    }

    private void uploadImage(File file) {
        // The server reply arrives in notifyDataChanged as "UploadFile". A name in its Data field
        // counts as success, and an empty one counts as failure.
        client.postFile("UploadFile", "UploadFile", URL.HTTP_URL_UploadFile, file, getActivityKey());
    }

    private void appendPartImgStr(String fileName) {
        // Always writes to item 0, building a comma-separated list. For example, "" then "x" gives
        // "x", and a later "y" gives "x,y".
        String PartImgStr = inquiryInfoItem.getItemsList().get(0).getPartImg();
        if (TextUtils.isEmpty(PartImgStr)) {
            inquiryInfoItem.getItemsList().get(0).setPartImg(fileName);
        } else {
            inquiryInfoItem.getItemsList().get(0).setPartImg(PartImgStr + "," + fileName);
        }
    }

    private void uploadSuccess(String fileName) {
        // Marks success with what = 1 and carries the server name, which the handler appends to
        // partImg.
        Message message = new Message();
        message.what = 1;
        message.obj = fileName;
        uploadImageHandler.sendMessage(message);
    }

    private void uploadFailure() {
        // what = 0 still increments the handler's count, so a failed image does not stall the
        // submission.
        Message message = new Message();
        message.what = 0;
        uploadImageHandler.sendMessage(message);
    }

    // 提交
    private void commit() {
        JSONObject item = new JSONObject();
        try {
            // Builds the SaveInquiry request. vehicleBrand and vehicleName are always sent, as ""
            // when empty. Other vehicle and address fields are sent only when non-empty. dataType
            // and source are fixed numbers.
            item.put("option", "SaveInquiry");
            item.put("dataType", 3);
            item.put("source", 2);

            if (!TextUtils.isEmpty(inquiryInfoItem.getVehicleId())) {
                item.put("vehicleId", inquiryInfoItem.getVehicleId());
            }
            if (!TextUtils.isEmpty(inquiryInfoItem.getVehicleBrand())) {
                item.put("vehicleBrand", inquiryInfoItem.getVehicleBrand());
            } else {
                item.put("vehicleBrand", "");
            }
            if (!TextUtils.isEmpty(inquiryInfoItem.getSalesName())) {
                item.put("salesName", inquiryInfoItem.getSalesName());
            }
            if (!TextUtils.isEmpty(inquiryInfoItem.getPaiLiang())) {
                item.put("paiLiang", inquiryInfoItem.getPaiLiang());
            }
            if (!TextUtils.isEmpty(inquiryInfoItem.getNian())) {
                item.put("nian", inquiryInfoItem.getNian());
            }
            if (!TextUtils.isEmpty(inquiryInfoItem.getVehicleName())) {
                item.put("vehicleName", inquiryInfoItem.getVehicleName());
            } else {
                item.put("vehicleName", "");
            }
            if (!TextUtils.isEmpty(inquiryInfoItem.getVinCode())) {
                item.put("vinCode", inquiryInfoItem.getVinCode());
            }
            if (!TextUtils.isEmpty(inquiryInfoItem.getTid())) {
                item.put("tid", inquiryInfoItem.getTid());
            }
            if (!TextUtils.isEmpty(inquiryInfoItem.getTraderId())) {
                item.put("traderId", inquiryInfoItem.getTraderId());
            }
            if (!TextUtils.isEmpty(inquiryInfoItem.getProductSourceRequirement())) {
                item.put("productSourceRequirement", inquiryInfoItem.getProductSourceRequirement());
            }
            // getAddress() is read without a null check. verifyValues has already required
            // hasAddress before any path leads here.
            if (!TextUtils.isEmpty(inquiryInfoItem.getAddress().getProvinceId())) {
                item.put("provinceId", inquiryInfoItem.getAddress().getProvinceId());
            }
            if (!TextUtils.isEmpty(inquiryInfoItem.getAddress().getProvince())) {
                item.put("provinceName", inquiryInfoItem.getAddress().getProvince());
            }
            if (!TextUtils.isEmpty(inquiryInfoItem.getAddress().getCityId())) {
                item.put("cityId", inquiryInfoItem.getAddress().getCityId());
            }
            if (!TextUtils.isEmpty(inquiryInfoItem.getAddress().getCity())) {
                item.put("cityName", inquiryInfoItem.getAddress().getCity());
            }
            if (!TextUtils.isEmpty(inquiryInfoItem.getAddress().getTownId())) {
                item.put("townId", inquiryInfoItem.getAddress().getTownId());
            }
            if (!TextUtils.isEmpty(inquiryInfoItem.getAddress().getTown())) {
                item.put("townName", inquiryInfoItem.getAddress().getTown());
            }
            if (!TextUtils.isEmpty(inquiryInfoItem.getAddress().getStreetId())) {
                item.put("streetId", inquiryInfoItem.getAddress().getStreetId());
            }
            if (!TextUtils.isEmpty(inquiryInfoItem.getAddress().getStreet())) {
                item.put("streetName", inquiryInfoItem.getAddress().getStreet());
            }
            if (!TextUtils.isEmpty(inquiryInfoItem.getAddress().getContacts())) {
                item.put("contacts", inquiryInfoItem.getAddress().getContacts());
            }
            if (!TextUtils.isEmpty(inquiryInfoItem.getAddress().getAddress())) {
                item.put("address", inquiryInfoItem.getAddress().getAddress());
            }
            if (!TextUtils.isEmpty(inquiryInfoItem.getAddress().getPhoneNum())) {
                item.put("phone", inquiryInfoItem.getAddress().getPhoneNum());
            }

            JSONArray array = new JSONArray();
            // Each item carries its non-empty text fields, its own type (0 for a picked part, 1
            // for description and photos) and a fixed productType of 1.
            for (InquiryInfoItem.CarComponentItem componentItem : inquiryInfoItem.getItemsList()) {
                JSONObject componentObj = new JSONObject();
                if (!TextUtils.isEmpty(componentItem.getPartName())) {
                    componentObj.put("partName", componentItem.getPartName());
                }
                if (!TextUtils.isEmpty(componentItem.getOeNo())) {
                    componentObj.put("oeNo", componentItem.getOeNo());
                }
                if (!TextUtils.isEmpty(componentItem.getDescription())) {
                    componentObj.put("description", componentItem.getDescription());
                }
                if (!TextUtils.isEmpty(componentItem.getPartImg())) {
                    componentObj.put("partImg", componentItem.getPartImg());
                }
                componentObj.put("type", componentItem.getType());
                componentObj.put("productType", 1);
                array.put(componentObj);
            }
            // An empty items list leaves the itemsList key out instead of sending an empty array.
            if (array.length() > 0) {
                item.put("itemsList", array);
            }

        } catch (Exception e) {
            // A JSON error is only printed. The request below is still sent with whatever fields
            // were added before the error.
            e.printStackTrace();
        }

        client.postRequestJ("SaveInquiry", URL.HTTP_SaveInquiryJ, item, getActivityKey());
    }

    @Override
    protected void loadData() {
        super.loadData();
        // A reset clears leftover picks before the old inquiry reloads them. Otherwise a logged-in
        // user gets a default address fetched, and a logged-out user gets the empty-address
        // prompt.
        if (isResetInquiry) {
            CarPartProductManager.mBatchPickParts.clear();
            getInquiryInfo();
        } else {
            if (!inquiryInfoItem.hasAddress()) {
                if (LesvinAppApplication.isLogin()) {
                    getDefaultAddress();
                } else {
                    showEmptyAddress();
                }
            }
        }
        // Runs right away with the current model. The async replies, such as GetInquiryInfo and
        // GetUserAddress, refresh their parts again when they arrive.
        refresh();
    }

    private void getInquiryInfo() {
        JSONObject item = new JSONObject();
        try {
            item.put("inquiryUid", uId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The "GetInquiryInfo" reply, when successful, goes to resetInquiry to refill the model
        // and the shared picks.
        client.postRequestJ("GetInquiryInfo", URL.HTTP_QueryInquiryDetailsRestartByIdJ, item, getActivityKey(), 1);
    }

    private void getDefaultAddress() {
        JSONObject item = new JSONObject();
        try {
            item.put("option", "GetUserAddress");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The login check is repeated here so a logged-out caller sends nothing.
        if (LesvinAppApplication.isLogin()) {
            client.postRequestJ("GetUserAddress", URL.HTTP_InquiryQoGetShoppingAddressJ, item, getActivityKey(), 1);
        }
    }

    private void getFastAddItemsDatas() {
        // Suggestions are keyed by the vehicle's tid. Without one there is nothing to ask for, and
        // a no-data message is shown instead.
        if (fastAddItems == null || fastAddItems.isEmpty()) {
            if (TextUtils.isEmpty(inquiryInfoItem.getTid())) {
                Toast("暂无数据");
                return;
            }

            JSONObject item = new JSONObject();
            try {
                item.put("tid", inquiryInfoItem.getTid());
            } catch (Exception e) {
                e.printStackTrace();
            }
            client.postRequestJ("QuickAddition", URL.HTTP_QuickAdditionJ, item, getActivityKey());
        }
    }

    @Override
    public void notifyDataChanged(JSONObject item) {
        super.notifyDataChanged(item);

        try {
            // The reply's body is a JSON string parsed into an object. Any parse or field error is
            // caught below, so one bad reply skips only its own step.
            JSONObject body = new JSONObject(item.optString("body"));
            switch (item.optString("method")) {
                case "LoginBySms": {
                    // Stores the returned token in shared preferences and in Constants.MALL_Token,
                    // then fetches the user profile, the next step of the login chain.
                    String Token = body.optJSONObject("data").optString("Token");
                    MassageUtils.saveToSP(this, "MALL_Token", "token", Token);
                    Constants.MALL_Token = Token;
                    getUserInfo();
                    break;
                }
                case "LoginUserInfo":
                    getLoginUserInfo(body);
                    // Submission resumes only after the profile is stored. The login wait is then
                    // over, and the pull, upload and commit chain runs as for a logged-in user.
                    preCommit();
                    break;
                case "SaveInquiry": {
                    confirmBtn.setEnabled(true);
                    LoadingDialog.getInstance().DissLoading(this);
                    // On success the server's data is used as the inquiry id for the success
                    // dialog. The shared picks are cleared, and an event with what = 2 tells other
                    // screens. On failure the server message is shown, or a default retry prompt.
                    if (body.optBoolean("success")) {
                        showSuccessDialog((String) body.opt("data"));
                        CarPartProductManager.mBatchPickParts.clear();
                        CarPartProductEvent carPartProductEvent = new CarPartProductEvent();
                        carPartProductEvent.setWhat(2);//提交询价成功清空配件信息
                        EventBus.getDefault().post(carPartProductEvent);
                    } else {
                        if (!TextUtils.isEmpty(body.optString("message"))) {
                            ToastUtil.show(this, body.optString("message"));
                        } else {
                            ToastUtil.show(this, "提交失败，请稍后重试");
                        }
                    }
                    //事件点埋点
                    try {
                        JSONObject trackItem = new JSONObject();
                        trackItem.put("click_action ", "询价/发起询价");
                        AutoTrackUtil.INSTANCE.track_click("QPL_commitInquiry", trackItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case "UploadFile": {
                    String fileName = body.optString("Data");
                    // An empty file name counts as a failed upload, so the handler's count still
                    // advances.
                    if (TextUtils.isEmpty(fileName)) {
                        uploadFailure();
                    } else {
                        uploadSuccess(fileName);
                    }
                    break;
                }
                case "GetValidateCode":
                    Toast("验证码已发送");
                    codeEt.requestFocus();
                    // The countdown starts only after the server confirms sending, which locks the
                    // code button for 60 seconds.
                    time.start();
                    break;
                case "GetUserAddress": {
                    List<AddressBeanJ> list = JsonParser.parseArray(body.optString("data"), AddressBeanJ.class);
                    // Prefers a default address and otherwise takes the first in the list. With an
                    // empty or null list, the existing address display stays as it is.
                    AddressBeanJ def = hasDefaultAdd(list);
                    if (def != null) {
                        setAddressInfo(def);
                        refreshAddressInfo();
                    } else {
                        if (hasAdd(list) != null) {
                            setAddressInfo(hasAdd(list));
                            refreshAddressInfo();
                        }
                    }
                    break;
                }
                case "SearchNewVehicle": {
                    VinCarDetailType typeItems = JsonParser.parseObject(body.optString("data"), VinCarDetailType.class);
                    if (typeItems != null && typeItems.getList() != null && typeItems.getList().size() > 0) {
                        for (VinCarVehicle vehicle : typeItems.getList()) {
                            // Returns from the whole handler, not just the loop, when the model
                            // has no tid. Otherwise the vehicle whose tid matches supplies the
                            // channel fields the EPC add button needs.
                            if (inquiryInfoItem.getTid() == null) {
                                return;
                            }
                            if (vehicle.getTid() == null) {
                                continue;
                            }
                            if (vehicle.getTid().equals(inquiryInfoItem.getTid())) {
                                inquiryInfoItem.setChannel(typeItems.getChannel());
                                inquiryInfoItem.setAccess_time(typeItems.getAccess_time());
                                inquiryInfoItem.setNext_level(typeItems.getNext_level());
                                inquiryInfoItem.setEpc_id(vehicle.getEpc_id());
                                inquiryInfoItem.setBrand_id(vehicle.getBrand_id());
                                inquiryInfoItem.setToken(vehicle.getToken());
                                inquiryInfoItem.setParam(vehicle.getParam());
                                break;
                            }
                        }
                    }
                    break;
                }
                case "GetInquiryInfo":
                    if (body.optBoolean("success")) {
                        resetInquiry(body.optJSONObject("data"));
                    }
                    break;
                case "QuickAddition":
                    // Caches the suggestions and opens the popup. Later fast-add taps reuse this
                    // list without another request.
                    fastAddItems = JsonParser.parseArray(body.optString("data"), FastAddtionItem.class);
                    showFastAddPopup();
                    break;
                case "SaveHistory":
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int handleErrorMessage(Message msg) {
        // The loading dialog is dismissed first, for any failed request.
        LoadingDialog.getInstance().DissLoading(this);

        if (msg != null) {
            try {
                // The failed request's method name is read from the body of msg.obj's JSON. A
                // failed address load shows the empty prompt. A failed upload counts as a finished
                // image. A failed save re-enables the button and shows a message.
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                JSONObject item = jsonObject.optJSONObject("body");
                switch (item.optString("method")) {
                    case "GetUserAddress":
                        showEmptyAddress();
                        break;
                    case "UploadFile":
                        uploadFailure();
                        break;
                    case "SaveInquiry":
                        confirmBtn.setEnabled(true);
                        if (!TextUtils.isEmpty(item.optString("message"))) {
                            ToastUtil.show(this, item.optString("message"));
                        } else {
                            ToastUtil.show(this, "提交失败，请稍后重试");
                        }
                        break;
                    // History failures return 0 without calling the parent handler.
                    case "SaveHistory":
                        return 0;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.handleErrorMessage(msg);
    }

    // 处理登录
    private void getLoginUserInfo(JSONObject object) {
        try {
            // Stores the profile along with the phone captured in verifyValues, starts the
            // location work, notifies the account service and broadcasts a login-success action.
            // Any exception is only printed, and preCommit runs anyway.
            UserInfoUtils.resetUserInfo(this, object, "not_dm", curPhone);
            // 启动定位服务获取位置
            Intent location = new Intent(this, LocationService.class);
            LocationService.enqueueWork(this, location);

            RouterServiceManager.getAccountService().notifyLoginSuccess();

            Intent loginSuccess = new Intent("android.intent.action.loginsuccess");
            sendBroadcast(loginSuccess);
            setResult(666);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetInquiry(JSONObject data) {
        // Refills the model from a previous inquiry's data. Only non-null keys are copied, so
        // fields that are absent keep their current values.
        if (inquiryInfoItem == null) {
            inquiryInfoItem = new InquiryInfoItem();
        }
        if (!data.isNull("tid")) {
            inquiryInfoItem.setTid(data.optString("tid"));
        }
        if (!data.isNull("vinCode")) {
            inquiryInfoItem.setVinCode(data.optString("vinCode"));
            // A VIN also triggers searchVin, whose reply restores the EPC channel fields that this
            // data does not carry.
            searchVin(inquiryInfoItem.getVinCode());
        }
        if (!data.isNull("traderId")) {
            inquiryInfoItem.setTraderId(data.optString("traderId"));
        }
        if (!data.isNull("traderName")) {
            inquiryInfoItem.setTraderName(data.optString("traderName"));
        }
        if (!data.isNull("traderAddress")) {
            inquiryInfoItem.setTraderAddress(data.optString("traderAddress"));
        }
        if (!data.isNull("nian")) {
            inquiryInfoItem.setNian(data.optString("nian"));
        }
        if (!data.isNull("paiLiang")) {
            inquiryInfoItem.setPaiLiang(data.optString("paiLiang"));
        }
        if (!data.isNull("vehicleId")) {
            inquiryInfoItem.setVehicleId(data.optString("vehicleId"));
        }
        if (!data.isNull("vehicleBrand")) {
            inquiryInfoItem.setVehicleBrand(data.optString("vehicleBrand"));
        }
        if (!data.isNull("vehicleName")) {
            inquiryInfoItem.setVehicleName(data.optString("vehicleName"));
        }
        if (!data.isNull("salesName")) {
            inquiryInfoItem.setSalesName(data.optString("salesName"));
        }
        if (!data.isNull("productSourceRequirement")) {
            inquiryInfoItem.setProductSourceRequirement(data.optString("productSourceRequirement"));
        }
        // A new address object is always set, even when every address key is null. hasAddress then
        // decides whether it counts.
        AddressBeanJ addressBean = new AddressBeanJ();
        if (!data.isNull("provinceId")) {
            addressBean.setProvinceId(data.optString("provinceId"));
        }
        if (!data.isNull("provinceName")) {
            addressBean.setProvince(data.optString("provinceName"));
        }
        if (!data.isNull("cityId")) {
            addressBean.setCityId(data.optString("cityId"));
        }
        if (!data.isNull("cityName")) {
            addressBean.setCity(data.optString("cityName"));
        }
        if (!data.isNull("townId")) {
            addressBean.setTownId(data.optString("townId"));
        }
        if (!data.isNull("townName")) {
            addressBean.setTown(data.optString("townName"));
        }
        if (!data.isNull("streetId")) {
            addressBean.setStreetId(data.optString("streetId"));
        }
        if (!data.isNull("streetName")) {
            addressBean.setStreet(data.optString("streetName"));
        }
        if (!data.isNull("contacts")) {
            addressBean.setContacts(data.optString("contacts"));
        }
        if (!data.isNull("phone")) {
            addressBean.setPhoneNum(data.optString("phone"));
        }
        if (!data.isNull("address")) {
            addressBean.setAddress(data.optString("address"));
        }
        inquiryInfoItem.setAddress(addressBean);

        JSONArray array = data.optJSONArray("itemsList");
        // Type-0 entries become picked parts and are also added to the shared picks list when they
        // have a name or OE number. Other entries keep their description and split their partImg
        // on commas. For example, "a.jpg,b.jpg" gives ["a.jpg","b.jpg"].
        if (array != null && array.length() > 0) {
            List<InquiryInfoItem.CarComponentItem> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.opt(i);
                InquiryInfoItem.CarComponentItem item = new InquiryInfoItem.CarComponentItem();
                if (object.optInt("type") == 0) {
                    CarPartProductModel carPartProductModel = new CarPartProductModel();
                    if (!object.isNull("oeNo")) {
                        item.setOeNo(object.optString("oeNo"));
                        carPartProductModel.setPartnum(item.getOeNo());
                    }
                    if (!object.isNull("partName")) {
                        item.setPartName(object.optString("partName"));
                        carPartProductModel.setOeName(item.getPartName());
                    }
                    if (!TextUtils.isEmpty(carPartProductModel.getPartnum()) || !TextUtils.isEmpty(carPartProductModel.getOeName())) {
                        CarPartProductManager.mBatchPickParts.add(carPartProductModel);
                    }
                } else {
                    if (!object.isNull("description")) {
                        item.setDescription(object.optString("description"));
                    }
                    if (!object.isNull("partImg")) {
                        // These names have no leading "/", so removeNetImages later keeps them as
                        // uploaded names instead of uploading them again.
                        String[] imgs = object.optString("partImg").split(",");
                        item.setPartImages(new ArrayList<>(Arrays.asList(imgs)));
                    }
                }

                items.add(item);
            }
            inquiryInfoItem.setItemsList(items);
        }
        // Redraws with the reloaded data. addComponent seeds the single view from these items, and
        // onResume or the popup read the refilled picks.
        refresh();
    }

    /**
     * 设置地址信息
     */
    private void setAddressInfo(AddressBeanJ addressBean) {
        // Only stores the address. Callers must call refreshAddressInfo afterwards to update the
        // display.
        inquiryInfoItem.setAddress(addressBean);
    }

    // 刷新地址信息
    private void refreshAddressInfo() {
        if (!inquiryInfoItem.hasAddress()) {
            showEmptyAddress();
        } else {
            // Province and city are always joined. Town, street and detail line are appended only
            // when non-empty. If the result is empty, the empty prompt is shown instead.
            String address = inquiryInfoItem.getAddress().getProvince() + inquiryInfoItem.getAddress().getCity();
            if (!TextUtils.isEmpty(inquiryInfoItem.getAddress().getTown())) {
                address += inquiryInfoItem.getAddress().getTown();
            }
            if (!TextUtils.isEmpty(inquiryInfoItem.getAddress().getStreet())) {
                address += inquiryInfoItem.getAddress().getStreet();
            }
            if (!TextUtils.isEmpty(inquiryInfoItem.getAddress().getAddress())) {
                address += inquiryInfoItem.getAddress().getAddress();
            }

            if (!TextUtils.isEmpty(address)) {
                showAddress(address, inquiryInfoItem.getAddress().getIsDefault());
            } else {
                showEmptyAddress();
            }
        }
    }

    // 显示空地址提示
    private void showEmptyAddress() {
        // Hides the address card, shows the hint and changes the button text to the add-address
        // label.
        address_layout.setVisibility(View.GONE);
        address_hint.setVisibility(View.VISIBLE);
        selectAddressBtn.setText("添加地址");
    }

    // 显示地址
    private void showAddress(String address, int isDef) {
        // Shows the joined address. The default tag appears only when the flag equals 1.
        address_layout.setVisibility(View.VISIBLE);
        address_hint.setVisibility(View.GONE);
        selectAddressBtn.setText("位置不对？修改地址");
        addressTv.setText(address);
        if (isDef == 1) {
            tv_IsDefault.setVisibility(View.VISIBLE);
        } else {
            tv_IsDefault.setVisibility(View.GONE);
        }
    }

    // 是否有默认地址
    private AddressBeanJ hasDefaultAdd(List<AddressBeanJ> list) {
        // There is no break, so the last address marked default wins. A null or empty list gives
        // null.
        AddressBeanJ addressBean = null;
        if (list != null && list.size() > 0) {
            for (AddressBeanJ addressBean1 : list) {
                if (addressBean1.getIsDefault() == 1) {
                    addressBean = addressBean1;
                }
            }
        }
        return addressBean;
    }

    // 是否有地址
    private AddressBeanJ hasAdd(List<AddressBeanJ> list) {
        // Fallback when no address is marked default: the first entry, or null for a null or empty
        // list.
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * 返回事件
     */
    @Override
    public void onBackPressed() {
        // finish is called after the default back handling.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The test order matters because TAKE_PICTURE_MASK (0x1100) is itself at least
        // REQUEST_CODE_VOICE_MASK (0x1000). Camera codes must be caught first. The address code
        // 0xfe is below both and is matched exactly.
        if (requestCode >= TAKE_PICTURE_MASK) {
            if (resultCode == RESULT_OK) {
                File file = PhotoUtilKt.getCurrentFile();
                // The low 8 bits give the component index. The photo file comes from the album
                // helper's current file, not from the result Intent, and is appended to that
                // view's photos.
                int pos = (requestCode & 0xff);
                if (file == null || TextUtils.isEmpty(file.getAbsolutePath())) {
                    return;
                }
                if (componentLayout.getChildAt(pos) instanceof CarComponentItemView) {
                    PhotoInfo info = new PhotoInfo(file.getAbsolutePath());
                    List<PhotoInfo> mInfolist = ((CarComponentItemView) componentLayout.getChildAt(pos)).getPhotoList();
                    mInfolist.add(info);
                    ((CarComponentItemView) componentLayout.getChildAt(pos)).setPhotoList(mInfolist);
                }
            }
        } else if (requestCode >= REQUEST_CODE_VOICE_MASK) {
            // A voice result replaces the description of the component at the encoded position,
            // using the "text" extra. A null Intent is ignored.
            if (data != null && componentLayout.getChildAt(getPos(requestCode)) instanceof CarComponentItemView) {
                ((CarComponentItemView) componentLayout.getChildAt(getPos(requestCode))).setDescription(data.getStringExtra("text"));
            }
        } else if (requestCode == REQUEST_CODE_ADDRESS) {
            if (data == null) {
                return;
            }
            // Converts the chosen AddressBean back into AddressBeanJ, mirroring the crossed
            // consignee, contacts and address mapping used when launching the list. The default
            // flag is set to 1 only for "1", so the bean's own default applies otherwise.
            AddressBean detail = (AddressBean) data.getSerializableExtra("AddressBean");
            AddressBeanJ addressBean = new AddressBeanJ();
            addressBean.setUid(detail.getUID());
            addressBean.setProvinceId(detail.getProvinceId());
            addressBean.setProvince(detail.getProvince());
            addressBean.setCityId(detail.getCityId());
            addressBean.setCity(detail.getCity());
            addressBean.setTownId(detail.getTownId());
            addressBean.setTown(detail.getTown());
            addressBean.setStreetId(detail.getStreetId());
            addressBean.setStreet(detail.getStreet());
            addressBean.setContacts(detail.getConsignee());
            addressBean.setPhoneNum(detail.getPhoneNum());
            addressBean.setAddress(detail.getContacts());
            if (!TextUtils.isEmpty(detail.getIsDefault()) && "1".equals(detail.getIsDefault())) {
                addressBean.setIsDefault(1);
            }
            addressBean.setLongitude(detail.getLongitude());
            addressBean.setLatitude(detail.getLatitude());
            setAddressInfo(addressBean);
            refreshAddressInfo();
        }
    }

    // 用选中的图片替换该位置配件的图片列表
    private void cacheImage(int curPos, List<PhotoInfo> photoLists) {
        // Replaces the view's photos in place with the album selection. The album was opened with
        // the current photos, so the selection is the full new set.
        if (photoLists != null && componentLayout.getChildAt(curPos) instanceof CarComponentItemView) {
            List<PhotoInfo> mphotoInfoList = ((CarComponentItemView) componentLayout.getChildAt(curPos)).getPhotoList();
            mphotoInfoList.clear();
            mphotoInfoList.addAll(photoLists);
            ((CarComponentItemView) componentLayout.getChildAt(curPos)).setPhotoList(mphotoInfoList);
        }
    }

    // 请求码低8位为配件位置
    private int getPos(int request) {
        // For example, 0x102 and 0x1102 both give 2.
        return request & 0xff;
    }

    /**
     * Counts upload results for one submission. Every message, success or failure, adds 1. A
     * success also appends the returned file name to item 0's partImg. total is set by
     * uploadImages before any message is handled.
     */
    public class UploadImageHandler extends Handler {
        private int total;
        private int count;

        @Override
        public void handleMessage(Message msg) {
            count++;
            if (msg.what == 1) {
                appendPartImgStr(msg.obj.toString());
            }
            // commit runs once, when the last expected result arrives. For example, with total 3,
            // the results success, failure, success commit with two image names.
            if (isUploadFinish()) {
                commit();
            }
        }

        private boolean isUploadFinish() {
            return count == total;
        }
    }

    /**
     * Locks the code button during the countdown and unlocks it with a resend label at the end.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() { // 计时完毕时触发
            codeBtn.setText("重新验证");
            codeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape3));
            codeBtn.setTextColor(getResources().getColor(R.color.yanzma_txt));
            codeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) { // 计时过程显示
            codeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape5));
            codeBtn.setTextColor(getResources().getColor(R.color.yanzma));
            codeBtn.setClickable(false);
            // Integer division shows whole seconds, so 59,500 ms remaining is shown as 59 seconds.
            codeBtn.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    private void showSuccessDialog(String inquiryUid) {
        // The first action opens the quote details for the new inquiry id. The second opens
        // MainActivity with contentkey "000". Both finish this screen.
        dialog = new InquirySuccessDialog(this, v -> {
            //提交询价成功跳转报价详情列表
            QuotePriceDetailActivity.startActivity(AddComponentActivity.this, 0, inquiryUid);
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }, v -> {
            Intent intent = new Intent(AddComponentActivity.this, MainActivity.class);
            intent.putExtra("contentkey", "000");
            startActivity(intent);
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The success dialog is closed whenever the screen stops, so it does not outlive the
        // visible activity.
        if (dialog != null) {
            dialog.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued messages keeps a late upload result from calling commit after the screen
        // is gone.
        if (uploadImageHandler != null) {
            uploadImageHandler.removeCallbacksAndMessages(null);
        }
        if (softKeyBroadManager != null) {
            softKeyBroadManager.removeSoftKeyboardStateListener();
        }
        if (time != null) {
            time.cancel();
        }
        if (dialog != null) {
            dialog.close();
        }
        // A reset inquiry filled the shared picks from the server. Clearing them here keeps those
        // picks from appearing on the next screen that reads the list.
        if (isResetInquiry) {
            CarPartProductManager.mBatchPickParts.clear();
        }
    }
}
