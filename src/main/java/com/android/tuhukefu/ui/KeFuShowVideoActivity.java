/*
 * Builds a VideoView in code and plays the one source it picks, closing itself when there is
 * nothing to play.
 */
package com.android.tuhukefu.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Plays a video of the chat: the local file when it is there ("localUrl"), else the address ("remoteUrl").
 */
public class KeFuShowVideoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        String localUrl = getIntent().getStringExtra("localUrl");
        String remoteUrl = getIntent().getStringExtra("remoteUrl");
        Uri uri = null;
        // The local path is used only when it names an existing file. A stale local path falls
        // back to remoteUrl.
        if (!TextUtils.isEmpty(localUrl) && new File(localUrl).exists()) {
            uri = Uri.fromFile(new File(localUrl));
        } else if (!TextUtils.isEmpty(remoteUrl)) {
            uri = Uri.parse(remoteUrl);
        }
        // With neither extra usable, the activity finishes at once instead of showing an empty
        // player.
        if (uri == null) {
            finish();
            return;
        }
        // MediaController adds the play, pause and seek controls on top of the view.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(uri);
        videoView.start();
    }
}
