/*
 * Shows a bubble built from THPopoverView in a PopupWindow placed relative to an anchor view. The
 * nested builder collects text, buttons, menu items, colours, padding and arrow settings and hands
 * them all to the private constructor, which wraps the close and menu callbacks so each first
 * dismisses the popup. show uses showAsDropDown, whose origin is the anchor's bottom-left corner.
 * For top and bottom arrow positions it first checks the room on screen and may flip the arrow,
 * which also changes mPopoverArrowPosition for later calls. It then converts the arrow position
 * into x and y offsets from the measured popover size.
 */
package com.dortemex.android.lib.uikit.popover;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.textview.THFontStyle;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitScreenUtil;

import java.util.List;

/**
 * 简介:弹出气泡
 */

public class THPopover extends PopupWindow {

    /**
     * Log tag taken from the runtime class name.
     */
    private String TAG = getClass().getName();

    private THPopoverView mThPopoverView;
    /**
     * Set from the builder and rewritten by verifyPopoverPosition when the popover flips, so a
     * later show starts from the flipped position.
     */
    private THPopoverArrowPosition mPopoverArrowPosition;
    /**
     * Upper bound on the width used for placement; getMeasuredWidth returns the smaller of this
     * and the content's natural width.
     */
    private int mMaxWidth;

    private THPopover(Context context, String popoverText, String leftButtonText, String rightButtonText, String popoverIcon, boolean isCloseShow,
                      THPopoverArrowPosition popoverArrowPosition, int backgroundColor, View.OnClickListener leftButtonClickListener,
                      View.OnClickListener rightButtonClickListener, final View.OnClickListener closeClickListener, int padding,
                      int paddingStart, int paddingEnd, int paddingTop, int paddingBottom, int maxWidth, List<THPopoverListModel> menuList,
                      final THPopoverView.OnPopoverMenuItemClickListener onPopoverMenuItemClickListener,
                      THFontStyle textFontStyle, int textLineHeight, int textSize, int textColor, int arrowMarginRight, int arrowMarginLeft, View customView) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMaxWidth = maxWidth;
        // The close handler dismisses first, then runs the caller's listener, then reports the
        // click to the analytics auto-track helper.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    dismiss();
                }
                if (closeClickListener != null) {
                    closeClickListener.onClick(view);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };

        // A menu selection also dismisses the popup before the caller's listener receives the
        // position, text and model.
        THPopoverView.OnPopoverMenuItemClickListener menuItemClickListener = new THPopoverView.OnPopoverMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, String text, THPopoverListModel selectedMenu) {
                if (isShowing()) {
                    dismiss();
                }
                if (onPopoverMenuItemClickListener != null) {
                    onPopoverMenuItemClickListener.onMenuItemClick(position, text, selectedMenu);
                }
            }
        };


        mPopoverArrowPosition = popoverArrowPosition;
        mThPopoverView = new THPopoverView(context, popoverText, leftButtonText, rightButtonText, popoverIcon, isCloseShow,
                popoverArrowPosition, backgroundColor, leftButtonClickListener, rightButtonClickListener, onClickListener, padding, paddingStart, paddingEnd,
                paddingTop, paddingBottom, maxWidth, menuList, menuItemClickListener, textFontStyle, textLineHeight, textSize,
                textColor, arrowMarginRight, arrowMarginLeft, customView);
        setContentView(mThPopoverView);
        // The popup takes focus only when no close button is shown.
        setFocusable(!isCloseShow);
    }

    /**
     * 获取弹窗布局高度
     * @return 高
     */
    private int getMeasureHeight() {
        // Measures with no size limit on every call, so the result is the content's natural height
        // at that moment.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popoverHeight = getContentView().getMeasuredHeight();
        Log.d(TAG, "popoverHeight = " + popoverHeight);
        return popoverHeight;
    }

    /**
     * 获取弹窗布局宽度
     * @return 宽
     */
    private int getMeasuredWidth() {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // For example, content 400 px wide with a maxWidth of 300 px gives 300.
        int maxW = Math.min(getContentView().getMeasuredWidth(), mMaxWidth);
        Log.d(TAG, "popoverWidth = " + maxW);
        return maxW;
    }

    /**
     * Fields not set on the builder keep the defaults declared on it.
     */
    public static THPopoverBuilder builder(Context context) {
        return new THPopoverBuilder(context);
    }

    /**
     * Each setter stores one value and returns the builder for chaining, and build passes every
     * field unchanged to the private constructor.
     */
    public static class THPopoverBuilder {
        private Context context;
        private String popoverText;
        private String leftButtonText;
        private String rightButtonText;
        private String popoverIcon;
        private boolean isCloseShow = false;
        /**
         * The default places the popover below the anchor and aligned to its left edge, since
         * TOP_LEFT adds no offset in show.
         */
        private THPopoverArrowPosition popoverArrowPosition = THPopoverArrowPosition.TOP_LEFT;
        private int backgroundColor = 0;
        private View.OnClickListener leftButtonClickListener;
        private View.OnClickListener rightButtonClickListener;
        private View.OnClickListener closeClickListener = null;
        /**
         * The -1 paddings are passed on as they are; this class gives them no meaning of its own.
         */
        private int padding = -1;
        private int paddingStart = -1;
        private int paddingEnd = -1;
        private int paddingTop = -1;
        private int paddingBottom = -1;
        /**
         * Converted to pixels when the builder is created, then compared with measured pixel
         * widths in getMeasuredWidth.
         */
        private int maxWidth = THUiKitDensityUtil.dp2px(335);
        private List<THPopoverListModel> menuList;
        private THPopoverView.OnPopoverMenuItemClickListener onPopoverMenuItemClickListener;
        private THFontStyle textFontStyle = THFontStyle.TYPEFACE_DEFAULT;
        /**
         * These text and arrow-margin defaults are passed to the view unchanged.
         */
        private int textLineHeight = 22;
        private int textSize = 14;
        private int textColor = THColor.getInstance().getWhite100();
        private int arrowMarginRight = 12;
        private int arrowMarginLeft = 12;

        private View customView;

        private THPopoverBuilder(Context context) {
            this.context = context;
        }

        public THPopoverBuilder popoverText(String popoverText) {
            this.popoverText = popoverText;
            return this;
        }

        public THPopoverBuilder leftButtonText(String leftButtonText) {
            this.leftButtonText = leftButtonText;
            return this;
        }

        public THPopoverBuilder rightButtonText(String rightButtonText) {
            this.rightButtonText = rightButtonText;
            return this;
        }

        public THPopoverBuilder popoverIcon(String popoverIcon) {
            this.popoverIcon = popoverIcon;
            return this;
        }

        public THPopoverBuilder isCloseShow(boolean isCloseShow) {
            this.isCloseShow = isCloseShow;
            return this;
        }

        public THPopoverBuilder popoverArrowPosition(THPopoverArrowPosition arrowPosition) {
            this.popoverArrowPosition = arrowPosition;
            return this;
        }

        public THPopoverBuilder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public THPopoverBuilder leftButtonClickListener(View.OnClickListener onClickListener) {
            this.leftButtonClickListener = onClickListener;
            return this;
        }

        public THPopoverBuilder rightButtonClickListener(View.OnClickListener onClickListener) {
            this.rightButtonClickListener = onClickListener;
            return this;
        }

        public THPopoverBuilder closeClickListener(View.OnClickListener closeClickListener) {
            this.closeClickListener = closeClickListener;
            return this;
        }

        public THPopoverBuilder padding(int padding) {
            this.padding = padding;
            return this;
        }


        public THPopoverBuilder paddingStart(int paddingStart) {
            this.paddingStart = paddingStart;
            return this;
        }

        public THPopoverBuilder paddingEnd(int paddingEnd) {
            this.paddingEnd = paddingEnd;
            return this;
        }

        public THPopoverBuilder paddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
            return this;
        }

        public THPopoverBuilder paddingBottom(int paddingBottom) {
            this.paddingBottom = paddingBottom;
            return this;
        }

        public THPopoverBuilder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public THPopoverBuilder menuList(List<THPopoverListModel> menuList) {
            this.menuList = menuList;
            return this;
        }

        public THPopoverBuilder onPopoverMenuItemClickListener(THPopoverView.OnPopoverMenuItemClickListener onPopoverMenuItemClickListener) {
            this.onPopoverMenuItemClickListener = onPopoverMenuItemClickListener;
            return this;
        }

        public THPopoverBuilder textFontStyle(THFontStyle textFontStyle) {
            this.textFontStyle = textFontStyle;
            return this;
        }


        public THPopoverBuilder textLineHeight(int textLineHeight) {
            this.textLineHeight = textLineHeight;
            return this;
        }

        public THPopoverBuilder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public THPopoverBuilder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public THPopoverBuilder arrowMarginRight(int arrowMarginRight) {
            this.arrowMarginRight = arrowMarginRight;
            return this;
        }

        public THPopoverBuilder arrowMarginLeft(int arrowMarginLeft) {
            this.arrowMarginLeft = arrowMarginLeft;
            return this;
        }

        public THPopoverBuilder customView(View customView) {
            this.customView = customView;
            return this;
        }

        /**
         * Only the context is checked; every other field may stay null or at its default.
         */
        public THPopover build() {
            if (context == null) {
                throw new RuntimeException("context cannot be null!");
            }
            return new THPopover(context, popoverText, leftButtonText, rightButtonText, popoverIcon, isCloseShow, popoverArrowPosition,
                    backgroundColor, leftButtonClickListener, rightButtonClickListener, closeClickListener, padding, paddingStart, paddingEnd,
                    paddingTop, paddingBottom, maxWidth, menuList, onPopoverMenuItemClickListener, textFontStyle, textLineHeight, textSize,
                    textColor, arrowMarginRight, arrowMarginLeft, customView);
        }
    }

    /**
     * 展示
     * @param anchorView view
     */
    public void show(View anchorView) {
        // Shows with no extra offset.
        show(anchorView, 0, 0);
    }

    /**
     * 展示
     * @param anchorView view
     * @param xOffset 水平偏移量
     * @param yOffset 垂直偏移量
     */
    public void show(View anchorView, int xOffset, int yOffset) {
        // Calling show while the popup is already visible does nothing, so its offsets are not
        // recomputed.
        if (!isShowing()) {
            int x = xOffset;
            int y = yOffset;
            // Side arrows skip the fit check. Top and bottom arrows may flip here, and the switch
            // below then uses the flipped position.
            y = (mPopoverArrowPosition == THPopoverArrowPosition.LEFT || mPopoverArrowPosition == THPopoverArrowPosition.RIGHT) ? y : verifyPopoverPosition(anchorView, y);
            switch (mPopoverArrowPosition) {
                // Places the popover right of the anchor, centred vertically on it. With an anchor
                // 40 px high and a popover 60 px high, y = -40 + 20 - 30 = -50, so the popover top
                // is 10 px above the anchor top and both centres line up.
                case LEFT:
                    x = xOffset + anchorView.getWidth();
                    y += -anchorView.getHeight() + anchorView.getHeight() / 2 - getMeasureHeight() / 2;
                    break;
                // Shifts left by the popover's capped width so it sits left of the anchor, centred
                // vertically as for LEFT.
                case RIGHT:
                    x = xOffset + -getMeasuredWidth();
                    y += -anchorView.getHeight() + anchorView.getHeight() / 2 - getMeasureHeight() / 2;
                    break;
                // Moves up by the anchor height plus the popover height, so the popover's bottom
                // meets the anchor's top.
                case BOTTOM_LEFT:
                    y += -anchorView.getHeight() - getMeasureHeight();
                    break;
                case BOTTOM_RIGHT:
                    // Aligns right edges by offsetting the anchor width minus the popover width.
                    x = xOffset + anchorView.getWidth() - getMeasuredWidth();
                    y += -anchorView.getHeight() - getMeasureHeight();
                    break;
                // Centres horizontally; a 200 px popover over an 80 px anchor gives x = -100 + 40
                // = -60.
                case BOTTOM_CENTER:
                    x = xOffset + (-getMeasuredWidth() / 2 + anchorView.getWidth() / 2);
                    y += -anchorView.getHeight() - getMeasureHeight();
                    break;
                // Top cases keep y, so the popover hangs below the anchor, and TOP_LEFT falls
                // through to default with both offsets unchanged.
                case TOP_RIGHT:
                    x = xOffset + anchorView.getWidth() - getMeasuredWidth();
                    break;
                case TOP_CENTER:
                    x = xOffset + (-getMeasuredWidth() / 2 + anchorView.getWidth() / 2);
                    break;
                default:
                    break;
            }
            Log.e(TAG, "showTHPopover: x:" + x + ", y:" + y);
            showAsDropDown(anchorView, x, y);
        }
    }


    /**
     * 验证弹窗位置
     * @param anchorView  view
     * @param yOffset 垂直偏移量
     * @return 位置
     */
    private int verifyPopoverPosition(View anchorView, int yOffset) {
        // BOTTOM positions put the popover above the anchor, so they check the room above; the
        // other positions check the room below.
        boolean needChangeVertical = needChangeVertical(anchorView, yOffset,
                (mPopoverArrowPosition == THPopoverArrowPosition.BOTTOM_CENTER
                        || mPopoverArrowPosition == THPopoverArrowPosition.BOTTOM_RIGHT
                        || mPopoverArrowPosition == THPopoverArrowPosition.BOTTOM_LEFT));
        if (needChangeVertical) {
            mPopoverArrowPosition = changeArrowPosition();
            if (mThPopoverView != null) {
                mThPopoverView.setPopoverArrowPosition(mPopoverArrowPosition);
            }
            // Mirrors the offset so a gap requested away from the anchor stays away from it on the
            // new side.
            yOffset = -yOffset;
        }
        return yOffset;
    }

    /**
     * 转换弹窗方向
     * @return 方向
     */
    private THPopoverArrowPosition changeArrowPosition() {
        // BOTTOM and TOP swap pairwise, and TOP_LEFT reaches BOTTOM_LEFT through the default
        // branch.
        THPopoverArrowPosition popoverPosition = THPopoverArrowPosition.BOTTOM_LEFT;
        switch (mPopoverArrowPosition) {
            case BOTTOM_LEFT:
                popoverPosition = THPopoverArrowPosition.TOP_LEFT;
                break;
            case BOTTOM_RIGHT:
                popoverPosition = THPopoverArrowPosition.TOP_RIGHT;
                break;
            case BOTTOM_CENTER:
                popoverPosition = THPopoverArrowPosition.TOP_CENTER;
                break;
            case TOP_RIGHT:
                popoverPosition = THPopoverArrowPosition.BOTTOM_RIGHT;
                break;
            case TOP_CENTER:
                popoverPosition = THPopoverArrowPosition.BOTTOM_CENTER;
                break;
            default:
                break;
        }
        return popoverPosition;
    }

    /**
     * 判断是否需要变更弹窗方向
     * @param anchorView view
     * @param yOffset 偏移量
     * @param isBottom 是否在底部
     * @return true需要
     */
    private boolean needChangeVertical(View anchorView, int yOffset, boolean isBottom) {
        // Converts the anchor's window position into top, its distance below the status bar.
        int[] locations = new int[]{0, 0};
        anchorView.getLocationInWindow(locations);

        int statusHeight = THUiKitScreenUtil.getStatusHeight(anchorView.getContext());

        int popoverHeight = getMeasureHeight();

        int anchorViewHeight = anchorView.getMeasuredHeight();

        int screenHeight = THUiKitScreenUtil.getScreenHeight(anchorView.getContext());

        int top = locations[1] - statusHeight;

        boolean needChange;
        Log.e(TAG, "THPopover - needChangeVertical: popoverHeight = " + popoverHeight + ", anchorViewHeight = " + anchorViewHeight + ", screenHeight = " + screenHeight + ", statusHeight = " + statusHeight + ", top = " + top);
        // Above: flip when the room above the anchor plus the offset is less than the popover
        // height, so top 100, offset 0 and a 150 px popover flip. Below: flip when the popover's
        // bottom would pass the screen height; screen 2000, top 1800, anchor 100 and popover 150
        // give 2050 > 2000 and flip.
        if (isBottom) {
            needChange = top + yOffset < popoverHeight;
        } else {
            needChange = top + anchorViewHeight + yOffset + popoverHeight > screenHeight;
        }
        return needChange;
    }
}
