// Stand-in for the Kernal SmartVision OCR SDK's VIN camera screen (not served). The camera is the device's: the picture is
// taken by the camera app (ACTION_IMAGE_CAPTURE) into a file, MyRecogService recognizes it and posts the text as a sticky
// EventBus event, and the screen hands that text back as "recogSult" (RESULT_OK); no picture gives RESULT_CANCELED.
package com.kernal.smartvision.ocr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

public class CameraActivity extends Activity {
    private static final int TAKE_PICTURE = 1;
    private File picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File folder = new File(getCacheDir(), "ocr");
        folder.mkdirs();
        picture = new File(folder, "vin_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", picture);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != TAKE_PICTURE) {
            return;
        }
        if (resultCode != RESULT_OK || !picture.exists() || picture.length() == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        EventBus.getDefault().register(this);
        startService(new Intent(this, MyRecogService.class).putExtra("recogImagePath", picture.getAbsolutePath()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRecognized(String result) {
        EventBus.getDefault().removeStickyEvent(result);
        setResult(RESULT_OK, new Intent().putExtra("recogSult", result));
        finish();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
