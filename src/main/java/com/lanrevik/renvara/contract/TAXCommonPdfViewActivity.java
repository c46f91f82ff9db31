/*
 * Shows one or more invoice PDFs given as URLs, pages between them, and lets the user resend the
 * invoice to an email address. onCreate reads the URL list from the intent, wires the paging, send
 * and email-suggestion controls, and starts the first load. Each load runs on a background thread:
 * it trims the on-disk cache, looks for a file named after the URL, and then either renders it or
 * downloads it to a temporary file that is renamed when complete. currentPosition is shared
 * between the paging buttons and the loads: each load captures it at the start and compares it
 * again on the UI thread, so only the PDF for the page still selected gets rendered.
 */
package com.lanrevik.renvara.contract;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.jaeger.library.StatusBarUtil;
import com.valralio.base.network.OutUseCallback;
import com.valralio.base.network.RemoteService;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.contract.download.DownloadFileInfo;
import com.lanrevik.renvara.contract.download.DownloadListener;
import com.lanrevik.renvara.contract.download.DownloadTask;
import com.lanrevik.renvara.model.invoice.InvoiceInternetAddressModel;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.UIUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TAXCommonPdfViewActivity extends BaseActivity {

    /**
     * Entries from the "pdf_url" intent extra; currentPosition indexes into this list, and its
     * size drives the page counter.
     */
    private List<InvoiceInternetAddressModel> pdfUrlList;
    /**
     * Sent as "applyNo" when the invoice is resent by email.
     */
    private String uid = "";
    private Handler handler;

    private EditText et_email;
    private Button bt_send_email;
    private ImageView tv_before_page;
    private ImageView tv_next_page;
    private LinearLayout linearLayout_page;
    private TextView tv_page_num;
    private PDFView pdfView;
    private DownloadTask downloadTask;

    /**
     * Zero-based index of the PDF being shown, changed only by the paging buttons on the UI
     * thread.
     */
    private int currentPosition = 0;


    {
        // An instance initializer runs at construction, so the layout id is already set before any
        // lifecycle method of this activity runs.
        activity_LayoutId = R.layout.activity_tax_pdf_view;
    }

    /**
     * Disk and network work stays off the UI thread; only the final render is posted back to it.
     */
    public void loadAndShowPdf()
    {
        // Captured so that a load started for page 1 does not render over page 2 if the user flips
        // pages before it finishes.
        final int position = currentPosition;
        new Thread()
        {
            @Override
            public void run() {

                File pdfCacheFile = new File(getFilesDir(), "contract");

                //创建 PDF 根目录
                if (!pdfCacheFile.exists()) {
                    // Trimming the cache and the listing in getCacheFile both need this directory
                    // to exist.
                    pdfCacheFile.mkdirs();
                }

                //管理缓存文件
                manageCacheFile(pdfCacheFile);

                // The position captured when this load started decides which PDF is shown.
                String pdfUrl = pdfUrlList.get(position).getUrl();

                //获取PDF文件
                File existCacheFile = getCacheFile(pdfCacheFile, pdfUrl);
                // A null result covers both a cache miss and a malformed URL; either way the PDF
                // is downloaded.
                if (existCacheFile != null)
                {
                    // Skips posting to an activity that is closing, since the render would touch a
                    // view that is going away.
                    if(isDestroyed()||isFinishing())
                    {
                        return;
                    }
                    runOnUiThread(()-> { if (position == currentPosition) showPDFView(existCacheFile); });
                }
                else
                {
                    // Runs on this background thread; the download callbacks post their own UI
                    // work.
                    startDownload(pdfCacheFile, position);
                }
            }
        }.start();
    }


    /**
     * 获取 url 对应的缓存文件, 如果已经存在, 则直接返回存在的文件
     * @param pdfCacheFile PDF 根目录
     * @param url  PDF 文件的 URL, URL 是文件的唯一标识
     */
    public File getCacheFile(File pdfCacheFile, String url)
    {
        String name;
        try {
             URL urlObject = new URL(url);
             String path = urlObject.getPath();
             // The name is a name-based UUID of the whole URL plus its last path segment, e.g.
             // path "/a/b/invoice.pdf" gives "<uuid>-invoice.pdf", so two URLs with the same file
             // name still get different cache entries.
             name = UUID.nameUUIDFromBytes(url.getBytes()) + "-" + path.substring(path.lastIndexOf("/") + 1);
        } catch (MalformedURLException e) {
            return null;
        }

        File[] cacheFiles = pdfCacheFile.listFiles();

        // Only an exact name match counts, so a leftover "<name>.tmp" from an unfinished download
        // is never treated as cached.
        for (File file : cacheFiles) {
            if (file.getName().equals(name)) {
                return file;
            }
        }

        return null;
    }

    /**
     * Downloads the PDF at the given position into the cache directory and renders it on success
     * only if that position is still selected.
     */
    private void startDownload(File pdfCacheFile, int position) {
        File pdfFile;
        String name;
        try {
            URL url = new URL(pdfUrlList.get(position).getUrl());
            String path = url.getPath();
            name = UUID.nameUUIDFromBytes(pdfUrlList.get(position).getUrl().getBytes()) + "-" + path.substring(path.lastIndexOf("/") + 1);

        } catch (MalformedURLException e) {
            // With a malformed URL the name is the current time in milliseconds, which
            // getCacheFile can never match, so such a PDF is downloaded again on every open.
            name = System.currentTimeMillis() +"";
        }
        // Written under a temporary name and renamed to getCacheFile's name once complete, so the
        // next open finds only whole files.
        pdfFile = new File(pdfCacheFile, name + ".tmp");
        // The final name must match what getCacheFile builds, or the finished file would never be
        // found again.
        final File cachedFile = new File(pdfCacheFile, name);
        try {
            // A failure here is only printed; the download still starts with the same target path.
            pdfFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        DownloadFileInfo downloadFileInfo = new DownloadFileInfo(pdfUrlList.get(position).getUrl(), pdfFile.getAbsolutePath());

        // Kept in a field so that the task stays reachable after this method returns.
        downloadTask = new DownloadTask(downloadFileInfo, new DownloadListener() {
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onSuccess() {
                // The rename happens before the closing check, so a finished download is kept in
                // the cache even if the activity is already closing.
                pdfFile.renameTo(cachedFile);
                if(isDestroyed()||isFinishing())
                {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                     // If the user has paged away meanwhile, the file stays cached and is shown
                     // the next time that page is selected.
                     if (position == currentPosition) showPDFView(cachedFile);
                    }
                });

            }

            @Override
            public void onError(final Exception error) {

                // On error the temporary file is deleted and a "PDFError" tracking event is sent
                // with the exception message.
                if(isDestroyed()||isFinishing())
                {
                    return;
                }

                runOnUiThread(()->{
                    // The toast asks the user to retry; pressing a paging button, or reopening the
                    // screen, starts a fresh download.
                    Toast("文件加载出错，请重试");
                    try {
                        // Remove the partial file.
                        pdfFile.delete();
                    } catch (Exception e) {
                    }
                    // 神策自动埋点
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("message","Download PDF Error:" + error.getMessage());
                        AutoTrackUtil.INSTANCE.track_click("PDFError",jsonObject);

                    }catch (JSONException e){}
                });


            }
        });

        downloadTask.start();
    }



    /**
     * Renders the file from page 0 and fits it to the view width once rendering completes.
     */
    private void showPDFView(File file) {


        //设置 dp 间距
        int pdfSpacing = (int) UIUtils.dip2px(getActivity(), 6);
        // Outside a CommonPdfViewActivity the spacing is cut to two thirds; at a density of 3, 6
        // dp gives 18 px, which becomes 12 px.
        if (!(getActivity() instanceof CommonPdfViewActivity)) {
            pdfSpacing = pdfSpacing * 2 / 3;
        }

        // When parsing fails, the cached file is deleted so that the next load downloads it again
        // rather than reusing the bad copy.
        pdfView.fromFile(file)
                .defaultPage(0)
                .enableAntialiasing(true)
                .spacing(pdfSpacing)
                .enableAnnotationRendering(true)
                //设定渲染完成后的回调
                .onRender((nbPages, pageWidth, pageHeight) -> {
                    //测量完成 调节宽度
                    pdfView.fitToWidth();
                })
                //解析出错的回调
                .onError(t -> {
                    Toast("文件解析错误，请重试");
                    try {
                        file.delete();
                    } catch (Exception e) {
                    }

                    // 神策自动埋点
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("message","Show PDF Error:" + t.getMessage());
                        AutoTrackUtil.INSTANCE.track_click("PDFError",jsonObject);

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                })
                .load();



    }


    /**
     * 缓存管理
     */
    public void manageCacheFile(File pdfCacheFile) {

        //判断根目录下的缓存文件储存的总大小，并能进行排序
        File[] cacheFiles = pdfCacheFile.listFiles();

        //获取到了文件夹内部的所有的文件
        if (cacheFiles.length == 0) {
            // An empty directory has nothing to trim.
            return;
        }

        //计算文件夹中的总文件大小
        long totalSize = 0;
        for (File file : cacheFiles) {
            totalSize += file.length();
        }


        // Sorts oldest first by last-modified time, so the loop below removes the least recently
        // written files first.
        Arrays.sort(cacheFiles, (o1, o2) -> {
            if (o1.lastModified() - o2.lastModified() > 0) {
                return 1;
            } else if (o1.lastModified() - o2.lastModified() < 0) {
                return -1;
            } else {
                return 0;
            }
        });

        for (File file : cacheFiles) {
            // Deletes files, oldest first, while the total is above 10 MiB (10485760 bytes); files
            // of 6, 5 and 2 MiB total 13 MiB, so only the 6 MiB one goes and 7 MiB remains.
            if (totalSize > 10 * 1024 * 1024) {
                long length = file.length();
                file.delete();
                totalSize -= length;
            } else {
                break;
            }
        }

    }



    /**
     * Shows the suggested addresses under the email field; picking one replaces the field's text.
     */
    private void showListPopulWindow(String[] strings) {
        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,strings);
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setAnchorView(et_email);
        // Non-modal, so the email field stays usable while the list is open.
        listPopupWindow.setModal(false);
        listPopupWindow.setOnItemClickListener((view, parent, position, id) -> {
            String string = strings[position];
            et_email.setText(string);
            SensorsDataAutoTrackHelper.trackListView(view, parent, position);
        });
        listPopupWindow.show();
    }


    /**
     * Fetches the email addresses this user has used before and turns them into suggestions for
     * the email field.
     */
    private void initEmailAddressData() {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("userId", LesvinAppApplication.getUsers().getUID());
        jsonObject.put("channel",1);
        // The call names the request "queryShopSuccessInvoiceEmailAddress" and passes the activity
        // key alongside it.
        RemoteService.getInstance().postJ(LesvinAppApplication.getUsers() == null ? "" : LesvinAppApplication.getUsers().getUID(), Constants.MALL_Token, com.lanrevik.renvara.URL.HTTP_URL_QueryShopSuccessInvoiceEmailAddress, jsonObject.toJSONString(), new OutUseCallback() {
            @Override
            public void Success(JSONObject jsonObject, Map<String, Object> map) {
                try {
                    // The "data" array is read as strings; any exception while parsing it is
                    // caught, and the field then gets no suggestion listeners.
                    JSONArray data = jsonObject.optJSONArray("data");
                    String[]  strings = new String[data.length()];
                    for (int i = 0; i < data.length(); i++)
                    {
                        strings[i] = data.getString(i);
                    }

                    // The listeners are set only after a successful reply, so before that,
                    // focusing or tapping the field shows no list.
                    et_email.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            showListPopulWindow(strings);
                        }
                    });

                    et_email.setOnClickListener(v -> {
                        showListPopulWindow(strings);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void Fail(Throwable throwable, Map<String, Object> map) {
                LogUtil.e(throwable.getMessage());
            }
        }, "queryShopSuccessInvoiceEmailAddress",getActivityKey());

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //状态栏 白底黑字
        StatusBarUtil.setColor(this, Color.parseColor("#f6f6f6"), 0);
        StatusBarUtil.setLightMode(this);
        cancelFullProgressView();

        // A missing or empty list ends setup right after the toast, so no views are bound and
        // nothing is loaded.
        pdfUrlList = getIntent().getParcelableArrayListExtra("pdf_url");
        uid = getIntent().getStringExtra("uid");
        String emailAddress = getIntent().getStringExtra("emailAddress");
        if (pdfUrlList == null || pdfUrlList.isEmpty()) {
            Toast("pdf 链接异常");
            return;
        }

        handler = new Handler();

        et_email = findViewById(R.id.et_email);
        et_email.setText(emailAddress);
        bt_send_email = findViewById(R.id.bt_send_email);
        tv_before_page = findViewById(R.id.tv_before_page);
        tv_next_page = findViewById(R.id.tv_next_page);
        linearLayout_page = findViewById(R.id.linearLayout_page);
        tv_page_num = findViewById(R.id.tv_page_num);
        pdfView = findViewById(R.id.pdf_view);


        // The paging bar appears only when there is more than one PDF.
        if(pdfUrlList.size() > 1)
        {
            linearLayout_page.setVisibility(View.VISIBLE);

            tv_before_page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // At the first PDF the button only shows a toast; otherwise it moves back one
                    // and reloads.
                    if(currentPosition > 0){
                        currentPosition--;
                        // The label is one-based, e.g. index 1 of 3 PDFs shows "2/3".
                        tv_page_num.setText(currentPosition+1 + "/" + pdfUrlList.size());
                        showPdfFragment();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }else{
                        ToastUtil.getInstance().showCommonToast(TAXCommonPdfViewActivity.this,"已经是第一页了");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                }
            });

            tv_next_page.setOnClickListener(view -> {

                // The last valid index is size minus 1; at that index only a toast is shown.
                if(currentPosition < pdfUrlList.size() - 1){
                    currentPosition++;
                    tv_page_num.setText((currentPosition+1) + "/" +pdfUrlList.size());
                    showPdfFragment();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }else{
                    ToastUtil.getInstance().showCommonToast(this,"已经是最后一页了");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }else{
            // INVISIBLE rather than GONE keeps the bar's space in the layout.
            linearLayout_page.setVisibility(View.INVISIBLE);
        }


        bt_send_email.setOnClickListener(view -> {
            sendTaxEmail();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Suggestions are requested while the first PDF loads; neither waits for the other.
        initEmailAddressData();
        showPdfFragment();

    }

    /**
     * Asks the server to resend the invoice identified by uid to the typed address, after checking
     * that the field is not empty.
     */
    private void sendTaxEmail() {
        if(et_email.getText() == null || TextUtils.isEmpty(et_email.getText().toString())){
            ToastUtil.getInstance().showCommonToast(this,"邮箱地址不能为空");
            return;
        }

        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("userId",LesvinAppApplication.getUsers().getUID());
        jsonObject.put("channel",1);
        // The uid from the intent is sent as the application number.
        jsonObject.put("applyNo",uid);
        jsonObject.put("email",et_email.getText().toString());
        RemoteService.getInstance().postJ(LesvinAppApplication.getUsers() == null ? "" : LesvinAppApplication.getUsers().getUID(), Constants.MALL_Token, com.lanrevik.renvara.URL.HTTP_URL_RepeatSendInvoiceInfoToEmail, jsonObject.toJSONString(), new OutUseCallback() {
            @Override
            public void Success(JSONObject jsonObject, Map<String, Object> map) {
                try {
                    LogUtil.e(jsonObject.toString());
                    ToastUtil.getInstance().showCommonToast(TAXCommonPdfViewActivity.this,"发送成功");
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void Fail(Throwable throwable, Map<String, Object> map) {
                LogUtil.e(throwable.getMessage());
                ToastUtil.getInstance().showCommonToast(TAXCommonPdfViewActivity.this,throwable.getMessage());
            }
        }, "repeatSendInvoiceInfoToEmail",getActivityKey());

    }

    @Override
    protected void initView() {
        super.initView();

        //返回按钮
        findViewById(com.dortemex.android.platform.dispatch.R.id.ll_back).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    /**
     * Both onCreate and the paging buttons reach loadAndShowPdf through this method.
     */
    public void showPdfFragment() {
        loadAndShowPdf();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // handler stays null when onCreate returned early, so the check avoids a null dereference.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
