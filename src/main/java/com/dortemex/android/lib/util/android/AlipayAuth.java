package com.dortemex.android.lib.util.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.net.URLEncoder;
import java.util.List;

/**
 * 类描述：支付宝认证
 **/
public class AlipayAuth {

    public static void doVerify(final Activity activity, String verifyurl) {
        PackageManager packageManager = activity.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("alipays://"));
        // A null or empty list means nothing on the device handles the scheme, which selects the
        // dialog branch.
        List<ResolveInfo> info = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);

        if (info != null && info.size() > 0) {
            String aliPayScheme1 = "alipays://platformapi/startapp?appId=20000067&url=";
            String url = aliPayScheme1 + URLEncoder.encode(verifyurl);
            Uri uri = Uri.parse(url);
            Intent scheme = new Intent(Intent.ACTION_VIEW);
            scheme.setData(uri);
            activity.startActivity(scheme);
        } else {
            // Not cancelable, so the dialog closes only through one of its two buttons.
            new AlertDialog.Builder(activity)
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            String aliPayScheme1 = "https://m.alipay.com";
                            Uri uri = Uri.parse(aliPayScheme1);
                            Intent scheme = new Intent(Intent.ACTION_VIEW);
                            scheme.setData(uri);
                            activity.startActivity(scheme);
                            SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
                        }
                    })
                    .setNegativeButton("算了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }
}
