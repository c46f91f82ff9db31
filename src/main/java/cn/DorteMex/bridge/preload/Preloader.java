/*
 * An Observable whose preloadComplete marks it changed and then notifies every registered
 * observer; without setChanged, notifyObservers would do nothing.
 */
package cn.DorteMex.bridge.preload;

import java.util.Observable;

/**
 * hold 机制：等待线上配置和离线包就绪的页面（PreLoadMonitor）在这里登记，就绪后统一通知
 */
public class Preloader extends Observable {

    public void preloadComplete() {
        setChanged();
        notifyObservers();
    }
}
