/*
 * Shows one remote PDF inside this fragment, using a local file cache so a URL is downloaded only
 * once. The URL comes in through the arguments; once the view is built, a background thread prunes
 * the cache, looks for a file named after that URL, and either displays it or starts a download.
 * The download writes to a ".tmp" path and renames the file to its cache name only on success, so
 * the lookup only ever matches finished files. Every callback that touches views first checks the
 * host activity and then posts its work to the UI thread.
 */
package com.lanrevik.renvara.contract;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.contract.download.DownloadFileInfo;
import com.lanrevik.renvara.contract.download.DownloadListener;
import com.lanrevik.renvara.contract.download.DownloadTask;
import com.lanrevik.renvara.utils.UIUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示PDF
 */
public class PDFViewFragment extends Fragment {
    /**
     * Argument key that newInstance writes and onCreate reads back into url.
     */
    public static final String ARG_URL = "pdf_url";
    /**
     * Set in onCreate, then read from the background thread and the download callbacks to post UI
     * work and show toasts.
     */
    BaseActivity activity;
    private String url;

    View rootView;

    PDFView pdfView;

    ProgressBar progressBar;

    PDFFragmentClickListener clickListener;

    /**
     * Assigned only when a download actually starts, and so null when the cache was hit; onDestroy
     * cancels it if present.
     */
    private DownloadTask downloadTask;

    public PDFViewFragment() {
    }

    /**
     * Stores the URL in the arguments so that a recreated fragment can rebuild it in onCreate.
     */
    public static PDFViewFragment newInstance(String url) {
        PDFViewFragment instance = new PDFViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, url);
        instance.setArguments(bundle);
        return instance;
    }

    public void setOnPdfFragmentClickListener(PDFFragmentClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, url stays null.
        if (getArguments() != null) {
            url = getArguments().getString(ARG_URL);
        }
        activity = (BaseActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pdf_view, container, false);
        initView();
        return rootView;
    }

    /**
     * Both views are looked up before loadAndShowPdf runs, because its callbacks later write to
     * progressBar and pdfView.
     */
    private void initView() {
        progressBar = rootView.findViewById(R.id.pdf_progress_bar);
        pdfView = rootView.findViewById(R.id.pdf_view);
        loadAndShowPdf();
        // Taps go first to the optional external listener and are then recorded by the analytics
        // helper.
        pdfView.setOnClickListener(v -> {
            if(clickListener != null){
                clickListener.onClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 判断当前url是否存在缓存中, 如果存在缓存中则加载缓存, 否则重新下载pdf文件到本地再加载
     */
    public void loadAndShowPdf() {
        // Listing, deleting and renaming files run on a plain thread so the UI thread does no disk
        // work.
        new Thread() {
            @Override
            public void run() {

                // The cache is the "contract" folder under the app's private files directory,
                // created on first use.
                File filesCacheDir = new File(activity.getFilesDir(), "contract");
                if (!filesCacheDir.exists()) {
                    filesCacheDir.mkdirs();
                }

                // 管理缓存文件, 只缓存合同pdf, 并且规定最多只缓存10M的合同文件，多余的则删除最早修改的
                manageCacheFile(filesCacheDir);

                // Pruning runs before this lookup, so a cached copy that was among the oldest
                // files may already be gone, and the URL is then downloaded again.
                File cacheFile = getCacheFile(filesCacheDir, url);
                if (cacheFile != null) {
                    //说明有相同的 url的缓存,只要判断相同即可视为同一个文件(不比较文件md5等数据)
                    if (!activity.isDestroyed() && !activity.isFinishing()) {
                        // Posted only while the activity is alive, because showPDFView touches
                        // views.
                        activity.runOnUiThread(() -> showPDFView(cacheFile));
                    }
                } else {
                    //说明不存在
                    startDownload(filesCacheDir);
                }
            }
        }.start();
    }

    /**
     * 下载Pdf文件
     */
    private void startDownload(File pdfParentDirectory) {
        String name;
        try {
            URL parsedUrl = new URL(url);
            String path = parsedUrl.getPath();
            name = UUID.nameUUIDFromBytes(url.getBytes()) + "-" + path.substring(path.lastIndexOf("/") + 1);
        } catch (MalformedURLException e) {
            // An unparseable URL gets a timestamp name, which getCacheFile can never match, so
            // such a file is never reused.
            name = "" + System.currentTimeMillis();
        }
        // The download writes to "<name>.tmp", and only onSuccess moves it to the real cache name.
        File pdfFile = new File(pdfParentDirectory, name + ".tmp");//文件存储路径
        final File cachedFile = new File(pdfParentDirectory, name);
        try {
            // Creates an empty placeholder at a temporary path before the download writes to it.
            pdfFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        final File pdfFileFinal = pdfFile;

        DownloadFileInfo downloadFileInfo = new DownloadFileInfo(url, pdfFile.getAbsolutePath());
        downloadTask = new DownloadTask(downloadFileInfo, new DownloadListener() {
            @Override
            public void onProgress(double progress) {
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Treats progress as a fraction and ignores anything up to 20 percent,
                            // for example 0.15 gives no update and 0.5 sets the bar to 50.
                            if (progress * 100 > 20)
                                progressBar.setProgress((int) (progress * 100));
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    activity.runOnUiThread(() -> {
                        activity.Toast("文件加载出错，请重试");
                        try {
                            // Removes the partial ".tmp" file so it no longer counts toward the
                            // cache size.
                            pdfFileFinal.delete();
                        } catch (Exception ex) {
                        }

                        // Sends the error message to the analytics tracker as a "PDFError" event.
                        JSONObject propties = new JSONObject();
                        try {
                            propties.put("message", "Download PDF Error:" + e.getMessage());
                            AutoTrackUtil.INSTANCE.track_click("PDFError",propties);
                        } catch (JSONException jsonException) {
                        }
                    });
                }

            }

            @Override
            public void onSuccess() {
                // The rename runs on the callback's own thread before the UI post, so the cache
                // file exists under its final name by the time it is displayed.
                pdfFileFinal.renameTo(cachedFile);
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPDFView(cachedFile);
                        }
                    });
                }

            }
        });
        downloadTask.start();
    }

    /**
     * 展示PDF本地文件
     */
    @SuppressLint("CheckResult")
    private void showPDFView(File pdfFile) {
        progressBar.setVisibility(View.GONE);

        // 页面间距
        int spacingDp = (int) UIUtils.dip2px(getActivity(), 6);
        // Hosts other than CommonPdfViewActivity get two thirds of the gap in integer math, for
        // example 18 px becomes 12 px.
        if (!(getActivity() instanceof CommonPdfViewActivity)) {
            spacingDp = spacingDp * 2 / 3;
        }
        // Opens the file at page 0 and fits the width once pages render; the spacing from above
        // goes between pages.
        pdfView.fromFile(pdfFile)
                .defaultPage(0)
                .enableAntialiasing(true)
                .spacing(spacingDp)
                .enableAnnotationRendering(true)
                .onRender((nbPages, pageWidth, pageHeight) -> pdfView.fitToWidth())
                .onError(t -> {
                    // A file that fails to parse is deleted, so the next load misses the cache and
                    // downloads it again.
                    activity.Toast("文件解析错误，请重试");
                    try {
                        pdfFile.delete();
                    } catch (Exception e) {
                    }
                    JSONObject propties = new JSONObject();
                    try {
                        propties.put("message", "Show PDF Error:" + t.getMessage());
                        AutoTrackUtil.INSTANCE.track_click("PDFError",propties);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .load();
    }

    /**
     * 从files目录下的pdf目录中获取对应的文件
     */
    public File getCacheFile(File pdfParentDirectory, String url) {
        String name;
        try {
            URL parsedUrl = new URL(url);
            String path = parsedUrl.getPath();
            // Must stay identical to the naming in startDownload, or cached files are never found.
            name = UUID.nameUUIDFromBytes(url.getBytes()) + "-" + path.substring(path.lastIndexOf("/") + 1);
        } catch (MalformedURLException e) {
            // A malformed URL counts as not cached, which sends the caller down the download path.
            return null;
        }
        // Only an exact name match counts, so a leftover "<name>.tmp" is never returned.
        for (File temp : pdfParentDirectory.listFiles()) {
            if (temp.getName().equals(name)) {
                return temp;
            }
        }
        return null;
    }

    /**
     * 管理缓存文件, 只缓存合同pdf, 并且规定最多只缓存10M的合同文件，多余的则删除最早修改的
     */
    public void manageCacheFile(File pdfParentDirectory) {
        // Every file in the folder is counted, including unfinished ".tmp" files.
        File[] files = pdfParentDirectory.listFiles();
        if (files.length == 0) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        // Limit of 10 MiB, which is 10,485,760 bytes.
        long cacheLength = 1024 * 1024 * 10;
        if (total > cacheLength) {
            // Sorts by last-modified time in ascending order, so the loop below deletes the oldest
            // files first.
            Arrays.sort(files, (o1, o2) -> {
                if (o1.lastModified() - o2.lastModified() > 0) {
                    return 1;
                }
                return -1;
            });
            // Deletes files until the total fits, for example 12 MiB with a 3 MiB oldest file ends
            // at 9 MiB after one deletion.
            for (File file : files) {
                if (total <= cacheLength) {
                    break;
                }
                long length = file.length();
                file.delete();
                total -= length;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops an unfinished download when the fragment goes away.
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    /**
     * PDF界面被点击的监听
     */
    interface PDFFragmentClickListener {
        /**
         * Called on every tap on the PDF view, before the analytics hook.
         */
        void onClick();
    }

    /**
     * This and the following lifecycle overrides call the base method and then report the event to
     * the fragment analytics helper.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();

        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
