/*
 * Decides where a user goes in the store certification flow from the check status string in
 * UserInfos. first() acts on that status: "0" shows a dialog offering re-login or submitting
 * certification, "2" and "3" route to the certificate screen with an in-review or failed status,
 * and "1" routes to the success screen once. That success case applies only when called from
 * StartMainActivity while a stored flag is "1", and the flag is then set to "2".
 * isNeedCertificating() applies the same conditions without side effects, so it returns true in
 * exactly the cases where first() acts. Any other status, including null, makes both return false.
 */
package com.lanrevik.renvara.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivomex.UserInfos;
import com.lanrevik.renvara.activity_main.StartMainActivity;
import com.lanrevik.renvara.activity_mycenter.ShopCertificateActivity;
import com.lanrevik.renvara.activity_mycenter.Stores_CertificationActivity;
import com.lanrevik.renvara.dialog.SimpleDialog;
import com.lanrevik.renvara.roter_serviceimpl.RouterMapping;

public class AuthorCheckUtil {
    /**
     *
     * 认证审核流程的跳转
     * @param context
     * @param users
     * @return
     */
    public static boolean first(final Context context, UserInfos users) {
        // The username travels in the bundle to the certificate screen in every routed case; the
        // dialog branch does not use the bundle.
        Bundle bundle = new Bundle();
        bundle.putString("username", users.getUserName());
        if ("0".equals(users.getIsCheck())) {
            //未认证
            final SimpleDialog dialog = new SimpleDialog(context, "提示",
                    "您尚未提交认证信息，提交后我们会在1~3个工作日内为你审核。",
                    "重新登录", "提交信息");
            dialog.setBtnClickListener(new SimpleDialog.OnBtnClickListener() {

                @Override
                public void onRightClick() {
                    //提交信息
                    Intent intent = new Intent(context, Stores_CertificationActivity.class);
                    context.startActivity(intent);
                    dialog.dismiss();
                }

                // Re-login casts context to Activity, so callers reaching the "0" branch must pass
                // an Activity.
                @Override
                public void onLeftClick() {
                    //重新登录
                    AppUtil.reLogin((Activity) context, null);
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Returns true as soon as the dialog is shown; the user's choice is handled later in
            // the listener.
            return true;
        }

        if ("2".equals(users.getIsCheck())) {
            //审核中
            bundle.putString("certificate_status",
                    ShopCertificateActivity.CertificateStatus.CERTIFICATING.value);
            RouterMapping.start(context, "valralio://www.valralio.cn/ShopCertificateActivity", bundle);
            return true;
        }

        if ("3".equals(users.getIsCheck())) {
            //审核失败
            bundle.putString("certificate_status",
                    ShopCertificateActivity.CertificateStatus.CERTIFICATE_FAILED.value);
            RouterMapping.start(context, "valralio://www.valralio.cn/ShopCertificateActivity", bundle);
            return true;
        }

        if ("1".equals(users.getIsCheck())) {
            //认证成功
            if (context instanceof StartMainActivity) {
                String isShow = MassageUtils.getFromSP(context,
                        Constants.chooseInfo, Constants.certification);
                // The success screen opens only when the stored flag is exactly "1"; an empty or
                // any other value falls through to return false.
                if (!TextUtils.isEmpty(isShow) && isShow.equals("1")) {
                    bundle.putString("certificate_status",
                            ShopCertificateActivity.CertificateStatus.CERTIFICATE_SUCCESS.value);
                    RouterMapping.start(context, "valralio://www.valralio.cn/ShopCertificateActivity", bundle);
                    // Writing "2" marks the success screen as seen, so a later call with the same
                    // status and context returns false.
                    MassageUtils.saveToSP(context, Constants.chooseInfo,
                            Constants.certification, "2");
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Has no side effects. For example, status "1" from any context other than StartMainActivity
     * gives false, while "0", "2" and "3" always give true.
     */
    public static boolean isNeedCertificating(Context context, UserInfos users) {
        if ("0".equals(users.getIsCheck())) {
            //未认证
            return true;
        }

        if ("2".equals(users.getIsCheck())) {
            //审核中
            return true;
        }

        if ("3".equals(users.getIsCheck())) {
            //审核失败
            return true;
        }

        if ("1".equals(users.getIsCheck())) {
            //认证成功
            if (context instanceof StartMainActivity) {
                String isShow = MassageUtils.getFromSP(context,
                        Constants.chooseInfo, Constants.certification);
                if (!TextUtils.isEmpty(isShow) && isShow.equals("1")) {
                    return true;
                }
            }
        }
        return false;
    }

}
