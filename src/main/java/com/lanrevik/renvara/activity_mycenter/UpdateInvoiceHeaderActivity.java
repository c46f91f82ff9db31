/*
 * Lets the user edit an invoice header: company name, tax code and a photo of the business
 * licence. onCreate reads the intent extras and asks the server for tips, and the tip text is kept
 * in tipText. A picked or captured photo goes through uploadImageFile and is compressed if large,
 * then uploaded. The returned URL is stored in imageWebUrl and sent to OCR, whose reply fills both
 * text fields. submit checks the fields, asks for confirmation when tips exist, then posts a VAT
 * or common update chosen by invoiceType. Every server reply comes back through notifyDataChanged,
 * keyed by its method string, and a successful update returns the entered values to the caller
 * before finishing.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.valralio.base.network.OutUseCallback;
import com.valralio.base.network.RemoteService;
import com.valralio.imageloader.ImageLoadManager;
import com.evlatro.actionsheet.ActionSheet;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_search.dialog.UpdateInvoiceHeaderDialog;
import com.lanrevik.renvara.dialog.ConfirmDialog;
import com.lanrevik.renvara.model.invoice.InvoiceDetailNewModel;
import com.lanrevik.renvara.model.invoice.InvoiceStoreDetail;
import com.lanrevik.renvara.model.invoice.InvoiceTipModel;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.utils.RxjavaUtils;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.view.FpChangeDateView;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.prinoro.album.OpenAlbumUtil;
import com.prinoro.album.PhotoInfo;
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
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInvoiceHeaderActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout llBack;
    private TextView tvTitle;
    private FpChangeDateView dateChangeView;
    private RelativeLayout rlContent;
    private LinearLayout llHeader;
    private EditText etCompanyName;
    private EditText etNo;
    private LinearLayout llImageWrapper;
    private ImageView ivImage;
    private TextView tvSubmit;
    private LinearLayout llSubmit;
    private TextView tvTip;
    private String tipText;
    /**
     * 1048576 is 1024 * 1024 bytes. Files above this size go through compressAndUpload, and the
     * JPEG quality loop stops once the output drops below it.
     */
    public static final int MAX_IMAGE_SIZE = 1048576;      //1M
    /**
     * Local path of the last picked or captured photo, set just before it is uploaded.
     */
    private String imageFilePath;
    private LinearLayout llTipsContainer;
    /**
     * Server URL of the uploaded licence image, set only by a successful upload. submit refuses to
     * proceed while it is empty, and setResultHandle returns it to the caller.
     */
    private String imageWebUrl;
    public static final int REQUEST_CODE_CAMERA = 10001;
    /**
     * Stays 0 unless the EXTRA_TYPE extra is present. submit compares it with TYPE_VAT and
     * TYPE_COMMON to choose which update request to send.
     */
    private int invoiceType;
    public static final String EXTRA_TYPE = "invoice_type";
    public static final String EXTRA_INVOICE = "invoice";
    /**
     * Parsed from the JSON string in EXTRA_INVOICE. updateCommonInfo reads its uid, so a
     * common-invoice update needs this extra.
     */
    private InvoiceDetailNewModel.InvoiceDtoList invoiceDetail;
    public static final String EXTRA_BUSINESS_IMAGE = "EXTRA_BUSINESS_IMAGE";
    public static final String EXTRA_TAX_CODE = "EXTRA_TAX_CODE";
    private final int TYPE_COMMON = 1;
    private final int TYPE_VAT = 2;
    /**
     * Method key that tags the common-invoice save request and picks its case in
     * notifyDataChanged.
     */
    private final String METHOD_CHANGE_COMMON_INVOICE = "METHOD_CHANGE_COMMON_INVOICE";
    private final String METHOD_INVOICE_TIPS = "METHOD_INVOICE_TIPS";
    public static final String EXTRA_COMPANY_NAME= "company_name";
    public static final String EXTRA_CERTIFICATE_NO= "certificate_no";
    public static final String EXTRA_TIP = "invoice_tip";
    /**
     * Holds the compression subscriptions so onDestroy can dispose them.
     */
    private CompositeDisposable compositeDisposable;

    public UpdateInvoiceHeaderActivity() {
        // Sets activity_LayoutId to this screen's layout resource.
        activity_LayoutId = R.layout.update_invoice_header_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this,Color.parseColor("#f6f6f6"),0);
        StatusBarUtil.setLightMode(this);
        // Created before any image can be picked, because compressAndUpload adds its subscription
        // here.
        compositeDisposable = new CompositeDisposable();
        // setDetailUi writes into etCompanyName, etNo and dateChangeView, so those views must
        // already be bound by the time the extras are read.
        getIntentExtras();
        // The request is fire-and-forget. Its reply arrives in notifyDataChanged under
        // METHOD_INVOICE_TIPS and may fill tipText, which changes how submit behaves.
        getInvoiceTips();
    }

    @Override
    protected void initView() {
        super.initView();
        llBack = findViewById(R.id.ll_back);
        tvTitle = findViewById(R.id.tv_title);
        dateChangeView = findViewById(R.id.fp_change_date);
        tvTitle.getPaint().setFakeBoldText(true);
        rlContent = findViewById(R.id.rl_content);
        llHeader = findViewById(R.id.ll_header);
        etCompanyName = findViewById(R.id.et_company_name);
        etNo = findViewById(R.id.et_no);
        llImageWrapper = findViewById(R.id.ll_image_wrapper);
        tvTip = findViewById(R.id.tv_tip);
        ivImage = findViewById(R.id.iv_certificate);
        llSubmit = findViewById(R.id.ll_submit);
        initImageSize();
        llTipsContainer = findViewById(R.id.ll_tips_container);
        tvSubmit = findViewById(R.id.tv_submit);
        // Both panels get a white background with 8dp rounded corners.
        setPanelBg(llHeader, llImageWrapper);
        rlContent.setOnClickListener(this);
        llBack.setOnClickListener(this);
        ivImage.setOnClickListener(this);
        tvSubmit.getPaint().setFakeBoldText(true);
        tvSubmit.setOnClickListener(this);

        // Red pill-shaped submit button with a 23dp corner radius.
        ViewBgUtil.setShapeBg(tvSubmit,Color.parseColor("#F03744"),(int) UIUtils.dip2px(this,23));
        ViewBgUtil.setShapeBg(ivImage,Color.parseColor("#00000000"),(int) UIUtils.dip2px(this,8));

    }

    @Override
    protected void loadData() {
        super.loadData();
        // When offline, the method returns before cancelFullProgressView, so the full-screen
        // progress view stays up while the no-network line is shown.
        if (!MassageUtils.isNetworkConnected(this)) {
            showTopLine(getString(R.string.no_network));
            return;
        }
        cancelFullProgressView();
    }

    private void getInvoiceTips() {
        JSONObject postData = new JSONObject();
        try {
            // The current user's UID is the only field sent with the tips request.
            postData.put("userId", LesvinAppApplication.getUsers().getUID());
            client.postRequestJ(METHOD_INVOICE_TIPS, URL.HTTP_INVOICE_TIPS,
                    postData, getActivityKey(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void getIntentExtras() {
        Intent intent = getIntent();
        // hasExtra guards both reads, so a missing extra leaves the field at its default.
        if (intent.hasExtra(EXTRA_TYPE)) {
            invoiceType = intent.getIntExtra(EXTRA_TYPE, 0);
        }
        if (intent.hasExtra(EXTRA_INVOICE)) {
            String invoiceStr = intent.getStringExtra(EXTRA_INVOICE);
            invoiceDetail = new Gson().fromJson(invoiceStr, InvoiceDetailNewModel.InvoiceDtoList.class);
            // Fills the fields with the existing header, so the user edits values that already
            // exist.
            setDetailUi(invoiceDetail);
        }
    }

    private void setDetailUi(InvoiceDetailNewModel.InvoiceDtoList invoiceDetail) {
        if (invoiceDetail != null) {
            etCompanyName.setText(invoiceDetail.getCompanyName());
            etNo.setText(invoiceDetail.getTaxCode());
            // Shows "-" when the detail has no updated date.
            if (invoiceDetail.getUpdatedDate() != null) {
                dateChangeView.setText(UIUtils.formatDateWithStyle1(invoiceDetail.getUpdatedDate()));
            }else{
                dateChangeView.setText("-");
            }
        }

    }

    private void initImageSize() {
        // Usable width is the screen width minus 24dp of side margins.
        float screenWidth = ScreenUtil.getScreenWidth(this) - UIUtils.dip2px(this, 24);

        float origin_width = 351;
        float origin_height = 186;
        // Keeps a 351:186 aspect ratio. For example, a usable width of 1053px gives 186 * 1053 /
        // 351 = 558px of height.
        float image_height = origin_height * screenWidth / origin_width;

        RelativeLayout.LayoutParams wrapLp = (RelativeLayout.LayoutParams) llImageWrapper.getLayoutParams();
        wrapLp.height = (int) image_height;
        llImageWrapper.setLayoutParams(wrapLp);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivImage.getLayoutParams();
        float t_width = screenWidth - UIUtils.dip2px(this, 32);
        // The image is inset 32dp horizontally and 36dp vertically inside its wrapper. In the
        // 1053px example it becomes (1053 - 32dp) by (558 - 36dp).
        float t_height = image_height - UIUtils.dip2px(this, 36);
        lp.width = (int) t_width;
        lp.height = (int) t_height;
        ivImage.setLayoutParams(lp);
    }


    //设置背景
    public void setPanelBg(View... views) {
        // Each panel gets a white background with 8dp rounded corners.
        for (View view : views) {
            ViewBgUtil.setShapeBg(view, getResources().getColor(R.color.white), (int) UIUtils.dip2px(this, 8));
        }
    }


    //提交更改
    private void submit() {

        // The checks run in this order and stop at the first failure: company name empty, code
        // empty, no uploaded image, name over 100 characters, code over 100 characters.
        if (TextUtils.isEmpty(etCompanyName.getText().toString())) {
            Toast("请输入营业执照上的企业名称");
            return;
        }
        if (TextUtils.isEmpty(etNo.getText().toString())) {
            Toast("请输入营业执照上的统一社会信用代码");
            return;
        }
        if (TextUtils.isEmpty(imageWebUrl)) {
            Toast("请先上传营业执照");
            return;
        }
        if (etCompanyName.getText().toString().length() > 100) {
            Toast("公司名称过长(最多100个字符)");
            return;
        }
        if (etNo.getText().toString().length() > 100) {
            Toast("非法的营业执照编号");
            return;
        }
        // tipText is non-empty only after the tips reply produced some text. In that case the
        // update waits for the user to press the confirm button, and cancel just closes the
        // dialog.
        if (!TextUtils.isEmpty(tipText)) {

            ConfirmDialog confirmDialog = new ConfirmDialog("提示", tipText, "取消", "确认");
            confirmDialog.setLeftBtnClickListener(() -> confirmDialog.dismiss());
            confirmDialog.setRightBtnClickListener(() -> {
                confirmDialog.dismiss();
                showLoading();
                // invoiceType 2 sends the VAT update. invoiceType 1 sends the common-invoice save.
                if (invoiceType == TYPE_VAT) {

                    updateInfo(imageWebUrl);
                } else if (invoiceType == TYPE_COMMON) {
                    updateCommonInfo();
                }
            });
            // The dialog is 40dp narrower than the screen and cannot be dismissed by touching
            // outside it.
            confirmDialog.setD_Width(MassageUtils.getSceenWidth() - MassageUtils.dip2px(40))
                    .setD_FgTag("confirmDialog")
                    .setOutCancel(false);
            confirmDialog.show(getSupportFragmentManager());


        } else {
            // With no tips, the same update branch runs at once without a dialog.
            showLoading();
            if (invoiceType == TYPE_VAT) {
                updateInfo(imageWebUrl);
            } else if (invoiceType == TYPE_COMMON) {
                updateCommonInfo();
            }
        }

    }

    public void showLoading() {
        // The loading dialog stays up until hideLoading runs from a reply, an error handler or the
        // compression error path.
        LoadingDialog.getInstance().ShowLoading(this, contentView, true);
    }

    public void hideLoading() {
        LoadingDialog.getInstance().DissLoading(this);
    }

    //修改普通发票的抬头信息
    private void updateCommonInfo() {
        // taxNo holds the trimmed company name and companycert_no holds the trimmed code. They are
        // sent as companyName and taxCode.
        String taxNo = etCompanyName.getText().toString().trim();
        String companycert_no = etNo.getText().toString().trim();
        JSONObject postData = new JSONObject();
        try {
            postData.put("taxCode", companycert_no.trim());
            postData.put("channel", 1);
            postData.put("companyName", taxNo.trim());
            postData.put("businessImag", imageWebUrl);
            postData.put("userId", LesvinAppApplication.getUsers().getUID());
            // Reads uid from invoiceDetail, so this request needs the EXTRA_INVOICE extra.
            postData.put("uid", invoiceDetail.getUid());
            client.postRequestJ(METHOD_CHANGE_COMMON_INVOICE, URL.HTTP_SAVE_COMMON_INVOICE, postData, getActivityKey(), false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateInfo(String imageWebUrl) {
        String taxNo = etCompanyName.getText().toString().trim();
        String companycert_no = etNo.getText().toString().trim();
        try {
            JSONObject postData = new JSONObject();
            // The VAT request sends the code as businessId and uses the user's UID as uid.
            postData.put("businessId", companycert_no.trim());
            postData.put("companyName", taxNo.trim());
            postData.put("businessImag", imageWebUrl);
            postData.put("channel", 1);
            postData.put("uid", LesvinAppApplication.getUsers().getUID());

            // Tagged CHANGE_USER_INFO_TITAL. Both its success path and its failure path are
            // handled under that key, in notifyDataChanged and handleErrorMessage.
            client.postRequestJ("CHANGE_USER_INFO_TITAL", URL.CHANGE_USER_INFO_TITAL, postData, getActivityKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUI(InvoiceStoreDetail detail) {
        // Fills both fields from a store detail, with businessId as the code.
        etCompanyName.setText(detail.getCompanyName());
        etNo.setText(detail.getBusinessId());
    }

    @Override
    public void notifyDataChanged(JSONObject data) {
        super.notifyDataChanged(data);
        try {
            // The body arrives as a JSON string and is parsed first. If the parse fails, the
            // JSONException is caught below and no case runs.
            JSONObject bodyJson = new JSONObject(data.optString("body"));
            switch (data.optString("method")) {

                case "CHANGE_USER_INFO_TITAL":
                    hideLoading();
                    // A reply counts as success when either success is true or code is 10000, and
                    // the same test is used by the other cases.
                    if (bodyJson.optBoolean("success") || bodyJson.optInt("code") == 10000) {
                        UpdateInvoiceHeaderDialog dialog = new UpdateInvoiceHeaderDialog(this, R.style.dialog, getString(R.string.update_header_success));
                        dialog.setBtnClickListener(new UpdateInvoiceHeaderDialog.ClickListener() {
                            @Override
                            public void onClick() {
                                dialog.dismiss();
                                // On success the result is set and the screen closes only when the
                                // user taps the dialog button.
                                setResultHandle();
                                back();
                            }
                        });
                        dialog.show();
                    } else {
                        // A failed header update reports a monitor event, named by invoice type,
                        // and then shows the server message.
                        if(invoiceType == TYPE_VAT){
                            AppUtil.reportMonitorEvent("invoice_zengpiao_title");
                        }else{
                            AppUtil.reportMonitorEvent("invoice_pupiao_title");
                        }
                        Toast(bodyJson.optString("message"));
                    }

                    break;
                case "GET_INVOICE_STORE_INFO":
                    // On success the data string is deserialised with Gson and, if not null,
                    // copied into the fields by updateUI.
                    if (bodyJson.optBoolean("success")||bodyJson.optInt("code")==10000) {
                        String data2 = bodyJson.optString("data");
                        InvoiceStoreDetail detail = (InvoiceStoreDetail) new Gson().fromJson(data2, new TypeToken<InvoiceStoreDetail>() {
                        }.getType());
                        if (detail != null) {
                            updateUI(detail);
                        }
                    }
                    break;
                case "OCR":
                    // This reply ends the upload chain started in uploadFile, which left the
                    // loading dialog visible until now.
                    hideLoading();
                    if (bodyJson.optBoolean("success") || bodyJson.optInt("code") == 10000) {
                        // The OCR result overwrites whatever the user had typed in both fields.
                        JSONObject object = bodyJson.getJSONObject("data");
                        if (object != null) {
                            String businessId = object.optString("businessId");
                            String companyName = object.optString("companyName");
                            etNo.setText(businessId);
                            etCompanyName.setText(companyName);
                        }
                    }
                    break;
                case METHOD_CHANGE_COMMON_INVOICE:
                    // Unlike the VAT case, this reply is not checked for success before the screen
                    // closes.
                    hideLoading();
                    // The entered values go back to the caller before the screen closes.
                    setResultHandle();
                    back();
                    break;
                case METHOD_INVOICE_TIPS:
                    if (bodyJson.optJSONArray("data") == null) {
                        break;
                    }
                    // Parsed with fastjson. When several entries have tipsType edit_invoice_tips,
                    // the loop keeps the last one because it never breaks.
                    List<InvoiceTipModel> tipModels = JSON.parseArray(bodyJson.optJSONArray("data").toString(), InvoiceTipModel.class);
                    InvoiceTipModel tipModel = null;
                    for (InvoiceTipModel model : tipModels) {
                        if ("edit_invoice_tips".equals(model.tipsType)) {
                            tipModel = model;
                        }
                    }
                    if (tipModel != null && tipModel.tips != null && tipModel.tips.size() > 0) {
                        // The tips are joined with newlines and no trailing one. For example ["A",
                        // "B"] becomes "A\nB".
                        tipText = "";
                        for (int i = 0; i < tipModel.tips.size(); i++) {
                            tipText += tipModel.tips.get(i);
                            if (i != tipModel.tips.size() - 1) {
                                tipText += "\n";
                            }
                        }
                        // The tips container is shown only when the joined text is non-empty.
                        if (!TextUtils.isEmpty(tipText)) {
                            llTipsContainer.setVisibility(View.VISIBLE);
                            tvTip.setText(tipText);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void setResultHandle() {
        // The result carries the image URL and the trimmed name and code, read at the moment of
        // success.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_BUSINESS_IMAGE,imageWebUrl);
        intent.putExtra(EXTRA_COMPANY_NAME,etCompanyName.getText().toString().trim());
        intent.putExtra(EXTRA_TAX_CODE,etNo.getText().toString().trim());
        setResult(RESULT_OK,intent);
    }

    @Override
    public int handleErrorMessage(Message msg) {
        cancelFullProgressView();
        hideLoading();
        // msg.obj is expected to be a JSONObject with a body object. Only a failed header update
        // reports the invoice monitor event, named by type.
        if("CHANGE_USER_INFO_TITAL".equals(((JSONObject) msg.obj).optJSONObject("body").optString("method"))) {
            if (invoiceType == TYPE_VAT) {
                AppUtil.reportMonitorEvent("invoice_zengpiao_title");
            } else {
                AppUtil.reportMonitorEvent("invoice_pupiao_title");
            }
        }
        // Loading and progress views are cleared before the base class handles the error.
        return super.handleErrorMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                back();
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.iv_certificate:
                getCertificateLPic();
                break;
            case R.id.rl_content:
                // Tapping empty content closes the keyboard.
                hideKeyboard(v);
                break;
            default:
                break;

        }
        // Runs after the switch, so every click is tracked, whatever the view.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    private void back() {
        // The keyboard is hidden before finishing so it does not stay on screen after the activity
        // closes.
        hideKeyboard(llBack);
        finish();
    }

    private void getCertificateLPic() {
        OpenAlbumUtil openAlbumUtil = new OpenAlbumUtil();
        // Button index 0 opens the album and index 1 opens the camera. Cancelling does nothing.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("打开相册", "拍照")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        switch (index) {
                            case 0:
                                //跳转到相册
                                PermissionUtil.requestFileStoragePermission(UpdateInvoiceHeaderActivity.this, () -> {
                                    openAlbumUtil.openSingle(UpdateInvoiceHeaderActivity.this).subscribe(new Consumer<PhotoInfo>() {
                                        @Override
                                        public void accept(PhotoInfo photoInfo) throws Exception {
                                            ImageLoadManager.Companion.getInstance().loadImage(UpdateInvoiceHeaderActivity.this, photoInfo.getPhotoPath(), ivImage);
                                            imageFilePath = photoInfo.getPhotoPath();
                                            uploadImageFile(imageFilePath);
                                        }
                                    });

                                });

                                break;
                            case 1:
                                //启动相机程序
                                PermissionUtil.requestCameraAndFileStoragePermission(UpdateInvoiceHeaderActivity.this, () -> {
                                    // The camera result comes back in onActivityResult under
                                    // REQUEST_CODE_CAMERA.
                                    openAlbumUtil.dispatchTakePictureIntent(UpdateInvoiceHeaderActivity.this, REQUEST_CODE_CAMERA);
                                });
                                break;
                        }
                    }
                }).show();

    }

    public void uploadImageFile(String fileAbsPath) {
        File targetFile = new File(fileAbsPath);
        // Three outcomes: up to 1M uploads as is, a PNG over 10M is refused, anything else over 1M
        // goes through compressAndUpload. A 5M PNG goes there too but is passed through without
        // re-encoding.
        if (targetFile.length() > MAX_IMAGE_SIZE) {
            //图片大于1M,需要压缩
            if ((fileAbsPath.endsWith(".png")|| fileAbsPath.endsWith(".PNG"))&&targetFile.length()>10*1024*1024){
                Toast("图片大小不能超过10兆");
                return;
            }
            showLoading();
            compressAndUpload(fileAbsPath);

        } else {
            showLoading();
            uploadFile(targetFile, false);
        }
    }

    public void uploadFile(final File targetFile, final boolean needDelete) {
        // A missing user is sent as an empty UID instead of failing.
        RemoteService.getInstance().postFile(LesvinAppApplication.getUsers() == null ? "" : LesvinAppApplication.getUsers().getUID(), Constants.MALL_Token,
                "file", URL.UPLOAD_CERTIFICATE_IMG, targetFile, new OutUseCallback() {
                    @Override
                    public void Success(JSONObject obj, Map<String, Object> m) {
                        // needDelete is true only for the temporary compressed copy, so the user's
                        // own photo is never removed. The delete runs before the isFinishing
                        // check, so the copy is cleaned up even if the screen is closing.
                        if (needDelete) {
                            targetFile.delete();
                        }
                        if (isFinishing()) {
                            return;
                        }
                        if (obj != null && obj.optBoolean("Success")) {
                            // Data holds the uploaded image URL. The OCR request follows with the
                            // loading dialog still showing, and the OCR reply hides it.
                            imageWebUrl = obj.optString("Data");
                            JSONObject postData = new JSONObject();
                            try {
                                postData.put("businessImagUrl", imageWebUrl);
                                client.postRequestJ("OCR", URL.OCR_BIZ_LICENSE, postData, getActivityKey());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            hideLoading();
                            Toast("上传图片出错");
                        }
                    }

                    @Override
                    public void Fail(Throwable error, Map<String, Object> m) {
                        if (needDelete) {
                            // On failure the temporary copy is only marked for deletion when the
                            // VM exits.
                            targetFile.deleteOnExit();
                        }
                        if (isFinishing()) {
                            return;
                        }
                        // A 401 is handled by AppUtil and ends here. Other errors hide the
                        // loading dialog and show a toast in this method.
                        if (AppUtil.handle401Error(m.get("code"), error)) {
                            return;
                        }
                        hideLoading();
                        if (error instanceof UnknownHostException || error instanceof SocketTimeoutException) {
                            Toast("网络异常");
                        } else {
                            Toast("上传图片出错");
                        }
                    }
                }, "UPLOAD_CERTIFICATE_IMG", getActivityKey());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request is handled here. The new picture is read from
        // PhotoUtilKt.getCurrentFile instead of from the returned intent.
        if (requestCode == REQUEST_CODE_CAMERA) {
            File file = PhotoUtilKt.getCurrentFile();
            if (file == null) {
                Toast("获取图片失败，请尝试选择图片");
                return;
            }
            ImageLoadManager.Companion.getInstance().loadImage(this, file.getAbsolutePath(), ivImage);
            // Previewed first, then uploaded through the same size checks as an album photo.
            imageFilePath = file.getAbsolutePath();
            if (!TextUtils.isEmpty(imageFilePath)) {

                uploadImageFile(imageFilePath);
            } else {
                Toast("获取图片失败，请尝试选择图片");
            }
        }

    }

    public void compressAndUpload(String fileAbsPath) {

        Disposable disposable = Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) throws Exception {
                // The temporary folder is created if missing, because the compressed JPEG is
                // written into it.
                File cacheFolder = new File(FileUtils.getTempFolderBaseUrl(ContextHolder.getContext(), true));
                if (!cacheFolder.exists()) {
                    cacheFolder.mkdirs();
                }

                //png格式图片不压缩，直接上传
                if (fileAbsPath.endsWith(".png") || fileAbsPath.endsWith(".PNG")) {
                    e.onNext(new File(fileAbsPath));
                    return;
                }

                // A timestamped .jpg name keeps each compressed copy separate in the cache folder.
                File file = new File(cacheFolder.getPath(), System.currentTimeMillis() + ".jpg");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (Exception ex) {

                    }
                }
                Bitmap bm = BitmapFactory.decodeFile(fileAbsPath);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int options = 100;
                bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
                // While the output is 1M or more, the image is re-encoded with quality stepping
                // down by 10 from 100. The first pass repeats quality 100, and the last possible
                // pass is quality 10, after which options reaches 0 and the loop ends whatever the
                // size.
                while (baos.toByteArray().length >= MAX_IMAGE_SIZE && options > 0) {
                    baos.reset();
                    bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    options -= 10;
                }
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    fileOutputStream.write(baos.toByteArray());
                } catch (Exception ex) {
                    // Write errors are rethrown so they reach the error consumer and its toast.
                    // The finally block still flushes and closes the stream.
                    throw ex;
                } finally {
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                }
                e.onNext(file);

            }
        }).compose(RxjavaUtils.observableToMain()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) throws Exception {
                // The work runs as set by RxjavaUtils.observableToMain, and this callback uploads
                // the result. The file is deleted after upload only when its path differs from the
                // source, which means only a new JPEG copy.
                uploadFile(file, !file.getAbsolutePath().equals(new File(fileAbsPath).getAbsolutePath()));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A compression failure hides the loading dialog that uploadImageFile showed.
                Toast("图片压缩出错，请重试");
                hideLoading();
            }
        });
        compositeDisposable.add(disposable);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending compression from calling uploadFile after the screen is gone.
        if(compositeDisposable!=null)
        compositeDisposable.dispose();
    }
}
