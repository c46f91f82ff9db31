/*
 * First step of a two-step store certification form, collecting a storefront photo, shop name,
 * contact, region, detailed address, phone and coordinates. Unless the intent asks for insert
 * mode, initView prefills the fields from the logged-in user's info and copies that user's region
 * into the city_info SharedPreferences. The region chooser, the map address search and the camera
 * each return through onActivityResult under request codes 1, 2 and 9, while album picks arrive
 * through a subscription. relative_next_step validates everything, copies the text into static
 * Constants fields and opens Stores_CertificationActivity2, and a 1000/1000 result from that
 * screen closes this one.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brivomex.UserInfos;
import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.manager.StatusBarManagerKt;
import com.lanrevik.renvara.manager.StatusStrategry;
import com.lanrevik.renvara.model.CityAddressModel;
import com.lanrevik.renvara.roter_serviceimpl.RouterServiceManager;
import com.lanrevik.renvara.utils.AppConfig;
import com.lanrevik.renvara.utils.BitmapCacheHelp;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.amap.ToastUtil;
import com.lanrevik.renvara.utils.photo.Bimp;
import com.lanrevik.renvara.utils.photo.FileUtils;
import com.dortemex.android.lib.util.CheckNull;
import com.prinoro.album.OpenAlbumUtil;
import com.prinoro.album.PhotoUtilKt;

public class Stores_CertificationActivity extends BaseActivity {
    @Override
    protected void leftButton(View view) {
        finish();
    }

    /**
     * Intent extra key read by getCertificationType; its value is compared against
     * CertificationType.
     */
    public static String EXT_CERTIFICATION_TYPE = "EXT_CERTIFICATION_TYPE";

    /**
     * Values are matched case-insensitively, and only INSERT changes behaviour; UPDATE, any other
     * value or a missing extra all leave isInsert false.
     */
    public interface CertificationType{
        String UPDATE = "update";
        String INSERT = "insert";
    }

    /**
     * Both views are static so they outlive this instance; onDestroy nulls them only when they
     * still belong to it.
     */
    public static ImageView iv_mentou;//门头照片
    public static ImageView delete_btn;//删除当前上传的图片
    EditText ed_shopname;//店铺名称
    EditText ed_Contact;//联系人
    TextView ed_city;//所在区域
    EditText ed_address;//详细地址
    EditText ed_phone;//联系电话
    /**
     * Order must match the indexes in showChooseActionType: 0 starts the camera, 1 opens the
     * album.
     */
    String[] title = {"拍照", "本地相册"};
    /**
     * City name handed to the map address search; it comes from the user info in edit mode or from
     * the region chooser's result.
     */
    String city_name = "";
    /**
     * When true the form starts empty instead of prefilled, and the flag is forwarded to the
     * second step.
     */
    private boolean isInsert = false;

    public Stores_CertificationActivity() {
        // The layout id is set in the constructor so it is already in place when creation begins.
        activity_LayoutId = R.layout.store_certificatin_lay2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // isInsert is resolved before super.onCreate, so it is already set for anything run from
        // there on, such as initView.
        getCertificationType();
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
        StatusBarManagerKt.SetStatusStrategry(StatusStrategry.WHITE,this);
    }


    private void getCertificationType() {
        Intent intent = getIntent();
        if(intent.hasExtra(EXT_CERTIFICATION_TYPE)){
            String type = intent.getStringExtra(EXT_CERTIFICATION_TYPE);
            if(CertificationType.INSERT.equalsIgnoreCase(type)){
                isInsert = true;
            }
        }
    }

    String path;
    private static final int TAKE_PICTURE = 9;

    /**
     * Seeds the chooser with the region currently saved in city_info and the typed detailed
     * address; a result of 1 under request code 1 is handled in onActivityResult.
     */
    public void chooseCityClick(View v) {
        Intent intent = new Intent(this, AddressChooseCity_1Activity.class);
        CityAddressModel mCityAddress = new CityAddressModel();
        mCityAddress.setProvince_name(MassageUtils.getFromSP(this, Constants.city_info, Constants.thProvinceName));
        mCityAddress.setCity_name(MassageUtils.getFromSP(this, Constants.city_info, Constants.thCityName));
        mCityAddress.setTown_name(MassageUtils.getFromSP(this, Constants.city_info, Constants.thTownName));
        mCityAddress.setStreet_name(MassageUtils.getFromSP(this, Constants.city_info, Constants.thStreetName));

        mCityAddress.setContacts(ed_address.getText().toString());

        intent.putExtra("cityAddress", mCityAddress);
        startActivityForResult(intent, 1);
    }
    /**
     * Checks run in a fixed order and stop at the first failure: photo, shop name (shake only, no
     * toast), region text, contact, address, phone, then the province, city and town saved in
     * city_info, and last the phone format.
     */
    public void relative_next_step(View v) {
        if(iv_mentou == null)
            iv_mentou = (ImageView) findViewById(R.id.source_iv);

        // With AppConfig.isSh set, a placeholder image is put in so the photo check below always
        // passes.
        if(AppConfig.isSh){
            Drawable bmp = getResources().getDrawable(R.drawable.image_place_holder_2);
            iv_mentou.setImageDrawable(bmp);
        }
        if(iv_mentou.getDrawable() == null){
            Toast("请上传门头照片");
            return;
        }

        if (TextUtils.isEmpty(ed_shopname.getText().toString().trim())) {
            ed_shopname.startAnimation(shake);
            return;
        }
        if (TextUtils.isEmpty(ed_city.getText().toString().trim())) {
            Toast("请选择所在区域！");
            ed_city.startAnimation(shake);
            return;
        }
        if (TextUtils.isEmpty(ed_Contact.getText().toString().trim())) {
            Toast("请填写联系人！");
            ed_Contact.startAnimation(shake);
            return;
        }
        if (TextUtils.isEmpty(ed_address.getText().toString().trim())) {
            Toast("请填写地址！");
            ed_address.startAnimation(shake);
            return;
        }
        if (TextUtils.isEmpty(ed_phone.getText().toString().trim())) {
            Toast("请填写电话！");
            ed_phone.startAnimation(shake);
            return;
        }
        if(TextUtils.isEmpty(MassageUtils.getFromSP(Stores_CertificationActivity.this, Constants.city_info, Constants.thProvinceName))){
            Toast("请选择省份！");
            return;
        }
        if(TextUtils.isEmpty(MassageUtils.getFromSP(Stores_CertificationActivity.this, Constants.city_info, Constants.thCityName))){
            Toast("请选择城市！");
            return;
        }
        if(TextUtils.isEmpty(MassageUtils.getFromSP(Stores_CertificationActivity.this, Constants.city_info, Constants.thTownName))){
            Toast("请选择城镇！");
            return;
        }
        if (!UIUtils.validatePhone(ed_phone.getText().toString().trim())) {
            Toast(getString(R.string.invalid_phone_no));
            return;
        }
        // The second step gets these values through static Constants fields, not intent extras, so
        // they must be written before it starts.
        Constants.contact = ed_Contact.getText().toString();
        Constants.shopName = ed_shopname.getText().toString();
        Constants.phone = ed_phone.getText().toString();
        Constants.ed_address = ed_address.getText().toString();
        Intent to_2;
        // Request code 1000 pairs with the branch in onActivityResult that finishes this screen.
        to_2=new Intent(this, Stores_CertificationActivity2.class).putExtra(Stores_CertificationActivity2.EXT_IS_INSERT, isInsert);
        startActivityForResult(to_2,1000);
        //隐藏登录页
        RouterServiceManager.getAccountService().notifyLoginCancel();

    }

    /**
     * 相机拍照
     */
    public void photo() {
        // The file name is the current time in milliseconds, so each shot gets a new path; path is
        // kept in a field because the result for request 9 carries no path.
        path = FileUtils.SDPATH + System.currentTimeMillis() + ".jpg";
        try {
            // The literal 9 here is the same value as TAKE_PICTURE and the camera branch of
            // onActivityResult.
            startActivityForResult(PhotoUtilKt.photoIntent(path,this), 9);
        } catch (Exception e) {
            Toast.makeText(this, "相机不存在", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }



    /**
     * cameraview and layout_mentou are toggled as a pair: the camera prompt shows while no photo
     * is set, and the photo frame shows once one is.
     */
    private View cameraview;
    private View layout_mentou;//摄像图标和门头放置的父view
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Rebuilds the region text from city_info, for example province A, city B, town C and
        // street D give "A-B-C-D"; an empty street leaves "A-B-C".
        if (requestCode == 1 && resultCode == 1) {

            String streetName = MassageUtils.getFromSP(Stores_CertificationActivity.this, Constants.city_info, Constants.thStreetName);
            String streetNameStr = "";
            if(!CheckNull.checkNull(streetName))
                streetNameStr =  "-"+streetName;
            ed_city.setText(MassageUtils.getFromSP(Stores_CertificationActivity.this, Constants.city_info, Constants.thProvinceName) + "-"
                    + MassageUtils.getFromSP(Stores_CertificationActivity.this, Constants.city_info, Constants.thCityName) + "-"
                    + MassageUtils.getFromSP(Stores_CertificationActivity.this, Constants.city_info, Constants.thTownName)
                    +streetNameStr
            );
            // Kept for the map search opened from the address field.
            city_name = MassageUtils.getFromSP(Stores_CertificationActivity.this, Constants.city_info, Constants.thCityName);
            String streetAddress = MassageUtils.getFromSP(Stores_CertificationActivity.this, Constants.city_info, "streetAddress");
            if (!TextUtils.isEmpty(streetAddress)) {
                ed_address.setText(streetAddress);
            } else {
                ed_address.setHint("请输入详细地址");
            }

        }
        else  if(requestCode==2&&resultCode==1){
            if (data != null && data.getExtras().containsKey("streetAddress")) {
                String streetAddress = data.getStringExtra("streetAddress");
                if (!TextUtils.isEmpty(streetAddress)) {
                    ed_address.setText(streetAddress);
                } else {
                    ed_address.setHint("请输入详细地址");
                    ed_address.setText("");
                }
            }
            if(data!=null){


                // Missing extras fall back to 0, so the stored strings become "0.0"; a latitude of
                // 30.5 becomes "30.5".
                Constants.lat =""+data.getDoubleExtra("Latitude",0);
                Constants.lon =""+data.getDoubleExtra("Longitude",0);
                tv_location_lon_lat.setText("经度:"+Constants.lon+"纬度:"+Constants.lat);
            }


        } else if (requestCode == 1000 && resultCode == 1000) {
            finish();
            //门头照片
        } else if (requestCode == 9) {
            String sdStatus = Environment.getExternalStorageState();
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
            Bitmap bitmap = null;

            try {
                bitmap = Bimp.compressImageSize(path);
            }catch (Exception e){
                e.printStackTrace();
            }

            if (bitmap == null) {
                return;
            }

            // The compressed bitmap is saved under a new time-based name and becomes the only
            // cache entry, so index 0 below always refers to it.
            String name = FileUtils.saveBitmap(bitmap, System.currentTimeMillis() + "" + "_calculate");
            final BitmapCacheHelp cacheHelp = BitmapCacheHelp.getInstance();
            cacheHelp.getList().clear();
            cacheHelp.put(name, bitmap);

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.isRecycled();
                System.gc();
            }
            cameraview.setVisibility(View.GONE);
            layout_mentou.setVisibility(View.VISIBLE);
            cacheHelp.displayBmp(iv_mentou, cacheHelp.getList().get(0), callback);
        }
    }

    /**
     * Draws a bitmap loaded by BitmapCacheHelp into the photo view; null bitmaps are ignored and
     * the view keeps its current image.
     */
    BitmapCacheHelp.ImageCallback callback = new BitmapCacheHelp.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (bitmap != null) {
                // Cancels any Glide request still bound to the view, so an earlier load such as
                // the prefilled photo cannot later overwrite the new bitmap.
                Glide.with(Stores_CertificationActivity.this).clear(imageView);//切换图片清缓存
                imageView.setImageBitmap(bitmap);
            }
        }
    };

    /**
     * The type dialog opens only from the grant callback, so the camera and album are never
     * started before the camera and storage permissions are granted.
     */
    public void upload_picture(View arg0) {
        //相机、存储读取权限
        PermissionUtil.requestCameraAndFileStoragePermission(this, new PermissionUtil.PermissionGrantListener() {
            @Override
            public void onGrant() {
                showChooseActionType();
            }
        });
    }
    OpenAlbumUtil openAlbumUtil = new OpenAlbumUtil();


    public void showChooseActionType() {

        new AlertDialog.Builder(this)
                .setTitle("请选择类型")
                .setItems(title, new DialogInterface.OnClickListener() {
                    // which is the index into title.
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: {
                                photo();
                            }
                            break;
                            case 1:
                                getPhotoFromAlum();
                                break;
                        }
                        dialog.dismiss();
                        // The dialog is dismissed whichever item is picked, even an index with no
                        // case.
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .show();
    }
    /**
     * Unlike the camera path, the cache list receives the picked file's path instead of a bitmap,
     * and displayBmp loads it from there.
     */
    public void getPhotoFromAlum() {
        openAlbumUtil.openSingle(this).subscribe(target -> {
            cameraview.setVisibility(View.GONE);
            layout_mentou.setVisibility(View.VISIBLE);
            final BitmapCacheHelp cacheHelp = BitmapCacheHelp.getInstance();
            cacheHelp.getList().clear();
            cacheHelp.getList().add(target.getPhotoPath());
            cacheHelp.displayBmp(iv_mentou, cacheHelp.getList().get(0), callback);
        });
    }

    TextView tv_customer_phone;//客服电话
    EditText tv_location_lon_lat;//经纬度
    @Override
    protected void initView() {
        super.initView();
        setTitleText("客户认证");

        UserInfos userInfos = LesvinAppApplication.getUsers();
        tv_location_lon_lat = (EditText) findViewById(R.id.tv_location_lon_lat);
        ed_shopname = (EditText) findViewById(R.id.ed_shopname);//店铺名称
        setSelect(ed_shopname);

        ed_Contact = (EditText) findViewById(R.id.ed_Contact);//联系人
        setSelect(ed_Contact);


        ed_city = (TextView) findViewById(R.id.ed_city);//所在区域
        // city_name is seeded from the user only in edit mode; in insert mode it stays empty until
        // a region is chosen.
        if(userInfos!=null&&!isInsert){
            city_name = userInfos.getCityName();
        }
        ed_phone = (EditText) findViewById(R.id.ed_phone);//联系电话
        setSelect(ed_phone);
        ed_address = (EditText) findViewById(R.id.ed_address);//详细地址
        setSelect(ed_address);

        cameraview = findViewById(R.id.cameraview);
        iv_mentou = (ImageView) findViewById(R.id.source_iv);//门头照片
        layout_mentou = findViewById(R.id.layout_mentou);
        delete_btn = (ImageView) findViewById(R.id.delete_btn) ;//门头删除

        delete_btn.setOnClickListener(v -> {
            // Clearing the drawable makes the photo check in relative_next_step fail again until a
            // new picture is set.
            iv_mentou.setImageDrawable(null);
            layout_mentou.setVisibility(View.GONE);
            cameraview.setVisibility(View.VISIBLE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });



        if(userInfos!=null&&!TextUtils.isEmpty(userInfos.getShopName())&&!isInsert){
            ed_shopname.setText(userInfos.getShopName());
        }

        // Puts the cursor after any prefilled shop name.
        Selection.setSelection(ed_shopname.getText(), ed_shopname.getText().length());//设置光标到字尾

        if(userInfos!=null&&!isInsert){
            ed_Contact.setText(userInfos.getContact());
            ed_phone.setText(userInfos.getPhone());
            ed_address.setText(userInfos.getAddress());
        }
        // The address field cannot be typed into directly; a tap opens the map search instead, and
        // the text comes back through request code 2.
        ed_address.setFocusable(false);
        ed_address.setFocusableInTouchMode(false);
        ed_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map search needs a region first; an empty field or one still showing the
                // choose-area prompt stops here.
                if(TextUtils.isEmpty(ed_city.getText().toString())|| ed_city.getText().toString().equals(getResources().getString(R.string.choose_area))){
                    ToastUtil.show(Stores_CertificationActivity.this, "请选择区域");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The map search receives the region text followed by the current detailed
                // address, for example "A-B-C" and "No. 5" give "A-B-CNo. 5".
                String address = ed_city.getText().toString() + ed_address.getText().toString();
                AddressSearchMapActivity.startActivityForResult(Stores_CertificationActivity.this, city_name, address, null, null, null, 2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //门头照片
        if(userInfos!=null&&!TextUtils.isEmpty(userInfos.getImages())&&!"0".equals(userInfos.getIsCheck())&&!isInsert){
            cameraview.setVisibility(View.GONE);
            layout_mentou.setVisibility(View.VISIBLE);
            // Adds the saved image URL to the cache list without clearing it.
            BitmapCacheHelp.getInstance().getList().add(userInfos.getImages());
            ImageLoadManager.Companion.getInstance().loadImage(this, userInfos.getImages(),iv_mentou);
        }

        //请选择区域
       if(userInfos!=null&&!TextUtils.isEmpty(userInfos.getCityName())&&!isInsert) {
           String address = userInfos.getProvinceAreaName() + "-" + userInfos.getCityName() + "-" + userInfos.getTownName();
           if (CheckNull.checkNotNull(userInfos.getStreetName())) address += "-" + userInfos.getStreetName();
           ed_city.setText(address);

           MassageUtils.saveToSP(this, Constants.city_info, Constants.thProvinceId, userInfos.getThProvinceId());
           MassageUtils.saveToSP(this, Constants.city_info, Constants.thProvinceName, userInfos.getProvinceAreaName());
           MassageUtils.saveToSP(this, Constants.city_info, Constants.thCityId, userInfos.getThCityId());
           MassageUtils.saveToSP(this, Constants.city_info, Constants.thCityName, userInfos.getCityName());
           MassageUtils.saveToSP(this, Constants.city_info, Constants.thTownId, userInfos.getThTownId());
           MassageUtils.saveToSP(this, Constants.city_info, Constants.thTownName, userInfos.getTownName());
           MassageUtils.saveToSP(this, Constants.city_info, Constants.thStreetId, userInfos.getThStreetId());
           MassageUtils.saveToSP(this, Constants.city_info, Constants.thStreetName, userInfos.getStreetName());
       }
       if(userInfos!=null&&!TextUtils.isEmpty(userInfos.getCityName())&&!isInsert){
           // Coordinates are shown and copied to Constants only when both are non-zero, so a
           // missing location leaves Constants.lon and Constants.lat as they were.
           if(userInfos.getLon()!=0d&&userInfos.getLat()!=0d){
               tv_location_lon_lat.setText("经度:"+userInfos.getLon()+"纬度:"+userInfos.getLat());
               Constants.lon = String.valueOf(userInfos.getLon());
               Constants.lat = String.valueOf(userInfos.getLat());

           }

       }

        tv_customer_phone= (TextView) findViewById(R.id.tv_customer_phone);
        tv_customer_phone.setText(Constants.CUSTOMER_PHONE);

    }
    /**
     * Shared by every field passed to setSelect; it moves the cursor to the end of the text
     * whenever focus changes.
     */
    View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            final EditText et = ((EditText) v);
            // Posting the move, even with a 1 ms delay, runs it after the current focus change has
            // been handled, so it is not overridden by the cursor placement done during that
            // handling.
            v.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Editable text = et.getText();
                    Selection.setSelection(text, text.length());
                }
            }, 1);
        }
    };
    private void setSelect(EditText etesr){
        etesr.setOnFocusChangeListener(listener);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled only on key down and routed to leftButton, which just finishes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            leftButton(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have put its own views in these static fields, so they are
        // cleared only when they still belong to this activity.
        if (iv_mentou != null && iv_mentou.getContext() == this) {
            iv_mentou = null;
        }
        if (delete_btn != null && delete_btn.getContext() == this) {
            delete_btn = null;
        }
    }
}
