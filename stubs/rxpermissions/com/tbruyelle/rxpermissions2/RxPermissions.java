// Stands in for RxPermissions (com.tbruyelle.rxpermissions2, not served here): asks the system for permissions through a headless fragment and emits the answer.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * One answer for all the permissions: granted when every one is granted; its name joins the
     * names with commas.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        boolean all = true;
        for (String p : permissions) {
            all &= isGranted(p);
        }
        // Names are joined with a bare comma, while the library separates them with a comma and a
        // space.
        String names = TextUtils.join(",", permissions);
        if (all) {
            return Observable.just(new Permission(names, true, false));
        }
        // The request is sent as soon as this method is called, while the library asks only when
        // its result is subscribed to.
        FragmentManager fm = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        PublishSubject<Permission> subject = PublishSubject.create();
        fragment.request(permissions, names, subject);
        return subject;
    }

    /** The fragment that receives the system's answer. */
    public static class RequestFragment extends Fragment {
        private PublishSubject<Permission> subject;
        private String names;

        void request(String[] permissions, String names, PublishSubject<Permission> subject) {
            this.subject = subject;
            this.names = names;
            requestPermissions(permissions, 42);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (subject == null) {
                return;
            }
            boolean granted = grantResults.length > 0;
            boolean rationale = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    rationale |= shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            subject.onNext(new Permission(names, granted, rationale));
            subject.onComplete();
            subject = null;
        }
    }
}
