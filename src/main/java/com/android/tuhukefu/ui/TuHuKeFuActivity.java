package com.android.tuhukefu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * The chat screen: hosts {@link ChatFragment} with the intent's "keFuInfo" and "params"; back goes to the
 * fragment, which decides whether to leave.
 */
public class TuHuKeFuActivity extends AppCompatActivity {
    private static final String TAG_CHAT = "chat";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), ChatFragment.newInstance(bundle), TAG_CHAT)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_CHAT);
        if (fragment instanceof ChatFragment) {
            ((ChatFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
