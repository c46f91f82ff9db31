/*
 * Gives a grid widget one ImageView per URL. It reuses a recycled ImageView when one is passed in,
 * sizes the view as a square and hands the URL to ImageLoadManager. The column count only feeds
 * the computed cell size and does not set the grid's own columns. It should be set with setmColumn
 * before rows are drawn.
 */
package com.lanrevik.renvara.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valralio.imageloader.ImageLoadManager;
import com.lanrevik.renvara.utils.MassageUtils;

import java.util.List;

/**
 * A grid of photos (of a part or a comment) from their URLs, each cell square and as wide as the
 * screen allows for the set number of columns.
 */
public class ProductDetailCommentPhotoAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> urls;
    /**
     * Starts at 4 columns until setmColumn changes it.
     */
    private int mColumn = 4;

    public ProductDetailCommentPhotoAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    public void setmColumn(int column) {
        this.mColumn = column;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // The cell side in pixels is the screen width less dip2px of 16 for each gap (columns plus
        // one), split evenly and truncated by integer division. With 4 columns, a width of 1080
        // and dip2px(80) returning 240, each side is (1080 - 240) / 4 = 210.
        int size = (MassageUtils.getSceenWidth() - MassageUtils.dip2px(16 * (mColumn + 1))) / mColumn;
        image.setLayoutParams(new AbsListView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoadManager.Companion.getInstance().loadImage(context, urls.get(position), image);
        return image;
    }
}
