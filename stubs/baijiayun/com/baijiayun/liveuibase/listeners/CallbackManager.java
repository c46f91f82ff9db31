// Stand-in for the BaijiaYun UI SDK's CallbackManager (not served): holds the app's room listeners for the room screens.
package com.baijiayun.liveuibase.listeners;

public class CallbackManager {
    private static final CallbackManager INSTANCE = new CallbackManager();
    private LPRoomListener.LPRoomExitListener exitListener;
    private LPRoomListener.LPRoomStateListener roomStateListener;
    private LPLiveShowRoomListener.LPShopProductCallback shopProductCallback;

    public static CallbackManager getInstance() {
        return INSTANCE;
    }

    public void setExitListener(LPRoomListener.LPRoomExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public LPRoomListener.LPRoomExitListener getExitListener() {
        return exitListener;
    }

    public void setRoomStateListener(LPRoomListener.LPRoomStateListener roomStateListener) {
        this.roomStateListener = roomStateListener;
    }

    public LPRoomListener.LPRoomStateListener getRoomStateListener() {
        return roomStateListener;
    }

    public void setShopProductCallback(LPLiveShowRoomListener.LPShopProductCallback shopProductCallback) {
        this.shopProductCallback = shopProductCallback;
    }

    public LPLiveShowRoomListener.LPShopProductCallback getShopProductCallback() {
        return shopProductCallback;
    }
}
