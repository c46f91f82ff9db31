/*
 * Shows an empty-state panel made of an image, a message and an optional button, or a rotating
 * loading indicator in its place. init inflates the layout into this vertical, centered
 * LinearLayout and reads the XML attributes. It then applies, in order, the button, the picture
 * visibility, the text and image for the status, and the loading state. updateByType chooses the
 * default text and image from the status code and picture size and resizes the image view; the
 * status and size setters change the state and call it again. The loading animator is created
 * lazily, cancelled if it is running when the view detaches, and rebuilt on reattach if loading is
 * still shown.
 */
package com.dortemex.android.lib.uikit.empty;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitImageUtil;

/**
 * 空视图类
 * 支持几个内置样式 - 由类型决定 statusType
 * 用于空页面的提示（例如：list为空，网络异常等） 2 种不同尺寸 1种本地图标
 * 尺寸 配置参数 空页面的图标 value="full"：大图 HALF value="half"：小图
 */
public class THEmptyView extends LinearLayout {
    /**
     * 图片资源
     */
    private ImageView mIvEmptyPic;

    /**
     * 提示文案
     */
    private TextView mTvEmptyText;

    /**
     * 按钮
     */
    private THButton mBtnEmptyButton;

    /**
     * Holds a THEmptyStatusType code, which defaults to 1 (CONTENT) when read from XML. A code
     * outside 0 to 5 matches no branch in updateByType.
     */
    private int mStatusType;
    /**
     * Holds a THEmptyPictureSizeType code, which defaults to 1 from XML. updateByType treats any
     * value other than FULL's code as the half size.
     */
    private int mPictureSize;
    /**
     * A custom message that replaces the default text for the status when it is non-empty. It
     * survives status and size changes.
     */
    private String mEmptyText;
    private String mEmptyStateBtnText;
    private boolean mIsShowPicture;
    /**
     * A custom image from XML or from setEmptyImage(int). updateByType uses it only when called
     * with true.
     */
    private Drawable mPictureDrawable;
    private boolean mShowLoading;

    private LinearLayout ll_utle_empty_body;
    private FrameLayout fl_utle_empty_loading;
    private ImageView imv_utle_empty_loading_frame;
    private ImageView imv_utle_empty_loading_huzi;
    /**
     * Built by initLoading on first use, and set back to null when the view detaches while the
     * animation runs.
     */
    private ObjectAnimator mLoadingAnim;

    public THEmptyView(Context context) {
        this(context, null);
    }

    public THEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Every view lookup happens before any setter runs, because each setter checks these
        // references for null.
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_empty, this, true);
        mBtnEmptyButton = (THButton) findViewById(R.id.btn_empty);
        mIvEmptyPic = (ImageView) findViewById(R.id.iv_empty_pic);
        mTvEmptyText = (TextView) findViewById(R.id.tv_empty_text);

        ll_utle_empty_body = (LinearLayout) findViewById(R.id.ll_utle_empty_body);
        fl_utle_empty_loading = (FrameLayout) findViewById(R.id.fl_utle_empty_loading);
        imv_utle_empty_loading_frame = (ImageView) findViewById(R.id.imv_utle_empty_loading_frame);
        imv_utle_empty_loading_huzi = (ImageView) findViewById(R.id.imv_utle_empty_loading_huzi);

        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);

        // When there are no attributes, as in code construction, the fields keep their Java
        // defaults. That means status 0 (NETWORK), size 0 (FULL), no loading, and a hidden
        // picture, since mIsShowPicture is false.
        if (context != null && attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.THEmptyView);
            if (ta != null) {
                mStatusType = ta.getInt(R.styleable.THEmptyView_statusType, 1);
                mPictureSize = ta.getInt(R.styleable.THEmptyView_pictureSizeType,1);
                mEmptyText = ta.getString(R.styleable.THEmptyView_emptyStateText);
                mEmptyStateBtnText = ta.getString(R.styleable.THEmptyView_emptyStateBtnText);
                mIsShowPicture = ta.getBoolean(R.styleable.THEmptyView_isShowPicture, true);
                mPictureDrawable = ta.getDrawable(R.styleable.THEmptyView_uikitEmptyImage);
                mShowLoading = ta.getBoolean(R.styleable.THEmptyView_uikitEmptyShowLoading, false);
                ta.recycle();
            }
        }

        // A null button text hides the button, so the button starts hidden when no
        // emptyStateBtnText attribute is given.
        setButton(mEmptyStateBtnText, null);
        setIsShowPicture(mIsShowPicture);

        // Passing true lets a drawable from the uikitEmptyImage attribute take the place of the
        // status image.
        updateByType(true);

        // When the loading frame exists, this call builds the animator during construction even if
        // loading is off.
        setShowLoading(mShowLoading);
    }

    private void initLoading() {
        // The frame image turns from 0 to 359 degrees every 800 ms at a steady rate and restarts
        // forever. Ending at 359 rather than 360 stops the last frame from repeating the 0-degree
        // start.
        mLoadingAnim = ObjectAnimator.ofFloat(imv_utle_empty_loading_frame, "rotation", 0, 360 - 1);
        mLoadingAnim.setDuration(800);
        mLoadingAnim.setRepeatMode(ValueAnimator.RESTART);
        mLoadingAnim.setInterpolator(new LinearInterpolator());
        mLoadingAnim.setRepeatCount(ValueAnimator.INFINITE);

        // Both loading images are tinted with the theme color read at creation time. A later theme
        // change reaches them only when the animator is rebuilt.
        int themeColor = THUiKit.getInstance().mThemeColor;
        imv_utle_empty_loading_frame.setColorFilter(themeColor);
        imv_utle_empty_loading_huzi.setColorFilter(themeColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Only a running animator is cancelled and dropped. onAttachedToWindow, while loading is
        // shown, or the next setShowLoading call builds a new one.
        if (mLoadingAnim != null && mLoadingAnim.isRunning()) {
            mLoadingAnim.cancel();
            mLoadingAnim = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Rebuilds and starts the animator dropped on detach while loading is still shown.
        if (mShowLoading && mLoadingAnim == null) {
            setShowLoading(true);
        }
    }

    /**
     * 设置空状态图类型
     *
     * @param statusType
     * @return
     */
    public THEmptyView setStatusType(THEmptyStatusType statusType) {
        // A null status is ignored. Clearing mPictureDrawable lets the new status image replace a
        // custom image, while a custom message in mEmptyText is kept.
        if (statusType != null) {
            mStatusType = statusType.getValue();
            mPictureDrawable = null;
            updateByType(false);
        }
        return this;
    }

    /**
     * 设置图片尺寸
     *
     * @param pictureSize
     * @return self
     */
    public THEmptyView setPictureSize(THEmptyPictureSizeType pictureSize) {
        if (pictureSize != null) {
            mPictureSize = pictureSize.getValue();
            // Passes true so that a stored custom drawable stays in place and is only resized.
            updateByType(true);
        }
        return this;
    }

    /**
     * 设置是否显示图片
     *
     * @param isShowPic
     * @return self
     */
    public THEmptyView setIsShowPicture(boolean isShowPic) {
        if (mIvEmptyPic != null) {
            mIvEmptyPic.setVisibility(isShowPic ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * The loading frame and the body are shown one at a time, never both. Turning loading off
     * pauses the animator rather than cancelling it.
     */
    public THEmptyView setShowLoading(boolean pShowLoading) {
        mShowLoading = pShowLoading;

        // The animator is created on first use whenever the loading frame exists, including in the
        // false case, so pause always has an object to act on.
        if (fl_utle_empty_loading != null) {
            if (mLoadingAnim == null) {
                initLoading();
            }

            if (mShowLoading) {
                mLoadingAnim.start();
            } else {
                mLoadingAnim.pause();
            }

            fl_utle_empty_loading.setVisibility(mShowLoading ? View.VISIBLE : View.GONE);
        }

        if (ll_utle_empty_body != null) {
            ll_utle_empty_body.setVisibility(!mShowLoading ? View.VISIBLE : View.GONE);
        }

        return this;
    }

    public boolean getShowLoading() {
        return mShowLoading;
    }

    /**
     * 设置文案
     *
     * @param emptyText
     * @return self
     */
    public THEmptyView setEmptyText(String emptyText) {
        // Null or empty text is ignored, so this call cannot clear a custom message. The stored
        // text is reused by updateByType on later status or size changes.
        if (mTvEmptyText != null && emptyText != null && !"".equals(emptyText)) {
            mEmptyText = emptyText;
            mTvEmptyText.setText(emptyText);
        }
        return this;
    }

    /**
     * 设置空页面按钮文本和点击事件
     *
     * @param buttonText
     * @param listener
     * @return self
     */
    public THEmptyView setButton(String buttonText, OnClickListener listener) {
        setButtonText(buttonText);
        setButtonListener(listener);
        return this;
    }

    /**
     * 设置空页面按钮文本
     *
     * @param buttonText
     * @return self
     */
    public THEmptyView setButtonText(String buttonText) {
        if (mBtnEmptyButton != null) {
            mBtnEmptyButton.setText(buttonText);
            // Visibility depends on null, not on emptiness, so an empty string still shows the
            // button.
            mBtnEmptyButton.setVisibility(buttonText != null ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * 设置空页面按钮点击事件
     *
     * @param listener
     * @return self
     */
    public THEmptyView setButtonListener(OnClickListener listener) {
        if (mBtnEmptyButton != null) {
            // The listener is passed to the button unchanged, so null clears the click handling
            // there.
            mBtnEmptyButton.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * 设置图片地址
     *
     * @param url
     * @return self
     */
    public THEmptyView setEmptyImage(String url) {
        // The image loads only when checkNotNull accepts the url. mPictureDrawable is left
        // unchanged, so a later updateByType replaces this loaded image.
        if (mIvEmptyPic != null && THUiKitCheckUtil.checkNotNull(url)) {
            THUiKitImageUtil.displayImage(mIvEmptyPic, url);
        }
        return this;
    }

    /**
     * 设置图片资源
     *
     * @param resid
     * @return self
     */
    public THEmptyView setEmptyImage(int resid) {
        if (mIvEmptyPic != null) {
            THUiKitImageUtil.displayImage(mIvEmptyPic, resid);
            // The drawable is also stored, so setPictureSize keeps it and setStatusType clears it.
            mPictureDrawable = this.getResources().getDrawable(resid);
        }
        return this;
    }

    /**
     * Each status branch takes the custom text if it is non-empty, otherwise that status's string,
     * and takes the _full image for FULL and the _half image otherwise. For example, PERMISSION
     * with size HALF and no custom text gives the permission string and the permission half image
     * at 60dp with a 4dp bottom margin.
     */
    private void updateByType(boolean updateByPictureChange) {
        int pictureResId = 0;

        int imageSize = 0;

        // When no status branch matches, the text stays empty.
        String text = "";

        if (mStatusType == THEmptyStatusType.NETWORK.getValue()) {
            if (mEmptyText != null && !"".equals(mEmptyText)) {
                text = mEmptyText;
            } else {
                text = this.getResources().getString(R.string.uikit_empty_text_network);
            }
            if (mPictureSize == THEmptyPictureSizeType.FULL.getValue()) {
                pictureResId = R.drawable.uikit_empty_network_full;
            } else {
                pictureResId = R.drawable.uikit_empty_network_half;
            }
        } else if (mStatusType == THEmptyStatusType.CONTENT.getValue()) {
            if (mEmptyText != null && !"".equals(mEmptyText)) {
                text = mEmptyText;
            } else {
                text = this.getResources().getString(R.string.uikit_empty_text_content);
            }
            if (mPictureSize == THEmptyPictureSizeType.FULL.getValue()) {
                pictureResId = R.drawable.uikit_empty_content_full;
            } else {
                pictureResId = R.drawable.uikit_empty_content_half;
            }
        } else if (mStatusType == THEmptyStatusType.PERMISSION.getValue()) {
            if (mEmptyText != null && !"".equals(mEmptyText)) {
                text = mEmptyText;
            } else {
                text = this.getResources().getString(R.string.uikit_empty_text_permission);
            }
            if (mPictureSize == THEmptyPictureSizeType.FULL.getValue()) {
                pictureResId = R.drawable.uikit_empty_permission_full;
            } else {
                pictureResId = R.drawable.uikit_empty_permission_half;
            }
        } else if (mStatusType == THEmptyStatusType.MALFUNCTION.getValue()) {
            if (mEmptyText != null && !"".equals(mEmptyText)) {
                text = mEmptyText;
            } else {
                text = this.getResources().getString(R.string.uikit_empty_text_malfunction);
            }
            if (mPictureSize == THEmptyPictureSizeType.FULL.getValue()) {
                pictureResId = R.drawable.uikit_empty_malfunction_full;
            } else {
                pictureResId = R.drawable.uikit_empty_malfunction_half;
            }
        } else if (mStatusType == THEmptyStatusType.OTHER.getValue()) {
            if (mEmptyText != null && !"".equals(mEmptyText)) {
                text = mEmptyText;
            } else {
                text = this.getResources().getString(R.string.uikit_empty_text_other);
            }
            if (mPictureSize == THEmptyPictureSizeType.FULL.getValue()) {
                pictureResId = R.drawable.uikit_empty_other_full;
            } else {
                pictureResId = R.drawable.uikit_empty_other_half;
            }
        } else if (mStatusType == THEmptyStatusType.PRODUCT.getValue()) {
            if (mEmptyText != null && !"".equals(mEmptyText)) {
                text = mEmptyText;
            } else {
                text = this.getResources().getString(R.string.uikit_empty_text_product);
            }
            if (mPictureSize == THEmptyPictureSizeType.FULL.getValue()) {
                pictureResId = R.drawable.uikit_empty_product_full;
            } else {
                pictureResId = R.drawable.uikit_empty_product_half;
            }
        }

        if (mTvEmptyText != null) {
            mTvEmptyText.setText(text);
        }

        if (mIvEmptyPic != null) {
            // FULL gives 160dp and any other size gives 60dp. At density 3.0 these become 480px
            // and 180px, and the cast truncates any fraction.
            if (mPictureSize == THEmptyPictureSizeType.FULL.getValue()) {
                imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
            } else {
                imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            }

            // The existing params object is changed in place, and only when it is a
            // LinearLayout.LayoutParams.
            if (mIvEmptyPic.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIvEmptyPic.getLayoutParams();
                lp.width = imageSize;
                lp.height = imageSize;
                lp.bottomMargin = mPictureSize == THEmptyPictureSizeType.FULL.getValue() ? 0 : THUiKitDensityUtil.dp2px(4);
            }

            // With true, a stored custom drawable wins. With false, or when no drawable is stored,
            // the status image from pictureResId is loaded.
            if (updateByPictureChange && mPictureDrawable != null) {
                mIvEmptyPic.setImageDrawable(mPictureDrawable);
            } else {
                Drawable pic = this.getResources().getDrawable(pictureResId);
                mIvEmptyPic.setImageDrawable(pic);
            }
        }
    }
}
