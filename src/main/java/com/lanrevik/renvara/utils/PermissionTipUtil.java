/*
 * Shows an explanatory banner at the top of the screen the first time a set of runtime permissions
 * is requested. showSnackBar builds the banner from custom text or from text generated by
 * getPermissionTip. It skips the banner when the global switch is off, or when setPermissionSet
 * has already recorded any of the permissions in preferences. Only one banner reference is kept,
 * in a static field, so each new banner replaces the previous reference, and dismissSnackBar hides
 * whichever banner that field holds.
 */
package com.lanrevik.renvara.utils;

import android.Manifest;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.snackbar.Snackbar;
import com.lanrevik.renvara.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.log.LogUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * desc   : 权限申请提示工具类
 */

public class PermissionTipUtil {

    // 权限申请提示文案 snackbar
    private static Snackbar mSnackBarTip;

    // 顶部权限提示说明 是否展示
    public static boolean mSwitchShowTip = true;
    // 已申请权限标记的存储 key 前缀
    private static final String PERMISSION_PREFIX = "TUHU_MERCHANT_PERMISSION_";

    /**
     * Custom text only; with no permissions, the already-requested check never suppresses the
     * banner.
     */
    public static void showSnackBar(Activity mActivity, String sTipContainText){
        showSnackBar(mActivity,null,sTipContainText);
    }

    /**
     * The text is generated from the permissions.
     */
    public static void showSnackBar(Activity mActivity, String[] sPermission){
        showSnackBar(mActivity,sPermission,null);
    }

    /**
     * Every failure inside is caught and logged, so a missing view or a failed cast never reaches
     * the caller.
     */
    public static void showSnackBar(Activity mActivity, String[] sPermission, String sTipContainText){
        try {
            LogUtil.e("PermissionTipUtil - showSnackBar - 顶部权限说明提示 是否显示："+mSwitchShowTip);
            // 是否显示 提示框
            if (!mSwitchShowTip){
                return;
            }

            if (mActivity==null){
                LogUtil.e("PermissionTipUtil - showSnackBar - activity为空");
                return;
            }
            // 保证 统一提示框，只有首次点击申请权限弹窗显示
            if (hasCheckedPermission(mActivity,sPermission)) {
                LogUtil.e("PermissionTipUtil - 申请的权限中，存在之前已申请过的权限，不显示弹窗");
                return;
            }
            // LENGTH_INDEFINITE keeps the banner up until it is dismissed, for example by
            // dismissSnackBar. The empty message is covered by the custom view added below.
            mSnackBarTip = Snackbar.make(mActivity.findViewById(android.R.id.content), "", Snackbar.LENGTH_INDEFINITE);
            // 背景颜色透明化  从顶部开始
            mSnackBarTip.getView().setBackgroundColor(THColor.getInstance().getTransparent());
            mSnackBarTip.getView().setPadding(THUiKitDensityUtil.dp2px(16),0,THUiKitDensityUtil.dp2px(16),0);
            Snackbar.SnackbarLayout sLayout = (Snackbar.SnackbarLayout) mSnackBarTip.getView();
            // add custom view
            LayoutInflater sInflater = LayoutInflater.from(mActivity);
            View sCustomView = sInflater.inflate(R.layout.lib_permission_layout_snackbar_tip, null);
            THTextView tvTipText = sCustomView.findViewById(R.id.tv_lplst_text);
            // 弹窗文案设置
            if (CheckNull.checkNotNull(sTipContainText)){
                // 使用自定义弹窗文案
            } else {
                // 使用默认弹窗文案
                sTipContainText = getPermissionTip(sPermission);
            }
            // The Snackbar is already stored in mSnackBarTip at this point; returning here only
            // skips adding the view and showing it.
            if (CheckNull.checkNull(sTipContainText)) {
                LogUtil.e("PermissionTipUtil - showSnackBar - 提示文案为空，不显示权限说明提示框");
                return;
            }
            tvTipText.setText(sTipContainText);
            // The cast relies on the Snackbar's parent using FrameLayout params; if it fails, the
            // catch below handles it.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sLayout.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // For example, a 72px status bar at density 3 gives 72 + 36 = 108px from the top.
            params.topMargin = ScreenUtils.getStatusHeight(mActivity) + THUiKitDensityUtil.dp2px(12);
            sLayout.setLayoutParams(params);
            sLayout.addView(sCustomView);
            mSnackBarTip.show();
        } catch (Exception e){
            e.printStackTrace();
            LogUtil.e("PermissionTipUtil - showSnackBar - 权限申请提示显示失败 - "+e.getMessage());
        }
    }

    /**
     * 根据申请的权限生成默认提示文案
     */
    private static String getPermissionTip(String[] permissions) {
        // Sets drop repeats, so requesting both storage permissions, or both location permissions,
        // yields one phrase each. Unknown permissions add nothing.
        Set<String> permissionDescList = new HashSet<>();
        Set<String> permissionGroupList = new HashSet<>();
        if (CheckNull.checkNotNull(permissions)){
            for (String permission : permissions){
                if (CheckNull.checkNotNull(permission)) {
                    switch (permission){
                        case Manifest.permission.CAMERA:
                            permissionDescList.add("扫码、拍照、拍摄视频");
                            permissionGroupList.add("相机");
                            break;
                        case Manifest.permission.WRITE_CALENDAR:
                            permissionDescList.add("日历相关功能");
                            permissionGroupList.add("修改日历");
                            break;
                        case Manifest.permission.READ_CALENDAR:
                            permissionDescList.add("日历相关功能");
                            permissionGroupList.add("访问日历");
                            break;
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            permissionDescList.add("保存图片或文件");
                            permissionGroupList.add("读写存储空间");
                            break;
                        // 获取定位
                        case Manifest.permission.ACCESS_COARSE_LOCATION:
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                            permissionDescList.add("获取定位");
                            permissionGroupList.add("获取定位");
                            break;
                        // 获取传感器信息
                        case Manifest.permission.BODY_SENSORS:
                            permissionDescList.add("传感器相关功能");
                            permissionGroupList.add("获取传感器");
                            break;
                        case Manifest.permission.CALL_PHONE:
                            permissionDescList.add("拨打电话");
                            permissionGroupList.add("拨打电话");
                            break;
                        case Manifest.permission.RECORD_AUDIO:
                            permissionDescList.add("录音");
                            permissionGroupList.add("录音");
                            break;
                        case Manifest.permission.READ_PHONE_STATE:
                            permissionDescList.add("读取手机状态");
                            permissionGroupList.add("读取手机状态");
                            break;
                    }
                }
            }
        }
        StringBuilder pDescString = new StringBuilder();
        StringBuilder pDesc = new StringBuilder();
        StringBuilder pGroup = new StringBuilder();
        // HashSet order is unspecified, so the order of the phrases in the sentence can vary
        // between runs.
        if (CheckNull.checkNotNull(permissionDescList) && CheckNull.checkNotNull(permissionGroupList)){
            for (String desc : permissionDescList){
                if (CheckNull.checkNotNull(desc)){
                    pDesc.append(desc).append("、");
                }
            }
            if (CheckNull.checkNotNull(pDesc)){
                // Drops the last character, the separator appended after each phrase: "A、B、"
                // becomes "A、B".
                pDesc.delete(pDesc.length()-1,pDesc.length());
            }
            for (String desc : permissionGroupList){
                if (CheckNull.checkNotNull(desc)){
                    pGroup.append(desc).append("、");
                }
            }
            if (CheckNull.checkNotNull(pGroup)){
                pGroup.delete(pGroup.length()-1,pGroup.length());
            }
            // The sentence names the features, then the permission groups, then notes that access
            // can be managed in system settings. When the guard fails, an empty string is
            // returned.
            pDescString.append("为确保你能使用").append(pDesc).append("等功能，")
                    .append("车服宝需要申请").append(pGroup).append("权限。")
                    .append("允许后，你可以随时通过手机系统设置对授权进行管理");
        }
        return pDescString.toString();
    }

    /**
     * 隐藏 权限申请提示snackBar工具
     */
    public static void dismissSnackBar(){
        // Clearing the field makes repeat calls do nothing.
        if (mSnackBarTip != null){
            mSnackBarTip.dismiss();
            mSnackBarTip = null;
        }
    }

    /**
     * 标记一下 权限申请
     */
    public static void setPermissionSet(Activity mActivity, String[] sPermissionArray){
        // A null array is ignored. Each permission is stored as true under the prefix plus its
        // name in the pf_key preference file, which hasCheckedPermission reads back.
        if (CheckNull.checkNotNull(sPermissionArray)){
            for (int i = 0, len = sPermissionArray.length; i < len; i++) {
                // 首次申请
                PreferenceUtil.setBoolean(mActivity, PERMISSION_PREFIX + sPermissionArray[i], true, PreferenceUtil.pf_key);
            }
        }
    }

    /**
     * 已经判断过权限
     */
    private static boolean hasCheckedPermission(Activity mActivity, String[] sPermissionArray){
        if (CheckNull.checkNotNull(sPermissionArray)){
            // Stops at the first marked permission; an empty array returns false.
            for (int i = 0, len = sPermissionArray.length; i < len; i++){
                boolean hasCheck = PreferenceUtil.getBoolean(mActivity,PERMISSION_PREFIX + sPermissionArray[i],false, PreferenceUtil.pf_key);
                // 存在之前已经申请过的权限
                if (hasCheck){
                    return true;
                }
            }
            return false;
        }
        return false;
    }

}
