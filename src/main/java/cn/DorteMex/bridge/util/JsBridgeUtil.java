package cn.DorteMex.bridge.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.DorteMex.bridge.CallBackFunction;
import cn.DorteMex.bridge.jsbridge.entity.JSApiResEntity;
import cn.DorteMex.bridge.jsbridge.module.WebModuleHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * H5 打开 / 检查第三方应用
 */
public class JsBridgeUtil {

    private static volatile JsBridgeUtil sInstance;

    public static JsBridgeUtil getsInstance() {
        if (sInstance == null) {
            synchronized (JsBridgeUtil.class) {
                if (sInstance == null) {
                    sInstance = new JsBridgeUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * 参数 {"packageName":"..."}：启动该应用
     */
    public void openThirdApplication(Context context, String params, CallBackFunction callback) {
        try {
            String packageName = new JSONObject(params).optString("packageName");
            if (context == null || TextUtils.isEmpty(packageName)) {
                WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity(false, "参数：packageName 不能为空"));
                return;
            }
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity(false, "未安装该应用"));
                return;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity());
        } catch (Exception e) {
            WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity(false, e.getMessage()));
        }
    }

    /**
     * 参数 {"url":"scheme://..."}：以该链接打开对应应用
     */
    public void openAppLink(FragmentActivity activity, String params, CallBackFunction callback) {
        try {
            String url = new JSONObject(params).optString("url");
            if (TextUtils.isEmpty(url)) {
                WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity(false, "参数：url 不能为空"));
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity(false, "没有可以打开该链接的应用"));
                return;
            }
            activity.startActivity(intent);
            WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity());
        } catch (Exception e) {
            WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity(false, e.getMessage()));
        }
    }

    /**
     * 参数 {"packageName":"..."}：result 为 {"installed":bool}
     */
    public void checkThirdApp(FragmentActivity activity, String params, CallBackFunction callback) {
        try {
            String packageName = new JSONObject(params).optString("packageName");
            if (TextUtils.isEmpty(packageName)) {
                WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity(false, "参数：packageName 不能为空"));
                return;
            }
            boolean installed;
            try {
                activity.getPackageManager().getPackageInfo(packageName, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            Map<String, Object> result = new HashMap<>();
            result.put("installed", installed);
            WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity(true, "", result));
        } catch (Exception e) {
            WebModuleHelper.getInstance().setCallback(callback, new JSApiResEntity(false, e.getMessage()));
        }
    }
}
