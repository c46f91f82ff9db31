// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal): picks the newest images of MediaStore instead of a gallery screen.
package cn.finalteam.rxgalleryfinal.rxbus;

import io.reactivex.observers.DisposableObserver;

public abstract class RxBusResultDisposable<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        cn.finalteam.rxgalleryfinal.utils.Logger.e(String.valueOf(e));
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onEvent(T t) throws Exception;
}
