/*
 * Observer that reacts to a Preloader once: the first notification sets isNotify, reports
 * completion through onComplete with an empty state and zipLoad false, then unregisters itself,
 * while later notifications and those from other observables are ignored.
 */
package cn.DorteMex.bridge.preload;

import cn.DorteMex.ew.util.LogUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * 默认的监听器
 * 在这里把 isNotify标志为true
 */
public abstract class PreLoadMonitor implements Observer {

    public boolean isNotify = false;

    public abstract void onComplete(String assetstate, boolean zipLoad);

    public abstract void onLoadTypeChange(String assetstate);

    public abstract void onFailed(String assetstate);

    @Override
    public void update(Observable o, Object arg) {
        if (!(o instanceof Preloader)||isNotify) {
            return;
        } else {
            isNotify = true;
        }
        // 文件已经准备完毕了
        onComplete("", false);
        o.deleteObserver(this);
        LogUtil.i("EWSDK: PreLoadMonitor update ");
    }
}
