// Stands in for the Hyphenate (Easemob) IM SDK: the client. It talks to the IM service over HTTPS (login, send, and a poll for what arrives), addressed by the app key.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.PathUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class EMClient {
    static final String SERVER = "https://im.hyphenate.example/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * New messages arrive only by asking the service every 200 ms, unlike the real SDK, which
     * receives them over a persistent connection.
     */
    private static final long POLL_MS = 200;
    private static volatile EMClient instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private OkHttpClient http;
    private Context context;
    private EMOptions options;
    private EMChatManager chatManager;
    private volatile String currentUser;
    private volatile String token;
    private volatile Thread poller;

    public static EMClient getInstance() {
        if (instance == null) {
            synchronized (EMClient.class) {
                if (instance == null) {
                    instance = new EMClient();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
        if (http == null) {
            http = new OkHttpClient.Builder().readTimeout(15, TimeUnit.SECONDS).build();
        }
    }

    public EMOptions getOptions() {
        return options;
    }

    /** The settings once initialised, else null. */
    public EMOptions getChatConfigPrivate() {
        return options;
    }

    public void changeAppkey(String appKey) throws HyphenateException {
        if (options == null) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "not initialized");
        }
        if (isLoggedInBefore()) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "logout before changing the app key");
        }
        options.setAppKey(appKey);
    }

    public EMChatManager chatManager() {
        if (chatManager == null) {
            synchronized (this) {
                if (chatManager == null) {
                    chatManager = new EMChatManager(this);
                }
            }
        }
        return chatManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedInBefore() {
        // True only while the token is held in memory, so it is false after the process restarts,
        // unlike the real SDK, which remembers a login for auto-login.
        return token != null;
    }

    /** Checks the user's password with the service; then polls for the user's messages. */
    public void login(final String username, final String password, final EMCallBack callback) {
        if (options == null || http == null) {
            callback.onError(EMError.GENERAL_ERROR, "not initialized");
            return;
        }
        new Thread(() -> {
            JsonObject body = new JsonObject();
            body.addProperty("grant_type", "password");
            body.addProperty("username", username);
            body.addProperty("password", password);
            try {
                JsonObject answer = call("token", body);
                token = answer.get("access_token").getAsString();
                currentUser = username;
                PathUtil.getInstance().initDirs(options.getAppKey(), username, context);
                startPolling();
                for (EMConnectionListener l : connectionListeners) {
                    l.onConnected();
                }
                callback.onSuccess();
            } catch (HyphenateException e) {
                callback.onError(e.getErrorCode(), e.getMessage());
            }
        }, "em-login").start();
    }

    public void logout(boolean unbindToken) {
        // unbindToken is ignored and the call returns at once, while the real SDK's
        // logout(boolean) blocks and uses the flag to unbind the device's push token.
        logout(unbindToken, null);
    }

    public void logout(boolean unbindToken, final EMCallBack callback) {
        final String user = currentUser;
        stopPolling();
        token = null;
        currentUser = null;
        new Thread(() -> {
            try {
                JsonObject body = new JsonObject();
                body.addProperty("username", user);
                call("users/" + user + "/logout", body);
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (HyphenateException e) {
                if (callback != null) {
                    callback.onError(e.getErrorCode(), e.getMessage());
                }
            }
        }, "em-logout").start();
    }

    String appPath() {
        String key = options == null ? "" : options.getAppKey();
        return SERVER + key.replace('#', '/') + "/";
    }

    /** POSTs JSON to the app's path; the answer's JSON, or the service's error as an exception. */
    JsonObject call(String path, JsonObject body) throws HyphenateException {
        return send(new Request.Builder().url(appPath() + path).post(RequestBody.create(JSON, body.toString())));
    }

    JsonObject upload(byte[] bytes, String fileName) throws HyphenateException {
        return send(new Request.Builder().url(appPath() + "chatfiles?name=" + fileName)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), bytes)));
    }

    private JsonObject send(Request.Builder builder) throws HyphenateException {
        if (token != null) {
            builder.header("Authorization", "Bearer " + token);
        }
        try (Response response = http.newCall(builder.build()).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            JsonElement json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            if (!response.isSuccessful()) {
                int code = response.code() == 401 ? EMError.USER_AUTHENTICATION_FAILED : EMError.GENERAL_ERROR;
                String error = json.isJsonObject() && json.getAsJsonObject().has("error")
                        ? json.getAsJsonObject().get("error").getAsString() : "HTTP " + response.code();
                throw new HyphenateException(code, error);
            }
            return json.getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            if (e instanceof RuntimeException && !(e instanceof IllegalStateException)) {
                throw (RuntimeException) e;
            }
            throw new HyphenateException(EMError.SERVER_NOT_REACHABLE, String.valueOf(e.getMessage()));
        }
    }

    private synchronized void startPolling() {
        stopPolling();
        final String user = currentUser;
        Thread thread = new Thread(() -> {
            long since = 0;
            while (poller == Thread.currentThread()) {
                try {
                    JsonObject body = new JsonObject();
                    body.addProperty("since", since);
                    JsonObject answer = call("users/" + user + "/messages", body);
                    since = answer.get("last").getAsLong();
                    JsonArray messages = answer.getAsJsonArray("messages");
                    if (messages.size() > 0) {
                        deliver(messages);
                    }
                } catch (HyphenateException e) {
                    if (e.getErrorCode() == EMError.USER_AUTHENTICATION_FAILED) {
                        token = null;
                        poller = null;
                        main.post(() -> {
                            for (EMConnectionListener l : connectionListeners) {
                                // Any authentication failure while polling is reported with this
                                // code, which the real SDK gives for a login of the same account
                                // on another device.
                                l.onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE);
                            }
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "em-poll");
        thread.setDaemon(true);
        poller = thread;
        thread.start();
    }

    private synchronized void stopPolling() {
        Thread thread = poller;
        poller = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void deliver(final JsonArray messages) {
        main.post(() -> chatManager().onReceived(messages));
    }

    Handler mainHandler() {
        return main;
    }
}
