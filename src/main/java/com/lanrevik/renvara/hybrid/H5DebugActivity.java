/*
 * A debug screen for hybrid pages. It offers four actions: open a typed link through
 * EWUtils.handleEW, scan a code with CaptureActivityNew, recognise a VIN with CameraActivity, or
 * close the screen. Every button routes through one shared click listener that switches on the
 * view id. Camera scanning first checks the CAMERA permission and resumes in
 * onRequestPermissionsResult once it is granted. Both scanners return through onActivityResult,
 * which handles their results by request code and by the returned extras.
 */
package com.lanrevik.renvara.hybrid;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.kernal.smartvision.ocr.CameraActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_search.CaptureActivityNew;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

public class H5DebugActivity extends AppCompatActivity {

    private EditText etUrl;
    private TextView tvGo, tvScan, tvEnterVin, tvScanVin;
    private ImageView ivBack;
    private Switch aSwitch;
    /**
     * Ties the permission request in scan() to the check in onRequestPermissionsResult. The
     * activity request codes 1 and 21 are plain literals, and 21 must match the branch in
     * onActivityResult.
     */
    private static final int REQUEST_PERMISSION_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_debug);
        initView();
    }

    public void initView() {
        etUrl = findViewById(R.id.et_url);
        // Pre-fills the field with a sample link whose query part is already percent-encoded, so
        // tapping go passes it unchanged to EWUtils.handleEW.
        etUrl.setText("valralio:///enhancedWebView?url=qpl&ewRouter=SearchGoods&ewRouterQuery=%7B%20%22searchWord%22%3A%22%E8%BD%AE%E8%83%8E%22%7D");
        tvGo = findViewById(R.id.tv_go);
        ivBack = findViewById(R.id.iv_back);
        tvScan = findViewById(R.id.tv_scan);
        tvEnterVin = findViewById(R.id.tv_enter_vin);
        tvScanVin = findViewById(R.id.tv_scan_vin);
        aSwitch = findViewById(R.id.open_doraemonkit);
        // Only the four text buttons get the outlined background; the back icon and the switch
        // keep their layout styling.
        formatBtn(tvGo, tvScan, tvEnterVin, tvScanVin);

        tvGo.setOnClickListener(clickListener);
        tvScan.setOnClickListener(clickListener);
        ivBack.setOnClickListener(clickListener);
        tvEnterVin.setOnClickListener(clickListener);
        tvScanVin.setOnClickListener(clickListener);
        aSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
    }

    public void enterVin() {
    }

    /**
     * Opens the recognition camera with two extras in a bundle. The VIN it recognises comes back
     * under "recogSult" with request code 21.
     */
    public void scanVin() {
        Intent serverIntent = new Intent(this, CameraActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from_caradaptivefragment", "from_caradaptivefragment");
        bundle.putBoolean("EXTRA_CAR_CHECK", true);
        serverIntent.putExtras(bundle);
        startActivityForResult(serverIntent, 21);
    }

    /**
     * Launches the scanner at once only if CAMERA is already granted. Otherwise it only requests
     * the permission, and onRequestPermissionsResult launches the same scanner with the same
     * request code 1.
     */
    private void scan() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CODE);
        } else {
            Intent intent = new Intent(this, CaptureActivityNew.class);
            // No branch in onActivityResult tests request code 1. A scan result is acted on only
            // through its result_type 1 extra.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // An empty grantResults array, as when the request is interrupted, is treated as a
            // denial and falls into the else branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(H5DebugActivity.this, CaptureActivityNew.class);
                startActivityForResult(intent, 1);
            } else {
                // Re-checks the live permission state, so the dialog appears only if the camera is
                // still not granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle("需要照相机权限, 请前往设置页面进行配置")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The positive button opens the settings page through
                                    // EWUtils.goSetting; both buttons report the dialog click to
                                    // analytics.
                                    EWUtils.goSetting(H5DebugActivity.this);
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            })
                            .create();
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Gives each view a white shape background with colour #4889db and two sizes converted from dp
     * (1 and 4) by MassageUtils.dip2px.
     */
    private void formatBtn(View... views) {
        for (View view : views) {
            ViewBgUtil.setShapeBg(view, Color.WHITE, Color.parseColor("#4889db"), MassageUtils.dip2px(1.0F), MassageUtils.dip2px(4.0F));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, including the result_type check below.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Runs for any request code. A result bundle with result_type 1 has its
                // result_string handed to EWUtils.handleEW, the same handler the go button uses.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    EWUtils.handleEW(this, result);
                }
            }
            if (requestCode == 11) {
                String se = data.getStringExtra("code");
            } else if (requestCode == 21) {
                String vinCode = data.getStringExtra("recogSult");
                // A 17-character alphanumeric code is shown in a toast. Anything else, for example
                // a 10-character result, gets the failure toast.
                if (HybridUtils.matchVinCodeReg(vinCode)) {
                    Toast.makeText(this, "识别到vin码:" + vinCode, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "识别失败，跳到输入页", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * One listener serves all five clickable views. The switch in onClick picks the action, and
     * ids not listed in it do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_go:
                    String url = etUrl.getText().toString();
                    EWUtils.handleEW(H5DebugActivity.this, url);
                    break;
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_scan:
                    scan();
                    break;
                case R.id.tv_enter_vin:
                    enterVin();
                    break;
                case R.id.tv_scan_vin:
                    scanVin();
                    break;
            }
            // Analytics tracking runs after every click, whatever the id, including after finish()
            // has been called for the back icon.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
}
