/*
 * Feeds a list widget, through BaseAdapter, rows built in code: a vertical LinearLayout with a
 * letter header above a logo-and-name line. getView decides whether to show the header by asking
 * the SectionIndexer methods for the section of the brand's first sort letter. It then checks
 * whether this position is the first one for that section. The list is held by reference, so after
 * changing it the caller must call notifyDataSetChanged for rows to refresh.
 */
package com.lanrevik.renvara.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valralio.imageloader.ImageLoadManager;
import com.lanrevik.renvara.model.Brand;
import com.lanrevik.renvara.utils.MassageUtils;

import java.util.List;

/**
 * All brands sorted by letter: each letter's first brand carries the letter as a header; the list
 * answers the side bar's letter lookups.
 */
public class AllBrandsAdapter extends BaseAdapter implements SectionIndexer {
    private final Context context;
    private final List<Brand> brands;

    public AllBrandsAdapter(Context context, List<Brand> brands) {
        this.context = context;
        this.brands = brands;
    }

    @Override
    public int getCount() {
        return brands == null ? 0 : brands.size();
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // A recycled row already holds the tagged children, so only a fresh row is built.
        // findViewWithTag below relies on the tags "letter", "logo" and "name" being present in
        // both cases.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            TextView letter = new TextView(context);
            letter.setTag("letter");
            letter.setBackgroundColor(Color.parseColor("#FFF6F6F6"));
            int pad = MassageUtils.dip2px(12);
            letter.setPadding(pad, pad / 3, pad, pad / 3);
            row.addView(letter);
            LinearLayout line = new LinearLayout(context);
            line.setPadding(pad, pad, pad, pad);
            ImageView logo = new ImageView(context);
            logo.setTag("logo");
            line.addView(logo, new LinearLayout.LayoutParams(MassageUtils.dip2px(32), MassageUtils.dip2px(32)));
            TextView name = new TextView(context);
            name.setTag("name");
            name.setPadding(pad, 0, 0, 0);
            line.addView(name);
            row.addView(line);
        }
        Brand brand = brands.get(position);
        TextView letter = row.findViewWithTag("letter");
        // The header shows only on the first brand of its letter. With sort letters A, A, B,
        // position 1 maps to section 'A', whose first position is 0, so its header is hidden.
        // Position 2 maps to 'B', finds itself and shows its header.
        boolean first = position == getPositionForSection(getSectionForPosition(position));
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        letter.setText(brand.getSortLetters());
        ((TextView) row.findViewWithTag("name")).setText(brand.getBrandName());
        ImageView logo = row.findViewWithTag("logo");
        if (!TextUtils.isEmpty(brand.getBrandImg())) {
            ImageLoadManager.Companion.getInstance().loadImage(context, brand.getBrandImg(), logo);
        } else {
            // Cleared so a recycled row does not keep the previous brand's logo.
            logo.setImageDrawable(null);
        }
        return row;
    }

    /** The character of the brand's letter. */
    @Override
    public int getSectionForPosition(int position) {
        String letters = brands.get(position).getSortLetters();
        // Returns the char code of the first sort letter, e.g. 66 for "B"; an empty or null value
        // falls back to '#'.
        return TextUtils.isEmpty(letters) ? '#' : letters.charAt(0);
    }

    /** The first brand with that letter, or -1. */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String letters = brands.get(i).getSortLetters();
            // A linear scan from the top, so the cost grows with the list. Brands with empty
            // letters are skipped, and the upper-cased first char is compared with the section
            // code.
            if (!TextUtils.isEmpty(letters) && letters.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
