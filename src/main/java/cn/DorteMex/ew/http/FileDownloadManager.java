/*
 * Hands each download request to a new EwRetryFileDownloader, either at once or after waiting its
 * turn. With serial mode off, every request starts immediately. In serial mode, public and high
 * priority requests start immediately, others start immediately only while the shared resource
 * client has no running calls, and the rest wait in a list sorted by priority. An idle callback on
 * the client's dispatcher then starts the first waiting request each time the client goes idle and
 * removes itself once the list is empty.
 */
package cn.DorteMex.ew.http;

import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * desc   : 资源下载分发器
 */


public class FileDownloadManager {
    private static volatile FileDownloadManager mInstance;
    //串行下载
    private boolean serialDownload = false;
    private List<FileDownloadReq> reqs = new ArrayList<>();

    private FileDownloadManager() {

    }

    public static FileDownloadManager getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (FileDownloadManager.class) {
            if (mInstance == null) {
                mInstance = new FileDownloadManager();
            }
        }
        return mInstance;
    }

    public boolean isSerialDownload() {
        return serialDownload;
    }

    /**
     * Serial mode is off by default, so until this is set to true priorities are ignored.
     */
    public void setSerialDownload(boolean serialDownload) {
        this.serialDownload = serialDownload;
    }

    /**
     * 下载请求入队，串行模式下按优先级排队
     */
    public void enqueue(FileDownloadReq req) {
        if (!serialDownload) {
            //不是串行下载
            new EwRetryFileDownloader().download(req.getUrl(), req.getFileName(), req.getAjaxFileCallBack());
            return;
        }
        if (req.getPriority() == FileDownloadReq.PRIORITY_PUBLIC || req.getPriority() == FileDownloadReq.PRIORITY_HIGH) {
            //高优先级，直接下载
            LogUtil.d("EWSDK + 高优先级，直接去下载" + " name = " + req.getName());
            new EwRetryFileDownloader().download(req.getUrl(), req.getFileName(), req.getAjaxFileCallBack());
            return;
        }
        //普通下载和低优先级下载；
        if (EWSDK.getInstance().getResClient().dispatcher().runningCallsCount() == 0) {
            LogUtil.d("EWSDK + io空闲，直接去下载" + "  name =" + req.getName());
            new EwRetryFileDownloader().download(req.getUrl(), req.getFileName(), req.getAjaxFileCallBack());
        } else {
            addToQueue(req);
            // Replaces any idle callback already set on the shared dispatcher; OkHttp runs it each
            // time the dispatcher's running calls drop to zero.
            EWSDK.getInstance().getResClient().dispatcher().setIdleCallback(new Runnable() {
                @Override
                public void run() {
                    //io空闲，取出队列的第一条请求去下载
                    checkUpdateList();
                }
            });
            // Re-checks after registering: if the client went idle before the callback was set,
            // that idle event was missed and nothing else would start the list.
            if (EWSDK.getInstance().getResClient().dispatcher().runningCallsCount() == 0) {
                checkUpdateList();
            }
        }
    }

    /**
     * o2 minus o1 sorts highest priority first, e.g. priorities 1, 3, 2 become 3, 2, 1;
     * Collections.sort is stable, so equal priorities keep arrival order.
     */
    private synchronized void addToQueue(FileDownloadReq req) {
        reqs.add(req);
        Collections.sort(reqs, new Comparator<FileDownloadReq>() {
            @Override
            public int compare(FileDownloadReq o1, FileDownloadReq o2) {
                return o2.getPriority() - o1.getPriority();
            }
        });
    }

    /**
     * Starts one request per idle event; that download makes the client busy, so the next idle
     * event starts the next one.
     */
    private synchronized void checkUpdateList() {
        if (reqs.size() > 0) {
            FileDownloadReq req = reqs.remove(0);
            if (req != null) {
                LogUtil.d("EWSDK + io空闲线程回调 执行队列第一条请求 + name=" + req.getName());
                new EwRetryFileDownloader().download(req.getUrl(), req.getFileName(), req.getAjaxFileCallBack());
            }
        } else {
            LogUtil.d("EWSDK + io空闲线程回调 请求列表已空");
            EWSDK.getInstance().getResClient().dispatcher().setIdleCallback(null);
        }
    }
}
