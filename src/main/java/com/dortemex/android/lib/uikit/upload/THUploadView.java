/*
 * A ConstraintLayout that draws an upload tile whose look depends on two enums, the upload type
 * and the upload status. The status picks the background colors, the text color and the default
 * icon glyph; for a successful upload, the type also decides whether a sample picture, an icon or
 * both are shown. XML attributes are read into fields first, then the layout is inflated and sized
 * from them, and then updateView and the text setters apply the state. updateView writes
 * mDefaultIcon, which setUploadIcon reads, so the icon text is refreshed only by calling
 * setUploadIcon after a state change.
 */
package com.dortemex.android.lib.uikit.upload;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.tag.THNewTagView;
import com.dortemex.android.lib.uikit.textview.THFontStyle;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.upload.enumtype.THUploadStatusType;
import com.dortemex.android.lib.uikit.upload.enumtype.THUploadType;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitImageUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

public class THUploadView extends ConstraintLayout {
    private final String TAG = getClass().getName();

    /**
     * Corner radius in dp; updateView converts it with dp2px for both the picture shape and the
     * background.
     */
    private final int DEFAULT_RADIUS = 4;
    /**
     * Icon size, text size and line height used when the XML attribute is absent; initView passes
     * them to setTextSize and setCustomLineHeight.
     */
    private final int DEFAULT_ICON_SIZE = 24;
    private final int DEFAULT_TEXT_SIZE = 12;
    private final int DEFAULT_TEXT_LINE_HEIGHT = 12;

    private View mViewBg;
    private View mViewFlag;
    private ShapeableImageView mSivPicture;
    private THTextView mTvIcon;
    private THTextView mTvText;
    private THNewTagView mTvTag;
    private THTextView mTvCount;

    /**
     * These initializers apply when no AttributeSet is given; otherwise initProperty overwrites
     * them from the attributes.
     */
    private THUploadType mUploadType = THUploadType.PHOTO;
    private THUploadStatusType mStatusType = THUploadStatusType.INITIAL;
    private String mTagText;
    private String mCountText;
    /**
     * Glyph shown when the caller gives no icon. updateView chooses it per status and type, and it
     * is empty for a successful photo.
     */
    private String mDefaultIcon;
    /**
     * Caller-supplied icon text, kept so that setUploadStatusType can reapply it after updateView
     * changes the default.
     */
    private String mUploadIcon;
    private String mUploadText;
    private int mUploadRadius = DEFAULT_RADIUS;
    private int mIconSize = DEFAULT_ICON_SIZE;
    private int mTextSize = DEFAULT_TEXT_SIZE;
    private int mTextLineHeight = DEFAULT_TEXT_LINE_HEIGHT;
    private THFontStyle mTextFontStyle = THFontStyle.TYPEFACE_DEFAULT;

    private OnUploadClickListener mOnUploadClickListener;

    public THUploadView(Context context) {
        this(context, null);
    }

    public THUploadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THUploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before initView because initView applies the icon size, text size,
        // line height and font style fields to the inflated views.
        initProperty(attrs);
        initView();
        // updateView runs before the setters because it sets mDefaultIcon, which setUploadIcon
        // falls back to. It also makes mTvText visible in most branches, and setUploadText then
        // hides it again when the text fails the check.
        updateView();
        setUploadTag(mTagText);
        setUploadCountIndicator(mCountText);
        setUploadIcon(mUploadIcon);
        setUploadText(mUploadText);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_upload, this, true);
        mViewBg = findViewById(R.id.view_utlu_bg);
        mViewFlag = findViewById(R.id.view_utlu_flag);
        mSivPicture = findViewById(R.id.imv_utlu_image);
        mTvIcon = findViewById(R.id.tv_utlu_icon);
        mTvText = findViewById(R.id.tv_utlu_text);
        mTvTag = findViewById(R.id.tv_utlu_tag);
        mTvCount = findViewById(R.id.tv_utlu_count);
        // These sizes come only from XML or the defaults. The later setters change the views
        // directly and do not update these fields.
        mTvIcon.setTextSize(mIconSize);
        mTvText.setTextSize(mTextSize);
        mTvText.setCustomLineHeight(mTextLineHeight);
        mTvText.setCustomFontStyle(mTextFontStyle);
        // The lambda reads mStatusType and mUploadType when the click happens, so the listener
        // gets the state from the latest setter call. The analytics tracking call runs whether or
        // not a listener is set.
        mViewBg.setOnClickListener(v -> {
            if (mOnUploadClickListener != null) {
                mOnUploadClickListener.onClick(v, mStatusType, mUploadType);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    // 属性解析
    protected void initProperty(AttributeSet attrs) {
        // With no attributes, the field initializers stay in effect: PHOTO type, INITIAL status
        // and a 4dp radius.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.THUploadView);
        if (typedArray == null) {
            return;
        }

        // Enum attributes default to 0, and each enum's getType maps the integer to a constant.
        mUploadType = THUploadType.getType(typedArray.getInt(R.styleable.THUploadView_uikitUploadType, 0));
        mStatusType = THUploadStatusType.getType(typedArray.getInt(R.styleable.THUploadView_uikitUploadStatusType, 0));
        // The radius is read as a plain integer and treated as dp later, so uikitUploadRadius="8"
        // gives an 8dp corner.
        mUploadRadius = typedArray.getInt(R.styleable.THUploadView_uikitUploadRadius, DEFAULT_RADIUS);
        mTagText = typedArray.getString(R.styleable.THUploadView_uikitUploadTagText);
        mCountText = typedArray.getString(R.styleable.THUploadView_uikitUploadCountText);
        mUploadIcon = typedArray.getString(R.styleable.THUploadView_uikitUploadIcon);
        mUploadText = typedArray.getString(R.styleable.THUploadView_uikitUploadText);
        mIconSize = typedArray.getInt(R.styleable.THUploadView_uikitUploadIconSize, DEFAULT_ICON_SIZE);
        mTextSize = typedArray.getInt(R.styleable.THUploadView_uikitUploadTextSize, DEFAULT_TEXT_SIZE);
        mTextLineHeight = typedArray.getInt(R.styleable.THUploadView_uikitUploadTextLineHeight,
                DEFAULT_TEXT_LINE_HEIGHT);
        mTextFontStyle = THFontStyle.getType(typedArray.getInt(R.styleable.THUploadView_uikitUploadTextFontStyle, 0));

        typedArray.recycle();
    }

    private void updateView() {
        if (mViewBg == null || mTvIcon == null || mTvText == null || mSivPicture == null) {
            return;
        }
        // The picture gets the same rounded corners as the background, so the image edge matches
        // the tile.
        mSivPicture.setShapeAppearanceModel(ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED,
                THUiKitDensityUtil.dp2px(mUploadRadius)).build());
        mViewBg.setVisibility(VISIBLE);
        int[] colors;
        int textColor;
        // Status is checked first, and only SUCCESS looks at the upload type. FAIL and every other
        // status ignore the type and hide the picture.
        switch (mStatusType) {
            case SUCCESS:
                // 上传成功
                textColor = THColor.getInstance().getWhite100();
                switch (mUploadType) {
                    case AUDIO:
                        colors = new int[]{THColor.getInstance().getGray300(), THColor.getInstance().getGray300()};
                        mTvIcon.setVisibility(VISIBLE);
                        mTvText.setVisibility(VISIBLE);
                        mSivPicture.setVisibility(GONE);
                        mDefaultIcon = getResources().getString(R.string.uikit_icon_mianxing_yuyin);
                        break;
                    case VIDEO:
                        // With Orientation.BOTTOM_TOP the first color sits at the bottom, so the
                        // video tile fades from black60 at the bottom to black12 at the top. Both
                        // the picture and the icon are visible.
                        colors = new int[]{THColor.getInstance().getBlack60(), THColor.getInstance().getBlack12()};
                        mTvIcon.setVisibility(VISIBLE);
                        mTvText.setVisibility(VISIBLE);
                        mSivPicture.setVisibility(VISIBLE);
                        mDefaultIcon = getResources().getString(R.string.uikit_icon_mianxing_bofang);
                        break;
                    // Any other successful type, including PHOTO, shows only the picture over a
                    // transparent background, with an empty default icon.
                    default:
                        colors = new int[]{THColor.getInstance().getTransparent(),
                                THColor.getInstance().getTransparent()};
                        mTvIcon.setVisibility(GONE);
                        mTvText.setVisibility(GONE);
                        mSivPicture.setVisibility(VISIBLE);
                        mDefaultIcon = "";
                        break;
                }
                break;
            case FAIL:
                // 上传失败
                textColor = THColor.getInstance().getRed500();
                colors = new int[]{THColor.getInstance().getRed50(), THColor.getInstance().getRed50()};
                mTvIcon.setVisibility(VISIBLE);
                mTvText.setVisibility(VISIBLE);
                mSivPicture.setVisibility(GONE);
                mDefaultIcon = getResources().getString(R.string.uikit_icon_mianxing_jinggao);
                break;
            // INITIAL, and any status without its own case, uses the theme color for text and a
            // flat fill of that theme's 50 shade for the current theme type.
            default:
                // 初始化状态
                textColor = THUiKit.getInstance().mThemeColor;
                int color = THUiKit.getInstance().getThemeColor50(THUiKit.getInstance().mThThemeType);
                colors = new int[]{color, color};
                mTvIcon.setVisibility(VISIBLE);
                mTvText.setVisibility(VISIBLE);
                mSivPicture.setVisibility(GONE);
                mDefaultIcon = getResources().getString(R.string.uikit_icon_mianxing_shangchuan);
        }
        // Both color entries are equal in every branch except the video one, so the gradient is a
        // solid fill everywhere else.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        GradientDrawable bg = THUiKitShapeUtil.getDrawable(gradientDrawable, THUiKitDensityUtil.dp2px(mUploadRadius), 0, 0);
        mViewBg.setBackground(bg);
        mTvText.setTextColor(textColor);
        mTvIcon.setTextColor(textColor);
    }

    /**
     * 设置上传类型
     *
     * @param uploadType
     */
    public void setUploadType(THUploadType uploadType) {
        mUploadType = uploadType;
        updateView();
    }

    /**
     * 设置上传状态
     *
     * @param statusType
     */
    public void setUploadStatusType(THUploadStatusType statusType) {
        mStatusType = statusType;
        updateView();
        // Reapplying the stored icon picks up the default glyph that updateView just chose for the
        // new status, while a caller's own icon is kept. For example, going from INITIAL to FAIL
        // with no custom icon swaps the upload glyph for the FAIL glyph.
        setUploadIcon(mUploadIcon);
    }

    /**
     * 使用星标
     * 空字符串代表无星标
     *
     * @param tag
     */
    public void setUploadTag(String tag) {
        if (mTvTag == null) {
            Log.e(TAG, "setUploadTag: mTvTag is null!");
            return;
        }

        mTvTag.setTagText(tag);
        // The tag view is hidden whenever the text fails THUiKitCheckUtil.checkNotNull; the text
        // is still set first.
        mTvTag.setVisibility(THUiKitCheckUtil.checkNotNull(tag) ? VISIBLE : GONE);
    }

    /**
     * 计数徽标
     * 空字符串代表无徽标
     *
     * @param count
     */
    public void setUploadCountIndicator(String count) {
        if (mTvCount == null) {
            Log.e(TAG, "setUploadCountIndicator: mTvCount is null!");
            return;
        }
        mTvCount.setText(count);
        mTvCount.setVisibility(THUiKitCheckUtil.checkNotNull(count) ? VISIBLE : GONE);
    }

    /**
     * 设置上传 icon
     *
     * @param icon 空字符算走默认逻辑
     */
    public void setUploadIcon(String icon) {
        if (mTvIcon == null) {
            Log.e(TAG, "setUploadIcon: mTvIcon is null!");
            return;
        }
        // mDefaultIcon is the value last set by updateView. After a type change, the new
        // default appears on the next call to this method.
        mUploadIcon = icon;
        // An icon that fails the check falls back to mDefaultIcon instead of clearing the view. A
        // successful photo therefore shows an empty icon, and other states show their status
        // glyph.
        mTvIcon.setText(THUiKitCheckUtil.checkNotNull(icon) ? icon : mDefaultIcon);
    }

    /**
     * 设置上传 text
     * 空字符算情况下隐藏
     *
     * @param text
     */
    public void setUploadText(String text) {
        if (mTvText == null) {
            Log.e(TAG, "setUploadText: mTvText is null!");
            return;
        }
        mTvText.setText(text);
        // The visibility set here lasts only until the next updateView, which makes mTvText
        // visible again in most branches.
        mTvText.setVisibility(THUiKitCheckUtil.checkNotNull(text) ? VISIBLE : GONE);
    }

    /**
     * 修改Text fontStyle 对应属性 uikitUploadTextFontStyle
     *
     * @param style
     */
    public void setUploadTextFontStyle(THFontStyle style) {
        if (mTvText == null) {
            Log.e(TAG, "setUploadTextFontStyle: mTvText is null!");
            return;
        }
        // The styling setters act on the view only and are not stored in fields; updateView does
        // not touch size, line height or font, so these values persist across state changes.
        mTvText.setCustomFontStyle(style);
    }

    /**
     * 修改Text LineHeight 对应属性 uikitUploadTextLineHeight
     *
     * @param lineHeight
     */
    public void setUploadTextLineHeight(int lineHeight) {
        if (mTvText == null) {
            Log.e(TAG, "setUploadTextLineHeight: mTvText is null!");
            return;
        }
        mTvText.setCustomLineHeight(lineHeight);
    }

    /**
     * 修改Text textSize 对应属性 uikitUploadTextSize
     *
     * @param textSize
     */
    public void setUploadTextSize(int textSize) {
        if (mTvText == null) {
            Log.e(TAG, "setUploadTextSize: mTvText is null!");
            return;
        }
        mTvText.setTextSize(textSize);
    }

    /**
     * 修改Icon textSize 对应属性 uikitUploadIconSize
     *
     * @param iconSize
     */
    public void setUploadIconSize(int iconSize) {
        if (mTvIcon == null) {
            Log.e(TAG, "setUploadIconSize: mTvIcon is null!");
            return;
        }
        mTvIcon.setTextSize(iconSize);
    }

    /**
     * 设置样本图片
     *
     * @param url
     */
    public void setSamplePicture(String url) {
        if (mSivPicture == null) {
            Log.e(TAG, "setSamplePicture: mSivPicture is null!");
            return;
        }
        // Loading is delegated to THUiKitImageUtil. The picture view is visible only for
        // successful video and non-audio states, so in other states a loaded image stays hidden.
        THUiKitImageUtil.displayImage(mSivPicture, url);
    }

    /**
     * 设置样本图片
     *
     * @param localRes
     */
    public void setSamplePicture(@DrawableRes int localRes) {
        if (mSivPicture == null) {
            Log.e(TAG, "setSamplePicture: mSivPicture is null!");
            return;
        }
        THUiKitImageUtil.displayImage(mSivPicture, localRes);
    }

    /**
     * 点击事件
     *
     * @param listener
     */
    public void setOnUploadClickListener(OnUploadClickListener listener) {
        mOnUploadClickListener = listener;
    }

    public interface OnUploadClickListener {
        void onClick(View view, THUploadStatusType uploadStatusType, THUploadType uploadType);
    }
}
