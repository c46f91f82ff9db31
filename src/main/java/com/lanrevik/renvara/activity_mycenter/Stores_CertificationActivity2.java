/*
 * Runs a store certification form: the user enters company name, registration number, legal name
 * and ID number, picks a licence expiry type and date, and attaches a licence photo and both sides
 * of an ID card from the camera or the album. Attaching a licence photo compresses and uploads it,
 * then posts its address for OCR, and the OCR reply fills in the company name and number.
 * Submitting validates the form and asks the server to check the name and number pair. It then
 * uploads each local image through NewUploadManager or through a Qiniu token, collecting results
 * in array by slot. When count reaches uploadPictures, registerDataToServer packs everything into
 * SubmitAuthenticationShopParams and opens the address step; replies to client requests are routed
 * by method name in notifyDataChanged.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.brivomex.UserInfos;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.valralio.base.BaseUtil;
import com.valralio.base.network.OutUseCallback;
import com.valralio.base.network.RemoteService;
import com.valralio.imageloader.ImageLoadManager;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_address.AuthenticationAddressActivity;
import com.lanrevik.renvara.manager.StatusBarManagerKt;
import com.lanrevik.renvara.manager.StatusStrategry;
import com.lanrevik.renvara.model.ShopDetailInfo;
import com.lanrevik.renvara.model.SubmitAuthenticationShopParams;
import com.lanrevik.renvara.roter_serviceimpl.RouterMapping;
import com.lanrevik.renvara.upload.NewUploadManager;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.BitmapCacheHelp;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.JSONSolveNULL;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.RxjavaUtils;
import com.lanrevik.renvara.utils.StringUtil;
import com.lanrevik.renvara.utils.photo.Bimp;
import com.lanrevik.renvara.utils.photo.FileUtils;
import com.lanrevik.renvara.view.StoreCertificateInfoView;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.prinoro.album.OpenAlbumUtil;
import com.prinoro.album.PhotoUtilKt;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
*
* 认证界面
*
* */
public class Stores_CertificationActivity2 extends BaseActivity {
    /**
     * Company name input; its trimmed text must be non-empty and at most 100 characters to submit,
     * and an OCR reply overwrites it.
     */
    EditText et_gongshimingcheng;
    /**
     * Registration number input; it is sent as companyIdentifyId in the name-and-number check and
     * as creditCode in the final parameters.
     */
    EditText ed_zhucehao;
    /**
     * ID number input, sent as idCard only when non-empty after trans_brackets; the form checks do
     * not require it.
     */
    EditText ed_id_num;
    /**
     * Shows the chosen address as province, city, town and street names joined by dashes once the
     * city chooser returns.
     */
    TextView ed_city;
    private ImageView iv_businesslicence;
    private ImageView iv_id_front;
    private ImageView iv_id_behind;
    EditText ed_name;
    /**
     * Upload token from the MakeToken reply; highQualityImageCall passes it to every Qiniu put, so
     * those uploads are only started after it is set.
     */
    String token;
    TextView tv_customer_phone;
    /**
     * Intent extra key read by getCertificationType; a caller that omits it leaves isInsert false.
     */
    public static String EXT_IS_INSERT = "EXT_IS_INSET";
    //当前是否为入驻页面进入的（不是入驻页面进入是认证页面进入的）
    private boolean isInsert = false;
    /**
     * 0 means no choice yet and blocks submission, 1 is a fixed term that needs expiry_date_str,
     * and 2 is set for any other radio button.
     */
    private int expiry_type = 0;
    /**
     * Chosen expiry as yyyy-MM-dd, from the picker or from the saved term; it is only sent when
     * expiry_type is 1.
     */
    private String expiry_date_str = "";
    /**
     * Date the picker opens on; it starts at the current time and moves to the saved or last
     * picked date.
     */
    private Calendar expiry_calendar = Calendar.getInstance();
    RadioGroup rg_expiry_date;
    LinearLayout ll_picker_container;
    LinearLayout ll_picker;
    TextView tv_picker;
    /**
     * Status views beside the three photo frames; setContent(true) is called whenever the matching
     * photo is shot, picked or restored.
     */
    private StoreCertificateInfoView StoreCertificateInfoView_businesslicence;
    private StoreCertificateInfoView StoreCertificateInfoView_id_front;
    private StoreCertificateInfoView StoreCertificateInfoView_id_behind;


    //类型选择
    String[] title = new String[]{"拍照", "本地相册"};

    /**
     * Request code for the camera intent; onActivityResult only processes the photo when this code
     * returns with RESULT_OK.
     */
    private static final int TAKE_PICTURE = 0x00000001;
    /**
     * 照片大小
     */
    public static final int MAX_IMAGE_SIZE = 1024 * 1024;


    /**
     * 当前按键
     */
    private int current_id;
    /**
     * 已选择的照片路径
     */
    String[] strs = new String[3];

    /**
     * Number of image uploads started for the current submission; each successful upload raises
     * count, and registration runs when the two match, or at once when this stays 0.
     */
    private int uploadPictures = 0;
    /**
     * Cleared whenever a failure or the submit reply ends the current attempt.
     */
    public boolean is_load = false;

    /**
     * Image keys or addresses by slot: 0 is the first entry of the BitmapCacheHelp list, 1 the
     * licence, 2 the ID front and 3 the ID back. backImage seeds it with saved paths so unchanged
     * photos are resubmitted, and SortString turns it into a comma list.
     */
    HashMap<Integer, String> array = new HashMap<Integer, String>();

    int position;

    {
        // Instance initializers run during construction, so the layout id is already set when
        // onCreate starts.
        activity_LayoutId = R.layout.store_certificatin_lay3;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The intent extra is read before super.onCreate, so isInsert is set before any setup the
        // base onCreate runs.
        getCertificationType();
        super.onCreate(bundle);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //去除进度，添加自己的进度
        cancelFullProgressView();
        StatusBarManagerKt.SetStatusStrategry(StatusStrategry.WHITE, this);
        // Created here and disposed in onDestroy; compressAndUpload adds each of its pipelines to
        // it.
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * 获取入驻类型
     */
    private void getCertificationType() {
        Intent intent = this.getIntent();
        // Without the extra isInsert stays false, which makes initView prefill saved company data
        // and registerDataToServer attach the current shop id.
        if (intent.hasExtra(EXT_IS_INSERT)) {
            this.isInsert = intent.getBooleanExtra(EXT_IS_INSERT, false);
        }
    }

    /**
     * 地址选择
     */
    public void chooseCityClick(View view) {
        // Request code 1; onActivityResult only rebuilds the city text when the chooser also
        // returns result code 1.
        startActivityForResult(new Intent(Stores_CertificationActivity2.this, AddressChooseCity_1Activity.class), 1);

    }

    /**
     * Checks run in order and stop at the first failure: blank text fields shake, while a missing
     * licence photo, an over-long name or number, an unset expiry type, or type 1 without a date
     * each toast.
     */
    public void relative_next_step(View v) {
        if (TextUtils.isEmpty(et_gongshimingcheng.getText().toString().trim())) {
            et_gongshimingcheng.startAnimation(shake);
            return;
        }
        if (TextUtils.isEmpty(ed_zhucehao.getText().toString().trim())) {
            ed_zhucehao.startAnimation(shake);
            return;
        }
        if (TextUtils.isEmpty(ed_name.getText().toString().trim())) {
            ed_name.startAnimation(shake);
            return;
        }
        // The tag is set to "success" when a licence photo is shot, picked or restored by
        // backImage, so it marks an attached image, not an uploaded one.
        if (!"success".equals(iv_businesslicence.getTag())) {
            Toast("请上传营业照片");
            return;
        }

        //公司名称
        if (et_gongshimingcheng.getText().toString().trim().length() > 100) {
            Toast("公司名称过长(最多100个字符)");
            return;
        }
        if (ed_zhucehao.getText().toString().trim().length() > 100) {
            Toast("非法的营业执照编号");
            return;
        }
        if (expiry_type == 0) {
            Toast("请选择有效期限类型");
            return;
        }
        if (expiry_type == 1) {
            if (TextUtils.isEmpty(expiry_date_str)) {
                Toast("请选择有效期限");
                return;
            }
        }

        // count and uploadPictures restart at 0 so leftovers from a failed attempt cannot trigger
        // registration early.
        count = 0;
        uploadPictures = 0;
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        // The flow continues in notifyDataChanged under CHECK_COMPANY_AND_BUSINESS_ID.
        checkCompanyNameAndId();
    }

    /**
     * Comma list built by SortString, ending with a trailing comma; handleErrorMessage resets it
     * to empty.
     */
    StringBuilder headTxt;

    /*
     * hash_map遍历（进行排序用）
     * */
    public void SortString(HashMap<Integer, String> hashMap) {
        // Places each entry at its key index in a four-slot array, then writes every slot followed
        // by a comma, an empty slot as a bare comma. Example: {0:a, 1:b, 3:d} gives "a,b,,d,". A
        // null or empty map leaves headTxt empty, and keys must lie in 0 to 3.
        headTxt = new StringBuilder();
        if (hashMap != null && hashMap.size() > 0) {
            String[] url_s = new String[4];
            for (Map.Entry<Integer, String> entry : hashMap.entrySet()) {
                url_s[entry.getKey()] = entry.getValue();
            }
            for (int i = 0; i < url_s.length; i++) {
                if (TextUtils.isEmpty(url_s[i])) {
                    headTxt.append(",");
                    continue;
                }
                headTxt.append(url_s[i]);
                headTxt.append(",");
            }
        }
    }

    /**
     * 错误
     */
    public int handleErrorMessage(Message msg) {
        // Any failed request ends the current attempt: the counters and headTxt reset and the
        // loading dialog closes before the method name is looked up.
        count = 0;
        is_load = false;
        headTxt = new StringBuilder();
        LoadingDialog.getInstance().DissLoading(this);
        try {
            JSONObject json = (JSONObject) msg.obj;
            // The method name is looked for inside the body string first and then on the outer
            // message; a missing or non-JSON body throws into the catch and skips the report.
            JSONObject _json = new JSONObject(json.optString("body"));
            String method = _json.optString("method");
            if (TextUtils.isEmpty(method)) {
                method = json.optString("method");

            }
            // Only token and submit failures are reported as monitor events; the base handler
            // still runs for every error.
            if ("MakeToken".equals(method)) {
                AppUtil.reportMonitorEvent("qiniu_token");
            } else if ("ConfirmUserInfoForApp".equals(method)) {
                AppUtil.reportMonitorEvent("shop_authentication");
            }

        } catch (Exception ignored) {

        }
        return super.handleErrorMessage(msg);
    }

    /**
     * Encodes the bitmap as JPEG at quality 80 in memory; highQualityImageCall uses the bytes as
     * the Qiniu payload.
     */
    public byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return baos.toByteArray();
    }

    //拍完的图片路径
    String path;

    /**
     * 打开摄像机拍照
     */
    public void photo() {

        try {
            // The path is kept in a field because the camera writes the photo there and
            // onActivityResult reads it back; the millisecond timestamp keeps names distinct
            // between shots.
            this.path = FileUtils.SDPATH + System.currentTimeMillis() + ".jpg";
            startActivityForResult(PhotoUtilKt.photoIntent(path, this), TAKE_PICTURE);

        } catch (Exception e) {
            // Any failure while building or starting the camera intent lands here.
            Toast.makeText(this, "相机不存在", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The four names are read back from the city_info preferences rather than from the result
        // intent.
        if (requestCode == 1 && resultCode == 1) {//地址选择
            ed_city.setText(MassageUtils.getFromSP(this, Constants.city_info, Constants.name_provinceId) + "-"
                    + MassageUtils.getFromSP(this, Constants.city_info, Constants.name_cityId) + "-"
                    + MassageUtils.getFromSP(this, Constants.city_info, Constants.name_townId) + "-"
                    + MassageUtils.getFromSP(this, Constants.city_info, Constants.name_streetId)
            );

        } else if (requestCode == 1000 && resultCode == 1000) {
            // Result 1000 on request 1000 closes this page.
            finish();
        } else {

            // Only a camera result with RESULT_OK and mounted external storage is processed.
            if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断是否挂载了SD卡

                Bitmap mbitmap;
                try {
                    // A compression exception or a null bitmap ends the handling here, leaving the
                    // frames untouched.
                    mbitmap = Bimp.compressImageSize(path);
                } catch (Exception e) {
                    mbitmap = null;
                    e.printStackTrace();
                }
                Bitmap bitmap = mbitmap;
                if (bitmap == null) {
                    return;
                }
                // The compressed bitmap is saved to a new timestamped file, and that file path,
                // not the camera path, becomes the stored photo path.
                String filePath = FileUtils.saveBitmap(bitmap, System.currentTimeMillis() + "_calculate");
                BitmapCacheHelp mBitmap = BitmapCacheHelp.getInstance();
                // current_id picks the slot: 1 stores the licence in strs[0], 2 the ID front in
                // strs[1], 3 the ID back in strs[2]; any other value saves the file but attaches
                // nothing.
                if (current_id == 1) {
                    strs[0] = filePath;
                    mBitmap.put(strs[0], bitmap);
                    mBitmap.displayBmp(iv_businesslicence, strs[0], callback);
                    // Only the licence photo is sent for OCR, which uploads it and later fills the
                    // company fields.
                    ocrBizPhoto(strs[0]);
                    iv_businesslicence.setTag("success");
                    StoreCertificateInfoView_businesslicence.setContent(true);
                } else if (current_id == 2) {
                    strs[1] = filePath;
                    mBitmap.put(strs[1], bitmap);
                    mBitmap.displayBmp(iv_id_front, strs[1], callback);
                    mBitmap.put(filePath, bitmap);
                    iv_id_front.setTag("success");
                    StoreCertificateInfoView_id_front.setContent(true);
                } else if (current_id == 3) {
                    strs[2] = filePath;
                    mBitmap.put(strs[2], bitmap);
                    mBitmap.displayBmp(iv_id_behind, strs[2], callback);
                    mBitmap.put(strs[2], bitmap);
                    iv_id_behind.setTag("success");
                    StoreCertificateInfoView_id_behind.setContent(true);
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    if (!bitmap.isRecycled()) {
                    }

                }
            }
        }
    }

    /**
     * 图片点击事件，确认打开哪个Frame
     */
    public void setPicture(View view) {
        // The tapped frame is recorded before the source dialog opens, because both the camera and
        // album paths use current_id to choose the slot.
        switch (view.getId()) {
            case R.id.frame_businesslicence:
                current_id = 1;
                upload_picture(view);
                break;
            case R.id.frame_id_front:
                current_id = 2;
                upload_picture(view);
                break;
            case R.id.frame_id_behind:
                current_id = 3;
                upload_picture(view);
                break;
        }
    }

    //上传照片


    public void upload_picture(View v) {
        // The dialog only appears after PermissionUtil grants camera and storage access; item 0
        // opens the camera and item 1 the album, matching the order of title.
        PermissionUtil.requestCameraAndFileStoragePermission(this, () -> new AlertDialog.Builder(Stores_CertificationActivity2.this).setTitle("请选择类型").setItems(title, new DialogInterface.OnClickListener() {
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
            }
        }).show());
    }

    OpenAlbumUtil openAlbumUtil = new OpenAlbumUtil();

    /**
     * The picked file path is stored as is, without the compression the camera path gets; the same
     * current_id mapping applies, and only the licence triggers OCR.
     */
    public void getPhotoFromAlum() {
        //单个选择
        Disposable disposable = openAlbumUtil.openSingle(this).subscribe(photoInfo -> {
            if (current_id == 1) {
                strs[0] = photoInfo.getPhotoPath();
                BitmapCacheHelp.getInstance().displayBmp(iv_businesslicence, strs[0], callback);
                ocrBizPhoto(strs[0]);
                iv_businesslicence.setTag("success");
                StoreCertificateInfoView_businesslicence.setContent(true);
            } else if (current_id == 2) {
                strs[1] = photoInfo.getPhotoPath();
                BitmapCacheHelp.getInstance().displayBmp(iv_id_front, strs[1], callback);
                iv_id_front.setTag("success");
                StoreCertificateInfoView_id_front.setContent(true);
            } else if (current_id == 3) {
                strs[2] = photoInfo.getPhotoPath();

                BitmapCacheHelp.getInstance().displayBmp(iv_id_behind, strs[2], callback);
                iv_id_behind.setTag("success");
                StoreCertificateInfoView_id_behind.setContent(true);
            }
        });

    }


    /**
     * OCR识别营业执照照片 参数
     */
    public void ocrBizPhoto(String photoPath) {

        // Files over 1 MiB (1048576 bytes) that end in .png or .PNG are refused above 10 MiB,
        // because png is uploaded uncompressed. Example: a 12 MiB png toasts and stops, while a 12
        // MiB jpg goes on to compression. Every accepted file shows loading and goes to
        // compressAndUpload.
        File file = new File(photoPath);
        if (file.length() > 1048576) {

            if (photoPath.endsWith(".png") || photoPath.endsWith(".PNG")) {
                //png 大于10M拒绝上传
                if (file.length() > 10 * 1048576) {
                    Toast("图片大小不能超过10兆");
                    return;
                }
            }
            showLoading();
            compressAndUpload(photoPath);
            return;
        }
        showLoading();
        compressAndUpload(photoPath);

    }

    CompositeDisposable compositeDisposable;

    /**
     * Emits one file, either the original png or a new JPEG in the qpl storage folder, which
     * uploadCertificatePhoto then receives. Any exception thrown in subscribe reaches the error
     * consumer, which toasts and hides loading.
     */
    public void compressAndUpload(final String filePath) {
        Disposable disposable = Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) throws Exception {

                // The folder is created on demand so the compressed file can be written there.
                File cacheFile = new File(com.dortemex.android.lib.util.FileUtils.getStorageFolderBaseUrl(ContextHolder.getContext(), "qpl"));

                if (!cacheFile.exists()) {
                    cacheFile.mkdirs();
                }


                // png 不压缩，直接上传原文件
                if (filePath.endsWith(".png") || filePath.endsWith(".PNG")) {

                    // The png is emitted unchanged, and the subscriber then passes deleteFile
                    // false so the source file is kept.
                    File file = new File(filePath);
                    e.onNext(file);
                    return;
                }

                File file = new File(cacheFile.getPath(), System.currentTimeMillis() + ".jpg");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (Exception exception) {

                    }
                }

                // The source is decoded at full size and first compressed at quality 100.
                Bitmap bitmap2 = BitmapFactory.decodeFile(filePath);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int options = 100;
                bitmap2.compress(Bitmap.CompressFormat.JPEG, options, bos);

                //如果图片大于最大大小，则继续压缩
                while (bos.toByteArray().length >= MAX_IMAGE_SIZE
                        && options > 0) {
                    // Runs while the output is at least MAX_IMAGE_SIZE and quality is positive;
                    // options drops after each compress, so the qualities tried are 100, 100, 90
                    // and down to 10, and the last result is kept even if it is still over 1 MiB.
                    bos.reset();
                    bitmap2.compress(Bitmap.CompressFormat.JPEG, options, bos);
                    options = options - 10;
                }
                FileOutputStream fileOutputStream = null;
                try {
                    //将压缩好的图片，写入文件
                    fileOutputStream = new FileOutputStream(file);
                    fileOutputStream.write(bos.toByteArray());

                } catch (Exception e1) {
                    // 写入失败时仍然发送该文件
                } finally {
                    // flush and close only run when the stream was opened; an exception from them
                    // propagates to the error consumer.
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                }
                //发送
                e.onNext(file);
            }
        }).compose(RxjavaUtils.observableToMain()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File tempFile) throws Exception {
                // deleteFile is true only for non-png sources, meaning the temporary JPEG this
                // pipeline wrote.
                uploadCertificatePhoto(tempFile, !filePath.endsWith(".png") && !filePath.endsWith(".PNG"));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Toast("图片压缩出错，请重试");
                hideLoading();
            }
        });
        // Kept so that onDestroy can dispose a pipeline still running when the page closes.
        compositeDisposable.add(disposable);

    }

    /**
     * 上传营业执照照片
     *
     * @param file       要上传的照片
     * @param deleteFile 如果压缩后的照片删除
     */
    public void uploadCertificatePhoto(final File file, final boolean deleteFile) {
        // Posts the file as form field "file" with Constants.MALL_Token and the current user's
        // UID, or empty text when no user is stored.
        RemoteService.getInstance().postFile("" + (LesvinAppApplication.getUsers() == null ?
                        "" : LesvinAppApplication.getUsers().getUID())
                , Constants.MALL_Token, "file", URL.UPLOAD_CERTIFICATE_IMG, file,
                new OutUseCallback() {
                    @Override
                    public void Success(JSONObject content, Map<String, Object> headers) {
                        // The temporary file is deleted before the isFinishing check, so it is
                        // removed even after the page has closed.
                        if (deleteFile) {
                            file.delete();
                        }

                        if (isFinishing()) {
                            return;
                        }
                        // A null reply or a Success flag that is not true counts as a failure.
                        // Otherwise Data holds the uploaded image address, which is posted as
                        // businessImagUrl and answered under OCR in notifyDataChanged.
                        if (content == null || !content.optBoolean("Success")) {

                            hideLoading();
                            Toast("上传图片出错");
                            return;
                        }
                        String data = content.optString("Data");
                        JSONObject object = new JSONObject();
                        try {
                            object.put("businessImagUrl", data);
                            client.postRequestJ("OCR", URL.OCR_BIZ_LICENSE, object, getActivityKey());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Fail(Throwable error, Map<String, Object> headers) {
                        if (deleteFile) {
                            // deleteOnExit defers removal until the VM exits instead of deleting
                            // at once.
                            file.deleteOnExit();
                        }
                        if (isFinishing()) {
                            return;
                        }
                        Object code = headers.get("code");
                        // A 401 is handled entirely by AppUtil.handle401Error; of the other
                        // errors, only an unknown host or a timeout closes loading and toasts.
                        if (AppUtil.handle401Error(code, error)) {
                            return;
                        }
                        if (error instanceof UnknownHostException
                                || error instanceof SocketTimeoutException) {
                            hideLoading();
                            Toast("网络异常");
                        }

                    }
                }, "UPLOAD_CERTIFICATE_IMG", getActivityKey());
    }

    /**
     * 显示进度
     */
    public void showLoading() {
        // Shared by the OCR upload and the submit path; hideLoading closes the same LoadingDialog
        // instance.
        LoadingDialog.getInstance().ShowLoading(this, contentView, true);
    }

    /**
     * 隐藏进度
     */
    public void hideLoading() {
        LoadingDialog.getInstance().DissLoading(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels compression pipelines still in flight so their consumers do not run
        // against a destroyed page.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    /**
     * Binds the views and prefills saved company data and the expiry choice when isInsert is false
     * and a user is stored. It then wires the expiry radio group and the date picker.
     */
    protected void initView() {
        super.initView();
        setTitleText("公司信息认证");
        UserInfos userInfo_in = LesvinAppApplication.getUsers();
        ed_zhucehao = (EditText) findViewById(R.id.ed_zhucehao);
        et_gongshimingcheng = (EditText) findViewById(R.id.et_gongshimingchen);
        ed_id_num = (EditText) findViewById(R.id.ed_id_num);
        // Each text field moves its cursor to the end whenever its focus changes.
        setSelect(ed_id_num);
        setSelect(ed_zhucehao);
        setSelect(et_gongshimingcheng);
        Selection.setSelection(et_gongshimingcheng.getText(), et_gongshimingcheng.length());

        iv_businesslicence = (ImageView) findViewById(R.id.iv_businesslicence);
        StoreCertificateInfoView_businesslicence = (StoreCertificateInfoView) findViewById(R.id.StoreCertificateInfoView_businesslicence);
        StoreCertificateInfoView_id_front = (StoreCertificateInfoView) findViewById(R.id.StoreCertificateInfoView_id_front);
        StoreCertificateInfoView_id_behind = (StoreCertificateInfoView) findViewById(R.id.StoreCertificateInfoView_id_behind);
        iv_id_front = (ImageView) findViewById(R.id.iv_id_front);
        iv_id_behind = (ImageView) findViewById(R.id.iv_id_behind);
        tv_customer_phone = (TextView) findViewById(R.id.tv_customer_phone);
        tv_customer_phone.setText(Constants.CUSTOMER_PHONE);
        ed_name = (EditText) findViewById(R.id.ed_name);
        rg_expiry_date = findViewById(R.id.rg_expiry_date);
        ll_picker_container = findViewById(R.id.ll_picker_container);
        ll_picker = findViewById(R.id.ll_picker);
        tv_picker = findViewById(R.id.tv_picker);
        if (!isInsert && userInfo_in != null) {

            ed_zhucehao.setText(userInfo_in.getBusinessId());
            et_gongshimingcheng.setText(userInfo_in.getCompanyName());
            ed_id_num.setText(userInfo_in.getIdCard());
            ed_name.setText(userInfo_in.getLegalName());
            // Saved photos are restored only when the user has images on record; backImage then
            // reads the photo album string.
            if (!TextUtils.isEmpty(userInfo_in.getImages())) {
                backImage();
            }
        }
        // 回显
        if (userInfo_in != null && !isInsert) {
            // Restores the expiry choice: type 1 checks the fixed button and shows the picker row,
            // and any other nonzero type checks the perpetual button.
            expiry_type = userInfo_in.getDocumentTimeType();
            if (expiry_type != 0) {
                int checkedId = (expiry_type == 1) ? R.id.rb_fixed : R.id.rb_perpetual;
                rg_expiry_date.check(checkedId);
                if (expiry_type == 1) {
                    ll_picker_container.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(userInfo_in.getTermValidity()) &&
                            userInfo_in.getTermValidity().contains("T")) {
                        // Keeps only the text before the first T, so a saved value shaped like
                        // yyyy-MM-ddTHH:mm:ss shows as yyyy-MM-dd.
                        expiry_date_str = userInfo_in.getTermValidity().split("T")[0];

                        tv_picker.setText(expiry_date_str);
                    }
                }
            }
        }
        // The restored date also seeds expiry_calendar so the picker opens on it; an unparsable
        // string leaves the calendar at the current time.
        if (!TextUtils.isEmpty(expiry_date_str)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = simpleDateFormat.parse(expiry_date_str);
                expiry_calendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Any button other than rb_fixed sets type 2 and hides the picker row; the picked date
        // stays in expiry_date_str but is only sent for type 1.
        rg_expiry_date.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_fixed) {
                ll_picker_container.setVisibility(View.VISIBLE);
            } else {
                ll_picker_container.setVisibility(View.GONE);
            }

            expiry_type = checkedId == R.id.rb_fixed ? 1 : 2;

        });

        ll_picker.setOnClickListener(v -> {
            // The chosen date is stored both as yyyy-MM-dd text and in expiry_calendar, so
            // reopening the picker starts from it.
            TimePickerView.Builder timePickerViewBuilder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String dateString = simpleDateFormat.format(date);
                    expiry_date_str = dateString;
                    tv_picker.setText(expiry_date_str);
                    expiry_calendar.setTime(date);
                }
            });
            // The six flags show the year, month and day columns and hide hour, minute and second.
            boolean[] type = new boolean[6];

            type[0] = true;
            type[1] = true;
            type[2] = true;
            type[3] = false;
            type[4] = false;
            type[5] = false;
            Calendar calendar = Calendar.getInstance();
            calendar.set(2100, 12, 30);
            String cancelText = "取消";
            timePickerViewBuilder.setCancelText(cancelText);
            timePickerViewBuilder.setType(type);
            timePickerViewBuilder.setCancelColor(Color.parseColor("#667080"));
            timePickerViewBuilder.setTitleText("请选择时间").setTitleColor(Color.parseColor("#111F36")).setTitleSize(16).
                    setSubmitText("确定")
                    .setSubmitColor(Color.parseColor("#111F36"))
                    .setLineSpacingMultiplier(2.2f)
                    .setSubCalSize(14)
                    .setDate(expiry_calendar)
                    .setLabel(null, null, null, null, null, null);
            timePickerViewBuilder.build().show();
        });
    }


    private void setSelect(EditText et) {
        et.setOnFocusChangeListener(listener);
    }

    View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View v, boolean hasFocus) {
            final EditText et = (EditText) v;
            // Posting the selection with a 1 ms delay makes it run after the current focus event
            // is handled, leaving the cursor at the end of the text.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Editable etable = et.getText();
                    Selection.setSelection(etable, etable.length());
                }
            }, 1);
        }
    };

    /*
    *回显图片
    * */
    public void backImage() {
        // Splits the saved photo album string by comma and accepts 1 to 4 items. Item 0 is
        // skipped, and items 1 to 3 go to the licence, ID front and ID back frames. Each non-empty
        // item is loaded, tagged success and stored in array under its index through getQiNiuPath.
        // Example: ",u1,,u3" fills only the licence and the ID back.
        ImageView[] imageViews = new ImageView[]{iv_businesslicence, iv_id_front, iv_id_behind};
        if (TextUtils.isEmpty(LesvinAppApplication.getUsers().getPhotoAlbum())) return;
        String[] strItems = LesvinAppApplication.getUsers().getPhotoAlbum().split(",");
        if (strItems != null && strItems.length > 0 && strItems.length < 5) {

            for (int i = 1; i < strItems.length; i++) {
                if (!TextUtils.isEmpty(strItems[i])) {
                    imageViews[i - 1].setTag("success");
                    ImageLoadManager.Companion.getInstance().loadImage(this, strItems[i], imageViews[i - 1]);


                    if (i == 1) {
                        StoreCertificateInfoView_businesslicence.setContent(true);
                    } else if (i == 2) {
                        StoreCertificateInfoView_id_front.setContent(true);
                    } else if (i == 3) {
                        StoreCertificateInfoView_id_behind.setContent(true);
                    }
                    array.put(i, getQiNiuPath(strItems[i]));
                }
            }
        }
    }

    /**
     * Successful uploads in the current submission, compared against uploadPictures after each
     * one.
     */
    int count;

    /**
     * When a bitmap arrives, any Glide request on the view is cleared first so a pending remote
     * load cannot replace the local image.
     */
    BitmapCacheHelp.ImageCallback callback = new BitmapCacheHelp.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (bitmap != null) {
                Glide.with(Stores_CertificationActivity2.this).clear(imageView);
                imageView.setImageBitmap(bitmap);
            }
        }
    };

    /**
     * Uploads the image at path and stores the result in array under position, 0 to 3. With
     * BaseUtil.isUseQiniuSdk false it goes through NewUploadManager; otherwise bitmap2Bytes
     * re-encodes it and it is put to Qiniu under storeauth/day/uuid.jpg using the token field.
     */
    BitmapCacheHelp.ImageCallEx highQualityImageCall = new BitmapCacheHelp.ImageCallEx() {
        public void getImage(String path, int position) {
            String pattern = "yyyyMMdd";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            // The day in yyyyMMdd is the folder part for both upload paths.
            String date = sdf.format(new Date());

            UploadManager uploadManager = new UploadManager();
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (!BaseUtil.isUseQiniuSdk()) {
                NewUploadManager.getInstance().uploadImageWithPath(path, date, new NewUploadManager.ValraLioUploadListener() {
                    @Override
                    public void onProgress(long progress, long total) {

                    }

                    @Override
                    public void onSuccess(UploadResultResponse resultResponse) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // Dialog work is posted with runOnUiThread because the listener may be
                        // called off the main thread.
                        runOnUiThread(() -> LoadingDialog.getInstance().DissLoading(Stores_CertificationActivity2.this));
                        if (resultResponse != null) {

                            // count only rises on success; once it equals uploadPictures, every
                            // started upload has landed and registration begins.
                            count++;
                            String imageUrl = resultResponse.getPath();

                            imageUrl = CheckNull.checkNull(imageUrl) ? "" : imageUrl;
                            array.put(position, imageUrl);
                            if (count == uploadPictures) {
                                registerDataToServer();
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {


                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // Resetting count lets a retry count from zero; the timeout layout
                        // replaces netView's content, and runnable is rescheduled to run after
                        // 2000 ms.
                        count = 0;
                        is_load = false;
                        runOnUiThread(() -> {
                            LoadingDialog.getInstance().DissLoading(Stores_CertificationActivity2.this);

                            tv_request_timeout.setText("您的网络不佳导致图片提交失败，请稍候再试");
                            Toast("" + errorMsg);
                            //添加超时/网络错误布局
                            getFrameLayouParams(Viewovertime);
                            netView.removeAllViews();
                            netView.addView(Viewovertime);
                            if (runnable != null) {
                                netView.removeCallbacks(runnable);
                                netView.postDelayed(runnable, 2000);
                            }
                        });
                    }
                });
                return;
            }
            uploadManager.put(bitmap2Bytes(bitmap),// byte[] data,
                    "storeauth/" + date + "/" + MassageUtils.getMyUUID() + ".jpg",// String key,
                    token,// String token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key,
                                             ResponseInfo info,
                                             JSONObject res) {
                            //res包含hash、key等信息，具体字段取决于上传策略的设置。

                            if (isFinishing() || isDestroyed()) {
                                return;
                            }

                            // A non-empty info.error means the put failed, and the handling then
                            // matches the NewUploadManager onError path.
                            if (!TextUtils.isEmpty(info.error)) {

                                count = 0;
                                is_load = false;

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        LoadingDialog.getInstance().DissLoading(Stores_CertificationActivity2.this);
                                        tv_request_timeout.setText("您的网络不佳导致图片提交失败，请稍候再试");
                                        Toast("您的网络不佳导致图片提交失败，请稍候再试");
                                        //添加超时/网络错误布局
                                        getFrameLayouParams(Viewovertime);
                                        netView.removeAllViews();
                                        netView.addView(Viewovertime);
                                        if (runnable != null) {
                                            netView.removeCallbacks(runnable);
                                            netView.postDelayed(runnable, 2000);
                                        }

                                    }
                                });
                            } else {
                                if (res != null) {
                                    count++;
                                    // The stored value is the Qiniu key from the reply, or empty
                                    // text when key is missing or null.
                                    String imageUrl = res.isNull("key") ? "" : res.optString("key");
                                    array.put(position, imageUrl);
                                    if (count == uploadPictures) {

                                        registerDataToServer();


                                    }
                                }
                            }
                        }

                    }, new UploadOptions(null, null, false,
                    new UpProgressHandler() {
                        public void progress(String key, double percent) {

                        }
                    }, null));
        }
    };

    /**
     * Returns a non-http value unchanged; otherwise it strips the fixed CDN prefix and any query
     * string. Example: that prefix followed by "a/b.jpg?w=100" becomes "a/b.jpg".
     */
    public String getQiNiuPath(String url) {
        if (!url.startsWith("http")) {
            return url;
        }
        url = url.replace("https://images.cdn-host.example/", "");
        if (url.indexOf("?") != -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        return url;
    }

    /**
     * Routes each reply by its method name; the body string is parsed once up front and every
     * branch reads from that parsed object.
     */
    public void notifyDataChanged(JSONObject json) {
        super.notifyDataChanged(json);
        JSONObject body = null;
        try {
            body = new JSONObject(json.optString("body"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // method is read from the outer object, while handleErrorMessage checks the body first.
        String method = json.optString("method", "");
        if ("MakeToken".equals(method)) {
            hideLoading();
            // The token may come under Data or data; either way it is kept for
            // highQualityImageCall.
            token = body.optString("Data");
            if (TextUtils.isEmpty(token)) {
                token = body.optString("data");
            }

            String curentPath = BitmapCacheHelp.getInstance().getList().get(0);
            if (curentPath.startsWith("http")) {
                curentPath = getQiNiuPath(curentPath);
            }
            array.put(0, curentPath);

            if (!TextUtils.isEmpty(curentPath)) {
                if (curentPath.startsWith("/storage") || curentPath.startsWith("/sdcard")
                        || curentPath.startsWith("/data") || curentPath.startsWith("file://")) {

                    BitmapCacheHelp.getInstance().getBitmap(BitmapCacheHelp.getInstance().getList().get(0), highQualityImageCall, 0);
                    // The count is assigned rather than incremented; relative_next_step already
                    // reset it to 0.
                    uploadPictures = 1;
                }
            }

            // Each attached photo with a local path is uploaded into its slot (licence 1, ID front
            // 2, ID back 3) and counted; restored photos leave strs empty and keep the key
            // backImage stored.
            if ("success".equals(iv_businesslicence.getTag())) {
                if (!TextUtils.isEmpty(strs[0])) {
                    BitmapCacheHelp.getInstance().getBitmap(strs[0], highQualityImageCall, 1);
                    uploadPictures++;
                }
            }
            if ("success".equals(iv_id_front.getTag())) {
                if (!TextUtils.isEmpty(strs[1])) {
                    BitmapCacheHelp.getInstance().getBitmap(strs[1], highQualityImageCall, 2);
                    uploadPictures++;
                }
            }

            if ("success".equals(iv_id_behind.getTag())) {
                if (!TextUtils.isEmpty(strs[2])) {
                    BitmapCacheHelp.getInstance().getBitmap(strs[2], highQualityImageCall, 3);
                    uploadPictures++;
                }
            }


            // With nothing to upload, registration runs at once; otherwise the last successful
            // upload in highQualityImageCall starts it.
            if (uploadPictures == 0) {

                registerDataToServer();

            }

        } else if ("ConfirmUserInfoForApp".equals(method)) {

            is_load = false;
            // A reply without data is a rejection, and its message, if any, is shown in the top
            // line.
            JSONObject data = body.optJSONObject("data");
            if (data == null) {

                String msg = body.optString("message");

                if (!StringUtil.isEmptyStrict(msg)) {
                    showTopLine(msg);
                }

                return;
            }
            // Marks the user as certified in the chooseInfo preferences, then rebuilds the cached
            // user from the reply.
            MassageUtils.saveToSP(this, Constants.chooseInfo, Constants.certification, "1");
            UserInfos userInfos = new UserInfos();

            userInfos.setCustomerType(data.optString("CustomerType"));
            userInfos.setUID(data.optString("Uid"));
            userInfos.setUserName(data.optString("UserName"));
            userInfos.setPhone(data.optString("Phone"));
            userInfos.setCompanyName(data.optString("CompanyName"));
            userInfos.setIsCheck(data.optString("IsCheck"));
            userInfos.setMobile(data.optString("Mobile"));
            userInfos.setImages(data.optString("Images"));
            userInfos.setAddress(data.optString("Address"));
            userInfos.setContact(data.optString("Contact"));
            userInfos.setBusinessId(data.optString("BusinessId"));
            JSONObject province = data.optJSONObject("ProvinceModel");
            if (province != null) {
                userInfos.setProvinceId(province.optString("Uid"));
                userInfos.setProvinceAreaName(province.optString("AreaName"));
            }
            JSONObject city = data.optJSONObject("CityModel");
            if (city != null) {
                userInfos.setCityId(city.optString("Uid"));
                userInfos.setCityName(city.optString("AreaName"));
            }
            JSONObject town = data.optJSONObject("TownModel");
            if (town != null) {
                userInfos.setTownId(town.optString("Uid"));
                userInfos.setTownName(town.optString("AreaName"));
            }
            JSONObject street = data.optJSONObject("StreetModel");
            if (street != null) {
                userInfos.setStreetId(street.optString("Uid"));
                userInfos.setStreetName(street.optString("AreaName"));
            }
            userInfos.setShopName(data.optString("ShopName"));
            userInfos.setIsCheck(data.optString("IsCheck"));
            userInfos.setIsActive(data.optString("IsActive"));
            userInfos.setIsRemove(data.optString("IsRemove"));
            //身份证号存储用于回显

            String idCard = data.optString("IDcard", "");
            // A blank ID number or legal name is stored as empty text.
            idCard = JSONSolveNULL.NullToStr(idCard);
            if (TextUtils.isEmpty(idCard)) {
                userInfos.setIdCard("");
            } else {
                userInfos.setIdCard(idCard);
            }
            //法人姓名存储用于回显

            String legalName = data.optString("LegalName", "");
            legalName = JSONSolveNULL.NullToStr(legalName);
            if (TextUtils.isEmpty(legalName)) {
                userInfos.setLegalName("");
            } else {
                userInfos.setLegalName(legalName);
            }
            LesvinAppApplication.setUsers(userInfos);

            LoadingDialog.getInstance().DissLoading(Stores_CertificationActivity2.this);
            //关闭当前页面
            LesvinAppApplication.getContext().finshActivity();
            // After the page is closed through the application, the certificate status page opens
            // 20 ms later with status CERTIFICATING and the stored user name;
            // Stores_CertificationActivity.iv_mentou is cleared first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Stores_CertificationActivity.iv_mentou = null;
                    Bundle bundle = new Bundle();
                    bundle.putString("certificate_status", ShopCertificateActivity.CertificateStatus.CERTIFICATING.value);
                    bundle.putString("username", LesvinAppApplication.getApplication().getUsers().getUserName());
                    RouterMapping.start(Stores_CertificationActivity2.this, "valralio://www.valralio.cn/ShopCertificateActivity", bundle);
                }
            }, 20);
            Toast("提交成功,正在审核中!");
        } else if ("OCR".equals(method)) {
            // The recognized number and company name overwrite whatever the user had typed.
            hideLoading();
            JSONObject data = body.optJSONObject("data");
            if (data != null) {
                String businessId = data.optString("businessId");
                String companyName = data.optString("companyName");
                ed_zhucehao.setText(businessId);
                et_gongshimingcheng.setText(companyName);
            }
        } else if ("CHECK_COMPANY_AND_BUSINESS_ID".equals(method)) {
            // true means the server accepted the name and number pair; false shows the server
            // message in the top line.
            boolean data_result = body.optBoolean("data");

            if (data_result) {
                showLoading();
                // Without the Qiniu SDK, uploads start here. With it, a MakeToken request goes out
                // first, and the same steps run in the MakeToken branch once the token arrives.
                if (!BaseUtil.isUseQiniuSdk()) {
                    String curentPath = BitmapCacheHelp.getInstance().getList().get(0);
                    if (curentPath.startsWith("http")) {
                        curentPath = getQiNiuPath(curentPath);
                    }
                    array.put(0, curentPath);

                    if (!TextUtils.isEmpty(curentPath)) {
                        if (curentPath.startsWith("/storage") || curentPath.startsWith("/sdcard")
                                || curentPath.startsWith("/data") || curentPath.startsWith("file://")) {

                            String pattern = "yyyyMMdd";
                            SimpleDateFormat sdf = new SimpleDateFormat(pattern);

                            String date = sdf.format(new Date());
                            // Slot 0 is uploaded inline, with the same success and error handling
                            // as highQualityImageCall.
                            NewUploadManager.getInstance().uploadImageWithPath(BitmapCacheHelp.getInstance().getList().get(0), date, new NewUploadManager.ValraLioUploadListener() {
                                @Override
                                public void onProgress(long progress, long total) {

                                }

                                @Override
                                public void onSuccess(UploadResultResponse resultResponse) {
                                    if (isFinishing() || isDestroyed()) {
                                        return;
                                    }
                                    runOnUiThread(() -> LoadingDialog.getInstance().DissLoading(Stores_CertificationActivity2.this));
                                    if (resultResponse != null) {

                                        count++;
                                        String imageUrl = resultResponse.getPath();

                                        imageUrl = CheckNull.checkNull(imageUrl) ? "" : imageUrl;
                                        array.put(position, imageUrl);
                                        if (count == uploadPictures) {
                                            registerDataToServer();
                                        }
                                    }
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    if (isFinishing() || isDestroyed()) {
                                        return;
                                    }
                                    count = 0;
                                    is_load = false;
                                    runOnUiThread(() -> {
                                        LoadingDialog.getInstance().DissLoading(Stores_CertificationActivity2.this);

                                        tv_request_timeout.setText("您的网络不佳导致图片提交失败，请稍候再试");
                                        Toast("" + errorMsg);
                                        //添加超时/网络错误布局
                                        getFrameLayouParams(Viewovertime);
                                        netView.removeAllViews();
                                        netView.addView(Viewovertime);
                                        if (runnable != null) {
                                            netView.removeCallbacks(runnable);
                                            netView.postDelayed(runnable, 2000);
                                        }
                                    });
                                }
                            });
                            // Set after the upload has started; the listener compares count
                            // against it when the upload finishes.
                            uploadPictures = 1;
                        }
                    }

                    if ("success".equals(iv_businesslicence.getTag())) {
                        if (!TextUtils.isEmpty(strs[0])) {
                            BitmapCacheHelp.getInstance().getBitmap(strs[0], highQualityImageCall, 1);
                            uploadPictures++;
                        }
                    }
                    if ("success".equals(iv_id_front.getTag())) {
                        if (!TextUtils.isEmpty(strs[1])) {
                            BitmapCacheHelp.getInstance().getBitmap(strs[1], highQualityImageCall, 2);
                            uploadPictures++;
                        }
                    }

                    if ("success".equals(iv_id_behind.getTag())) {
                        if (!TextUtils.isEmpty(strs[2])) {
                            BitmapCacheHelp.getInstance().getBitmap(strs[2], highQualityImageCall, 3);
                            uploadPictures++;
                        }
                    }


                    if (uploadPictures == 0) {

                        registerDataToServer();

                    }

                } else {
                    // The API version flag picks between the current and the old token endpoint;
                    // both replies come back as MakeToken.
                    if (BaseUtil.isApiUpdatedV624()) {
                        //获取七牛token直传
                        RequestParams params = new RequestParams();
                        client.postRequest("MakeToken", URL.URL_Token, params, getActivityKey());
                    } else {
                        RequestParams params = new RequestParams();
                        client.postRequest("MakeToken", URL.URL_Token_OLD, params, getActivityKey());

                    }

                }


            } else {

                String msg = body.optString("message");

                if (!StringUtil.isEmptyStrict(msg)) {
                    showTopLine(msg);
                }
            }
        } else if ("RegisterShop".equals(method)) {

            // A reply with data opens store management; otherwise the server message is shown.
            JSONObject user = body.optJSONObject("data");
            if (user != null) {
                startActivity(new Intent(Stores_CertificationActivity2.this, StoreManagementActivity.class));
                Toast("提交成功,正在审核中!");
            } else {
                showTopLine(body.optString("message"));
            }

        } else if ("CertifiedShop".equals(method)) {
            // A reply with data saves the certification flag, then requests GetShopDetail with its
            // qplShopId to fetch the full record.
            JSONObject user = body.optJSONObject("data");
            if (user != null) {
                String qplShopId = user.optString("qplShopId");
                MassageUtils.saveToSP(this, Constants.chooseInfo, Constants.certification, "1");
                JSONObject object = new JSONObject();
                try {
                    object.put("qplShopId", qplShopId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoadingDialog.getInstance().ShowLoading(Stores_CertificationActivity2.this, contentView, false);
                client.postRequestJ("GetShopDetail", URL.HTTP_SHOP_DETAIL, object, getActivityKey(), true);
            } else {
                showTopLine(body.optString("message"));
            }
        } else if ("GetShopDetail".equals(method)) {

            // SortString rebuilds headTxt from array before the reply is read.
            SortString(array);
            String vStr = body.optString("data");
            LoadingDialog.getInstance().DissLoading(Stores_CertificationActivity2.this);
            if (!TextUtils.isEmpty(vStr)) {
                // fastjson maps the data string onto ShopDetailInfo, whose status, company and
                // base parts feed a new UserInfos.
                ShopDetailInfo shopDetailInfo = JSON.parseObject(body.optString("data"), ShopDetailInfo.class);

                ShopDetailInfo.StatusInfo statusInfo = shopDetailInfo.getStatusInfo();
                ShopDetailInfo.CompanyInfo companyInfo = shopDetailInfo.getCompanyInfo();
                ShopDetailInfo.BaseInfo baseInfo = shopDetailInfo.getBaseInfo();

                UserInfos userInfos = new UserInfos();

                userInfos.setCustomerType(statusInfo.getCustomerType());
                userInfos.setUID(shopDetailInfo.getQplShopId());
                userInfos.setUserName(baseInfo.getUserName());
                userInfos.setPhone(baseInfo.getMobile());
                userInfos.setCompanyName(companyInfo.getCompanyName());
                userInfos.setMobile(baseInfo.getMobile());
                userInfos.setAddress(baseInfo.getAddress());
                userInfos.setContact(baseInfo.getContact());
                userInfos.setBusinessId(companyInfo.getCreditCode());

                if (!TextUtils.isEmpty(baseInfo.getProvinceId()) && !TextUtils.isEmpty(baseInfo.getProvinceName())) {
                    userInfos.setProvinceAreaName(baseInfo.getProvinceName());
                    userInfos.setProvinceId(baseInfo.getProvinceId());
                }
                // The Th-prefixed area fields are checked after the plain ones, so when one has
                // both an id and a name, its name replaces the plain one. Example: with both a
                // province and a Th province set, the Th province name is stored.
                if (!TextUtils.isEmpty(baseInfo.getThProvinceId()) && !TextUtils.isEmpty(baseInfo.getThProvinceName())) {
                    userInfos.setProvinceAreaName(baseInfo.getThProvinceName());
                    userInfos.setThProvinceId(baseInfo.getThProvinceId());
                }
                if (!TextUtils.isEmpty(baseInfo.getCityId()) && !TextUtils.isEmpty(baseInfo.getCityName())) {

                    userInfos.setCityName(baseInfo.getCityName());
                    userInfos.setCityId(baseInfo.getCityId());
                }
                if (!TextUtils.isEmpty(baseInfo.getThCityId()) && !TextUtils.isEmpty(baseInfo.getThCityName())) {

                    userInfos.setCityName(baseInfo.getThCityName());
                    userInfos.setThCityId(baseInfo.getThCityId());
                }
                if (!TextUtils.isEmpty(baseInfo.getTownId()) && !TextUtils.isEmpty(baseInfo.getTownName())) {

                    userInfos.setTownName(baseInfo.getTownName());
                    userInfos.setTownId(baseInfo.getTownId());
                }
                if (!TextUtils.isEmpty(baseInfo.getThTownId()) && !TextUtils.isEmpty(baseInfo.getThTownName())) {

                    userInfos.setTownName(baseInfo.getThTownName());
                    userInfos.setThTownId(baseInfo.getThTownId());
                }
                if (!TextUtils.isEmpty(baseInfo.getStreetId()) && !TextUtils.isEmpty(baseInfo.getStreetName())) {

                    userInfos.setStreetName(baseInfo.getStreetName());
                    userInfos.setStreetId(baseInfo.getStreetId());
                }

                if (!TextUtils.isEmpty(baseInfo.getThStreetId()) && !TextUtils.isEmpty(baseInfo.getThStreetName())) {

                    userInfos.setStreetName(baseInfo.getThStreetName());
                    userInfos.setThStreetId(baseInfo.getThStreetId());
                } else if (!TextUtils.isEmpty(baseInfo.getThProvinceId())) {
                    userInfos.setStreetName("");
                    userInfos.setThStreetId("");
                }
                userInfos.setShopName(baseInfo.getShopName());
                userInfos.setIsCheck(statusInfo.getIsCheck() + "");
                userInfos.setIsActive(statusInfo.getIsActive() + "");
                userInfos.setIsRemove(statusInfo.getIsRemove() + "");
                userInfos.setImages(baseInfo.getHeadImages());

                userInfos.setDocumentType(companyInfo.getDocumentType());
                userInfos.setDocumentTimeType(companyInfo.getDocumentTimeType());
                // The term is only copied for fixed-term documents, where DocumentTimeType is 1.
                if (companyInfo.getDocumentTimeType() == 1 && companyInfo.getTermValidity() != null) {
                    userInfos.setTermValidity(companyInfo.getTermValidity());
                }
                if (!TextUtils.isEmpty(companyInfo.getIdCard())) {
                    userInfos.setIdCard(companyInfo.getIdCard());
                } else {
                    userInfos.setIdCard("");
                }
                if (!TextUtils.isEmpty(companyInfo.getLegalName())) {
                    userInfos.setLegalName(companyInfo.getLegalName());
                } else {
                    userInfos.setLegalName("");
                }
                // New registrations go to store management without replacing the cached user;
                // existing shops store the new user and open the certificate status page 20 ms
                // later.
                if (isInsert) {
                    startActivity(new Intent(Stores_CertificationActivity2.this, StoreManagementActivity.class));
                    Toast("提交成功,正在审核中!");
                } else {
                    LesvinAppApplication.setUsers(userInfos);

                    //关闭当前页面
                    LesvinAppApplication.getContext().finshActivity();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Stores_CertificationActivity.iv_mentou = null;
                            Bundle bundle = new Bundle();
                            bundle.putString("certificate_status", ShopCertificateActivity.CertificateStatus.CERTIFICATING.value);
                            bundle.putString("username", LesvinAppApplication.getApplication().getUsers().getUserName());
                            RouterMapping.start(Stores_CertificationActivity2.this, "valralio://www.valralio.cn/ShopCertificateActivity", bundle);
                        }
                    }, 20);
                    Toast("提交成功,正在审核中!");
                }
            } else {
                showTopLine(body.optString("message"));
            }
        }


    }

    /**
     * Sends the untrimmed registration number as companyIdentifyId and the company name as name;
     * the local idCard variable holds the registration number, not the ID field.
     */
    private void checkCompanyNameAndId() {
        String companyName = et_gongshimingcheng.getText().toString();
        String idCard = ed_zhucehao.getText().toString();
        JSONObject json = new JSONObject();
        try {
            json.put("companyIdentifyId", idCard);
            json.put("name", companyName);
            client.postRequestJ("CHECK_COMPANY_AND_BUSINESS_ID", URL.CHECK_COMPANY_AND_BUSINESS_ID, json, getActivityKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务器数据传输
     */
    public void postDataToServer() {
        // Builds a ConfirmUserInfoForApp request with area ids from the city_info preferences and
        // text from the form and Constants, each added only when non-empty after trans_brackets.
        // imagesList is headTxt without its trailing comma, so "a,b,,d," becomes "a,b,,d". images
        // and mobile go out as empty text.
        this.SortString(this.array);
        JSONObject rpcJson = new JSONObject();

        try {
            rpcJson.put("option", "ConfirmUserInfoForApp");
            if (!TextUtils.isEmpty(MassageUtils.getFromSP(this, Constants.city_info, Constants.thProvinceId))) {
                rpcJson.put("provinceId", MassageUtils.getFromSP(this, Constants.city_info, Constants.thProvinceId));
            }
            if (!TextUtils.isEmpty(MassageUtils.trans_brackets(ed_zhucehao.getText().toString()))) {
                rpcJson.put("businessId", MassageUtils.trans_brackets(ed_zhucehao.getText().toString()));
            }
            if (!TextUtils.isEmpty(MassageUtils.getFromSP(this, Constants.city_info, Constants.thCityId))) {
                rpcJson.put("cityId", MassageUtils.getFromSP(this, Constants.city_info, Constants.thCityId));
            }
            if (!TextUtils.isEmpty(MassageUtils.getFromSP(this, Constants.city_info, Constants.thTownId))) {
                rpcJson.put("townId", MassageUtils.getFromSP(this, Constants.city_info, Constants.thTownId));
            }
            if (!TextUtils.isEmpty(MassageUtils.getFromSP(this, Constants.city_info, Constants.thStreetId))) {
                rpcJson.put("streetId", MassageUtils.getFromSP(this, Constants.city_info, Constants.thStreetId));
            }

            if (!TextUtils.isEmpty(MassageUtils.trans_brackets(et_gongshimingcheng.getText().toString()))) {
                rpcJson.put("companyName", MassageUtils.trans_brackets(et_gongshimingcheng.getText().toString()));
            }
            if (!TextUtils.isEmpty(MassageUtils.trans_brackets(Constants.shopName)))
                rpcJson.put("shopName", MassageUtils.trans_brackets(Constants.shopName));
            if (!TextUtils.isEmpty(MassageUtils.trans_brackets(ed_id_num.getText().toString().trim())))
                rpcJson.put("idCard", MassageUtils.trans_brackets(ed_id_num.getText().toString().trim()));
            if (!TextUtils.isEmpty(MassageUtils.trans_brackets(ed_name.getText().toString().trim())))
                rpcJson.put("legalName", MassageUtils.trans_brackets(ed_name.getText().toString().trim()));
            if (!TextUtils.isEmpty(MassageUtils.trans_brackets(Constants.contact)))
                rpcJson.put("contact", MassageUtils.trans_brackets(Constants.contact));
            if (!TextUtils.isEmpty(MassageUtils.trans_brackets(Constants.phone)))
                rpcJson.put("phone", MassageUtils.trans_brackets(Constants.phone));
            if (!TextUtils.isEmpty(MassageUtils.trans_brackets(Constants.ed_address)))
                rpcJson.put("address", MassageUtils.trans_brackets(Constants.ed_address));
            if (!TextUtils.isEmpty(headTxt.substring(0, headTxt.length() - 1)))
                rpcJson.put("imagesList", headTxt.substring(0, headTxt.length() - 1));
            rpcJson.put("ver", "1.1");
            rpcJson.put("lon", Constants.lon);
            rpcJson.put("lat", Constants.lat);
            rpcJson.put("images", "");
            rpcJson.put("mobile", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("ConfirmUserInfoForApp", URL.HTTP_URL_ConfirmUserInfoJ, rpcJson, getActivityKey());
    }

    /**
     * 组装门店认证参数（基本信息、公司信息、地址信息），进入地址认证页面
     */
    private void registerDataToServer() {

        // Fills SubmitAuthenticationShopParams from the city_info preferences, Constants, the form
        // fields and array, then passes it with isInsert to AuthenticationAddressActivity; no
        // request is sent from here.
        SubmitAuthenticationShopParams submitAuthenticationShopParams = new SubmitAuthenticationShopParams();

        SubmitAuthenticationShopParams.BaseInfo baseInfoModel = new SubmitAuthenticationShopParams.BaseInfo();

        SubmitAuthenticationShopParams.CompanyInfo companyInfo = new SubmitAuthenticationShopParams.CompanyInfo();

        JSONObject rpcJson = new JSONObject();
        JSONObject baseInfoJson = new JSONObject();
        JSONObject companyInfoJson = new JSONObject();
        try {
            if (!TextUtils.isEmpty(MassageUtils.getFromSP(this, Constants.city_info, Constants.thProvinceId))) {
                baseInfoJson.put("provinceId", MassageUtils.getFromSP(this, Constants.city_info, Constants.thProvinceId));
                baseInfoModel.setThProvinceId(MassageUtils.getFromSP(this, Constants.city_info, Constants.thProvinceId));
                baseInfoModel.setThProvinceName(MassageUtils.getFromSP(this, Constants.city_info, Constants.thProvinceName));
            }
            if (!TextUtils.isEmpty(MassageUtils.getFromSP(this, Constants.city_info, Constants.thCityId))) {
                baseInfoJson.put("cityId", MassageUtils.getFromSP(this, Constants.city_info, Constants.thCityId));
                baseInfoModel.setThCityId(MassageUtils.getFromSP(this, Constants.city_info, Constants.thCityId));
                baseInfoModel.setThCityName(MassageUtils.getFromSP(this, Constants.city_info, Constants.thCityName));
            }
            if (!TextUtils.isEmpty(MassageUtils.getFromSP(this, Constants.city_info, Constants.thTownId))) {
                baseInfoJson.put("townId", MassageUtils.getFromSP(this, Constants.city_info, Constants.thTownId));
                baseInfoModel.setThTownId(MassageUtils.getFromSP(this, Constants.city_info, Constants.thTownId));
                baseInfoModel.setThTownName(MassageUtils.getFromSP(this, Constants.city_info, Constants.thTownName));
            }
            if (!TextUtils.isEmpty(MassageUtils.getFromSP(this, Constants.city_info, Constants.thStreetId))) {
                baseInfoJson.put("streetId", MassageUtils.getFromSP(this, Constants.city_info, Constants.thStreetId));
                baseInfoModel.setThStreetId(MassageUtils.getFromSP(this, Constants.city_info, Constants.thStreetId));
                baseInfoModel.setThStreetName(MassageUtils.getFromSP(this, Constants.city_info, Constants.thStreetName));
            } else if (!TextUtils.isEmpty(MassageUtils.getFromSP(this, Constants.city_info, Constants.thCityId))) {
                baseInfoJson.put("streetId", "");
                baseInfoModel.setThStreetId("");
                baseInfoModel.setThStreetName("");
            }
            if (!TextUtils.isEmpty(MassageUtils.trans_brackets(Constants.shopName))) {
                baseInfoJson.put("shopName", MassageUtils.trans_brackets(Constants.shopName));
                baseInfoModel.setShopName(MassageUtils.trans_brackets(Constants.shopName));
            }
            if (!TextUtils.isEmpty(MassageUtils.trans_brackets(Constants.ed_address))) {
                baseInfoJson.put("address", MassageUtils.trans_brackets(Constants.ed_address));
                baseInfoModel.setAddress(MassageUtils.trans_brackets(Constants.ed_address));
            }
            if (!TextUtils.isEmpty(MassageUtils.trans_brackets(Constants.contact))) {
                baseInfoJson.put("contact", MassageUtils.trans_brackets(Constants.contact));
                baseInfoModel.setContact(MassageUtils.trans_brackets(Constants.contact));
            }
            if (!TextUtils.isEmpty(MassageUtils.trans_brackets(Constants.phone))) {
                baseInfoJson.put("mobile", MassageUtils.trans_brackets(Constants.phone));
                baseInfoModel.setMobile(MassageUtils.trans_brackets(Constants.phone));
            }

            baseInfoJson.put("lon", Constants.lon);
            baseInfoJson.put("lat", Constants.lat);

            // Slots map to fields: 0 headImages, 1 creditImg, 2 the ID front and 3 the ID back;
            // the ID sides are only set when their slot holds a value.
            baseInfoJson.put("headImages", array.get(0));
            baseInfoModel.setLon(Constants.lon);
            baseInfoModel.setLat(Constants.lat);
            baseInfoModel.setHeadImages(array.get(0));


            companyInfoJson.put("creditImg", array.get(1));
            companyInfo.setCreditImg(array.get(1));
            if (array.get(2) != null) {
                companyInfoJson.put("legalIDCardObverseImg", array.get(2));
                companyInfo.setLegalIDCardObverseImg(array.get(2));
            }
            if (array.get(3) != null) {
                companyInfoJson.put("legalIDCardReverseImg", array.get(3));
                companyInfo.setLegalIDCardReverseImg(array.get(3));
            }
            if (!TextUtils.isEmpty(MassageUtils.trans_brackets(ed_zhucehao.getText().toString()))) {
                companyInfoJson.put("creditCode", MassageUtils.trans_brackets(ed_zhucehao.getText().toString()));
                companyInfo.setCreditCode(MassageUtils.trans_brackets(ed_zhucehao.getText().toString()));
            }

            if (!TextUtils.isEmpty(MassageUtils.trans_brackets(et_gongshimingcheng.getText().toString()))) {
                companyInfoJson.put("companyName", MassageUtils.trans_brackets(et_gongshimingcheng.getText().toString()));
                companyInfo.setCompanyName(MassageUtils.trans_brackets(et_gongshimingcheng.getText().toString()));
            }
            if (!TextUtils.isEmpty(MassageUtils.trans_brackets(ed_name.getText().toString().trim()))) {
                companyInfoJson.put("legalName", MassageUtils.trans_brackets(ed_name.getText().toString().trim()));
                companyInfo.setLegalName(MassageUtils.trans_brackets(ed_name.getText().toString().trim()));
            }
            if (!TextUtils.isEmpty(MassageUtils.trans_brackets(ed_id_num.getText().toString().trim()))) {
                companyInfoJson.put("idCard", MassageUtils.trans_brackets(ed_id_num.getText().toString().trim()));
                companyInfo.setIdCard(MassageUtils.trans_brackets(ed_id_num.getText().toString().trim()));
            }
            // 证件类型，目前只有一个执照
            companyInfoJson.put("documentType", 1);
            companyInfo.setDocumentType(1);
            // 固定有效期时，期限
            if (expiry_type == 1) {
                companyInfoJson.put("documentTimeType", 1);
                companyInfoJson.put("termValidity", expiry_date_str);
                companyInfo.setDocumentTimeType(1);
                companyInfo.setTermValidity(expiry_date_str);
            } else {
                // relative_next_step only lets types 1 and 2 through, so this branch sends type 2
                // with no term.
                companyInfoJson.put("documentTimeType", 2);
                companyInfo.setDocumentTimeType(2);
            }

            rpcJson.put("baseInfo", baseInfoJson);
            rpcJson.put("companyInfo", companyInfoJson);
            submitAuthenticationShopParams.setBaseInfo(baseInfoModel);
            submitAuthenticationShopParams.setCompanyInfo(companyInfo);
            SubmitAuthenticationShopParams.AddressInfo addressInfo = new SubmitAuthenticationShopParams.AddressInfo();
            submitAuthenticationShopParams.setAddressInfo(addressInfo);
            // The current user's UID is attached as the shop id only when isInsert is false.
            if (!isInsert) {
                submitAuthenticationShopParams.setQplShopId(LesvinAppApplication.getUsers().getUID());
            }
            Intent todoIntent = new Intent(this, AuthenticationAddressActivity.class);
            // The address page gets the registration flag and the params, whose AddressInfo is
            // created empty here.
            todoIntent.putExtra(AuthenticationAddressActivity.EXT_IS_REGISTER, isInsert);
            todoIntent.putExtra(AuthenticationAddressActivity.EXT_AUTHENTICATION_PARAMS, submitAuthenticationShopParams);
            startActivity(todoIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
