/*
 * Downloads images through the shared ImageLoadManager off the main thread. download(url) fetches
 * one image and copies it into the app's files directory under a fixed name. downLoad() hands
 * every model in the list to a cached thread pool, waits on a CountDownLatch sized to the list,
 * then posts onDownComplete to the main thread. Each worker counts the latch down whether its
 * download succeeds or throws, so the wait ends once every task has finished. downLoad relies on
 * the handler, latch and callback, which only the three-argument constructor sets.
 */
package com.lanrevik.renvara.download.image;

import android.content.Context;
import android.os.Handler;

import com.valralio.base.network.RunnableAsyncTask;
import com.valralio.imageloader.ImageLoadManager;
import com.lanrevik.renvara.utils.LogUtils;
import com.lanrevik.renvara.utils.photo.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlideDownloadImpl implements GlideImageDownLoadManager {
    /**
     * A cached pool starts a thread for each pending image when none is idle, so all downloads in
     * a batch can run at once.
     */
    ExecutorService executorService = Executors.newCachedThreadPool();
    Context mContext;
    private List<GlideDownLoadModel> mDownLoads = new ArrayList<>();
    private ImageDownLoadCallBack mCallback;
    private CountDownLatch  mLatch;

    public GlideDownloadImpl(Context context) {
        // The application context is kept, so the instance never holds on to the caller's
        // Activity.
        mContext = context.getApplicationContext();
    }

    private Handler mHandler;

    public GlideDownloadImpl(Context context, ImageDownLoadCallBack callBack, List<GlideDownLoadModel> downs) {
        mContext = context.getApplicationContext();
        this.mCallback = callBack;
        // Bound to the main looper so that onDownComplete runs on the UI thread, not on the
        // waiting background task.
        mHandler = new Handler(mContext.getMainLooper());
        this.mDownLoads = downs;
        // The count is fixed to the list size here; with an empty list, await returns at once and
        // completion is posted immediately.
        mLatch = new CountDownLatch(mDownLoads.size());

    }

    @Override
    public void download(String url) {
        RunnableAsyncTask.execute(() -> {
            try {
                File imageFile = ImageLoadManager.Companion.getInstance()
                    .download(mContext, url);
                // Every call copies to the same path, files/advertise.jpg; any exception,
                // including a null file, is only printed.
                FileUtils.InternalStorage.copyFile(imageFile.getPath(), mContext.getFilesDir() + "/advertise.jpg");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });


    }

    @Override
    public void downLoad() {
        RunnableAsyncTask.execute(() -> {
            if (mDownLoads != null && mDownLoads.size() > 0) {
                for (int i = 0; i < mDownLoads.size(); i++) {
                    executorService.execute(new ImageDownRunnable(mDownLoads.get(i).getUrl(), mDownLoads.get(i).getmWidth(), mDownLoads.get(i).getmHeight(), mDownLoads.get(i).getName()));
                }
            }

            try {
                // Blocks only this background task, not the pool workers, until each
                // ImageDownRunnable has counted down.
                mLatch.await();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onDownComplete();
                }
            });
        });

    }


    class ImageDownRunnable implements Runnable {
        private String mUrl;
        private int mWidth;
        private int mHeight;
        private String mImgName;

        public ImageDownRunnable(String url, int width, int height, String imgName) {
            this.mUrl = url;
            this.mWidth = width;
            this.mHeight = height;
            this.mImgName = imgName;
        }

        @Override
        public void run() {
            try {
                File imageFile =  ImageLoadManager.Companion.getInstance()
                    .download(mContext, mUrl);
                LogUtils.i("downloadservice:" + imageFile.getPath());
                // The catch below counts down too, so a failed download can never leave await
                // waiting forever.
                mLatch.countDown();
            } catch (Exception e) {
                e.printStackTrace();
                mLatch.countDown();
            }

        }
    }

}
