/*
 * Turns a login response into the current user: its "data" field is parsed into a ShopDetailInfo,
 * and the status, base and company sections are copied field by field into a UserInfos. Along the
 * way it stores the login type and phone in the "LOGIN_TYPE" preferences, identifies the user to
 * Sensors Analytics and sends a "Login" event. It then publishes the result to
 * LesvinAppApplication and marks it logged in. The user's Store (role data) is kept both in
 * LesvinAppApplication.getContext().store and as JSON under "user_role" in the same preferences.
 * onlySaasPermission reads the in-memory store first and falls back to that cache.
 */
package com.lanrevik.renvara.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brivomex.UserInfos;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.model.ShopDetailInfo;
import com.lanrevik.renvara.model.Store;

import org.json.JSONObject;

public class UserInfoUtils {
    /**
     * 要把用户信息里面存放在本地的东西都放在这个里面
     */
    public static UserInfos resetUserInfo(Context context, JSONObject jsonObject, String type, String phoneNumber) {
        // Created outside the try so a partly filled object is still returned on failure. In that
        // case setUsers and the login flag are skipped, because they are the last steps inside the
        // try.
        UserInfos userInfos = new UserInfos();

        try {
            ShopDetailInfo shopDetailInfo = JSON.parseObject(jsonObject.optString("data"), ShopDetailInfo.class);
            // A missing parsed object, status section or base section makes a later call throw.
            // The outer catch then ends the filling early. companyInfo alone may be null and is
            // handled below.
            ShopDetailInfo.StatusInfo statusInfo = shopDetailInfo.getStatusInfo();
            ShopDetailInfo.CompanyInfo companyInfo = shopDetailInfo.getCompanyInfo();
            ShopDetailInfo.BaseInfo baseInfo = shopDetailInfo.getBaseInfo();

            // The type is stored only when non-empty. The phone is always written, and an empty
            // string replaces any earlier value.
            if (!TextUtils.isEmpty(type)) {//存登录类型
                MassageUtils.saveToSP(context, "LOGIN_TYPE", "type", type);
            }
            if (!TextUtils.isEmpty(phoneNumber)) {
                MassageUtils.saveToSP(context, "LOGIN_TYPE", "phone", phoneNumber);
            } else {
                MassageUtils.saveToSP(context, "LOGIN_TYPE", "phone", "");
            }

            userInfos.setCustomerType(statusInfo.getCustomerType());
            String shopId = shopDetailInfo.getQplShopId();
            userInfos.setUID(shopId);

            // Analytics errors are caught here so that they do not stop the profile from being
            // filled. A null type makes the switch throw after login(), so no "Login" event is
            // sent, but filling continues.
            try {
                SensorsDataAPI.sharedInstance().login(shopId);
                JSONObject properties = new JSONObject();
                switch (type) {
                    case "not_dm":
                        properties.put("login_method", "自注册");
                        properties.put("is_dm", false);
                        break;
                    case "dm_password":
                        properties.put("login_method", "门店账号密码");
                        properties.put("is_dm", true);
                        break;
                    case "phone_password":
                        properties.put("login_method", "门店手机号密码 ");
                        properties.put("is_dm", true);
                        break;
                    case "phone_authcode":
                        properties.put("login_method", "门店手机号验证码");
                        properties.put("is_dm", true);
                        break;
                    // Unknown types are tracked the same way as "not_dm".
                    default:
                        properties.put("login_method", "自注册");
                        properties.put("is_dm", false);
                        break;
                }

                SensorsDataAPI.sharedInstance().track("Login", properties);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String userName = baseInfo.getUserName();
            if (TextUtils.isEmpty(userName)) {
                userInfos.setUserName("");
            } else {
                userInfos.setUserName(userName);
            }
            // The mobile field is read twice and fills both phone here and mobile below.
            String phone = baseInfo.getMobile();
            if (TextUtils.isEmpty(phone)) {
                userInfos.setPhone("");
            } else {
                userInfos.setPhone(phone);
            }
            String isCheck = statusInfo.getIsCheck() + "";
            if (!TextUtils.isEmpty(isCheck)) {
                userInfos.setIsCheck(isCheck);
            }
            String mobile = baseInfo.getMobile();
            if (TextUtils.isEmpty(mobile)) {
                userInfos.setMobile("");
            } else {
                userInfos.setMobile(mobile);
            }
            userInfos.setImages(baseInfo.getHeadImages());
            String address = baseInfo.getAddress();
            if (TextUtils.isEmpty(address)) {
                userInfos.setAddress("");
            } else {
                userInfos.setAddress(address);
            }
            String contact = baseInfo.getContact();
            if (TextUtils.isEmpty(contact)) {
                userInfos.setContact("");
            } else {
                userInfos.setContact(contact);
            }
            userInfos.setIsActive(statusInfo.getIsActive() + "");
            userInfos.setIsRemove(statusInfo.getIsRemove() + "");

            //省Id
            String provinceId = baseInfo.getProvinceId();
            String provinceName = baseInfo.getProvinceName();
            // A pair becomes "" only when both the id and the name are empty. Otherwise both are
            // copied as they are, so one of them may still be null or empty.
            if (TextUtils.isEmpty(provinceId) && TextUtils.isEmpty(provinceName)) {
                userInfos.setProvinceId("");
                userInfos.setProvinceAreaName("");
            } else {
                userInfos.setProvinceId(provinceId);
                userInfos.setProvinceAreaName(provinceName);
            }

            //提货省Id
            String thProvinceId = baseInfo.getThProvinceId();
            String thProvinceName = baseInfo.getThProvinceName();
            if (TextUtils.isEmpty(thProvinceId) && TextUtils.isEmpty(thProvinceName)) {
                userInfos.setThProvinceId("");
                // The pickup ("th") block writes the same province name setter as the block above
                // and runs after it. The final name therefore comes from the pickup fields, or is
                // "" when both pickup fields are empty. City, town and street names follow the
                // same order.
                userInfos.setProvinceAreaName("");
            } else {
                userInfos.setThProvinceId(thProvinceId);
                userInfos.setProvinceAreaName(thProvinceName);
            }

            //市Id
            String cityId = baseInfo.getCityId();
            String cityName = baseInfo.getCityName();
            if (TextUtils.isEmpty(cityId) && TextUtils.isEmpty(cityName)) {
                userInfos.setCityId("");
                userInfos.setCityName("");
            } else {
                userInfos.setCityId(cityId);
                userInfos.setCityName(cityName);
            }

            //提货市Id
            String thCityId = baseInfo.getThCityId();
            String thCityName = baseInfo.getThCityName();
            if (TextUtils.isEmpty(thCityId) && TextUtils.isEmpty(thCityName)) {
                userInfos.setThCityId("");
                userInfos.setCityName("");
            } else {
                userInfos.setThCityId(thCityId);
                userInfos.setCityName(thCityName);
            }

            //县id
            String townId = baseInfo.getTownId();
            String townName = baseInfo.getTownName();
            if (TextUtils.isEmpty(townId) && TextUtils.isEmpty(townName)) {
                userInfos.setTownId("");
                userInfos.setTownName("");
            } else {
                userInfos.setTownId(townId);
                userInfos.setTownName(townName);
            }

            //提货县id
            String thTownId = baseInfo.getThTownId();
            String thTownName = baseInfo.getThTownName();
            if (TextUtils.isEmpty(thTownId) && TextUtils.isEmpty(thTownName)) {
                userInfos.setThTownId("");
                userInfos.setTownName("");
            } else {
                userInfos.setThTownId(thTownId);
                userInfos.setTownName(thTownName);
            }

            //经纬度
            String lat = baseInfo.getLat();
            String lon = baseInfo.getLon();
            if (TextUtils.isEmpty(lat)) {
                userInfos.setLat(0.0);
            } else {
                // Double.valueOf throws on non-numeric text. The outer catch then skips every
                // later field and the publish step.
                userInfos.setLat(Double.valueOf(lat));
            }
            if (TextUtils.isEmpty(lon)) {
                userInfos.setLon(0.0);
            } else {
                userInfos.setLon(Double.valueOf(lon));
            }

            //街道Id
            String streetName = baseInfo.getStreetName();
            String streetId = baseInfo.getStreetId();
            if (TextUtils.isEmpty(streetName) && TextUtils.isEmpty(streetId)) {
                userInfos.setStreetId("");
                userInfos.setStreetName("");
            } else {
                userInfos.setStreetId(streetId);
                userInfos.setStreetName(streetName);
            }
            String thStreetName = baseInfo.getThStreetName();
            String thStreetId = baseInfo.getThStreetId();
            if (TextUtils.isEmpty(thStreetName) && TextUtils.isEmpty(thStreetId)) {
                userInfos.setThStreetId("");
                userInfos.setStreetName("");
            } else {
                userInfos.setThStreetId(thStreetId);
                userInfos.setStreetName(thStreetName);
            }
            //店名
            String shopName = baseInfo.getShopName();
            if (TextUtils.isEmpty(shopName)) {
                userInfos.setShopName("");
            } else {
                userInfos.setShopName(shopName);
            }

            // The photo album always has five comma-separated slots: head image, credit image, ID
            // front, ID back, and an empty last slot. Without company info it is head image plus
            // four commas, so "a.jpg" gives "a.jpg,,,,". With company info, "a.jpg", "c.jpg",
            // "f.jpg" and "b.jpg" give "a.jpg,c.jpg,f.jpg,b.jpg,".
            if (companyInfo == null) {
                StringBuilder urls = new StringBuilder();
                urls.append(TextUtils.isEmpty(baseInfo.getHeadImages()) ? "" : baseInfo.getHeadImages());
                //用逗号隔开
                urls.append(",").append(",").append(",").append(",");
                userInfos.setPhotoAlbum(urls.toString());
            } else {

                //身份证号码
                String idCard = companyInfo.getIdCard();
                if (TextUtils.isEmpty(idCard)) {
                    userInfos.setIdCard("");
                } else {
                    userInfos.setIdCard(idCard);
                }
                //统一社会信用代码（营业执照编号）
                String creditCode = companyInfo.getCreditCode();
                // Unlike the other fields, an empty credit code leaves businessId unset rather
                // than "".
                if (!TextUtils.isEmpty(creditCode)) {
                    userInfos.setBusinessId(creditCode);
                }
                //法人姓名
                String legalName = companyInfo.getLegalName();
                if (TextUtils.isEmpty(legalName)) {
                    userInfos.setLegalName("");
                } else {
                    userInfos.setLegalName(legalName);
                }
                //公司名
                String companyName = companyInfo.getCompanyName();
                if (TextUtils.isEmpty(companyName)) {
                    userInfos.setCompanyName("");
                } else {
                    userInfos.setCompanyName(companyName);
                }
                //url
                StringBuilder urls = new StringBuilder();
                urls.append(TextUtils.isEmpty(baseInfo.getHeadImages()) ? "" : baseInfo.getHeadImages());
                //用逗号隔开
                urls.append(",").append(TextUtils.isEmpty(companyInfo.getCreditImg()) ? "" : companyInfo.getCreditImg());
                urls.append(",").append(TextUtils.isEmpty(companyInfo.getLegalIDCardObverseImg()) ? "" : companyInfo.getLegalIDCardObverseImg());
                urls.append(",").append(TextUtils.isEmpty(companyInfo.getLegalIDCardReverseImg()) ? "" : companyInfo.getLegalIDCardReverseImg());
                urls.append(",");
                userInfos.setPhotoAlbum(urls.toString());

                userInfos.setDocumentType(companyInfo.getDocumentType());
                // Time type 1 also copies the term of validity, and type 2 copies only the type.
                // Any other value leaves both unset.
                if (companyInfo.getDocumentTimeType() == 1) {
                    userInfos.setDocumentTimeType(companyInfo.getDocumentTimeType());
                    userInfos.setTermValidity(companyInfo.getTermValidity());
                } else if (companyInfo.getDocumentTimeType() == 2) {
                    userInfos.setDocumentTimeType(companyInfo.getDocumentTimeType());
                }
            }

            // The profile is published only after every field is filled, so observers never see a
            // partial profile through this path.
            LesvinAppApplication.setUsers(userInfos);
            LesvinAppApplication.login = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userInfos;
    }

    /**
     * 缓存用户角色信息
     */
    public static void cacheUserStoreInfo(Context context,Store store){
        if(store!=null){
            // The Store is saved as JSON under "user_role". A null store writes null for the value
            // instead of leaving the old entry.
            MassageUtils.saveToSP(context, "LOGIN_TYPE", "user_role", GsonParseUtil.parseToJson(store));

        }else{
            MassageUtils.saveToSP(context, "LOGIN_TYPE", "user_role", null);
        }
    }

    /**
     * 清除用户角色信息
     */
    public static void clearUserStoreInfo(Context context){
        // Both the in-memory store and the cached copy are cleared, so onlySaasPermission cannot
        // fall back to a stale role.
        LesvinAppApplication.getContext().store = null;
        MassageUtils.saveToSP(context, "LOGIN_TYPE", "user_role", null);
    }


    public static Store getCachedUserStoreInfo(Context context){
        String perStoreJson = MassageUtils.getFromSP(context, "LOGIN_TYPE", "user_role");
        // A missing or empty entry gives null rather than a parse attempt.
        if(TextUtils.isEmpty(perStoreJson)){
            return null;
        }
        return  GsonParseUtil.parseObject(perStoreJson,Store.class);
    }


    public static void routeToSaas(Activity context){
        String scheme = "valralio:///enhancedWebView?url=saas&pageType=main";
        // The fixed scheme URL is handed to EWUtils.handleEW, which opens the saas page in its
        // main mode.
        EWUtils.handleEW(context, scheme);
    }

    /**
     * 判断角色中是否包含 saasDefault 角色权限
     */
    public static boolean onlySaasPermission(Activity context) {
        Store store = LesvinAppApplication.getContext().store;

          if(store==null){
            // The cached store is only read here. It is not written back to the in-memory store,
            // so later calls read the cache again.
            store = getCachedUserStoreInfo(context);
        }

        if(store==null){
            return false;
        }

        String[] roles = store.getRoles();
         if (roles == null || roles.length == 0) {
            return false;
        } else {
            for (int i = 0; i < roles.length; i++) {
                // The match ignores case, and null entries do not match. The first match returns
                // true no matter what other roles the store has.
                if ("saasDefault".equalsIgnoreCase(roles[i])) {
                     return true;
                } else {
                    continue;
                }
            }
        }
        return false;
    }
}
