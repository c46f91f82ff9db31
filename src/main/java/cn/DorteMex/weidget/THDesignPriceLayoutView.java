/*
 * Builds a price block inside a FrameLayout from an inflated layout: a formatted sale price with
 * an optional unit, an optional comparison price with a description and optional strikethrough,
 * and an optional tag row with a sharp-angle image. The three-argument constructor reads styled
 * attributes into fields, inflates the layout and caches its child views, then renders the price
 * area and the tag from those fields. Public setters update fields and rerun only the render step
 * they affect, so every render reads its values from the fields. Each tag render rebuilds the row:
 * it removes llTagBody's children and adds newly created views.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;

/**
 * Every constructor chains into the three-argument one, so views are inflated and rendered before
 * any public setter can run; the setters write straight into the cached child views.
 */
public class THDesignPriceLayoutView extends FrameLayout {
    private ImageView imgTagSharpAngle;//标签尖角
    private THDesignTextView tvPriceUnit;//价格单位
    private THDesignTextView tvComparePrice;//比对价格划线文字
    private THDesignTextView tvComparePriceDesc;//比对价格描述
    private LinearLayout llTagBody;
    private THDesignPriceTextView tvSalePrice;//当前销售价格式

    private final int DEFAULT_PRICE_TEXT_COLOR_RES = R.color.ued_red6;//默认当前价格显示颜色
    private final int DEFAULT_COMPARE_TEXT_COLOR_RES = R.color.ued_blackblue7;//默认比较价格显示颜色

    private final int DEFAULT_TAG_TEXT_SIZE = 10;//默认标签字体大小
    private final int DEFAULT_TAG_TEXT_LINE_HEIGHT = 10;//标签字体所在行高度
    /**
     * These pixel sizes come from DensityUtils.dip2px with 2, 2 and 14, which needs a Context, so
     * they are assigned in the constructor and not inline. They must be set before inflateView,
     * which reads DEFAULT_TAG_LAYOUT_HEIGHT.
     */
    private final int DEFAULT_TAG_CORNER;
    private final int DEFAULT_TAG_PADDING;
    private final int DEFAULT_TAG_LAYOUT_HEIGHT;
    private final int DEFAULT_TAG_COMMON_BG_COLOR_RES = R.color.ued_red2;//默认普通标签背景颜色
    private final int DEFAULT_TAG_COMMON_LEFT_BG_COLOR_RES = R.color.ued_red6;//默认普通带图标的左边标签颜色
    private final int DEFAULT_TAG_COMMON_SHARP_ANGLE_RED = R.drawable.price_tag_sharp_angle_red;//默认普通标签尖角背景颜色
    private final int DEFAULT_TAG_COMMON_SHARP_ANGLE_PINK = R.drawable.price_tag_sharp_angle_pink;//默认普通标签描述尖角背景颜色
    private final int DEFAULT_TAG_COMMON_DESC_TEXT_COLOR_RES = R.color.ued_red6;//默认普通标签描述字体颜色
    private final int DEFAULT_TAG_SUPER_VIP_BG_COLOR_RES = R.color.super_vip_tag_bg;//默认超级会员标签背景颜色
    private final int DEFAULT_TAG_SUPER_VIP_HALF_IMG_RES = R.drawable.price_tag_img_super_vip_half;//默认超级会员标签半封印图片
    private final int DEFAULT_TAG_SUPER_VIP_IMG_RES = R.drawable.price_tag_img_super_vip;//默认超级会员标签全封印图片
    private final int DEFAULT_TAG_SUPER_VIP_SHARP_ANGLE = R.drawable.price_tag_sharp_angle_super_vip;//默认超级会员标签尖角
    private final int DEFAULT_TAG_SUPER_VIP_DESC_TEXT_COLOR_RES = R.color.super_vip_text_color;//默认超级会员标签描述字体颜色
    private final int DEFAULT_TAG_BLACK_CARD_BG_COLOR_RES = R.color.black_card_tag_bg;//默认黑金卡标签背景颜色
    private final int DEFAULT_TAG_BLACK_CARD_HALF_IMG_RES = R.drawable.price_tag_img_black_card_half;//默认黑金卡标签半封印图片
    private final int DEFAULT_TAG_BLACK_CARD_IMG_RES = R.drawable.price_tag_img_black_card;//默认黑金卡标签全封印图片
    private final int DEFAULT_TAG_BLACK_CARD_SHARP_ANGLE = R.drawable.price_tag_sharp_angle_black_card;//默认黑金卡标签尖角
    private final int DEFAULT_TAG_BLACK_CARD_DESC_TEXT_COLOR_RES = R.color.black_card_text_color;//默认黑金卡标签描述字体颜色

    /**
     * Values for tagStyleType; setTagLayout treats -1 and any value not listed here the same way,
     * by emptying and hiding the tag row.
     */
    public static final int PRICE_TAG_NONE = -1;//无标签
    public static final int PRICE_TAG_COMMON = 0;//普通标签（带ICON及文字）
    public static final int PRICE_TAG_BLACK_CARD = 1;//黑金卡标签
    public static final int PRICE_TAG_SUPER_VIP = 2;//超级会员标签

    private int normalTextSize;//当前售价字体大小
    private int unitTextSize;//价格单位（比如升、桶）字体大小
    private int biggerTextSize;//放大后的当前售价字体大小
    private boolean isSymbolBigger;//人民币符号是否大
    private boolean isSymbolShow;//人民币符号是否显示
    private boolean omitEndZero;//是否省略小数末尾的0
    private int decimalPointNum;//小数点保留位数
    private int priceTextColor;//价格字体颜色
    private String priceText;//价格文字
    private String priceUnitText;//价格单位
    private int compareDescTextSize;//比较的标题描述字体大小
    private int compareTextSize;//比较的价格字体大小
    private int compareTextColor;//比较的价格字体颜色
    private int compareTextRightColor;//比较的价格文字颜色，非0时优先使用
    private String compareDesc;//比较标题描述
    private String compareText;//比较的价格
    private boolean isCompareTextShowSymbol;//比较的价格是否默认显示人民币符号
    private boolean isCompareTextStrikeOut;//比较的价格是否有删除线

    private String tagDesc;//标签标题描述
    /**
     * Holds one of the PRICE_TAG_* values; clearTag also changes it, and setCommonTag calls
     * clearTag when tagDesc is empty.
     */
    private int tagStyleType;//标签样式
    private String commonTagIcon;//普通标签IconFont图标文字
    /**
     * -1 means no image; setCommonTag picks the pink description-only tag when this is -1 and the
     * icon and text are both empty.
     */
    private int commonTagImageRes;//普通标签图片ImageRes
    private String commonTagText;//普通标签文字

    public THDesignPriceLayoutView(Context context) {
        this(context, null);
    }

    public THDesignPriceLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignPriceLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DEFAULT_TAG_CORNER = DensityUtils.dip2px(context, 2);//默认标签圆角
        DEFAULT_TAG_PADDING = DensityUtils.dip2px(context, 2);//默认标签内部间距
        DEFAULT_TAG_LAYOUT_HEIGHT = DensityUtils.dip2px(context, 14);//默认标签所在行高度

        // Attributes missing from XML fall back to the defaults given below; the TypedArray is
        // recycled in finally, so it is released even if a lookup throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.THDesignPriceLayoutView);
        try {
            //当前价格字体大小
            this.biggerTextSize = a.getDimensionPixelSize(R.styleable.THDesignPriceLayoutView_priceBiggerTextSize, 0);
            // Shared fallbacks: the TUHU size backs the sale and compare price sizes, and the CN
            // size backs the unit and compare description sizes; both default to 0 px.
            int defaultTUHUTextSize = a.getDimensionPixelSize(R.styleable.THDesignPriceLayoutView_priceNormalTUHUTextSize, 0);
            int defaultCNTextSize = a.getDimensionPixelSize(R.styleable.THDesignPriceLayoutView_priceNormalCNTextSize, 0);
            // Dimensions read here are already pixels, while the public text-size setters take sp
            // values and convert them.
            this.normalTextSize = a.getDimensionPixelSize(R.styleable.THDesignPriceLayoutView_priceNormalTextSize, defaultTUHUTextSize);
            this.unitTextSize = a.getDimensionPixelSize(R.styleable.THDesignPriceLayoutView_priceUnitTextSize, defaultCNTextSize);
            this.compareDescTextSize = a.getDimensionPixelSize(R.styleable.THDesignPriceLayoutView_priceCompareDescTextSize, defaultCNTextSize);
            this.compareTextSize = a.getDimensionPixelSize(R.styleable.THDesignPriceLayoutView_priceCompareTextSize, defaultTUHUTextSize);
            // With no attributes set: 0 decimals, trailing zeros omitted, and the symbol shown at
            // normal size.
            this.decimalPointNum = a.getInt(R.styleable.THDesignPriceLayoutView_priceDecimalPointNum, 0);
            this.omitEndZero = a.getBoolean(R.styleable.THDesignPriceLayoutView_priceOmitEndZero, true);
            this.isSymbolBigger = a.getBoolean(R.styleable.THDesignPriceLayoutView_priceSymbolBigger, false);
            this.isSymbolShow = a.getBoolean(R.styleable.THDesignPriceLayoutView_priceShowSymbol, true);
            this.priceTextColor = a.getColor(R.styleable.THDesignPriceLayoutView_priceTextColor, ContextCompat.getColor(context, DEFAULT_PRICE_TEXT_COLOR_RES));
            this.priceText = a.getString(R.styleable.THDesignPriceLayoutView_priceText);
            this.priceUnitText = a.getString(R.styleable.THDesignPriceLayoutView_priceUnitText);
            this.compareTextColor = a.getColor(R.styleable.THDesignPriceLayoutView_priceCompareTextColor, ContextCompat.getColor(context, DEFAULT_COMPARE_TEXT_COLOR_RES));
            // 0 marks no override, and setPriceCompare then uses compareTextColor. A fully
            // transparent color, whose int value is 0, therefore cannot serve as the override.
            this.compareTextRightColor = a.getColor(R.styleable.THDesignPriceLayoutView_priceCompareTextRightColor, 0);
            this.compareDesc = a.getString(R.styleable.THDesignPriceLayoutView_priceCompareDesc);
            this.compareText = a.getString(R.styleable.THDesignPriceLayoutView_priceCompareText);
            this.isCompareTextShowSymbol = a.getBoolean(R.styleable.THDesignPriceLayoutView_priceCompareShowSymbol, true);
            this.isCompareTextStrikeOut = a.getBoolean(R.styleable.THDesignPriceLayoutView_priceCompareTextStrikeOut, false);

            this.tagStyleType = a.getInt(R.styleable.THDesignPriceLayoutView_priceTagStyleType, PRICE_TAG_NONE);
            this.commonTagIcon = a.getString(R.styleable.THDesignPriceLayoutView_priceCommonTagIcon);
            // -1 is the no-image sentinel tested in setCommonTag and reset by the common tag
            // setters.
            this.commonTagImageRes = a.getResourceId(R.styleable.THDesignPriceLayoutView_priceCommonTagImage,-1);
            this.commonTagText = a.getString(R.styleable.THDesignPriceLayoutView_priceCommonTagText);
            this.tagDesc = a.getString(R.styleable.THDesignPriceLayoutView_priceTagDesc);
        } finally {
            a.recycle();
        }

        // Order matters: the views must be found before setPriceLayout and setTagLayout write into
        // them.
        inflateView(context);
        setPriceLayout();
        setTagLayout();
    }

    private void inflateView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated layout as a child of this FrameLayout,
        // and the returned view is this, so the lookups search the whole inflated tree.
        View view = inflater.inflate(R.layout.layout_price, this);

        llTagBody = view.findViewById(R.id.layout_tag_body);
        imgTagSharpAngle = view.findViewById(R.id.image_tag_sharp_angle);
        tvSalePrice = view.findViewById(R.id.tv_sale_price);
        tvPriceUnit = view.findViewById(R.id.tv_price_unit);
        tvComparePriceDesc = view.findViewById(R.id.tv_compare_price_desc);
        tvComparePrice = view.findViewById(R.id.tv_compare_price);
        // Forces the tag row to the 14 dp height; setLayoutParams is called again so the changed
        // height is applied in the next layout pass. Tag children use MATCH_PARENT height, so they
        // all take this height.
        llTagBody.getLayoutParams().height = DEFAULT_TAG_LAYOUT_HEIGHT;
        llTagBody.setLayoutParams(llTagBody.getLayoutParams());
    }

    /**
     * Renders the whole price area; setters that change values used by more than one part call
     * this instead of the single steps.
     */
    private void setPriceLayout() {
        setPriceView();
        setPriceUnit();
        setPriceCompare();
    }

    /**
     * Pushes every stored formatting field into tvSalePrice and then sets the text, so a full
     * rerender restores bigger size, symbol size, decimal format, size and color together.
     */
    private void setPriceView() {
        tvSalePrice.setBiggerTextSizePx(biggerTextSize);
        tvSalePrice.setSymbolBigger(isSymbolBigger);
        tvSalePrice.setDecimalFormat(decimalPointNum, omitEndZero);
        tvSalePrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        tvSalePrice.setTextColor(priceTextColor);
        // The mode argument is 0 when the symbol is shown and 2 when hidden; setSalePrice and
        // setSalePriceSymbolShow use the same mapping.
        tvSalePrice.setText(priceText, isSymbolShow ? 0 : 2);
    }

    /**
     * The unit shares priceTextColor with the sale price; a null or empty unit hides the view with
     * GONE so it takes no space.
     */
    private void setPriceUnit() {
        if (!TextUtils.isEmpty(priceUnitText)) {
            tvPriceUnit.setVisibility(View.VISIBLE);
            tvPriceUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitTextSize);
            tvPriceUnit.setTextColor(priceTextColor);
            tvPriceUnit.setText(priceUnitText);
        } else {
            tvPriceUnit.setVisibility(View.GONE);
        }
    }

    /**
     * Description and compare price are shown or hidden independently, so either may appear
     * without the other.
     */
    private void setPriceCompare() {
        if (!TextUtils.isEmpty(compareDesc)) {
            tvComparePriceDesc.setVisibility(View.VISIBLE);
            tvComparePriceDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, compareDescTextSize);
            tvComparePriceDesc.setTextColor(compareTextColor);
            tvComparePriceDesc.setText(compareDesc);
        } else {
            tvComparePriceDesc.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(compareText)) {
            tvComparePrice.setVisibility(View.VISIBLE);
            tvComparePrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, compareTextSize);
            // A non-zero right color wins over compareTextColor, but only for the price text; the
            // description always uses compareTextColor.
            if (compareTextRightColor != 0){
                tvComparePrice.setTextColor(compareTextRightColor);
            }else {
                tvComparePrice.setTextColor(compareTextColor);
            }
            // The local priceText shadows the field of the same name and holds only the compare
            // string. Example: "99" with the symbol flag on becomes "¥99"; "¥99" is left as is, so
            // the symbol is never doubled.
            String priceText = isCompareTextShowSymbol && !compareText.contains("¥") ?
                    "¥" + compareText : compareText;

            if (isCompareTextStrikeOut) {
                // 删除线不覆盖人民币符号
                SpannableStringBuilder sp = new SpannableStringBuilder(priceText);
                // Example: for "¥99" the span covers indices 1 to 3 and strikes only "99"; without
                // a leading ¥, as with "99" and the symbol flag off, it starts at 0. A ¥ that is
                // present but not first is struck through with the rest.
                sp.setSpan(new StrikethroughSpan(), priceText.startsWith("¥") ?
                        1 : 0, priceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvComparePrice.setText(sp);
            } else {
                tvComparePrice.setText(priceText);
            }
        } else {
            tvComparePrice.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the tag renderer from tagStyleType; each path empties llTagBody before adding views,
     * so repeated calls never stack old children.
     */
    private void setTagLayout() {
        switch (tagStyleType) {
            case PRICE_TAG_COMMON:
                setCommonTag();
                break;
            case PRICE_TAG_BLACK_CARD:
                setBlackCardTag();
                break;
            case PRICE_TAG_SUPER_VIP:
                setSuperVipTag();
                break;
            // Covers PRICE_TAG_NONE and unknown types: the sharp angle is hidden together with the
            // row, so no stray corner image remains.
            default:
                llTagBody.removeAllViews();
                llTagBody.setVisibility(GONE);
                imgTagSharpAngle.setVisibility(GONE);
                break;
        }

    }



    /**
     * The common tag has two looks. With no icon, text or image it shows only tagDesc on a pink
     * background with the pink sharp angle. Otherwise it shows a red block holding icon, image and
     * text in that order, then tagDesc, with the red sharp angle.
     */
    private void setCommonTag() {

        // An empty description removes the whole tag, and through clearTag also sets tagStyleType
        // to PRICE_TAG_NONE, so a later setTagLayout will not bring the common tag back.
        if (TextUtils.isEmpty(tagDesc)) {
            clearTag();
            return;
        }

        llTagBody.removeAllViews();
        llTagBody.setVisibility(VISIBLE);
        imgTagSharpAngle.setVisibility(VISIBLE);

        // Pink-variant test: all three content fields must be empty, with -1 as the image
        // sentinel.
        if (TextUtils.isEmpty(commonTagText)&&TextUtils.isEmpty(commonTagIcon)&&commonTagImageRes==-1){
            imgTagSharpAngle.setImageResource(DEFAULT_TAG_COMMON_SHARP_ANGLE_PINK);

            THDesignTextView tvPinkTagDesc = new THDesignTextView(getContext());
            tvPinkTagDesc.setPadding(DEFAULT_TAG_PADDING, 0, DEFAULT_TAG_PADDING, 0);
            tvPinkTagDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TAG_TEXT_SIZE);
            tvPinkTagDesc.setTextColor(ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_DESC_TEXT_COLOR_RES));
            tvPinkTagDesc.setLines(1);
            tvPinkTagDesc.setEllipsize(TextUtils.TruncateAt.END);
            tvPinkTagDesc.setText(tagDesc);
            // Both gradient colors are the same, so the fill is solid; type 0 rounds every corner
            // except the bottom-left.
            tvPinkTagDesc.setBackgroundDrawable(getBgDrawable(
                    ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_BG_COLOR_RES),
                    ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_BG_COLOR_RES), 0));

        
            // MATCH_PARENT height makes the label fill the fixed-height tag row; the return skips
            // the red variant below.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            llTagBody.addView(tvPinkTagDesc,lp);
            return;


        }
        //设置红色带图标的标签
        imgTagSharpAngle.setImageResource(DEFAULT_TAG_COMMON_SHARP_ANGLE_RED);

        LinearLayout.LayoutParams lp;
        // Type 1 keeps only the top-left corner rounded, so the red block joins the description on
        // its right with square edges.
        GradientDrawable drawable = getBgDrawable(ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_LEFT_BG_COLOR_RES),
                ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_LEFT_BG_COLOR_RES), 1);

        // A nested horizontal container lets the icon, image and text share one red background and
        // one pair of side paddings.
        LinearLayout tagBody = new LinearLayout(getContext());
        tagBody.setOrientation(LinearLayout.HORIZONTAL);
        tagBody.setBackground(drawable);
        tagBody.setGravity(Gravity.CENTER_VERTICAL);
        tagBody.setPadding(DEFAULT_TAG_PADDING, 0, DEFAULT_TAG_PADDING, 0);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        llTagBody.addView(tagBody, lp);

        // White 10 sp single-line icon text, added only when commonTagIcon is non-empty;
        // setCommonTextTag sets either the icon or the text and clears the other.
        if (!TextUtils.isEmpty(commonTagIcon)){
            THDesignIconFontTextView tvTagIcon = new THDesignIconFontTextView(getContext());
            tvTagIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TAG_TEXT_SIZE);
            tvTagIcon.setTextColor(ContextCompat.getColor(getContext(),R.color.ued_white));
            tvTagIcon.setLines(1);
            tvTagIcon.setText(commonTagIcon);
            tvTagIcon.setGravity(Gravity.CENTER);
            tagBody.addView(tvTagIcon,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (commonTagImageRes!=-1){
            ImageView ivTagImage = new ImageView(getContext());
            ivTagImage.setImageResource(commonTagImageRes);
            // adjustViewBounds with MATCH_PARENT height lets the image scale to the row height
            // minus the two margins while keeping its aspect ratio for width.
            ivTagImage.setAdjustViewBounds(true);
            LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lpImage.topMargin=DEFAULT_TAG_PADDING;
            lpImage.bottomMargin=DEFAULT_TAG_PADDING;
            tagBody.addView(ivTagImage,lpImage);
        }

        if (!TextUtils.isEmpty(commonTagText)){
            THDesignTextView tvTagText = new THDesignTextView(getContext());
            tvTagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TAG_TEXT_SIZE);
            tvTagText.setTextColor(ContextCompat.getColor(getContext(),R.color.ued_white));
            tvTagText.setLines(1);
            tvTagText.setText(commonTagText);
            tvTagText.setGravity(Gravity.CENTER);
            tagBody.addView(tvTagText,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // The description label follows the red block in llTagBody and is ellipsized at the end to
        // a single line.
        THDesignTextView tvRedTagDesc = new THDesignTextView(getContext());
        tvRedTagDesc.setPadding(DEFAULT_TAG_PADDING, 0, DEFAULT_TAG_PADDING, 0);
        tvRedTagDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TAG_TEXT_SIZE);
        tvRedTagDesc.setTextColor(ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_DESC_TEXT_COLOR_RES));
        tvRedTagDesc.setLines(1);
        tvRedTagDesc.setEllipsize(TextUtils.TruncateAt.END);
        tvRedTagDesc.setText(tagDesc);
        tvRedTagDesc.setGravity(Gravity.CENTER);
        // Type 2 squares both left corners so the label joins the red block, and rounds the
        // top-right and bottom-right corners.
        tvRedTagDesc.setBackgroundDrawable(getBgDrawable(
                ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_BG_COLOR_RES),
                ContextCompat.getColor(getContext(), DEFAULT_TAG_COMMON_BG_COLOR_RES), 2));
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        llTagBody.addView(tvRedTagDesc, lp);

    }

    /**
     * Black card tag: an empty tagDesc shows the full image alone; otherwise the half image comes
     * first, followed by the description label on a type-2 background. Unlike setCommonTag, an
     * empty description does not remove the tag.
     */
    private void setBlackCardTag() {


        llTagBody.removeAllViews();
        llTagBody.setVisibility(VISIBLE);
        imgTagSharpAngle.setVisibility(VISIBLE);

        imgTagSharpAngle.setImageResource(DEFAULT_TAG_BLACK_CARD_SHARP_ANGLE);

        LinearLayout.LayoutParams lp;
        // The MATCH_PARENT height sizes either image to the 14 dp row.
        if (TextUtils.isEmpty(tagDesc)) {
            ImageView ivBlackCardFull = new ImageView(getContext());
            ivBlackCardFull.setImageResource(DEFAULT_TAG_BLACK_CARD_IMG_RES);
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            llTagBody.addView(ivBlackCardFull, lp);
        } else {

            ImageView ivBlackCardHalf = new ImageView(getContext());
            ivBlackCardHalf.setImageResource(DEFAULT_TAG_BLACK_CARD_HALF_IMG_RES);
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            llTagBody.addView(ivBlackCardHalf, lp);

            THDesignTextView tvBlackCardDesc = new THDesignTextView(getContext());
            tvBlackCardDesc.setPadding(DEFAULT_TAG_PADDING, 0, DEFAULT_TAG_PADDING, 0);
            tvBlackCardDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TAG_TEXT_SIZE);
            tvBlackCardDesc.setTextColor(ContextCompat.getColor(getContext(), DEFAULT_TAG_BLACK_CARD_DESC_TEXT_COLOR_RES));
            tvBlackCardDesc.setLines(1);
            tvBlackCardDesc.setEllipsize(TextUtils.TruncateAt.END);
            tvBlackCardDesc.setText(tagDesc);
            tvBlackCardDesc.setGravity(Gravity.CENTER);
            tvBlackCardDesc.setBackgroundDrawable(getBgDrawable(
                    ContextCompat.getColor(getContext(), DEFAULT_TAG_BLACK_CARD_BG_COLOR_RES),
                    ContextCompat.getColor(getContext(), DEFAULT_TAG_BLACK_CARD_BG_COLOR_RES), 2));
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            llTagBody.addView(tvBlackCardDesc, lp);

        }
    }

    /**
     * Same structure as setBlackCardTag, with the super VIP sharp angle, images, background and
     * text color.
     */
    private void setSuperVipTag() {

        llTagBody.removeAllViews();
        llTagBody.setVisibility(VISIBLE);
        imgTagSharpAngle.setVisibility(VISIBLE);

        imgTagSharpAngle.setImageResource(DEFAULT_TAG_SUPER_VIP_SHARP_ANGLE);

        LinearLayout.LayoutParams lp;
        // An empty tagDesc shows the full image alone; a non-empty one shows the half image
        // followed by the description label.
        if (TextUtils.isEmpty(tagDesc)) {
            ImageView ivSuperVipFull = new ImageView(getContext());
            ivSuperVipFull.setImageResource(DEFAULT_TAG_SUPER_VIP_IMG_RES);
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            llTagBody.addView(ivSuperVipFull, lp);
        } else {

            ImageView ivSuperVipFull = new ImageView(getContext());
            ivSuperVipFull.setImageResource(DEFAULT_TAG_SUPER_VIP_HALF_IMG_RES);
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            llTagBody.addView(ivSuperVipFull, lp);

            THDesignTextView tvSuperVipDesc = new THDesignTextView(getContext());
            tvSuperVipDesc.setPadding(DEFAULT_TAG_PADDING, 0, DEFAULT_TAG_PADDING, 0);
            tvSuperVipDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TAG_TEXT_SIZE);
            tvSuperVipDesc.setTextColor(ContextCompat.getColor(getContext(), DEFAULT_TAG_SUPER_VIP_DESC_TEXT_COLOR_RES));
            tvSuperVipDesc.setLines(1);
            tvSuperVipDesc.setEllipsize(TextUtils.TruncateAt.END);
            tvSuperVipDesc.setText(tagDesc);
            tvSuperVipDesc.setGravity(Gravity.CENTER);
            tvSuperVipDesc.setBackgroundDrawable(getBgDrawable(
                    ContextCompat.getColor(getContext(), DEFAULT_TAG_SUPER_VIP_BG_COLOR_RES),
                    ContextCompat.getColor(getContext(), DEFAULT_TAG_SUPER_VIP_BG_COLOR_RES), 2));
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            llTagBody.addView(tvSuperVipDesc, lp);

        }
    }

    /**
     * 获取标签背景
     *
     * @param colorA 起始颜色
     * @param colorB 结束颜色
     * @param type   类型 0：除左下角外圆角 1 ：右边是直角 2 ：左边是直角
     */
    private GradientDrawable getBgDrawable(int colorA, int colorB, int type) {
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColors(new int[]{colorA, colorB});
        // Radii come in pairs for top-left, top-right, bottom-right and bottom-left, and the
        // bottom-left pair is always 0. With r = DEFAULT_TAG_CORNER: type 0 gives
        // {r,r,r,r,r,r,0,0}, type 1 gives {r,r,0,0,0,0,0,0}, type 2 gives {0,0,r,r,r,r,0,0}. Any
        // other type gives the same result as 0.
        float leftCorner = type == 2 ? 0 : DEFAULT_TAG_CORNER;
        float rightCorner = type == 1 ? 0 : DEFAULT_TAG_CORNER;
        float bottom = type == 1 ? 0 : DEFAULT_TAG_CORNER;
        gd.setCornerRadii(new float[]{leftCorner, leftCorner, rightCorner, rightCorner, bottom, bottom, 0, 0});
        return gd;
    }

    /**
     * 设置当前售价，比较价格字体大小
     *
     * @param biggerTextSize   主要用于放大后的当前售价字体大小
     * @param normalTUHUTextSize 当前售价及比较价格字体大小
     * @param normalCNTextSize   中文字体大小（包括单位，原价）
     */
    public void setTextSize(int biggerTextSize, int normalTUHUTextSize, int normalCNTextSize) {
        // Arguments are sp; each is converted with the display metrics and truncated by the int
        // cast, e.g. 12 sp at a scaled density of 2.625 gives 31.5 and so 31 px. The CN size feeds
        // the unit and compare description, and the TUHU size feeds the sale and compare prices.
        this.biggerTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, biggerTextSize, getResources().getDisplayMetrics());
        this.normalTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, normalTUHUTextSize, getResources().getDisplayMetrics());
        this.unitTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, normalCNTextSize, getResources().getDisplayMetrics());
        this.compareDescTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, normalCNTextSize, getResources().getDisplayMetrics());
        this.compareTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, normalTUHUTextSize, getResources().getDisplayMetrics());
        setPriceLayout();
    }

    /**
     * Only the sale price view is refreshed; the unit and compare sizes keep their values.
     */
    public void setPriceTextSize(int biggerTextSize, int normalTextSize) {
        this.biggerTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, biggerTextSize, getResources().getDisplayMetrics());
        this.normalTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, normalTextSize, getResources().getDisplayMetrics());
        setPriceView();
    }

    /**
     * Takes sp like the other size setters; only the unit view is refreshed, and it stays hidden
     * if the unit text is empty.
     */
    public void setUnitTextSize(int priceUnitTextSize) {
        this.unitTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, priceUnitTextSize, getResources().getDisplayMetrics());
        setPriceUnit();
    }

    /**
     * Takes sp; refreshes only the comparison views, which rebuilds the strikethrough span as
     * well.
     */
    public void setCompareTextSize(int compareTextSize, int compareDescTextSize) {
        this.compareTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, compareTextSize, getResources().getDisplayMetrics());
        this.compareDescTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, compareDescTextSize, getResources().getDisplayMetrics());
        setPriceCompare();
    }

    /**
     * 设置当前售价，比较价格字体颜色
     */
    public void setTextColor(int salePriceTextColor, int comparePriceTextColor) {
        // Rerenders all price parts; a compareTextRightColor set earlier stays in force and still
        // overrides comparePriceTextColor.
        this.priceTextColor = salePriceTextColor;
        this.compareTextColor = comparePriceTextColor;
        setPriceLayout();
    }

    /**
     * Passing 0 as the right color drops the override, so the compare price uses
     * comparePriceTextColor.
     */
    public void setTextColor(int salePriceTextColor, int comparePriceTextColor,int comparePriceTextRightColor) {
        this.priceTextColor = salePriceTextColor;
        this.compareTextColor = comparePriceTextColor;
        this.compareTextRightColor = comparePriceTextRightColor;
        setPriceLayout();
    }

    public void setSalePrice(String salePriceText,String unit) {
        this.priceText = salePriceText;
        this.priceUnitText = unit;
        // Calls the one-argument setText, with no symbol mode; the three-argument overload passes
        // 0 or 2 from symbolShow.
        tvSalePrice.setText(priceText);
        setPriceUnit();
    }

    /**
     * Stores the flag so later full rerenders through setPriceView keep the same symbol mode.
     */
    public void setSalePrice(String salePriceText, String unit, boolean symbolShow) {
        this.priceText = salePriceText;
        this.priceUnitText = unit;
        this.isSymbolShow = symbolShow;
        tvSalePrice.setText(salePriceText, symbolShow ? 0 : 2);
        setPriceUnit();
    }

    /**
     * Stored as well as pushed, so the next setPriceView call keeps the same symbol size.
     */
    public void setSalePriceSymbolBigger(boolean isSymbolBigger) {
        this.isSymbolBigger = isSymbolBigger;
        tvSalePrice.setSymbolBigger(isSymbolBigger);
    }

    /**
     * Re-sets the stored priceText so the new symbol mode applies to the price already shown.
     */
    public void setSalePriceSymbolShow(boolean symbolShow) {
        this.isSymbolShow = symbolShow;
        tvSalePrice.setText(priceText, symbolShow ? 0 : 2);
    }

    /**
     * Stored as well as pushed, so rerenders from setTextSize or setPriceTextSize keep the format.
     */
    public void setSalePriceDecimalFormat(int decimalPointNum, boolean omitEndZero) {
        this.decimalPointNum = decimalPointNum;
        this.omitEndZero = omitEndZero;
        tvSalePrice.setDecimalFormat(decimalPointNum, omitEndZero);
    }

    /**
     * Does not touch isCompareTextShowSymbol, which keeps its XML value (default true), so a ¥ may
     * still be prefixed.
     */
    public void setComparePrice(String compareDesc,String comparePriceText, boolean isComparePriceTextStrikeOut) {
        this.compareDesc = compareDesc;
        this.compareText = comparePriceText;
        this.isCompareTextStrikeOut = isComparePriceTextStrikeOut;
        setPriceCompare();
    }



    /**
     * Clears the icon, text and image so setCommonTag takes the pink description-only path; an
     * empty tagDesc removes the tag instead.
     */
    public void setCommonDescTag(String tagDesc) {
        this.tagStyleType = PRICE_TAG_COMMON;
        this.commonTagImageRes = -1;
        this.commonTagText = null;
        this.commonTagIcon = null;
        this.tagDesc = tagDesc;
        setCommonTag();
    }

    /**
     * userIconFont routes tagTex into the icon-font field or the plain text field and clears the
     * other, and the image is reset, so at most one item shows in the red block; an empty tagTex
     * leaves all three empty and selects the pink variant.
     */
    public void setCommonTextTag(String tagTex,boolean userIconFont, String tagDesc) {
        if (userIconFont){
            this.commonTagIcon=tagTex;
            this.commonTagText=null;

        }else {
            this.commonTagText=tagTex;
            this.commonTagIcon=null;

        }
        this.tagStyleType = PRICE_TAG_COMMON;
        this.commonTagImageRes = -1;
        this.tagDesc = tagDesc;



        setCommonTag();
    }


    /**
     * Only the image goes in the red block. Passing -1 as imgRes leaves all three content fields
     * empty, which selects the pink variant.
     */
    public void setCommonImageTag(@DrawableRes int imgRes, String tagDesc) {
        this.commonTagImageRes=imgRes;
        this.commonTagText=null;
        this.commonTagIcon=null;

        this.tagStyleType = PRICE_TAG_COMMON;
        this.tagDesc = tagDesc;
        setCommonTag();
    }

    /**
     * An empty tagDesc shows the full black card image instead of removing the tag.
     */
    public void setBlackTag(String tagDesc) {
        this.tagStyleType = PRICE_TAG_BLACK_CARD;
        this.tagDesc = tagDesc;
        setBlackCardTag();
    }

    /**
     * Overloads the private renderer by argument list; an empty tagDesc shows the full super VIP
     * image.
     */
    public void setSuperVipTag(String tagDesc) {
        this.tagStyleType = PRICE_TAG_SUPER_VIP;
        this.tagDesc = tagDesc;
        setSuperVipTag();
    }

    /**
     * Sets the type to NONE before setTagLayout so the default branch empties and hides the tag
     * row; it stays hidden until a tag setter is called again.
     */
    public void clearTag() {
        tagStyleType = PRICE_TAG_NONE;
        setTagLayout();
    }


}
