/*
 * Shows a single line of footer text in a horizontal, centered row with a fixed 44 dp height.
 * Construction inflates the layout, fills the text from a default string resource, and then reads
 * an optional XML attribute that may replace it. setFooterText is the only path that changes the
 * text, both during setup and afterward.
 */
package com.dortemex.android.lib.uikit.footer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

public class THFooterView extends LinearLayout {

    private THTextView mTvText;


    public THFooterView(Context context) {
        this(context, null);
    }

    public THFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Must run before initProperty, because initProperty calls setFooterText, which writes to
        // the mTvText assigned here.
        initView();
        initProperty(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the width the parent allowed but always forces the height to 44 dp in pixels,
        // whatever the height spec or the children ask for.
        setMeasuredDimension(getMeasuredWidthAndState(), THUiKitDensityUtil.dp2px(44));
    }

    /**
     *  初始化View
     */
    private void initView() {

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_footer, this, true);
        mTvText = (THTextView) findViewById(R.id.tv_utlf_footer);
        setFooterText(getResources().getString(R.string.uikit_footer_text));
    }

    /**
     * 初始化属性
     * @param context
     * @param attrs
     */
    private void initProperty(Context context, AttributeSet attrs) {
        // Without attributes, the default text set in initView stays.
        if (context == null || attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THFooterView);
        String text = "";
        if (typedArray != null) {
            text = typedArray.getString(R.styleable.THFooterView_uikitFooterText);
            typedArray.recycle();
        }
        // When the attribute is absent, getString gives null. The text replaces the default only
        // if THUiKitCheckUtil.checkNotNull accepts it.
        setFooterText(text);
    }

    /**
     * 设置文本
     * @param text
     */
    public void setFooterText(String text) {
        if (THUiKitCheckUtil.checkNotNull(text)) {
            mTvText.setText(text);
        }
    }




}
