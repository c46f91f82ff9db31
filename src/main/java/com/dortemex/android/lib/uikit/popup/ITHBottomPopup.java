package com.dortemex.android.lib.uikit.popup;

import android.app.Activity;

/**
 * THPopover ITHBottomPopup
 */
public interface ITHBottomPopup {

    /**
     * Title size the builder uses when setTitleTextSize is never called.
     */
    int DEFAULT_TITLE_TEXT_SIZE = 16;

    /**
     * @param builder THBottomPopupBuilder
     */
    void setData(THBottomPopup.THBottomPopupBuilder builder);

    /**
     * show the popup just as dialog
     * <p>
     */
    void show(Activity activity);

    /**
     * dismiss
     */
    void dismiss();

    /**
     * isShowing
     *
     * @return whether the popup is showing
     */
    boolean isShowing();
}
