/*
 * Shows a text with a drawable placed before it inside the same TextView. The icon is attached as
 * an ImageSpan over a leading space. An optional iconPadding, in pixels, becomes extra spaces
 * measured with the view's own paint, so the gap follows the current text size.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.lanrevik.renvara.utils.MassageUtils;

/**
 * 展示带图标的TextView
 */
public class IconTextView extends AppCompatTextView {
    private Drawable tagDrawable;//标签的图标
    private Context context;
    public IconTextView(Context context) {
        super(context);
        this.context = context;
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private int iconPadding;

    public int getIconPadding() {
        return iconPadding;
    }

    public void setIconPadding(int iconPadding) {
        this.iconPadding = iconPadding;
    }

    /**
     * Passes zero width and height, so the drawable keeps its intrinsic size.
     */
    public void setText(String content, Drawable tagDrawable) {
        setText(content,tagDrawable,0,0);
    }
    /**
     * 设置显示的文字和标签图片
     * @param content 显示的文字
     * @param tagDrawable   标签图片
     * @param width         标签显示的宽度
     * @param height        标签显示的高度
     */
    public void setText(String content, Drawable tagDrawable , int width , int height) {


        if(tagDrawable==null){
            setText(content);
            return;
        }
        // Character 0 of this prefix is later covered by the icon, and any further spaces form the
        // gap. Example: with a space measuring 5 px and iconPadding 12, the loop grows the prefix
        // to three spaces (15 px) and one more is added, so three blanks remain after the icon.
        StringBuilder strBlank =new StringBuilder(" ");
        if (iconPadding != 0) {
            Paint paint = getPaint();
            while (paint.measureText(strBlank.toString()) < iconPadding) {
                strBlank .append(" ");
            }
            strBlank.append(" ");
        }
        SpannableString spannableString=new SpannableString(strBlank.append(content));
        // Both sizes must be non-zero to take effect; if either is 0, the drawable's intrinsic
        // size is used.
        if(width!=0&&height!=0){
            tagDrawable.setBounds(0,0, MassageUtils.dip2px(width),MassageUtils.dip2px(height));
        }else{
            tagDrawable.setBounds(0,0,tagDrawable.getIntrinsicWidth(),tagDrawable.getIntrinsicHeight());
        }
        ImageSpan imageSpan=new ImageSpan(tagDrawable,ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(imageSpan,0,1,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        setText(spannableString);
        setGravity(Gravity.CLIP_VERTICAL);
    }
}
