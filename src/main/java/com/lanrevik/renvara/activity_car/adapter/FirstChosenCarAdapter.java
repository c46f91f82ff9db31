/*
 * Shows a mixed list of section titles and car brands in a RecyclerView, choosing one of three row
 * layouts for each element. getItemViewType inspects each element: anything that is not a
 * CarBrandInfo becomes a title row, and brands split into hot or lettered rows by isHot(). Brand
 * rows load the logo, show the name and shade the row when its brand matches the brand held in the
 * ChosenCarInfo singleton. They also report taps to the single listener set through
 * setOnItemClickListener. The adapter keeps the caller's list by reference, so later changes there
 * show once the adapter is notified.
 */
package com.lanrevik.renvara.activity_car.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_car.model.CarBrandInfo;
import com.lanrevik.renvara.activity_car.model.ChosenCarInfo;

import java.util.ArrayList;
import java.util.List;

public class FirstChosenCarAdapter extends RecyclerView.Adapter {
    /**
     * Named view types; the methods below use the same values as the literals 1, 2 and 3.
     */
    private final int TITLE_TYPE = 1;
    private final int HOT_BRAND_TYPE = 2;
    private final int LETTER_BRAND_TYPE = 3;
    private OnItemClickListener listener;
    private List<Object> list;
    private Context mContext;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    /**
     * Keeps the caller's list object itself rather than a copy; a null list is allowed and gives
     * zero items.
     */
    public FirstChosenCarAdapter(Context context, List<Object> list) {
        this.list = new ArrayList();
        this.mContext = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate;
        if (viewType == 2) {
            inflate = LayoutInflater.from(this.mContext).inflate(R.layout.item_chosen_car_first_hot_brand, parent, false);
            return new HotCarHolder(inflate);
        } else if (viewType == 1) {
            inflate = LayoutInflater.from(this.mContext).inflate(R.layout.item_chosen_car_first_title, parent, false);
            return new TitleHolder(inflate);
        } else {
            inflate = LayoutInflater.from(this.mContext).inflate(R.layout.item_chosen_car_first_brand, parent, false);
            return new LetterBrand(inflate);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the same view type as onCreateViewHolder, so each cast matches the holder
        // class that was created for this position.
        if (getItemViewType(position) == 2) {
            ((HotCarHolder) holder).setData(position);
        } else if (getItemViewType(position) == 1) {
            ((TitleHolder) holder).setData(position);
        } else {
            ((LetterBrand) holder).setData(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a CarBrandInfo with isHot() true gives 2, one with isHot() false gives 3, and a
        // plain String such as a letter heading gives 1.
        if (this.list.get(position) instanceof CarBrandInfo) {
            return ((CarBrandInfo) this.list.get(position)).isHot() ? 2 : 3;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // A null list is reported as empty, so RecyclerView never calls get on it.
        List<Object> list = this.list;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    class HotCarHolder extends RecyclerView.ViewHolder {
        ImageView iv_logo;
        LinearLayout ll_container;
        TextView tv_brandname;

        public HotCarHolder(View view) {
            super(view);
            this.tv_brandname = (TextView) view.findViewById(R.id.tv_brand_name);
            this.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            this.ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        }

        /**
         * The click listener captures the position passed at bind time, and that index into the
         * list is what the item click listener receives.
         */
        public void setData(final int position) {
            CarBrandInfo carBrandInfo = (CarBrandInfo) FirstChosenCarAdapter.this.list.get(position);
            ImageLoadManager.Companion.getInstance().loadImage(FirstChosenCarAdapter.this.mContext, carBrandInfo.getLogoUrl(), this.iv_logo);
            this.tv_brandname.setText(carBrandInfo.getBrandName());
            // Compares brand codes ignoring case; while no brand is chosen, equalsIgnoreCase(null)
            // returns false and the row stays white.
            if (carBrandInfo.getBrand().equalsIgnoreCase(ChosenCarInfo.getInstance().getBrand())) {
                this.ll_container.setBackgroundColor(Color.parseColor("#FAFAFA"));
            } else {
                this.ll_container.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            // The adapter's listener is read at click time, so a listener set after binding still
            // receives taps. The view is then passed to the analytics helper for click tracking.
            this.ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FirstChosenCarAdapter.this.listener != null) {
                        FirstChosenCarAdapter.this.listener.onClick(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * Binds the same way as HotCarHolder, with the same view ids, but is used for brands that are
     * not hot and their own row layout.
     */
    class LetterBrand extends RecyclerView.ViewHolder {
        ImageView iv_logo;
        LinearLayout ll_container;
        TextView tv_brand;

        public LetterBrand(View view) {
            super(view);
            this.tv_brand = (TextView) view.findViewById(R.id.tv_brand_name);
            this.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            this.ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        }

        public void setData(final int position) {
            CarBrandInfo carBrandInfo = (CarBrandInfo) FirstChosenCarAdapter.this.list.get(position);
            this.tv_brand.setText(carBrandInfo.getBrandName());
            ImageLoadManager.Companion.getInstance().loadImage(FirstChosenCarAdapter.this.mContext, carBrandInfo.getLogoUrl(), this.iv_logo);
            if (carBrandInfo.getBrand().equalsIgnoreCase(ChosenCarInfo.getInstance().getBrand())) {
                this.ll_container.setBackgroundColor(Color.parseColor("#FAFAFA"));
            } else {
                this.ll_container.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            this.ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FirstChosenCarAdapter.this.listener != null) {
                        FirstChosenCarAdapter.this.listener.onClick(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        TextView tv_title;

        public TitleHolder(View view) {
            super(view);
            this.tv_title = (TextView) view.findViewById(R.id.tv_title);
        }

        public void setData(int position) {
            // Shows the element's toString(), so any non-brand object placed in the list must
            // render as its heading text.
            this.tv_title.setText(FirstChosenCarAdapter.this.list.get(position).toString());
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }
}
