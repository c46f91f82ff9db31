/*
 * Collects the delivery address for shop registration or certification, checks it, and submits it
 * together with the shop parameters passed in through the intent. getPrevData reads those
 * parameters, initView binds the views and wires listeners through bindEvent, and outside
 * registration getPrevAddress preloads the saved address. Text watchers, the area and map pickers,
 * and the copy-registration-address checkbox all write into one shared Address object, which
 * submitAction serializes. When the chosen province or city differs from the registration one, a
 * photo must be uploaded before submission, either directly or after a token request. Every server
 * reply arrives in notifyDataChanged and is routed by its method tag.
 */
package com.lanrevik.renvara.activity_address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.PoiItem;
import com.bumptech.glide.Glide;
import com.brivomex.UserInfos;
import com.jaeger.library.StatusBarUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.valralio.base.BaseUtil;
import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_address.view.CustomerDescDialog;
import com.lanrevik.renvara.activity_mycenter.AddressChooseCity_1Activity;
import com.lanrevik.renvara.activity_mycenter.AddressSearchMapActivity;
import com.lanrevik.renvara.activity_mycenter.ShopCertificateActivity;
import com.lanrevik.renvara.activity_mycenter.StoreManagementActivity;
import com.lanrevik.renvara.activity_mycenter.Stores_CertificationActivity;
import com.lanrevik.renvara.model.CityAddressModel;
import com.lanrevik.renvara.model.ShopDetailInfo;
import com.lanrevik.renvara.model.SubmitAuthenticationShopParams;
import com.lanrevik.renvara.roter_serviceimpl.RouterMapping;
import com.lanrevik.renvara.upload.NewUploadManager;
import com.lanrevik.renvara.utils.BitmapCacheHelp;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.utils.photo.Bimp;
import com.lanrevik.renvara.utils.photo.FileUtils;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.prinoro.album.OpenAlbumUtil;
import com.prinoro.album.PhotoUtilKt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationAddressActivity extends BaseActivity {

    /**
     * Intent extra keys. getPrevData reads the extras only when both are present.
     */
    public static String EXT_AUTHENTICATION_PARAMS = "params";
    public static String EXT_IS_REGISTER = "register";
    /**
     * Comes from the intent extras. The checkbox listener, setRegisterAddress and submitAction all
     * dereference it, so opening this screen without both extras leaves those paths with nothing
     * to work on.
     */
    public SubmitAuthenticationShopParams submitAuthenticationShopParams;
    private TextView tv_cancel;
    private TextView tv_confirm;
    private CheckBox cd_use_register;
    private ImageView iv_back;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_address_remark;
    private EditText et_province;
    private EditText et_address;
    private LinearLayout ll_check_box;
    private boolean isRegister = false; // 是否是注册
    private boolean isUseRegisterAddress = false; // 是否同注册地址一致
    /**
     * Registration province and city ids. onActivityResult and the getPrevAddress reply compare
     * them case-insensitively with the chosen ids to decide whether the photo section is needed.
     * They stay empty when the intent carries no parameters.
     */
    private String registerProvinceId = "";
    private String registerCityId = "";
    private RelativeLayout rl_customer_desc;
    /**
     * True only while the photo section is shown. Kept in step with that section's visibility by
     * setCustomerDescVisible. It makes the photo mandatory in checkCanSubmit and makes the confirm
     * button upload the photo before submitting.
     */
    private boolean isNeedDesc = false;
    private ImageView iv_customer_desc;
    private LinearLayout ll_customer_desc_container;
    private RelativeLayout rl_take_photo;

    private ImageView iv_upload;
    /**
     * File path handed to the camera by photo(), then read back in the TAKE_PICTURE result branch.
     * Reset to empty when the preview is removed.
     */
    private String path;
    private View vw_photo_container;
    private ImageView iv_del;

    private ImageView iv_upload_desc;
    /**
     * Request code for the camera. It differs from the codes 1, 2 and 3 that onActivityResult also
     * handles.
     */
    private static final int TAKE_PICTURE = 9;
    /**
     * Chooser labels. Index 0 opens the camera and index 1 opens the album, matching the switch in
     * showChooseActionType.
     */
    private String[] title = {"拍照", "本地相册"};

    private OpenAlbumUtil openAlbumUtil = new OpenAlbumUtil();

    /**
     * Working copy of the address being edited. clearAllData and the getPrevAddress reply swap in
     * a new object, so the watchers and pickers always go through this field rather than holding
     * their own reference.
     */
    private SubmitAuthenticationShopParams.Address address = new SubmitAuthenticationShopParams.Address();
    /**
     * Upload token taken from the MakeToken reply and used by highQualityImageCall.
     */
    private String token;
    /**
     * URL of the uploaded photo. While it is empty, the confirm button uploads first. Once set,
     * whether from an upload or from the preloaded address, confirm submits directly.
     * hideUploadImg(false) clears it.
     */
    private String customerDescUrl;

    public AuthenticationAddressActivity() {
        // BaseActivity inflates the layout from this id.
        activity_LayoutId = R.layout.activity_authentication_address;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置沉浸式状态栏
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 1);
    }

    @Override
    protected void initView() {
        super.initView();
        contentView.setBackgroundColor(Color.parseColor("#ffffff"));
        // Turns off the base class's automatic loading view. This screen shows LoadingDialog
        // itself around each request.
        setShowLoading(false);
        // Must run before bindEvent and the isRegister check below, because both depend on the
        // intent data it reads.
        getPrevData();
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);
        iv_back = findViewById(R.id.iv_back);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_address_remark = findViewById(R.id.et_address_remark);
        et_province = findViewById(R.id.et_province);
        et_address = findViewById(R.id.et_address);
        cd_use_register = findViewById(R.id.cd_use_register);
        ll_check_box = findViewById(R.id.ll_check_box);
        rl_customer_desc = findViewById(R.id.rl_customer_desc);
        rl_take_photo = findViewById(R.id.rl_take_photo);
        iv_customer_desc = findViewById(R.id.iv_customer_desc);
        ll_customer_desc_container = findViewById(R.id.ll_customer_desc_container);
        iv_upload = findViewById(R.id.iv_upload);
        vw_photo_container = findViewById(R.id.vw_photo_container);
        iv_del = findViewById(R.id.delete_btn);
        iv_upload_desc = findViewById(R.id.source_iv);
        // Corner radii arrays of four x/y pairs, 21dp each where non-zero. ltR rounds the first
        // and last pairs and rbR rounds the middle two, so the cancel and confirm buttons share
        // one rounded outline split down the middle.
        int dal = MassageUtils.dip2px(21);
        float[] ltR = new float[]{dal, dal, 0, 0, 0, 0, dal, dal};
        float[] rbR = new float[]{0, 0, dal, dal, dal, dal, 0, 0};
        ViewBgUtil.setShapeBg(tv_cancel, Color.parseColor("#ffffff"),
                Color.parseColor("#999999"), (int) UIUtils.dip2px(this, 1), ltR);
        ViewBgUtil.setShapeBg(tv_confirm, Color.parseColor("#F03744"), rbR);
        ViewBgUtil.setShapeBg(rl_customer_desc, Color.parseColor("#FFFFFF"),
                Color.parseColor("#999999"), 1, 0);
        ViewBgUtil.setShapeBg(rl_take_photo, Color.parseColor("#FFFFFF"),
                Color.parseColor("#999999"), 1, 0);
        bindEvent();
        // Only the certification flow preloads a saved address. Registration starts with empty
        // fields.
        if(!isRegister){
            getPrevAddress();
        }
    }

    /**
     * Posts the current user's shop id to the shop-detail endpoint with the tag "getPrevAddress".
     * The reply's branch in notifyDataChanged dismisses the loading dialog shown here.
     */
    private void getPrevAddress() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qplShopId", LesvinAppApplication.getUsers().getUID());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final LoadingDialog instance = LoadingDialog.getInstance();
        instance.ShowLoading(this, contentView, false);

        client.postRequestJ("getPrevAddress", URL.HTTP_SHOP_DETAIL, jsonObject, getActivityKey(), true);
    }

    /**
     * Leaves isRegister false and the parameter object null unless both extras exist. The
     * registration province and city ids come from the parameters' BaseInfo.
     */
    private void getPrevData() {
        Intent intent = getIntent();
        if (null != intent) {
            if (intent.hasExtra(EXT_AUTHENTICATION_PARAMS) && intent.hasExtra(EXT_IS_REGISTER)) {
                isRegister = intent.getBooleanExtra(EXT_IS_REGISTER, false);
                submitAuthenticationShopParams = (SubmitAuthenticationShopParams) intent.getSerializableExtra(EXT_AUTHENTICATION_PARAMS);
                SubmitAuthenticationShopParams.BaseInfo baseInfo = submitAuthenticationShopParams.getBaseInfo();
                registerProvinceId = baseInfo.getThProvinceId();
                registerCityId = baseInfo.getThCityId();
            }
        }
    }

    private void bindEvent() {
        // Also fires when code calls setChecked, as the cancel button and the getPrevAddress reply
        // do. Each toggle hides the photo section, locks or unlocks the fields, records the flag
        // on the current AddressInfo, and then either copies the registration address or wipes the
        // form.
        cd_use_register.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isUseRegisterAddress = isChecked;
            setCustomerDescVisible(false);
            isCanWrite(!isUseRegisterAddress);
            submitAuthenticationShopParams.getAddressInfo().setIsRegisterAddress(isUseRegisterAddress);
            if (isUseRegisterAddress) {
                setRegisterAddress();
            } else {
                clearAllData();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        // Tapping anywhere on the row flips the checkbox, so the listener above does all the work.
        ll_check_box.setOnClickListener(v ->{
            cd_use_register.setChecked(!cd_use_register.isChecked());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Each watcher copies the trimmed text into the current address. setText calls made by
        // code also pass through here, so filling a field in code updates the address as well.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString().trim();
                address.setContacts(name);
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                address.setPhone(s.toString().trim());
            }
        });

        et_address_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                address.setAddressRemark(s.toString().trim());
            }
        });
        iv_back.setOnClickListener(v ->{
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Opens the area picker with request code 1, seeded with the current names. The picker's
        // choice is read back from shared preferences in onActivityResult, not from the result
        // intent.
        et_province.setOnClickListener(v -> {
            Intent intent = new Intent(this, AddressChooseCity_1Activity.class);
            CityAddressModel model = new CityAddressModel();
            model.setProvince_name(address.getThProvinceName());
            model.setCity_name(address.getThCityName());
            model.setTown_name(address.getThTownName());
            model.setStreet_name(address.getThStreetName());
            model.setContacts(address.getAddress() == null ? "" : address.getAddress());
            intent.putExtra("cityAddress", model);
            startActivityForResult(intent, 1);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The map search needs a city and district to search within, so it opens with request code
        // 3 only after province, city and town are filled.
        et_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(address.getThProvinceName()) || TextUtils.isEmpty(address.getThCityName()) || TextUtils.isEmpty(address.getThTownName())) {
                    Toast.makeText(AuthenticationAddressActivity.this, "请先选择所在区域", Toast.LENGTH_SHORT).show();
                } else {
                    AddressSearchMapActivity.startActivityForResult(AuthenticationAddressActivity.this,
                            address.getThCityName(), address.getThTownName(), "", address.getLongitude(), address.getLatitude(), 3);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Forces the checkbox on, which copies the registration address through the listener, then
        // validates and submits that address.
        tv_cancel.setOnClickListener(v -> {
            cd_use_register.setChecked(true);
            if (checkCanSubmit())
                submitAction();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Ignores repeat taps within 1000 ms. After validation, a needed photo with no URL yet is
        // uploaded first. One path uses NewUploadManager directly. The other requests a token
        // ("MakeToken") and continues in notifyDataChanged and highQualityImageCall. Both paths
        // call submitAction only after a successful upload.
        tv_confirm.setOnClickListener(v -> {
            if (!UIUtils.isClickValid(1000)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (checkCanSubmit()) {
                if(isNeedDesc){
                    if(TextUtils.isEmpty(customerDescUrl)) {
                        if (!BaseUtil.isUseQiniuSdk()) {
                            // Index 0 of the shared cache list holds the only picked image,
                            // because both the album and camera handlers clear the list before
                            // adding to it.
                            String path = BitmapCacheHelp.getInstance().getList().get(0);
                            // Uploads are grouped under an eight-digit day stamp.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                            Date d = new Date();
                            String date = sdf.format(d);

                            final LoadingDialog instance = LoadingDialog.getInstance();
                            instance.ShowLoading(this, contentView,false);

                            NewUploadManager.getInstance().uploadImageWithPath(path, date, new NewUploadManager.ValraLioUploadListener() {
                                @Override
                                public void onProgress(long currentBytes, long totalBytes) {

                                }

                                @Override
                                public void onSuccess(UploadResultResponse result) {
                                    // The upload can finish after the screen has closed, in which
                                    // case the result is dropped.
                                    if (AuthenticationAddressActivity.this.isFinishing() || AuthenticationAddressActivity.this.isDestroyed()) {
                                        return;
                                    }
                                    // The loading dialog is dismissed on the UI thread, because
                                    // this callback's thread is not guaranteed to be the UI
                                    // thread.
                                    AuthenticationAddressActivity.this.runOnUiThread(() -> LoadingDialog.getInstance().DissLoading(AuthenticationAddressActivity.this));
                                    // A success with an empty path dismisses the dialog without
                                    // submitting. The user then has to tap confirm again.
                                    if (null != result && CheckNull.checkNotNull(result.getPath())) {
                                        customerDescUrl = result.getPath();
                                        submitAction();
                                    }
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    if (AuthenticationAddressActivity.this.isFinishing() || AuthenticationAddressActivity.this.isDestroyed()) {
                                        return;
                                    }
                                    AuthenticationAddressActivity.this.runOnUiThread(() -> {
                                        LoadingDialog.getInstance().DissLoading(AuthenticationAddressActivity.this);
                                        Toast("" + errorMsg);
                                    });
                                }
                            });

                        } else {
                            RequestParams params = new RequestParams();
                            // The token endpoint depends on the API version flag. Both requests
                            // use the same reply tag.
                            if(BaseUtil.isApiUpdatedV624()){
                                client.postRequest("MakeToken", URL.URL_Token, params, getActivityKey());
                            }else{
                                client.postRequest("MakeToken", URL.URL_Token_OLD, params, getActivityKey());
                            }
                        }
                    }else{
                        submitAction();
                    }
                }else {
                    submitAction();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        rl_customer_desc.setOnClickListener(v -> {
            CustomerDescDialog.newInstance().show(getSupportFragmentManager(), "desc_dialog");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //删除图片
        iv_del.setOnClickListener(v -> {
            iv_upload_desc.setImageDrawable(null);
            hideUploadImg(false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //上传图片
        iv_upload.setOnClickListener(v -> {
            // The chooser appears only after the camera and storage permission request grants
            // access.
            PermissionUtil.requestCameraAndFileStoragePermission(AuthenticationAddressActivity.this, this::showChooseActionType);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 弹出对话框 选择拍照 相册
     */
    private void showChooseActionType() {

        // The dialog is dismissed after either choice, and any index other than 0 or 1 does
        // nothing.
        new AlertDialog.Builder(this).setTitle("请选择类型").setItems(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        photo();
                        break;
                    case 1:
                        getPhotoFromAlum();
                        break;
                }
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        }).show();
    }

    /**
     * 拍照上传
     */
    private void photo() {
        // A timestamped name keeps each shot in its own file. The path is kept in the field
        // because the camera result comes back through onActivityResult.
        path = FileUtils.SDPATH + System.currentTimeMillis() + ".jpg";
        try {
            startActivityForResult(PhotoUtilKt.photoIntent(path, this), TAKE_PICTURE);
        } catch (Exception e) {
            Toast.makeText(this, "相机不存在", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void getPhotoFromAlum() {
        // Accepts .png, .jpg and .jpeg in any letter case, up to 20 * 1024 * 1024 = 20,971,520
        // bytes. A 25 MB jpg, for example, is rejected with a toast. An accepted path replaces the
        // cache list, so index 0 is always the newest pick.
        openAlbumUtil.openSingle(this).subscribe(photoInfo -> {
            String s = photoInfo.getPhotoPath();
            if (s.toLowerCase().endsWith(".png") || s.toLowerCase().endsWith(".jpg") || s.toLowerCase().endsWith(".jpeg")) {
                if (new File(s).length() <= 20 * 1024 * 1024) {
                    hideUploadImg(true);
                    BitmapCacheHelp bitmapCacheHelp = BitmapCacheHelp.getInstance();
                    bitmapCacheHelp.getList().clear();
                    bitmapCacheHelp.getList().add(photoInfo.getPhotoPath());
                    bitmapCacheHelp.displayBmp(iv_upload_desc, bitmapCacheHelp.getList().get(0), callback);
                } else {
                    Toast("请上传20以内的文件");
                }
            } else {
                Toast("请上传正确的图片格式");
            }
        });
    }

    /**
     * Clears any Glide request attached to the preview before setting the bitmap, so that an
     * earlier Glide load cannot later replace the newly picked image. A null bitmap leaves the
     * view unchanged.
     */
    BitmapCacheHelp.ImageCallback callback = new BitmapCacheHelp.ImageCallback() {

        @Override
        public void imageLoad(ImageView iv, Bitmap bitmap, Object... params) {
            if (null != bitmap) {
                Glide.with(AuthenticationAddressActivity.this).clear(iv);
                iv.setImageBitmap(bitmap);
            }
        }
    };

    /**
     * Builds a fresh AddressInfo around the current address and adds the photo URL only when the
     * photo is required. The whole parameter object is serialized with fastjson and reparsed into
     * an org.json object for the client. isRegister picks both the endpoint and the reply tag,
     * "register" or "update".
     */
    private void submitAction() {
        SubmitAuthenticationShopParams.AddressInfo addressInfo = new SubmitAuthenticationShopParams.AddressInfo();
        addressInfo.setIsRegisterAddress(this.isUseRegisterAddress);
        if (isNeedDesc) {
            address.setFileAddress(customerDescUrl);
        }
        addressInfo.setAddress(this.address);
        submitAuthenticationShopParams.setAddressInfo(addressInfo);
        // Overwrites the flag with the checkbox's live state, which the checkbox listener normally
        // keeps equal to isUseRegisterAddress.
        submitAuthenticationShopParams.getAddressInfo().setIsRegisterAddress(cd_use_register.isChecked());
        String json = JSON.toJSONString(submitAuthenticationShopParams);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String url = isRegister ? URL.HTTP_SHOP_REGISTER : URL.HTTP_SHOP_CERTIFIED;
            String method = isRegister ? "register" : "update";
            client.postRequestJ(method, url, jsonObject, getActivityKey(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast: name, phone,
     * area, detailed address, house number (skipped when using the registration address), then the
     * photo when needed. The phone must be exactly 11 characters starting with 1. An 11-character
     * number starting with 1 passes, while a 10-character one or one starting with 2 fails.
     */
    private boolean checkCanSubmit() {
        if (TextUtils.isEmpty(address.getContacts())) {
            Toast.makeText(this, "请填写收货人姓名", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (TextUtils.isEmpty(address.getPhone()) || !address.getPhone().startsWith("1") || address.getPhone().length() != 11) {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
                return false;
            } else {
                if (TextUtils.isEmpty(address.getThProvinceName()) || TextUtils.isEmpty(address.getThCityName()) || TextUtils.isEmpty(address.getThTownName())) {
                    Toast.makeText(this, "请选择所在区域", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    if (TextUtils.isEmpty(address.getAddress())) {
                        Toast.makeText(this, "请选择详细地址", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        if (!isUseRegisterAddress && TextUtils.isEmpty(address.getAddressRemark())) {
                            Toast.makeText(this, "请填写门牌号", Toast.LENGTH_SHORT).show();
                            return false;
                        } else {
                            if (isNeedDesc && iv_upload_desc.getDrawable() == null) {
                                Toast.makeText(this, "请上传收货地址说明函", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * 使用注册地址
     */
    private void setRegisterAddress() {
        SubmitAuthenticationShopParams.BaseInfo baseInfo = submitAuthenticationShopParams.getBaseInfo();
        address.setThProvinceName(baseInfo.getThProvinceName());
        address.setThProvinceId(baseInfo.getThProvinceId());
        address.setThCityName(baseInfo.getThCityName());
        address.setThCityId(baseInfo.getThCityId());
        address.setThTownName(baseInfo.getThTownName());
        address.setThTownId(baseInfo.getThTownId());
        address.setThStreetName(baseInfo.getThStreetName());
        address.setThStreetId(baseInfo.getThStreetId());
        address.setAddress(baseInfo.getAddress());
        address.setContacts(baseInfo.getContact());
        address.setPhone(baseInfo.getMobile());
        address.setLongitude(baseInfo.getLon());
        address.setLatitude(baseInfo.getLat());
        address.setAddressRemark("");

        et_name.setText(address.getContacts());
        et_phone.setText(address.getPhone());
        String streetId = address.getThStreetName();
        if (CheckNull.checkNotNull(streetId)) {
            streetId = " " + streetId;
        } else {
            streetId = "";
        }
        et_province.setText(address.getThProvinceName() + " " + address.getThCityName() + " " + address.getThTownName() + streetId);
        et_address.setText(address.getAddress());
        et_address_remark.setText("");
    }

    /**
     * 清除所有数据
     */
    private void clearAllData() {
        // A new Address drops the ids, coordinates and photo URL as well as the visible text. The
        // setText calls then run through the watchers, which store empty strings on the new
        // object.
        address = new SubmitAuthenticationShopParams.Address();
        et_name.setText("");
        et_phone.setText("");
        et_province.setText("");
        et_address.setText("");
        et_address_remark.setText("");
    }

    /**
     * Passed false while the registration address is in use, so the copied values cannot be
     * edited.
     */
    private void isCanWrite(boolean b) {
        et_name.setEnabled(b);
        et_phone.setEnabled(b);
        et_province.setEnabled(b);
        et_address.setEnabled(b);
        et_address_remark.setEnabled(b);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The area picker leaves its choice in the city_info preferences. The photo section is
        // hidden only when both the province and city ids match the registration ones. For
        // example, registration P1/C1 with a pick of P1/C2 shows the section and makes the photo
        // required.
        if (requestCode == 1 && resultCode == 1) {
            String province = MassageUtils.getFromSP(this, Constants.city_info, Constants.thProvinceName);
            String city = MassageUtils.getFromSP(this, Constants.city_info, Constants.thCityName);
            String town = MassageUtils.getFromSP(this, Constants.city_info, Constants.thTownName);
            String street_name = MassageUtils.getFromSP(this, Constants.city_info, Constants.thStreetName);
            String streetAddress = MassageUtils.getFromSP(this, Constants.city_info, "streetAddress");
            String latitude = MassageUtils.getFromSP(this, Constants.city_info, "Latitude");
            String longitude = MassageUtils.getFromSP(this, Constants.city_info, "Longitude");

            String provinceId = MassageUtils.getFromSP(this, Constants.city_info, Constants.thProvinceId);
            String cityId = MassageUtils.getFromSP(this, Constants.city_info, Constants.thCityId);
            String thTownId = MassageUtils.getFromSP(this, Constants.city_info, Constants.thTownId);
            String thStreetId = MassageUtils.getFromSP(this, Constants.city_info, Constants.thStreetId);
            address.setThProvinceName(province);
            address.setThCityName(city);
            address.setThTownName(town);
            address.setThStreetName(street_name);

            address.setThProvinceId(provinceId);
            address.setThCityId(cityId);
            address.setThTownId(thTownId);
            address.setThStreetId(thStreetId);
            if (provinceId.equalsIgnoreCase(registerProvinceId)
                    && cityId.equalsIgnoreCase(registerCityId)) {
                setCustomerDescVisible(false);
            } else {
                setCustomerDescVisible(true);
            }
            // Coordinates are replaced only when both values are present, so a pick without
            // coordinates keeps the old ones.
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                address.setLatitude(latitude);
                address.setLongitude(longitude);
            }

            et_province.setText(province + " " + city + " " + town + " " + street_name);
            if (!TextUtils.isEmpty(streetAddress)) {
                address.setAddress(streetAddress);
                et_address.setText(streetAddress);
            } else { // 如果经纬度能定位到区域，但是没有定位到地点
                AddressSearchMapActivity.startActivityForResult(this, city, town, "", longitude, latitude, 3);
            }
        } else if (requestCode == 2 && resultCode == 1) {
            String streetAddress = "";
            String latitude = "";
            String longitude = "";

            Intent intent = data;

            if (intent.getExtras().containsKey("streetAddress")) {
                streetAddress = intent.getStringExtra("streetAddress");
            }
            if (intent.getExtras().containsKey("Latitude")) {
                latitude = intent.getStringExtra("Latitude");
            }
            if (intent.getExtras().containsKey("Longitude")) {
                longitude = intent.getStringExtra("Longitude");
            }
            if (!TextUtils.isEmpty(streetAddress)) {
                et_address.setText(streetAddress);
                address.setAddress(streetAddress);
            } else {
                et_address.setText("");
            }
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                address.setLongitude(longitude);
                address.setLatitude(latitude);
            }
        }else if(requestCode == 3 && resultCode == 1){ // 如果是从地图模式返回
            if (null != data && data.getExtras() != null) {
                PoiItem poiItem = data.getExtras().getParcelable("poi");
                if (poiItem != null) {
                    address.setAddress(poiItem.getSnippet());
                    address.setAddressRemark(poiItem.getTitle());
                    et_address.setText(poiItem.getSnippet());
                    et_address_remark.setText(poiItem.getTitle());
                    String l = "";
                    String lat = "";
                    if(poiItem.getLatLonPoint() != null){
                        l = String.valueOf(poiItem.getLatLonPoint().getLongitude());
                        lat = String.valueOf(poiItem.getLatLonPoint().getLatitude());
                    }
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(l)) {
                        address.setLongitude(l);
                        address.setLatitude(lat);
                    }
                }
            }
        }else if (requestCode == TAKE_PICTURE) {
            //拍照
            if (Environment.getExternalStorageState().equals("mounted")) {
                Bitmap bmp = null;
                try {
                    bmp = Bimp.compressImageSize(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null == bmp) {
                    return;
                }
                String b = FileUtils.saveBitmap(bmp, System.currentTimeMillis() + "_calculate");
                if(new File(b).length() <= 20 * 1024 * 1024){
                    BitmapCacheHelp bitmapCacheHelp = BitmapCacheHelp.getInstance();
                    bitmapCacheHelp.getList().clear();
                    bitmapCacheHelp.put(b, bmp);
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.isRecycled();
                        System.gc();
                    }
                    hideUploadImg(true);
                    bitmapCacheHelp.displayBmp(iv_upload_desc, bitmapCacheHelp.getList().get(0), callback);
                }else {
                    Toast("请上传20以内的文件");
                }
            }
        }
    }

    /**
     * Every reply carries its tag in "method" and its JSON text in "body". If the body cannot be
     * parsed, the loading dialog is dismissed and nothing else happens.
     */
    @Override
    public void notifyDataChanged(final JSONObject res) {
        super.notifyDataChanged(res);
        JSONObject data = null;
        try {
            data = new JSONObject(res.optString("body"));
        } catch (JSONException e) {
            e.printStackTrace();
            LoadingDialog.getInstance().DissLoading(this);
            return;
        }
        String method = res.optString("method", "");
        if ("register".equals(method)) {
            // A non-null "data" object counts as success. Anything else shows the server message.
            JSONObject d = data.optJSONObject("data");
            if (null != d) {
                startActivity(new Intent(this,StoreManagementActivity.class));
                Toast("提交成功,正在审核中!");
            } else {
                showTopLine(data.optString("message"));
            }
        } else if ("update".equals(method)) {
            // On success, marks certification in preferences, then fetches the shop detail for the
            // returned shop id under the "GetShopDetail" tag.
            JSONObject dataObj = data.optJSONObject("data");
            if (null != dataObj) {
                String uid = dataObj.optString("qplShopId");
                MassageUtils.saveToSP(this, Constants.chooseInfo, Constants.certification, "1");
                JSONObject jo = new JSONObject();
                try {
                    jo.put("qplShopId", uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                final LoadingDialog instance = LoadingDialog.getInstance();
                instance.ShowLoading(this, contentView, false);

                client.postRequestJ("GetShopDetail", URL.HTTP_SHOP_DETAIL, jo, getActivityKey(), true);
            } else {
                showTopLine(data.optString("message"));
            }
        } else if ("GetShopDetail".equals(method)) {
            // Rebuilds the global user from the shop detail. For province, city, town and street,
            // the Th-prefixed id and name pair is applied after the plain pair, so it wins when
            // both are present. For example, plain name X and Th name Y leave the province name as
            // Y.
            String shopDetailInfo = data.optString("data");
            LoadingDialog.getInstance().DissLoading(this);
            if (!TextUtils.isEmpty(shopDetailInfo)) {
                ShopDetailInfo infoCollections = JSON.parseObject(data.optString("data"), ShopDetailInfo.class);
                ShopDetailInfo.StatusInfo statusInfo = infoCollections.getStatusInfo();
                ShopDetailInfo.CompanyInfo companyInfo = infoCollections.getCompanyInfo();
                ShopDetailInfo.BaseInfo baseInfo = infoCollections.getBaseInfo();
                UserInfos user = new UserInfos();
                user.setCustomerType(statusInfo.getCustomerType());
                user.setUID(infoCollections.getQplShopId());
                user.setUserName(baseInfo.getUserName());
                user.setPhone(baseInfo.getMobile());
                user.setCompanyName(companyInfo.getCompanyName());
                user.setMobile(baseInfo.getMobile());
                user.setAddress(baseInfo.getAddress());
                user.setContact(baseInfo.getContact());
                user.setBusinessId(companyInfo.getCreditCode());
                if (!TextUtils.isEmpty(baseInfo.getProvinceId()) && !TextUtils.isEmpty(baseInfo.getProvinceName())) {
                    user.setProvinceAreaName(baseInfo.getProvinceName());
                    user.setProvinceId(baseInfo.getProvinceId());
                }
                if (!TextUtils.isEmpty(baseInfo.getThProvinceId()) && !TextUtils.isEmpty(baseInfo.getThProvinceName())) {
                    user.setProvinceAreaName(baseInfo.getThProvinceName());
                    user.setThProvinceId(baseInfo.getThProvinceId());
                }

                if (!TextUtils.isEmpty(baseInfo.getCityId()) && !TextUtils.isEmpty(baseInfo.getCityName())) {
                    user.setCityName(baseInfo.getCityName());
                    user.setCityId(baseInfo.getCityId());
                }
                if (!TextUtils.isEmpty(baseInfo.getThCityId()) && !TextUtils.isEmpty(baseInfo.getThCityName())) {
                    user.setCityName(baseInfo.getThCityName());
                    user.setThCityId(baseInfo.getThCityId());
                }


                if (!TextUtils.isEmpty(baseInfo.getTownId()) && !TextUtils.isEmpty(baseInfo.getTownName())) {
                    user.setTownName(baseInfo.getTownName());
                    user.setTownId(baseInfo.getTownId());
                }
                if (!TextUtils.isEmpty(baseInfo.getThTownId()) && !TextUtils.isEmpty(baseInfo.getThTownName())) {
                    user.setTownName(baseInfo.getThTownName());
                    user.setThTownId(baseInfo.getThTownId());

                }
                if (!TextUtils.isEmpty(baseInfo.getStreetId()) && !TextUtils.isEmpty(baseInfo.getStreetName())) {
                    user.setStreetName(baseInfo.getStreetName());
                    user.setStreetId(baseInfo.getStreetId());

                }
                if (!TextUtils.isEmpty(baseInfo.getThStreetId()) && !TextUtils.isEmpty(baseInfo.getThStreetName())) {
                    user.setStreetName(baseInfo.getThStreetName());
                    user.setThStreetId(baseInfo.getThStreetId());
                } else {
                    if (!TextUtils.isEmpty(baseInfo.getThProvinceId())) {
                        user.setStreetName("");
                        user.setThStreetId("");
                    }
                }


                user.setShopName(baseInfo.getShopName());
                user.setIsCheck(statusInfo.getIsCheck() + "");
                user.setIsActive(statusInfo.getIsActive() + "");
                user.setIsRemove(statusInfo.getIsRemove() + "");
                user.setImages(baseInfo.getHeadImages());

                user.setDocumentType(companyInfo.getDocumentType());
                user.setDocumentTimeType(companyInfo.getDocumentTimeType());
                // A term of validity is stored only when the document time type is 1 and a term is
                // present.
                if (companyInfo.getDocumentTimeType() == 1 &&
                        companyInfo.getTermValidity() != null) {
                    user.setTermValidity(companyInfo.getTermValidity());
                }

                if (!TextUtils.isEmpty(companyInfo.getIdCard())) {
                    user.setIdCard(companyInfo.getIdCard());
                } else {
                    user.setIdCard("");
                }

                if (!TextUtils.isEmpty(companyInfo.getLegalName())) {
                    user.setLegalName(companyInfo.getLegalName());
                } else {
                    user.setLegalName("");
                }


                // The new user is stored before the delayed task reads the user name back from the
                // application.
                LesvinAppApplication.setUsers(user);
                LesvinAppApplication.getContext().finshActivity();
                // Runs 20 ms later on this thread's looper, after the other activities have been
                // finished, and opens the certificate screen through the router in the
                // CERTIFICATING state.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Stores_CertificationActivity.iv_mentou = null;
                        Bundle bundle = new Bundle();
                        bundle.putString("certificate_status", ShopCertificateActivity.CertificateStatus.CERTIFICATING.value);
                        bundle.putString("username", LesvinAppApplication.getApplication().getUsers().getUserName());
                        RouterMapping.start(AuthenticationAddressActivity.this, "valralio://www.valralio.cn/ShopCertificateActivity", bundle);
                    }
                }, 20);
                Toast("提交成功,正在审核中!");
            } else {
                showTopLine(data.optString("message"));
            }
        } else if ("getPrevAddress".equals(method)) { // 获取地址信息
            LoadingDialog.getInstance().DissLoading(this);
            // A reply without a "data" object leaves the form empty.
            JSONObject prevData = data.optJSONObject("data");
            if (null == prevData) {
                return;
            }
            SubmitAuthenticationShopParams submitAuthenticationShopParams = JSON.parseObject(prevData.toString(), SubmitAuthenticationShopParams.class);
            if (null != submitAuthenticationShopParams.getAddressInfo() && null != submitAuthenticationShopParams.getAddressInfo().getAddress()) {
                SubmitAuthenticationShopParams.AddressInfo addressInfo = submitAuthenticationShopParams.getAddressInfo();
                SubmitAuthenticationShopParams.Address address = addressInfo.getAddress();
                // When the saved address was the registration one, checking the box lets the
                // listener fill everything from the intent parameters.
                if (addressInfo.getIsRegisterAddress()) { // 与注册地址一致
                    cd_use_register.setChecked(true);
                } else {
                    if (!TextUtils.isEmpty(address.getContacts())) {
                        et_name.setText(address.getContacts());
                    }
                    if (!TextUtils.isEmpty(address.getPhone())) {
                        et_phone.setText(address.getPhone());
                    }
                    if (!TextUtils.isEmpty(address.getThProvinceName()) && !TextUtils.isEmpty(address.getThCityName()) && !TextUtils.isEmpty(address.getThTownName())) {
                        String streetId = address.getThStreetName();
                        if (!CheckNull.checkNull(streetId)) {
                            streetId = " " + streetId;
                        } else {
                            streetId = "";
                        }
                        et_province.setText(address.getThProvinceName() + " " + address.getThCityName() + " " + address.getThTownName() + streetId);
                    }
                    if (!TextUtils.isEmpty(address.getAddress())) {
                        et_address.setText(address.getAddress());
                    }
                    if (!TextUtils.isEmpty(address.getAddressRemark())) {
                        et_address_remark.setText(address.getAddressRemark());
                    }

                    // The fields are filled before this swap, so the watcher writes land on the
                    // old object and the loaded address replaces it whole, ids and coordinates
                    // included.
                    this.address = address;

                    if (address.getThProvinceId().equalsIgnoreCase(registerProvinceId)
                            && address.getThCityId().equalsIgnoreCase(registerCityId)) {
                        setCustomerDescVisible(false);
                    } else {
                        setCustomerDescVisible(true);
                    }
                }
                // A saved photo path without an http prefix gets the image host prepended. Keeping
                // the URL means confirm submits without uploading again.
                if(!TextUtils.isEmpty(address.getFileAddress())){
                    customerDescUrl = address.getFileAddress();
                    if(!customerDescUrl.startsWith("http")){
                        customerDescUrl = "https://images.example/" + customerDescUrl;
                    }
                    hideUploadImg(true);
                    ImageLoadManager.Companion.getInstance().loadImage(this, customerDescUrl, iv_upload_desc);
                }
            }
        } else if ("MakeToken".equalsIgnoreCase(method)) {
            // The token may arrive under "Data" or "data", and the capitalised key is tried first.
            token = data.optString("Data");
            if (TextUtils.isEmpty(token)) {
                token = data.optString("data");
            }

            String testPath = BitmapCacheHelp.getInstance().getList().get(0);
            if (!TextUtils.isEmpty(testPath) && (testPath.startsWith("/storage") || testPath.startsWith("/sdcard") ||
                    testPath.startsWith("/data") || testPath.startsWith("file://"))) {
                BitmapCacheHelp.getInstance().getBitmap(testPath, highQualityImageCall, 0);
            }
        }

    }

    /**
     * Decodes the local file, compresses it as JPEG and uploads it under
     * storeauth/<day>/<uuid>.jpg with the fetched token. On success, the returned key has the host
     * prefix and any query string removed before the host is added back. For example,
     * "a/b.jpg?v=1" becomes the host followed by "a/b.jpg". submitAction then runs.
     */
    BitmapCacheHelp.ImageCallEx highQualityImageCall = new BitmapCacheHelp.ImageCallEx() {
        @Override
        public void getImage(final String path, int key) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date d = new Date();
            String date = sdf.format(d);

            UploadManager uploadManager = new UploadManager();
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            final LoadingDialog instance = LoadingDialog.getInstance();
            instance.ShowLoading(AuthenticationAddressActivity.this, contentView,false);
            uploadManager.put(bitmap2Bytes(bitmap), "storeauth/" + date + "/" + MassageUtils.getMyUUID() + ".jpg", token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (AuthenticationAddressActivity.this.isFinishing() || AuthenticationAddressActivity.this.isDestroyed())
                                return;
                            // Any non-empty error from the upload response shows a network failure
                            // toast and stops the flow without submitting.
                            if (!TextUtils.isEmpty(info.error)) {
                                AuthenticationAddressActivity.this.runOnUiThread(() -> {
                                    LoadingDialog.getInstance().DissLoading(AuthenticationAddressActivity.this);
                                    Toast("您的网络不佳导致图片提交失败，请稍候再试");
                                });


                            } else {
                                AuthenticationAddressActivity.this.runOnUiThread(() -> LoadingDialog.getInstance().DissLoading(AuthenticationAddressActivity.this));
                                if (null != response && !response.isNull("key")) {
                                    String keyValue = response.optString("key").replace("https://images.example/", "");

                                    if(keyValue.indexOf("?") != -1){
                                        keyValue = keyValue.substring(0, keyValue.indexOf("?"));
                                    }

                                    customerDescUrl = "https://images.example/" + keyValue;
                                    submitAction();
                                }
                            }
                        }

                    }, new UploadOptions(null, null, false, new UpProgressHandler() {
                        @Override
                        public void progress(String s, double v) {

                        }
                    }, null));
        }
    };

    /**
     * Compresses the bitmap to JPEG at quality 80 in memory for the byte-array upload.
     */
    public byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return baos.toByteArray();
    }

    /**
     * Sets the flag and the visibility together, so a required photo always has a visible place to
     * add it.
     */
    private void setCustomerDescVisible(boolean b) {
        isNeedDesc = b;
        ll_customer_desc_container.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Passing true shows the preview and hides the add button. Passing false does the reverse and
     * clears the path and URL, so the next confirm uploads the new photo.
     */
    private void hideUploadImg(boolean b){
        iv_upload.setVisibility(b ? View.GONE : View.VISIBLE);
        vw_photo_container.setVisibility(b ? View.VISIBLE : View.GONE);
        if(!b){
            path = "";
            customerDescUrl = "";
        }
    }
}
