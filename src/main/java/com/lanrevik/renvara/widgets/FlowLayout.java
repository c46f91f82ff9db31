package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanrevik.renvara.model.Brand;
import com.lanrevik.renvara.model.CataLogJ;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

import java.util.HashMap;
import java.util.List;

/**
 * The filter chips of a shop's product list, in wrapping rows: brands (several may be picked, kept
 * by brand id in map) or categories (one is picked, kept in catalogID). Both selections are static,
 * shared by every chip row of the screen.
 */
public class FlowLayout extends CenterFlowLayout {
    /** Brand id to whether it is picked. */
    public static HashMap<String, Boolean> map = new HashMap<>();
    /** The picked category's id, "" for none. */
    public static String catalogID = "";

    private ItemtxtOnclick itemtxtOnclick;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemtxtOnclick(ItemtxtOnclick itemtxtOnclick) {
        this.itemtxtOnclick = itemtxtOnclick;
    }

    public String getCatalogID() {
        return catalogID;
    }

    /** One chip per brand; a tap toggles the brand in map. */
    public void setDate(List<Brand> brands, boolean clearFirst) {
        if (clearFirst) {
            removeAllViews();
        }
        for (int i = 0; i < brands.size(); i++) {
            final Brand brand = brands.get(i);
            final int pos = i;
            TextView chip = chip(brand.getBrandName(), Boolean.TRUE.equals(map.get(brand.getUID())));
            chip.setOnClickListener(v -> {
                boolean picked = !Boolean.TRUE.equals(map.get(brand.getUID()));
                map.put(brand.getUID(), picked);
                style(chip, picked);
                if (itemtxtOnclick != null) {
                    itemtxtOnclick.txtOnClick(chip, pos);
                }
            });
            addView(chip);
        }
    }

    /**
     * One chip per category, replacing the row's chips; a tap picks it (or unpicks the picked one) and tells the
     * listener, with isHeader saying which of the screen's two category rows this is.
     */
    public void setCatalog(List<CataLogJ> catalogs, boolean isHeader) {
        removeAllViews();
        for (int i = 0; i < catalogs.size(); i++) {
            final CataLogJ catalog = catalogs.get(i);
            TextView chip = chip(catalog.getCatalogName(), catalog.getCatalogId() != null && catalog.getCatalogId().equals(catalogID));
            chip.setOnClickListener(v -> {
                catalogID = catalog.getCatalogId() != null && catalog.getCatalogId().equals(catalogID) ? "" : catalog.getCatalogId();
                for (int c = 0; c < getChildCount(); c++) {
                    if (getChildAt(c) instanceof TextView) {
                        style((TextView) getChildAt(c), false);
                    }
                }
                style(chip, !"".equals(catalogID));
                if (itemtxtOnclick != null) {
                    itemtxtOnclick.TxtOnCataLog("".equals(catalogID) ? "" : catalog.getCatalogName(), catalogID, catalog, isHeader);
                }
            });
            addView(chip);
        }
    }

    private TextView chip(String text, boolean picked) {
        TextView chip = new TextView(getContext());
        chip.setText(text);
        int h = MassageUtils.dip2px(12), v = MassageUtils.dip2px(6);
        chip.setPadding(h, v, h, v);
        MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        chip.setLayoutParams(lp);
        style(chip, picked);
        return chip;
    }

    private void style(TextView chip, boolean picked) {
        chip.setTextColor(picked ? Color.parseColor("#FFE60012") : Color.parseColor("#FF333333"));
        ViewBgUtil.setShapeBg(chip, picked ? Color.parseColor("#FFFFF0F0") : Color.parseColor("#FFF5F5F5"), MassageUtils.dip2px(4));
    }

    public interface ItemtxtOnclick {
        void txtOnClick(TextView self_potion, int pos);

        void TxtOnCataLog(String CATalogName, String CATalogID, CataLogJ catalog, boolean isHeader);
    }
}
