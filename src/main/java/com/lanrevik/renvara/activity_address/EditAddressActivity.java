/*
 * Lets the user create a new delivery address or edit an existing one, check it, and post it to
 * the server. When an address id arrives in the intent, the detail is requested, and the reply
 * handled in notifyDataChanged replaces addressInfo and fills the fields. Text watchers and
 * onActivityResult keep addressInfo in step with what the user types or picks. Picking a region
 * also decides whether a photo of the address description letter is required, by comparing it with
 * the user's registered province and city. On submit a required photo is uploaded first, either
 * through a token request and direct upload or through NewUploadManager, and its returned path
 * then triggers submitAction, whose ADDRESS_ADD or ADDRESS_UPDATE reply closes the screen.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_address.model.AddressInfo;
import com.lanrevik.renvara.activity_address.view.CustomerDescDialog;
import com.lanrevik.renvara.activity_mycenter.AddressChooseCity_1Activity;
import com.lanrevik.renvara.activity_mycenter.AddressSearchMapActivity;
import com.lanrevik.renvara.model.CityAddressModel;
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
import com.prinoro.album.PhotoInfo;
import com.prinoro.album.PhotoUtilKt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends BaseActivity {

    /**
     * Intent extra keys. The presence of EXT_ADDRESS_ID puts the screen into update mode, and its
     * value is sent as addressUid.
     */
    public static String EXT_ADDRESS_ID="address";
    /**
     * A true value under EXT_VALID shows the photo section from the start, and region changes then
     * no longer toggle it.
     */
    public static String EXT_VALID="valid";

    private EditText et_name;
    private EditText et_phone;
    private EditText et_address_remark;
    private LinearLayout ll_province;
    private LinearLayout ll_address;
    private EditText et_province;
    private EditText et_address;
    private LinearLayout ll_submit;
    private ImageView iv_back;
    private ImageView iv_del;
    private ImageView iv_upload_desc;
    private RelativeLayout rl_customer_desc;
    private RelativeLayout rl_take_photo;
    private ImageView iv_upload;
    private ImageView iv_customer_desc;
    private LinearLayout ll_customer_desc_container;

    /**
     * Filled by either upload route just before submitAction runs, and sent as fileAddress only
     * while isNeedDesc is true.
     */
    private String customerDescUrl;//上传门栏号照片地址

    /**
     * Request code for the camera result; it differs from 1, 2 and 3, which are used for region,
     * street and map results.
     */
    private static final int TAKE_PICTURE = 9;
    /**
     * The chooser's item order matters: index 0 starts the camera and index 1 the album, matching
     * the switch in showChooseActionType.
     */
    private String[] title = new String[]{"拍照", "本地相册"};
    /**
     * Selects both the endpoint and the method tag in submitAction, and whether addressUid is
     * added.
     */
    private boolean isUpdate = false;
    /**
     * The single model that submitAction serializes whole. notifyDataChanged replaces it with the
     * server copy, and the listeners read the field each time, so they always act on the current
     * object.
     */
    private AddressInfo addressInfo = new AddressInfo();
    private String qplAddressId = "";
    /**
     * Once true, onActivityResult skips the registered-region comparison, so the photo section
     * stays as getIsValid set it.
     */
    private boolean isValid = false;
    /**
     * Registered province and city ids of the logged-in user, compared case-insensitively with the
     * picked region.
     */
    private String registerProvinceId = "";
    private String registerCityId = "";
    /**
     * Whether the description photo is required. It is only changed in setCustomerDescVisible, so
     * the flag and the container's visibility always agree.
     */
    private boolean isNeedDesc = false;
    private View vw_photo_container;

    public EditAddressActivity() {
        activity_LayoutId = R.layout.activity_edit_address;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The calls below use views bound in initView, such as the photo container, so they must
        // run after super.onCreate has set up the views.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 1);
        // May start the detail request; its reply arrives later through notifyDataChanged, which
        // then refreshes the fields.
        getAddressId();
        getIsValid();
        getRegisterCity();
    }

    /**
     * 获取地址id
     */
    private void getAddressId() {
        // With no intent, or no id extra, the screen stays in add mode and no detail request is
        // sent.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(EXT_ADDRESS_ID)) {
                isUpdate = true;
                qplAddressId = intent.getStringExtra(EXT_ADDRESS_ID);
                getAddressInfo(qplAddressId);
            } else {
                isUpdate = false;
            }
        }
    }

    /**
     * 获取地址是否具备有效性
     */
    private void getIsValid(){
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(EXT_VALID)) {
                // Without the extra, setCustomerDescVisible is not called here, so isNeedDesc
                // stays false until a region pick decides it.
                isValid = intent.getBooleanExtra(EXT_VALID,false);
                //根据地址有效性决定是否展示门栏号照片上传
                setCustomerDescVisible(isValid);
            }
        }
    }

    private void getRegisterCity() {
        // Read once on create; the ids are only used for the comparison after a region pick.
        UserInfos userInfos = LesvinAppApplication.getUsers();
        registerProvinceId = userInfos.getProvinceId();
        registerCityId = userInfos.getCityId();
    }

    @Override
    protected void initView() {
        super.initView();
        setShowLoading(false); ///设置不显示loading
        contentView.setBackgroundColor(Color.parseColor("#ffffff"));
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_address_remark = (EditText) findViewById(R.id.et_address_remark);
        ll_province = (LinearLayout) findViewById(R.id.ll_province);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        et_province = (EditText) findViewById(R.id.et_province);
        et_address = (EditText) findViewById(R.id.et_address);
        rl_customer_desc = findViewById(R.id.rl_customer_desc);
        rl_take_photo = findViewById(R.id.rl_take_photo);
        iv_customer_desc = findViewById(R.id.iv_customer_desc);
        ll_customer_desc_container = findViewById(R.id.ll_customer_desc_container);
        iv_upload = findViewById(R.id.iv_upload);
        vw_photo_container = findViewById(R.id.vw_photo_container);
        iv_del = findViewById(R.id.delete_btn);
        iv_upload_desc = findViewById(R.id.source_iv);

        // The submit button gets a red fill with corners rounded by 21dp, and the two photo boxes
        // get a white fill with a grey outline.
        ViewBgUtil.setShapeBg(ll_submit, Color.parseColor("#F03744"), (int) UIUtils.dip2px(this, 21));
        ViewBgUtil.setShapeBg(rl_customer_desc, Color.parseColor("#FFFFFF"), Color.parseColor("#999999"), 1, 0);
        ViewBgUtil.setShapeBg(rl_take_photo, Color.parseColor("#FFFFFF"), Color.parseColor("#999999"), 1, 0);

        // Must follow the findViewById calls, because the listeners are attached to those views.
        bindEvent();
    }

    private void bindEvent() {
        // The three watchers copy the trimmed text into addressInfo on every change, so
        // checkCanSubmit reads the model rather than the views. setText calls in refreshUI and
        // onActivityResult also pass through them.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                addressInfo.setContacts(s.toString().trim());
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
                addressInfo.setPhone(s.toString().trim());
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
                addressInfo.setAddressRemark(s.toString().trim());
            }
        });


        iv_back.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Opens the region chooser with the current selection. Its result comes back as request
        // code 1, and the chosen data is read from shared preferences.
        et_province.setOnClickListener(v -> {
            //选择省市区
            Intent intent = new Intent(EditAddressActivity.this, AddressChooseCity_1Activity.class);
            CityAddressModel cityAddressModel = new CityAddressModel();
            cityAddressModel.setProvince_name(addressInfo.getProvince());
            cityAddressModel.setCity_name(addressInfo.getCity());
            cityAddressModel.setTown_name(addressInfo.getTown());
            cityAddressModel.setStreet_name(addressInfo.getStreet());
            // A null address is sent to the chooser as an empty string.
            cityAddressModel.setContacts(addressInfo.getAddress() == null ? "" : addressInfo.getAddress());
            intent.putExtra("cityAddress", cityAddressModel);
            startActivityForResult(intent, 1);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        et_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A street search needs the province, city and town first; otherwise a toast asks
                // the user to pick the region.
                if (TextUtils.isEmpty(addressInfo.getProvince()) || TextUtils.isEmpty(addressInfo.getCity()) || TextUtils.isEmpty(addressInfo.getTown())) {
                    Toast.makeText(EditAddressActivity.this, "请先选择所在区域", Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // Request code 3 returns a map point that onActivityResult turns into the address
                // and the house number.
                AddressSearchMapActivity.startActivityForResult(EditAddressActivity.this, addressInfo.getCity(),
                        addressInfo.getTown(), "", addressInfo.getLongitude()
                        , addressInfo.getLatitude(), 3);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ll_submit.setOnClickListener(v -> {
            // Ignores taps that come within 1000 ms of the previous accepted one.
            if (!UIUtils.isClickValid(1000)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (!checkCanSubmit()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            //判断是否需要先获取token再上传图片
            if (isNeedDesc) {
                // Token route: the MakeToken reply is handled in notifyDataChanged, which starts
                // the upload. The flag chooses which token endpoint is used.
                if (BaseUtil.isUseQiniuSdk()) {//获取TOKEN
                    RequestParams params = new RequestParams();
                    if (BaseUtil.isApiUpdatedV624()) {
                        client.postRequest("MakeToken", URL.URL_Token, params, getActivityKey());
                    } else {
                        client.postRequest("MakeToken", URL.URL_Token_OLD, params, getActivityKey());
                    }
                }else {
                    // 上传图片
                    String imgPath = BitmapCacheHelp.getInstance().getList().get(0);
                    Log.i("测试", imgPath);
                    if (!TextUtils.isEmpty(imgPath)) {
                        // Only local file paths are uploaded. Any other path does nothing, so the
                        // form is not submitted.
                        if (imgPath.startsWith("/storage") || imgPath.startsWith("/sdcard") || imgPath.startsWith("/data") || imgPath.startsWith("file://")) {
                            // The date folder name has eight digits: year, month and day.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                            Date curDate = new Date();
                            String str = formatter.format(curDate);
                            LoadingDialog.getInstance().ShowLoading(this, contentView, false);
                            NewUploadManager.getInstance().uploadImageWithPath(imgPath, str, new NewUploadManager.ValraLioUploadListener() {
                                @Override
                                public void onError(String errorMsg) {
                                    // Upload callbacks can arrive after the screen has closed;
                                    // returning then avoids touching a finished activity.
                                    if (isFinishing() || isDestroyed()) {
                                        return;
                                    }
                                    runOnUiThread(() -> {
                                        LoadingDialog.getInstance().DissLoading(EditAddressActivity.this);
                                        Toast("" + errorMsg);
                                    });
                                }

                                @Override
                                public void onProgress(long progress, long total) {
                                }

                                @Override
                                public void onSuccess(UploadResultResponse resultResponse) {
                                    if (isFinishing() || isDestroyed()) {
                                        return;
                                    }

                                    runOnUiThread(() -> {
                                        LoadingDialog.getInstance().DissLoading(EditAddressActivity.this);

                                    });

                                    // The form is submitted only when a non-empty path came back.
                                    // Otherwise the loading dialog closes and nothing more
                                    // happens.
                                    if (resultResponse != null && CheckNull.checkNotNull(resultResponse.getPath())) { //上传成功处理
                                        customerDescUrl = resultResponse.getPath();
                                        Log.i("测试", customerDescUrl);
                                        // submitAction shows a dialog and reads views, so it is
                                        // posted to the UI thread.
                                        runOnUiThread(() -> submitAction());
                                    }
                                }
                            });
                        }
                    }
                }
            }else {
                submitAction();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        rl_customer_desc.setOnClickListener(v->{
            CustomerDescDialog descDialog = CustomerDescDialog.newInstance();
            descDialog.show(getSupportFragmentManager(),"desc_dialog");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        iv_upload.setOnClickListener(v->{
            // The source chooser opens only after camera and storage permissions are granted.
            PermissionUtil.requestCameraAndFileStoragePermission(this,()->showChooseActionType());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        iv_del.setOnClickListener(v->{
            // Clearing the drawable makes the photo check in checkCanSubmit fail until a new photo
            // is chosen, and the upload button shows again.
            iv_upload_desc.setImageDrawable(null);
            hideUploadImg(false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void showChooseActionType() {
        new AlertDialog.Builder(EditAddressActivity.this).setTitle("请选择类型")
                .setItems(title, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The which index follows the order of the title array.
                        switch (which) {
                            case 0:
                                photo();  //打开系统拍照
                                break;
                            case 1:
                                getPhotoFromAlum();  //本地相册
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }

                }).show();
    }

    private OpenAlbumUtil openAlbumUtil = new OpenAlbumUtil();

    private void getPhotoFromAlum() {
        // openSingle emits the picked photo. Only .png, .jpg and .jpeg names are accepted,
        // compared in lower case, so "A.JPG" passes.
        openAlbumUtil.openSingle(this).subscribe((PhotoInfo info) -> { //相当于onActiveResult
            String photoPath = info.getPhotoPath(); //返回图片的路径
            if (!photoPath.toLowerCase().endsWith(".png") && !photoPath.toLowerCase().endsWith(".jpg") && !photoPath.toLowerCase().endsWith(".jpeg")) {
                Toast("请上传正确的图片格式");
                return;
            }
            // 20 × 1024 × 1024 = 20,971,520 bytes; larger files are refused with a toast.
            int length = 20 * 1024 * 1024;
            if (new File(photoPath).length() > length) {
                Toast("请上传20M以内的文件");
                return;
            }

            hideUploadImg(true);
            // Afterwards the cache list holds just this path, which both submit routes read as
            // index 0.
            BitmapCacheHelp instance = BitmapCacheHelp.getInstance();
            instance.getList().clear();
            instance.getList().add(info.getPhotoPath());
            // The callback sets the bitmap on iv_upload_desc, which gives checkCanSubmit the
            // drawable it looks for.
            instance.displayBmp(iv_upload_desc, instance.getList().get(0), callback);

        });
    }

    /**
     * Target file of the camera capture, read back in onActivityResult under TAKE_PICTURE.
     */
    private String path;

    private void photo() {
        // A millisecond timestamp keeps each capture's file name distinct.
        path = FileUtils.SDPATH + System.currentTimeMillis() + ".jpg";
        try {
            // If building or starting the camera intent throws, a toast says no camera is
            // available.
            Intent it = PhotoUtilKt.photoIntent(path, this);
            startActivityForResult(it, TAKE_PICTURE);
        } catch (Exception e) {
            Toast.makeText(EditAddressActivity.this, "相机不存在", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order; the first failure shows its toast and returns false, so only one
     * message appears.
     */
    private boolean checkCanSubmit() {
        if (TextUtils.isEmpty(addressInfo.getContacts())) {
            Toast.makeText(EditAddressActivity.this, "请填写收货人姓名", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Only the length and first character are checked: an 11-character value starting with "1"
        // passes, while a 10-character one or one starting with "2" fails.
        if (TextUtils.isEmpty(addressInfo.getPhone()) || !addressInfo.getPhone().startsWith("1") || addressInfo.getPhone().length() != 11) {
            Toast("请输入正确的手机号码");
            return false;
        }

        if (TextUtils.isEmpty(addressInfo.getProvince())
                || TextUtils.isEmpty(addressInfo.getCity())
                || TextUtils.isEmpty(addressInfo.getTown())) {
            Toast.makeText(EditAddressActivity.this, "请选择所在区域", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(addressInfo.getAddress())) {
            Toast.makeText(EditAddressActivity.this, "请选择详细地址", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The house number comes from addressRemark, which the map pick may also fill from the
        // point's title.
        if (TextUtils.isEmpty(addressInfo.getAddressRemark())) {
            Toast.makeText(EditAddressActivity.this, "请填写门牌号", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The photo check reads the preview's drawable, not the cache list.
        if (isNeedDesc){
            //添加需要判断是否上传了门栏号照片的判断
            if (iv_upload_desc.getDrawable() == null) {
                Toast.makeText(EditAddressActivity.this, "请上传收货地址说明函", Toast.LENGTH_SHORT).show();
                return false;
            }
        }


        return true;
    }


    private void submitAction() {
        // The loading dialog is dismissed in notifyDataChanged when any reply arrives.
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        // The whole model is serialized with fastjson and then reparsed into an org.json object,
        // so that extra keys can be added.
        String param = JSON.toJSONString(addressInfo);
        try {
            JSONObject jsonObject = new JSONObject(param);
            if (isUpdate) {
                jsonObject.put("addressUid", qplAddressId);
            }

            //添加门栏号照片上传
            if (isNeedDesc){
                jsonObject.put("fileAddress",customerDescUrl);
            }

            // The method tag comes back in the reply and selects the branch in notifyDataChanged.
            String url = isUpdate ? URL.HTTP_URL_ADDRESS_UPDATE : URL.HTTP_URL_ADDRESS_ADD;
            String method = isUpdate ? "ADDRESS_UPDATE" : "ADDRESS_ADD";
            client.postRequestJ(method, url, jsonObject, getActivityKey(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Upload token from the MakeToken reply, used by highQualityImageCall.
     */
    private String token;



    @Override
    public void notifyDataChanged(JSONObject dataParse) {
        // Each reply dismisses the loading dialog before its body is parsed.
        super.notifyDataChanged(dataParse);
        LoadingDialog.getInstance().DissLoading(this);
        try {
            // The body is a JSON string inside the envelope, and the method tag picks the branch.
            // A parse failure is only printed.
            JSONObject jsonObj = new JSONObject(dataParse.optString("body"));
            String method = dataParse.optString("method");
            LoadingDialog.getInstance().DissLoading(this);
            if ("ADDRESS_DETAIL".equals(method)) { //获取详情
                JSONObject data = jsonObj.getJSONObject("data");
                // Replaces the model with the server copy, so the ids and coordinates it holds are
                // sent back on update.
                addressInfo = JSON.parseObject(data.toString(), AddressInfo.class);
                refreshUI(addressInfo);
            }else if ("ADDRESS_UPDATE".equals(method)) { //修改地址
                Toast.makeText(this, "修改地址成功", Toast.LENGTH_LONG).show();
                
                finish();
            } else if ("ADDRESS_ADD".equals(method)) {
                Toast.makeText(this, "新增地址成功", Toast.LENGTH_LONG).show();
                
                finish();
            } else if (("MakeToken").equalsIgnoreCase(method)) {
                token = jsonObj.optString("Data");
                if (TextUtils.isEmpty(token)) {
                    token = jsonObj.optString("data");
                }
                // 上传图片
                String imgPath = BitmapCacheHelp.getInstance().getList().get(0);
                Log.i("测试", imgPath);
                if (!TextUtils.isEmpty(imgPath)) {
                    if (imgPath.startsWith("/storage") || imgPath.startsWith("/sdcard") || imgPath.startsWith("/data") || imgPath.startsWith("file://")) {
                        // highQualityImageCall receives the loaded image and performs the upload;
                        // 0 is passed through as its index.
                        BitmapCacheHelp.getInstance().getBitmap(imgPath, highQualityImageCall, 0);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取地址详情
    private void getAddressInfo(String qplAddressId) {
        // The request is tagged ADDRESS_DETAIL, which notifyDataChanged uses to fill the form.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("addressUid", qplAddressId);
            client.postRequestJ("ADDRESS_DETAIL", URL.HTTP_URL_GET_ADDRESS, jsonObject, getActivityKey(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void refreshUI(AddressInfo addressInfo) {
        et_name.setText(addressInfo.getContacts());
        et_phone.setText(addressInfo.getPhone());
        et_address_remark.setText(addressInfo.getAddressRemark());
        // Joins the region parts with no separators, unlike the spaced text that onActivityResult
        // writes.
        et_province.setText(addressInfo.getProvince() + addressInfo.getCity() + addressInfo.getTown() + addressInfo.getStreet());
        et_address.setText(addressInfo.getAddress());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The region chooser returns result code 1 and leaves its selection in shared preferences
        // under Constants.city_info rather than in the intent.
        if (requestCode == 1 && resultCode == 1) {
            String provinceName = MassageUtils.getFromSP(this, Constants.city_info, Constants.thProvinceName);
            String cityName = MassageUtils.getFromSP(this, Constants.city_info, Constants.thCityName);
            String townName = MassageUtils.getFromSP(this, Constants.city_info, Constants.thTownName);
            String streetName = MassageUtils.getFromSP(this, Constants.city_info, Constants.thStreetName);
            String streetAddress = MassageUtils.getFromSP(this, Constants.city_info, "streetAddress");
            String lat = MassageUtils.getFromSP(this, Constants.city_info, "Latitude");
            String lont = MassageUtils.getFromSP(this, Constants.city_info, "Longitude");
            String provinceNumber = MassageUtils.getFromSP(this, Constants.city_info, Constants.thProvinceId);
            String cityNumber = MassageUtils.getFromSP(this, Constants.city_info, Constants.thCityId);
            String townNumber = MassageUtils.getFromSP(this, Constants.city_info, Constants.thTownId);
            String streetNumber = MassageUtils.getFromSP(this, Constants.city_info, Constants.thStreetId);

            //判断是否需要上传图片
            if (!isValid) {
                //判断和注册省市是否相同，根据信息展示门栏号照片上传
                if (provinceNumber.equalsIgnoreCase(registerProvinceId) && cityNumber.equalsIgnoreCase(registerCityId)) {
                    setCustomerDescVisible(false);
                } else {
                    setCustomerDescVisible(true);
                }
            }

            addressInfo.setProvince(provinceName);
            addressInfo.setCity(cityName);
            addressInfo.setTown(townName);
            addressInfo.setStreet(streetName);
            addressInfo.setThProvinceId(provinceNumber);
            addressInfo.setThCityId(cityNumber);
            addressInfo.setThTownId(townNumber);
            addressInfo.setThStreetId(streetNumber);

            // Coordinates are replaced only when both are present, so a pick without them keeps
            // the earlier values.
            if (!TextUtils.isEmpty(lont) && !TextUtils.isEmpty(lat)) {
                addressInfo.setLongitude(lont);
                addressInfo.setLatitude(lat);
            }

            // The street gets a leading space only when present, giving "P C T" or "P C T S".
            String streetStr = "";
            if (CheckNull.checkNotNull(streetName)) {
                streetStr = " " + streetName;
            }
            et_province.setText(provinceName + " " + cityName + " " + townName + streetStr);


            // Without a street address from the chooser, the map search opens at once (request
            // code 3) so the user picks one.
            if (!TextUtils.isEmpty(streetAddress)) {
                addressInfo.setAddress(streetAddress);
                et_address.setText(streetAddress);
            } else {
                AddressSearchMapActivity.startActivityForResult(this, cityName, townName, "", lont
                        , lat, 3);
            }


        } else if (requestCode == 2 && resultCode == 1) {
            // Missing extras leave the values empty. An empty street clears the field but keeps
            // the model's previous address.
            String streetAddress = "";
            String latitude = "", longitude = "";
            if (data.getExtras().containsKey("streetAddress")) {
                streetAddress = data.getStringExtra("streetAddress");
            }
            if (data.getExtras().containsKey("Latitude")) {
                latitude = data.getStringExtra("Latitude");
            }
            if (data.getExtras().containsKey("Longitude")) {
                longitude = data.getStringExtra("Longitude");
            }
            if (!TextUtils.isEmpty(streetAddress)) {
                et_address.setText(streetAddress);
                addressInfo.setAddress(streetAddress);
            } else {
                et_address.setText("");
            }

            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                addressInfo.setLongitude(longitude);
                addressInfo.setLatitude(latitude);
            }


        } else if (requestCode == 3 && resultCode == 1) {
            if (data != null && data.getExtras() != null) {
                // The map point's snippet becomes the address and its title the house number.
                PoiItem poiItem = data.getExtras().getParcelable("poi");
                if (poiItem != null) {
                    addressInfo.setAddress(poiItem.getSnippet());
                    et_address.setText(poiItem.getSnippet());
                    et_address_remark.setText(poiItem.getTitle());
                    addressInfo.setAddressRemark(poiItem.getTitle());
                    String lat = "";
                    String lont = "";
                    if (poiItem.getLatLonPoint() != null) {
                        // Coordinates are stored as strings, as the model holds them.
                        lont = String.valueOf(poiItem.getLatLonPoint().getLongitude());
                        lat = String.valueOf(poiItem.getLatLonPoint().getLatitude());
                    }
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lont)) {
                        addressInfo.setLongitude(lont);
                        addressInfo.setLatitude(lat);
                    }
                }
            }

        } else if (requestCode == TAKE_PICTURE) {//拍照
            // Processing runs only while external storage is mounted, since the capture file is
            // there.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                Bitmap takeBitmap = null;
                try {
                    // Any compression failure leaves takeBitmap null, and the method returns
                    // without a message.
                    takeBitmap = Bimp.compressImageSize(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (takeBitmap == null)
                    return;
                // The compressed bitmap is saved under a new timestamped name, and that file is
                // checked against the same 20 MiB limit.
                String image = FileUtils.saveBitmap(takeBitmap, System.currentTimeMillis() + "_calculate");
                int length = 20 * 1024 * 1024;
                if (new File(image).length() > length) {
                    Toast("请上传20以内的文件");
                    return;
                }

                BitmapCacheHelp instance = BitmapCacheHelp.getInstance();
                instance.getList().clear();
                instance.put(image, takeBitmap);
                if (takeBitmap != null && !takeBitmap.isRecycled()) {
                    takeBitmap.isRecycled();
                    System.gc();
                }

                // Shows the preview container and then displays the cached entry through the same
                // callback as album picks.
                hideUploadImg(true);
                instance.displayBmp(iv_upload_desc, instance.getList().get(0),callback);

            }


        }
    }

    /**
     * 设置门栏号照片上传可见
     * @param visible true:可见
     */
    private void setCustomerDescVisible(boolean visible) {
        // Keeps the required flag and the container's visibility set together.
        isNeedDesc = visible;
        ll_customer_desc_container.setVisibility(visible? View.VISIBLE:View.GONE);
    }

    /**
     * 隐藏上传照片提示
     */
    private void hideUploadImg(boolean isHide) {
        // true hides the upload button and shows the preview container; false does the reverse.
        iv_upload.setVisibility(isHide ? View.GONE : View.VISIBLE);
        vw_photo_container.setVisibility(isHide ? View.VISIBLE : View.GONE);
    }

    /**
     * Decodes the loaded file, re-encodes it as JPEG and uploads it with the token under the key
     * storeauth/<date>/<uuid>.jpg, then submits the form with the resulting URL.
     */
    BitmapCacheHelp.ImageCallEx highQualityImageCall = new BitmapCacheHelp.ImageCallEx() {

        @Override
        public void getImage(String izmilages, int i) {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date curDate = new Date();
            String str = formatter.format(curDate);
            UploadManager uploadManager = new UploadManager();
            Bitmap highQualityBitmap = BitmapFactory.decodeFile(izmilages);

            LoadingDialog.getInstance().ShowLoading(EditAddressActivity.this, contentView, false);
            uploadManager.put(bitmap2Bytes(highQualityBitmap), "storeauth/" + str + "/" + MassageUtils.getMyUUID() + ".jpg", token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }

                    // A non-empty error string means the upload failed: the loading dialog closes
                    // and a network-failure toast appears.
                    if (!TextUtils.isEmpty(info.error)) {
                        runOnUiThread( () -> {
                            LoadingDialog.getInstance().DissLoading(EditAddressActivity.this);
                            Toast("您的网络不佳导致图片提交失败，请稍候再试");
                        });
                    } else {
                        if (response != null) {
                            // 图片上传成功的处理
                            if (!response.isNull("key")) {
                                String filePath = response.optString("key");
                                filePath = filePath.replace("https://images.shop-cdn.example/", "");
                                if (filePath.indexOf("?") != -1) {
                                    filePath = filePath.substring(0, filePath.indexOf("?"));
                                }
                                customerDescUrl = "https://images.shop-cdn.example/" + filePath;
                                Log.i("测试", customerDescUrl);
                                submitAction();
                            }
                        }
                    }
                }

            }
                    , new UploadOptions(null, null, false,
                            new UpProgressHandler() {
                                public void progress(String key, double percent) {
                                }
                            }, null));

        }
    };

    /**
     * Clears any pending Glide request on the view before setting the bitmap, so a late Glide
     * result cannot replace it. A null bitmap leaves the view unchanged.
     */
    BitmapCacheHelp.ImageCallback callback = new BitmapCacheHelp.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (bitmap != null) {
                Glide.with(EditAddressActivity.this).clear(imageView);
                imageView.setImageBitmap(bitmap);
            }
        }
    };

    /**
     * Encodes at JPEG quality 80 into memory for the byte-array upload.
     */
    public byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return baos.toByteArray();
    }
}
