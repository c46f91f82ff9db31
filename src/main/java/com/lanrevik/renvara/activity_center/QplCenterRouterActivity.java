/*
 * Routes a request from elsewhere in the app into a live-show room of the LiveSDK and closes again
 * when the room is left. playBaijiayunVideo starts the activity with a function code and a join
 * code. onCreate initializes the SDK once, checks the code, registers exit, room-state and
 * shop-product callbacks on the shared CallbackManager, then enters the room. Product callbacks
 * take the product id from the buy url and open the app's product detail page. onDestroy removes
 * only the callbacks this screen registered, which is why each one is kept in a field.
 */
package com.lanrevik.renvara.activity_center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.baijiayun.livebase.context.LPError;
import com.baijiayun.livebase.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livebase.models.imodels.IUserModel;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.liveshow.ui.LiveShowSDKWithUI;
import com.baijiayun.liveuibase.listeners.CallbackManager;
import com.baijiayun.liveuibase.listeners.LPLiveShowRoomListener;
import com.baijiayun.liveuibase.listeners.LPRoomListener;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.utils.MD5Utils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.log.LogUtil;

import java.net.URLDecoder;

public class QplCenterRouterActivity extends FragmentActivity {
    /**
     * The only function code onCreate accepts; any other value shows a toast and closes the
     * screen.
     */
    private static final String PLAY_BAIJIAYUN_VIDEO = "play_baijiayun_video";
    /**
     * Static, so LiveSDK.init runs once per process rather than once per screen.
     */
    private static boolean isInit = false;
    private LPRoomListener.LPRoomExitListener exitListener;
    private LPRoomListener.LPRoomStateListener roomStateListener;
    private LPLiveShowRoomListener.LPShopProductCallback shopProductCallback;

    /**
     * A null activity starts nothing.
     */
    public static void playBaijiayunVideo(Activity activity, String joinCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, QplCenterRouterActivity.class);
            intent.putExtra("functionCode", PLAY_BAIJIAYUN_VIDEO);
            intent.putExtra("joinCode", joinCode);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!isInit) {
            isInit = true;
            LiveSDK.customEnvironmentPrefix = "YOUR_ENVIRONMENT_PREFIX";
            LiveSDK.init(LesvinAppApplication.getApplication());
        }
        try {
            // Orientation is left unspecified on every API level except 26; any exception from the
            // call is printed and ignored.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.equals(getIntent().getStringExtra("functionCode"), PLAY_BAIJIAYUN_VIDEO)) {
            ToastUtil.getInstance().showCenterToast(this, "不支持当前功能");
            finish();
            return;
        }
        String joinCode = getIntent().getStringExtra("joinCode");
        // The assignment inside the call stores the same listener object that onDestroy later
        // compares against.
        CallbackManager.getInstance().setExitListener(exitListener = new LPRoomListener.LPRoomExitListener() {
            @Override
            public void onRoomExit(Context context, LPRoomListener.LPRoomExitCallback lPRoomExitCallback) {
                // Lets the SDK complete its own exit before this screen closes.
                lPRoomExitCallback.exit();
                QplCenterRouterActivity.this.finish();
            }
        });
        CallbackManager.getInstance().setRoomStateListener(roomStateListener = new LPRoomListener.LPRoomStateListener() {
            @Override
            public void onEnterRoomError(Context context, LPError lPError) {
                LogUtil.e("进入直播间失败:" + lPError.getMessage());
            }

            @Override
            public void onEnterRoomSuccess(Context context) {
                LogUtil.e("进入直播间成功");
            }

            // Exit errors are ignored and leave the screen open; only a successful exit finishes
            // it.
            @Override
            public void onExitRoomError(Context context, LPError lPError) {
            }

            @Override
            public void onExitRoomSuccess(Context context) {
                LogUtil.e("离开直播间成功");
                QplCenterRouterActivity.this.finish();
            }
        });
        // All three product actions lead to the same product page, and shelf-state changes are
        // ignored.
        CallbackManager.getInstance().setShopProductCallback(shopProductCallback = new LPLiveShowRoomListener.LPShopProductCallback() {
            @Override
            public void onExplainProduct(Context context, LPLiveProductModel lPLiveProductModel) {
                QplCenterRouterActivity.this.gotoShopDetail(lPLiveProductModel);
            }

            @Override
            public void onOpenBrowserToBuy(Context context, LPLiveProductModel lPLiveProductModel) {
                QplCenterRouterActivity.this.gotoShopDetail(lPLiveProductModel);
            }

            @Override
            public void onOpenProductDetail(Context context, LPLiveProductModel lPLiveProductModel) {
                QplCenterRouterActivity.this.gotoShopDetail(lPLiveProductModel);
            }

            @Override
            public void onProductShelfStateChanged(Context context, LPLiveProductModel lPLiveProductModel, boolean onShelf) {
            }
        });
        // Enters with the join code and the logged-in user's UserName, or a fixed default display
        // name when getUsers() returns null.
        LiveShowSDKWithUI.enterRoom(this, LesvinAppApplication.getUsers() == null ? new LPJoinCodeEnterRoomModel(joinCode, "默认用户") : new LPJoinCodeEnterRoomModel(joinCode, LesvinAppApplication.getUsers().UserName));
    }

    @Override
    protected void onDestroy() {
        // Only this screen's own listeners are cleared; a newer room screen may have set its own.
        if (CallbackManager.getInstance().getExitListener() == exitListener) {
            CallbackManager.getInstance().setExitListener(null);
        }
        if (CallbackManager.getInstance().getRoomStateListener() == roomStateListener) {
            CallbackManager.getInstance().setRoomStateListener(null);
        }
        if (CallbackManager.getInstance().getShopProductCallback() == shopProductCallback) {
            CallbackManager.getInstance().setShopProductCallback(null);
        }
        super.onDestroy();
    }

    /**
     * Builds a query-style string of room_id, user_avatar, user_name, user_number, a fixed
     * user_role=0 and partner_key in that order, hashes it with MD5Utils and returns the result
     * lowercased. A null hash shows an error toast, finishes the screen and returns an empty
     * string.
     */
    private String getSign(long roomId, IUserModel iUserModel) {
        String roomAndAvatar = ("room_id=" + roomId) + "&user_avatar=" + iUserModel.getAvatar();
        String signSource = (((roomAndAvatar + "&user_name=" + iUserModel.getName()) + "&user_number=" + iUserModel.getUserId()) + "&user_role=0") + "&partner_key=YOUR_PARTNER_KEY";
        String sign = MD5Utils.MD5(signSource);
        if (sign == null) {
            ToastUtil.getInstance().showCenterToast(this, "直播间打开失败");
            finish();
            return "";
        }
        return sign.toLowerCase();
    }

    private void gotoShopDetail(LPLiveProductModel lPLiveProductModel) {
        try {
            // the product id is the "uid" query parameter of the buy url
            String[] urlParts = lPLiveProductModel.getBuyUrl().split("\\?");
            String productId = "";
            // Without a '?' the loop is skipped, and an empty id is still passed to the detail
            // page.
            if (urlParts.length >= 2) {
                // Example: a buy url ending in ?a=1&uid=42 yields productId 42. The first uid
                // wins, and a pair without '=' decodes to an empty value.
                for (String pair : urlParts[1].split("&")) {
                    String[] keyAndValue = pair.split("=");
                    String key = URLDecoder.decode(keyAndValue[0], "UTF-8");
                    String value = keyAndValue.length > 1 ? URLDecoder.decode(keyAndValue[1], "UTF-8") : "";
                    if ("uid".equals(key)) {
                        productId = value;
                        break;
                    }
                }
            }
            EWUtils.toProductDetail(this, productId);
        } catch (Exception e) {
            ToastUtil.getInstance().showCenterToast(this, "商品id解析错误");
        }
    }
}
