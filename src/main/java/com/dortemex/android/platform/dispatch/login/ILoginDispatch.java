package com.dortemex.android.platform.dispatch.login;

import android.app.Activity;

import java.util.List;

/**
 * 登录模块
 */

public interface ILoginDispatch {

    /**
     * 获取账户ID
     *
     * @return AccountId
     */
    int getAccountId();

    /**
     * 获取当前登录人
     *
     * @return
     */
    String getLoginName();

    /**
     * 获取门店名称
     *
     * @return
     */
    String getShopName();

    /**
     * 获取门店id
     *
     * @return
     */
    String getShopId();

    /**
     * 设置注销登录
     *
     * @param isLogin
     */
    void setIsLogin(boolean isLogin);

    /**
     * 获取是否登录
     *
     * @return
     */
    boolean getIsLogin();

    /**
     * 获取角色类型
     *
     * @return
     */
    List<String> getRoleIds();

    /**
     * 设置登录时间
     *
     * @param time
     */
    void setLoginDate(long time);

    /**
     * 获取登录时间
     *
     * @return
     */
    long getLoginDate();

    /**
     * 获取员工ID
     *
     * @return
     */
    int getEmployeeId();

    /**
     * 获取当前渠道门店编码，大客码明码
     *
     * @return
     */
    int getShopNum();

    /**
     * 获取门店验证码
     *
     * @return
     */
    String getShopSecret();

    /**
     * 获取门店类型
     *
     * @return
     */
    int getShopTypeValue();

    /**
     * 获取手机号
     *
     * @return
     */
    String getMobile();

    /**
     * 当前登录角色是否是店长
     *
     * @return
     */
    boolean isShopOwner();

    /**
     * 当前登录人是否是员工
     *
     * @return
     */
    boolean isEmployeeLogin();

    /**
     * 清除登录信息
     * @param isClearAll 是否清除全部数据
     */
    void clearLoginInfo(boolean isClearAll);

    /**
     * if isLogin == true,do nothing;
     * else isLogin == false,
     * 1. clear shared data
     * 2. dispose FP push
     * 3. jump to login
     */
    void logout(Activity activity, ILoginCallback loginCallback);



    /**
     * 是否是Morse门店
     *
     * @return
     */
    boolean isNormalVerifyShop();

    /**
     * 是否是HKG国家
     *
     * @return
     */
    boolean isHKG();

    /**
     * 获取login相关信息
     *
     * @return
     */
    String getLoginInfoPostCode();

    /**
     * Ids here mix types: getShopId and getZhuQueShopId are Strings, while getAccountId,
     * getEmployeeId, getTechId and getShopNum are ints.
     */
    String getBuryPostInfo();
    String getTenantRegionId();

    /**
     * 获取技师头像
     */
    String getTechAvatar();

    /**
     * Factory status is its own flag, separate from the int returned by getShopTypeValue.
     */
    boolean shopIsFactory();

    /**
     * 获取当前人技师名称
     *
     * @return
     */
    String getCurrentOperator();
    /**
     * This is a separate name getter from getLoginName and getCurrentOperator, so pick the one the
     * receiving code expects.
     */
    String getUserName();
    /**
     * 获取登录人信息朱雀门店Id
     *
     * @return
     */
    String getZhuQueShopId();
    /**
     * 获取技师Id
     * @return
     */
    int getTechId();

    /**
     * 当前登录人是否是员工
     */
    boolean currentIsTHEmployee();
    /**
     * 获取当前登录角色是否是加盟商
     */
    boolean getLoginIsFranchiseeType();
}
