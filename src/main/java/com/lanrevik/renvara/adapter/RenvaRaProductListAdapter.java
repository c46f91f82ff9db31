/*
 * Binds SearchProductModel items into recycled rows that show the name, a capped sales count, the
 * formatted price and the image, with the floating overlay turned off.
 */
package com.lanrevik.renvara.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.valralio.imageloader.ImageLoadManager;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.SearchProductModel;
import com.lanrevik.renvara.widgets.ProductListWaterFloatImageView;

import java.util.List;

public class RenvaRaProductListAdapter extends CommonAdapter<SearchProductModel> {

    private Context mContext;


    /**
     * The same list object that is given to the base adapter; convert reads rows from it by
     * position instead of using its t argument.
     */
    private List<SearchProductModel> products;

    public RenvaRaProductListAdapter(Context context, int layoutId, List<SearchProductModel> datas) {
        super(context, layoutId, datas);
        products = datas;
        this.mContext = context;

    }

    @Override
    protected void convert(ViewHolder holder, SearchProductModel t, int position) {
        SearchProductModel model = products.get(position);
        ((TextView)holder.getView(R.id.tv_ProductName)).setText(model.getProductName());
        String salesVolume = model.getSalesVolume()+"";
        try{
            // Counts above 9999 become 9999+, so 12000 shows 9999+. If parsing the text fails, the
            // raw text is kept and the stack trace is printed.
            if(Integer.valueOf(salesVolume)>9999){
                salesVolume = "9999+";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Exactly "0" shows 暂无销量; any other text, including 9999+, shows 已售 n件.
        if (salesVolume.equals("0")) {
            ((TextView)holder.getView(R.id.tv_ProductCount)).setText("暂无销量");
        } else {
            ((TextView)holder.getView(R.id.tv_ProductCount)).setText("已售  " + salesVolume + "件");
        }

        ((TextView)holder.getView(R.id.tv_price)).setText("¥" + model.getPriceFormart());

        ((ProductListWaterFloatImageView)holder.getView(R.id.iv_pic)).setFloatShow(false);
        // The image is loaded into the widget's inner ImageView.
        ImageLoadManager.Companion.getInstance().loadImage(mContext, products.get(position).getImages(), ((ProductListWaterFloatImageView)holder.getView(R.id.iv_pic)).getImageView());
    }
}
