/*
 * Answers the platform's login queries from the application's current user object, which
 * `LesvinAppApplication.getUsers()` returns. When that is null, string answers fall back to an
 * empty string. Many queries return fixed values instead (null, 0, false or an empty list),
 * whatever the user is. The only state kept is an in-memory login flag and login time, which the
 * setters and `clearLoginInfo` change. Neither survives a process restart.
 */
package com.lanrevik.renvara.diapatchimpl;

import android.app.Activity;

import com.lanrevik.renvara.LesvinAppApplication;
import com.dortemex.android.platform.dispatch.login.ILoginCallback;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;

import java.util.ArrayList;
import java.util.List;

public class LoginDispatchImpl implements ILoginDispatch {
    /**
     * Starts as true, so `getIsLogin` reports logged in before anyone calls `setIsLogin`.
     */
    boolean isLogin = true;
    /**
     * Holds whatever value `setLoginDate` last stored, with no unit check; 0 means none has been
     * set or it was cleared.
     */
    long logintime = 0;

    public LoginDispatchImpl() {

    }

    @Override
    public String getBuryPostInfo() {
        return null;
    }

    @Override
    public String getShopId() {
        // Shop id, shop name, shop secret and current operator all return the same user UID. A
        // change to one of these for a specific field must not assume the others differ.
        return LesvinAppApplication.getUsers() != null ? LesvinAppApplication.getUsers().getUID() : "";
    }

    @Override
    public String getShopName() {
        return LesvinAppApplication.getUsers() != null ? LesvinAppApplication.getUsers().getUID() : "";
    }

    @Override
    public String getZhuQueShopId() {
        return null;
    }

    @Override
    public String getShopSecret() {
        return LesvinAppApplication.getUsers() != null ? LesvinAppApplication.getUsers().getUID() : "";
    }

    @Override
    public int getShopTypeValue() {
        return 0;
    }

    @Override
    public boolean isNormalVerifyShop() {
        return false;
    }

    @Override
    public boolean isHKG() {
        return false;
    }

    @Override
    public boolean currentIsTHEmployee() {
        return false;
    }

    @Override
    public boolean shopIsFactory() {
        return false;
    }

    @Override
    public String getTenantRegionId() {
        return null;
    }

    /**
     * Does nothing and never invokes `callback`, so callers waiting on it get no answer.
     */
    @Override
    public void logout(Activity context, ILoginCallback callback) {
    }

    @Override
    public boolean isShopOwner() {
        return false;
    }

    @Override
    public boolean getLoginIsFranchiseeType() {
        return false;
    }

    @Override
    public String getLoginInfoPostCode() {
        return null;
    }

    @Override
    public String getCurrentOperator() {
        return LesvinAppApplication.getUsers() != null ? LesvinAppApplication.getUsers().getUID() : "";
    }

    @Override
    public boolean isEmployeeLogin() {
        return false;
    }

    @Override
    public int getEmployeeId() {
        return 0;
    }

    @Override
    public String getMobile() {
        return LesvinAppApplication.getUsers() != null ? LesvinAppApplication.getUsers().getMobile() : "";
    }

    @Override
    public String getLoginName() {
        return LesvinAppApplication.getUsers() != null ? LesvinAppApplication.getUsers().getUserName() : "";
    }

    @Override
    public int getShopNum() {
        return 0;
    }

    @Override
    public String getUserName() {
        return LesvinAppApplication.getUsers() != null ? LesvinAppApplication.getUsers().getUserName() : "";
    }

    @Override
    public String getTechAvatar() {
        return "";
    }

    @Override
    public int getTechId() {
        return 0;
    }

    @Override
    public int getAccountId() {
        return 0;
    }

    @Override
    public List<String> getRoleIds() {
        // A new list on each call, so a caller may modify it without affecting later calls.
        return new ArrayList<>();
    }

    @Override
    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    @Override
    public boolean getIsLogin() {
        return isLogin;
    }

    @Override
    public long getLoginDate() {
        return logintime;
    }

    @Override
    public void setLoginDate(long loginDate) {
        logintime = loginDate;
    }

    /**
     * Resets both in-memory fields whatever `login2Home` is; the user object behind `getUsers` is
     * not touched, so the name and mobile getters keep answering.
     */
    @Override
    public void clearLoginInfo(boolean login2Home) {
        logintime = 0;
        isLogin = false;
    }
}
