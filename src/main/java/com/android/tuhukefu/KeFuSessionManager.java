package com.android.tuhukefu;

import android.text.TextUtils;

import com.android.tuhukefu.bean.ApiResponseBean;
import com.android.tuhukefu.bean.KeFuSession;
import com.android.tuhukefu.callback.ResultCallback;
import com.android.tuhukefu.db.KeFuSessionDao;

/**
 * The unread count the host app shows on its chat badge: the messages the stored sessions of a user received while
 * no chat was open, plus the offline messages the chat server holds for the user. Opening a chat clears the
 * sessions of its sdk key.
 */
public class KeFuSessionManager {
    /** Gets the unread sum, on the main thread. */
    public interface UnreadCountCallback {
        void onUnreadCount(int count);
    }

    private static volatile KeFuSessionManager instance;

    private KeFuSessionManager() {
    }

    public static KeFuSessionManager getInstance() {
        if (instance == null) {
            synchronized (KeFuSessionManager.class) {
                if (instance == null) {
                    instance = new KeFuSessionManager();
                }
            }
        }
        return instance;
    }

    public void getUnreadCountSum(final String userId, final UnreadCountCallback callback) {
        final int local = localUnreadCount(userId);
        KeFuClient.getInstance().getOfflineMessageNum(userId, new ResultCallback<ApiResponseBean<String>>() {
            @Override
            public void onSuccess(ApiResponseBean<String> bean) {
                int offline = 0;
                if (bean != null && bean.isSuccess() && !TextUtils.isEmpty(bean.getResult())) {
                    try {
                        offline = Integer.parseInt(bean.getResult().trim());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    callback.onUnreadCount(local + offline);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onUnreadCount(local);
                }
            }
        });
    }

    /** Marks every stored session of this sdk key as read. */
    public void cleanUnreadCountBySdkKey(String sdkKey) {
        for (KeFuSession session : KeFuSessionDao.getInstance().queryAll()) {
            if (TextUtils.equals(sdkKey, session.getSdkKey()) && session.getUnreadCount() != 0) {
                session.setUnreadCount(0);
                KeFuSessionDao.getInstance().addOrUpdate(session);
            }
        }
    }

    /** The sessions of a user are those whose id (group id + user id) ends with the user id. */
    private int localUnreadCount(String userId) {
        int sum = 0;
        if (TextUtils.isEmpty(userId)) {
            return sum;
        }
        for (KeFuSession session : KeFuSessionDao.getInstance().queryAll()) {
            if (session.getSkillGroupId() != null && session.getSkillGroupId().endsWith(userId)) {
                sum += session.getUnreadCount();
            }
        }
        return sum;
    }
}
