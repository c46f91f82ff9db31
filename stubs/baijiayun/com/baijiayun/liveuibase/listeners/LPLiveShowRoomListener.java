// Stand-in for the BaijiaYun UI SDK's LPLiveShowRoomListener (not served): the live-show room's product callbacks.
package com.baijiayun.liveuibase.listeners;

import android.content.Context;

import com.baijiayun.livecore.models.LPLiveProductModel;

public interface LPLiveShowRoomListener {

    interface LPShopProductCallback {
        void onExplainProduct(Context context, LPLiveProductModel product);

        void onOpenBrowserToBuy(Context context, LPLiveProductModel product);

        void onOpenProductDetail(Context context, LPLiveProductModel product);

        void onProductShelfStateChanged(Context context, LPLiveProductModel product, boolean onShelf);
    }
}
