/*
 * Routes a notification tap: it reads the nextPage extra and, when AppStatusUtil reports status 2,
 * opens that page through RouterMapping. Otherwise it starts StartMainActivity and passes the same
 * extra. It finishes itself in every case.
 */
package com.lanrevik.renvara.activity_main;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.roter_serviceimpl.RouterMapping;
import com.lanrevik.renvara.utils.AppStatusUtil;

public class PushTranslateActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate so that setTheme in the other branch takes effect.
        push();

        super.onCreate(savedInstanceState);
    }

    private void push() {
        try {
            String nextPage = getIntent().getStringExtra("nextPage");
            int stackFlag = AppStatusUtil.getInstance().getAppStatus();
            if (stackFlag == 2) {
                RouterMapping.start(PushTranslateActivity.this, nextPage);
            } else {
                setTheme(R.style.SplashStyle);
                Intent intent = new Intent(PushTranslateActivity.this, StartMainActivity.class);
                intent.putExtra("nextPage", nextPage);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
