// Stand-in for the BaijiaYun live-show UI SDK's DisposingObserver (not served): an Observer that lets go of its subscription
// when the stream ends or fails.
package com.baijiayun.liveshow.ui;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class DisposingObserver<T> implements Observer<T> {
    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onError(Throwable e) {
        disposable.dispose();
    }

    @Override
    public void onComplete() {
        disposable.dispose();
    }
}
