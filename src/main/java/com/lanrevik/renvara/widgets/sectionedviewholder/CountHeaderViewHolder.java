/*
 * Binds a section header row that shows a logo image and a title, with both child views looked up
 * once when the holder is built.
 */
package com.lanrevik.renvara.widgets.sectionedviewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valralio.imageloader.ImageLoadManager;
import com.lanrevik.renvara.R;

/**
 *     品牌countheader
 * </pre>
 */

public class CountHeaderViewHolder extends RecyclerView.ViewHolder {

    ImageView logoIv;
    TextView nameTv;


    public CountHeaderViewHolder(View itemView) {
        super(itemView);
        logoIv = itemView.findViewById(R.id.category_logo_iv);
        nameTv = itemView.findViewById(R.id.category_tv);
    }

    /**
     * The logo goes through the shared image loader singleton, which receives the context, URL and
     * target view; the title is set directly on the text view.
     */
    public void render(Context context, String title, String logoUrl) {
        ImageLoadManager.Companion.getInstance().loadImage(context, logoUrl, logoIv);
        nameTv.setText(title);
    }

}
