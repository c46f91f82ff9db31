/*
 * Adapts the OPPO push SDK to IPushClient. initContext stores the context and, on Android 8.0 and
 * later, creates a high-importance notification channel with id "qpl-push". register must come
 * after it; it skips devices the SDK reports as unsupported, then registers with the app key and
 * secret. Of all the SDK callbacks, only onRegister acts: a non-empty registration id is saved to
 * QplCache along with the platform name "oppo". unRegister and getRegId go straight to the
 * PushManager singleton, and alias binding does nothing.
 */
package com.renvara.push.oppo;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.renvara.push.cache.QplCache;
import com.renvara.push.core.IPushClient;
import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.List;

public class OppoPush implements IPushClient
{
    //OPPO App ID
    public static final String OPPO_APP_ID = "YOUR_OPPO_APP_ID";
    //OPPO App KEY
    public static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
    //OPPO App SECRET
    public static final String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";


    public static boolean isSupportPush(Context context)
    {
        // Thin wrapper so callers can check device support before choosing this client.
        return PushManager.isSupportPush(context);
    }

    private Context context;

    @Override
    public void initContext(Context context)
    {
        this.context = context;
        isSupportPush(context);
        // NotificationChannel exists only from API 26, so older devices skip channel creation and
        // post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            createNotificationChannel(
                COP_ID,
                "推送消息",
                NotificationManager.IMPORTANCE_HIGH,
                context);
        }
    }

    /**
     * Channel id that posted notifications are filed under; changing it creates a separate channel
     * in system settings rather than renaming this one.
     */
    private final static String COP_ID = "qpl-push";

    //创建推送通知渠道
    private void createNotificationChannel(
        String channelId, String channelName, int importance, Context context)
    {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager =
            (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Re-creating a channel with an id that already exists does not add a duplicate, so
        // running this on every initContext does no harm.
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    public void register()
    {
        // Relies on the context stored by initContext; on unsupported devices no callback fires,
        // so no token is cached.
        if (!isSupportPush(context))
        {
            return;
        }
        PushManager.getInstance()
            .register(context, OPPO_APP_KEY, OPPO_APP_SECRET, new PushCallback()
            {
                @Override
                public void onGetPushStatus(final int code, int status)
                {
                }

                @Override
                public void onGetNotificationStatus(final int code, final int status)
                {
                }

                @Override
                public void onRegister(final int code, final String msg)
                {
                    // msg carries the registration id. Empty results are ignored, so a failed
                    // registration leaves the previously cached token and platform unchanged.
                    if (!TextUtils.isEmpty(msg))
                    {
                        QplCache.putToken(context, msg);
                        // Written after the token, so a reader of QplCache can tell this token
                        // came from OPPO.
                        QplCache.putPlatform(context, "oppo");
                    }
                }

                @Override
                public void onUnRegister(final int i)
                {  }
                @Override
                public void onGetTags(final int i, final List<SubscribeResult> list)
                {   }  @Override
                public void onGetAliases(final int i, final List<SubscribeResult> list)
                {   }  @Override
                public void onSetTags(final int i, final List<SubscribeResult> list)
                {   }  @Override
                public void onUnsetTags(final int i, final List<SubscribeResult> list)
                {   }  @Override
                public void onSetAliases(final int i, final List<SubscribeResult> list)
                {   }
                @Override
                public void onUnsetAliases(final int i, final List<SubscribeResult> list)
                {   }  @Override
                public void onSetPushTime(final int i, final String s)
                {   }  @Override
                public void onGetUserAccounts(final int i, final List<SubscribeResult> list)
                {   }
                @Override
                public void onSetUserAccounts(final int i, final List<SubscribeResult> list)
                {   }  @Override
                public void onUnsetUserAccounts(final int i, final List<SubscribeResult> list)
                {   }

            });
    }

    public void unRegister()
    {
        // Acts on the SDK singleton, not the stored context, so it does not depend on initContext
        // having run.
        PushManager.getInstance().unRegister();
    }

    public String getRegId()
    {
        // Asks the SDK directly instead of reading the token cached in onRegister.
        return PushManager.getInstance().getRegisterID();
    }

    public void bindAlias(String alias)
    {

    }

    public void unBindAlias(String alias)
    {

    }

}
