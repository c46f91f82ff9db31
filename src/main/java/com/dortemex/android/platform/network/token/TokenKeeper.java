/*
 * Holds the access token, refresh URI, refresh token and absolute expiry time in a lazily created
 * singleton. It loads them from preferences on creation and saves them again in setToken. A static
 * read-write lock guards the fields: setToken and clearTempToken take the write lock and release
 * it themselves. Each getter ending in WithLock takes the read lock and returns with it still
 * held, so every such call must be paired with one unLockToken. The listener given to init
 * receives logout notices from TokenInterceptor.
 */
package com.dortemex.android.platform.network.token;

import android.content.Context;

import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.network.token.inter.IRefreshTokenListener;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TokenKeeper {

    private volatile String accessToken;
    private volatile String refreshUri;
    private volatile String refreshToken;
    /**
     * Absolute time in milliseconds after which the token counts as locally expired; 0 means
     * expired and a negative value means not expired.
     */
    private volatile long expiresIn;
    /**
     * Static and shared by all callers; ReentrantReadWriteLock cannot upgrade a held read lock to
     * the write lock, so a thread that has not yet called unLockToken blocks forever in setToken
     * or clearTempToken.
     */
    private static ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private Context context;
    private IRefreshTokenListener iTokenDataListener;

    public static TokenKeeper getInstance() {
        return TokenKeeperHolder.INSTANCE;
    }

    /**
     * Class initialisation of the holder makes the JVM create the single instance once, on the
     * first getInstance call.
     */
    private static class TokenKeeperHolder {
        public static TokenKeeper INSTANCE = new TokenKeeper();
    }

    /**
     * Reads preferences through ContextHolder's context on first use, so that context needs to be
     * set already; missing keys give empty strings and an expiry of -1.
     */
    private TokenKeeper() {
        this.accessToken = PreferenceUtil.getString(ContextHolder.getContext(), "AccessToken", "");
        this.refreshUri = PreferenceUtil.getString(ContextHolder.getContext(), "RefreshUri", "");
        this.refreshToken = PreferenceUtil.getString(ContextHolder.getContext(), "RefreshToken", "");
        this.expiresIn = PreferenceUtil.getLong(ContextHolder.getContext(), "ExpiresIn", -1L);
    }

    /**
     * 初始化TokenKeeper对象
     * tokenDataListener 不能为空,context从中获取
     */
    public void init(IRefreshTokenListener tokenDataListener) {
        // tokenDataListener must be non-null because its context is read at once; calling init
        // again replaces the listener.
        this.iTokenDataListener = tokenDataListener;
        this.context = tokenDataListener.getContext();
    }

    /***********************************************setter************************************************************/

    /**
     * Set token.
     *
     * @param tokenInfoModel the token info model
     */
    public void setToken(TokenInfoModel tokenInfoModel) {
        readWriteLock.writeLock().lock();
        this.accessToken = tokenInfoModel.getAccessToken();
        // The stored URI is the service base URL joined to the relative URI from the model.
        this.refreshUri = THServiceManager.get(IThNetworkService.class).getBaseUrl() + tokenInfoModel.getRefreshUri();
        this.refreshToken = tokenInfoModel.getRefreshToken();
        // Example: a getExpiresIn() of 7200 stores now plus 5,400,000, the value
        // isTokenLocalExpiredWithLock later compares with the clock.
        this.expiresIn = System.currentTimeMillis() + tokenInfoModel.getExpiresIn() * 750L;

        // Saving under the same keys the constructor reads lets a new process start with these
        // values.
        PreferenceUtil.setString(ContextHolder.getContext(), "AccessToken", this.accessToken);
        PreferenceUtil.setString(ContextHolder.getContext(), "RefreshUri", this.refreshUri);
        PreferenceUtil.setString(ContextHolder.getContext(), "RefreshToken", this.refreshToken);
        PreferenceUtil.setLong(ContextHolder.getContext(), "ExpiresIn", this.expiresIn);
        readWriteLock.writeLock().unlock();
    }
    /***********************************************getter************************************************************/

    /**
     * Get token info model.
     *
     * @return the token info model
     */
    public TokenInfoModel getTokenDetailWithLock() {
        readWriteLock.readLock().lock();
        // The copy's expiresIn is the absolute time, not the relative amount that setToken reads
        // from a model.
        TokenInfoModel tokenModel = new TokenInfoModel();
        tokenModel.setAccessToken(this.accessToken);
        tokenModel.setRefreshUri(this.refreshUri);
        tokenModel.setRefreshToken(this.refreshToken);
        tokenModel.setExpiresIn(this.expiresIn);
        return tokenModel;
    }

    /**
     * Gets token value with lock.
     *
     * @return the token value with lock
     */
    public String getTokenValueWithLock() {
        readWriteLock.readLock().lock();
        return this.accessToken;
    }

    /**
     * Gets refresh uri with lock.
     *
     * @return the refresh uri with lock
     */
    public String getRefreshUriWithLock() {
        readWriteLock.readLock().lock();
        return this.refreshUri;
    }

    /**
     * Gets refresh token with lock.
     *
     * @return the refresh token with lock
     */
    public String getRefreshTokenWithLock() {
        readWriteLock.readLock().lock();
        return this.refreshToken;
    }

    /**
     * Gets token time with lock.
     *
     * @return the token time with lock
     */
    public long getTokenTimeWithLock() {
        readWriteLock.readLock().lock();
        return this.expiresIn;
    }

    /**
     * Un lock token.
     */
    public void unLockToken() {
        // Releases one read hold; call it once after each WithLock getter, since
        // ReentrantReadWriteLock throws when a thread releases a read lock it does not hold.
        readWriteLock.readLock().unlock();
    }

    public boolean isTokenLocalExpiredWithLock() {
        readWriteLock.readLock().lock();
        // Expired when expiresIn is 0, or when it is positive and already reached; a negative
        // value such as the default -1 never counts as expired.
        return (this.expiresIn == 0) || (this.expiresIn > 0) && (System.currentTimeMillis() >= this.expiresIn);
    }

    public void clearTempToken() {
        // Only the in-memory fields are reset; preferences keep the values last saved by setToken.
        readWriteLock.writeLock().lock();
        this.accessToken = "";
        this.refreshUri = "";
        this.refreshToken = "";
        this.expiresIn = -1L;
        readWriteLock.writeLock().unlock();
    }

    /**
     * Get context.
     *
     * @return the Context.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Get token data listener.
     *
     * @return the iTokenDataListener.
     */
    public IRefreshTokenListener getTokenDataListener() {
        return iTokenDataListener;
    }
}
