/*
 * Fills a horizontal row with one label icon per ProductIconInfo entry. An icon URL, when present,
 * is loaded through the image loader; otherwise a built-in drawable is chosen from the icon type
 * string. A null or empty list hides the whole view, and each init call rebuilds the row from
 * scratch.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valralio.imageloader.ImageLoadManager;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.shoppingcart.ProductIconInfo;
import com.lanrevik.renvara.utils.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartLabelView extends LinearLayout {
    private Map<String, Integer> map = new HashMap<>();

    public ShoppingCartLabelView(Context context) {
        this(context, null);
    }

    public ShoppingCartLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShoppingCartLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(List<ProductIconInfo> list) {
        if(list == null || list.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Clearing first makes a repeated init replace the row instead of appending to it.
        removeAllViews();
        setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // All icons share this one LayoutParams, which gives each a 4 dp gap on its right.
        lp.rightMargin = (int)UIUtils.dip2px(getContext(),4);
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            ProductIconInfo info = list.get(i);
            if( !TextUtils.isEmpty(info.getIconUrl())) {
                // 有iconUrl，按iconUrl加载图标
                ImageLoadManager.Companion.getInstance().loadImage(getContext(), info.getIconUrl(), imageView);
            } else {
                // 无icon_url，按iconType加载组件内图标
                int iconRes = getIconByType(info.getIconType());
                // For an unknown type the ImageView is still added with no image, so the row keeps
                // one child per entry.
                if(iconRes != -1) {
                    imageView.setImageResource(iconRes);
                }
            }
            addView(imageView, lp);
        }
    }


    /**
     * Three promotion types share one drawable. Putting the literal first lets a null type reach
     * -1 without throwing.
     */
    private int getIconByType(String type) {
        if("is_post".equals(type)) {
            return R.drawable.icon_label_baoyou;
        } else if("installment_purchase".equals(type)) {
            return R.drawable.icon_label_fenqi;
        } else if("gift_promotion".equals(type) ||
                "limited_promotion".equals(type) ||
                "sales_promotion".equals(type)) {
            return R.drawable.icon_label_danpincuxiao;
        }
        return -1;
    }

}
