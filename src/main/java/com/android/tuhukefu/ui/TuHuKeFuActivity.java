package com.android.tuhukefu.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.dortemex.android.platform.video.recorder.VideoRecordActivity;

/**
 * The chat screen: hosts {@link ChatFragment} with the intent's "keFuInfo" and "params"; back goes to the
 * fragment, which decides whether to leave. The video recorder, which the fragment starts from this activity,
 * hands its clip back here, and it goes to the fragment to be sent.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_CHAT);
        if (requestCode == ChatFragment.REQUEST_CODE_VIDEO && resultCode == Activity.RESULT_OK && data != null
                && fragment instanceof ChatFragment) {
            String path = data.getStringExtra(VideoRecordActivity.EXTRA_PATH);
            if (path != null) {
                ((ChatFragment) fragment).sendVideoMessage(path, "", KeFuCommonUtils.getLocalVideoDuration(path));
            }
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
