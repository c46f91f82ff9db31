/*
 * Shows a list where each row holds up to two featured items side by side, built from an outer
 * list whose inner lists each fill one row. When a row view is first inflated, getView sizes the
 * row and both product images from the screen width, caches the child views in a ViewHolder, and
 * reuses them for recycled rows. Each time a row is bound, it fills in the left cell through
 * setLeft and, only when the inner list has exactly two entries, the right cell through setRight.
 * A tap on either cell copies that item's fields into a FastEntry and passes it to
 * PayedSuccessActivity.assignmentJump, so the context given to the constructor must be that
 * activity.
 */
package com.lanrevik.renvara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valralio.imageloader.ImageLoadManager;
import com.valralio.imageloader.ImageLoadOption;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_mycenter.PayedSuccessActivity;
import com.lanrevik.renvara.model.FastEntry;
import com.lanrevik.renvara.model.ResourceFeaturedJ;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.ScreenUtil;

import java.util.List;

public class PayedSuccessAdapter extends BaseAdapter {
    /**
     * Each inner list is one row: index 0 feeds the left cell and index 1 the right cell. A null
     * outer list gives zero rows, but getItem and getView do not check it for null.
     */
    private List<List<ResourceFeaturedJ>> featuredList;
    private Context context;

    /**
     * The list is stored by reference, so changes to it show up only after the caller notifies the
     * adapter.
     */
    public PayedSuccessAdapter(Context context, List<List<ResourceFeaturedJ>> featuredList) {
        this.context = context;
        this.featuredList = featuredList;
    }

    @Override
    public int getCount() {
        return featuredList == null ? 0 : featuredList.size();
    }

    @Override
    public Object getItem(int position) {
        return featuredList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // All sizing below runs only on this first inflation. A recycled view keeps the sizes
            // it was given then, which holds because every row uses the same formula.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_payedsuccess, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_left_product_name = convertView.findViewById(R.id.tv_left_product_name);
            viewHolder.tv_left_product_price = convertView.findViewById(R.id.tv_left_product_price);
            viewHolder.tv_right_product_name = convertView.findViewById(R.id.tv_right_product_name);
            viewHolder.tv_right_product_price = convertView.findViewById(R.id.tv_right_product_price);
            viewHolder.left_linear = convertView.findViewById(R.id.left_linear);
            viewHolder.right_linear = convertView.findViewById(R.id.right_linear);
            viewHolder.left_frame = convertView.findViewById(R.id.left_frame);
            viewHolder.right_frame = convertView.findViewById(R.id.right_frame);
            viewHolder.linearlayout = convertView.findViewById(R.id.linearlayout);
            viewHolder.left_image = convertView.findViewById(R.id.left_image);
            viewHolder.right_image = convertView.findViewById(R.id.right_image);
            viewHolder.left_all_image = convertView.findViewById(R.id.left_all_imageview);
            viewHolder.right_all_image = convertView.findViewById(R.id.right_all_imageview);
            viewHolder.head_relative_bottom = convertView.findViewById(R.id.head_relative_bottom);

            //动态设置宽高
            int left2rightMarginSpan = MassageUtils.dip2px(35); //除去两边外框， 以及中间间隔所占用了
            // Each cell gets half of what is left of the screen width after the side and middle
            // gaps. For example, on a 1080 px screen where dip2px(35) returns 105, this is (1080 -
            // 105) / 2 = 487.5, truncated to 487.
            int imageItemWidthPx = (int) ((ScreenUtil.getScreenWidth(context) - left2rightMarginSpan) / 2f);
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) viewHolder.linearlayout.getLayoutParams();
            // Cells keep a 340:430 width to height ratio. For a 487 px cell the height is 430 *
            // 487 / 340 ≈ 615.9, truncated to 615.
            linearLayoutParams.height = (int) (430f * imageItemWidthPx / 340f);
            viewHolder.linearlayout.setLayoutParams(linearLayoutParams);

            LinearLayout.LayoutParams leftImageViewParams = (LinearLayout.LayoutParams) viewHolder.left_image.getLayoutParams();
            // The square product image takes 200/340 of the cell width. For 487 px that is ≈
            // 286.5, truncated to 286, and both sides use the same size.
            int leftImageViewWidth = (int) (200f * imageItemWidthPx / 340f);
            leftImageViewParams.width = leftImageViewWidth;
            leftImageViewParams.height = leftImageViewWidth;
            // The margins scale with the row height at 30/430 and 24/430 using integer division. A
            // 615 px row gives a top margin of 42 and a bottom margin of 34.
            leftImageViewParams.topMargin = 30 * linearLayoutParams.height / 430;
            leftImageViewParams.bottomMargin = 24 * linearLayoutParams.height / 430;

            // No setLayoutParams call follows for the images because these params objects are the
            // views' own. The changes take effect when the new view is first laid out.
            LinearLayout.LayoutParams rightImageViewParams = (LinearLayout.LayoutParams) viewHolder.right_image.getLayoutParams();
            rightImageViewParams.width = leftImageViewWidth;
            rightImageViewParams.height = leftImageViewWidth;
            rightImageViewParams.topMargin = 30 * linearLayoutParams.height / 430;
            rightImageViewParams.bottomMargin = 24 * linearLayoutParams.height / 430;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The header strip is shown only on the first row. Every other position sets it to GONE,
        // so a recycled first-row view does not carry the header down the list.
        if (position == 0) {
            viewHolder.head_relative_bottom.setVisibility(View.VISIBLE);
        } else {
            viewHolder.head_relative_bottom.setVisibility(View.GONE);
        }
        // Exactly two entries fill both cells. Any other size, including one, leaves the right
        // cell INVISIBLE rather than GONE, so the layout still holds its space.
        if (featuredList.get(position).size() == 2) {
            viewHolder.right_frame.setVisibility(View.VISIBLE);
            // This listener is replaced on every bind, because a recycled view would otherwise
            // still point at the position it was first bound to.
            viewHolder.right_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResourceFeaturedJ resourceFeaturedJ = featuredList.get(position).get(1);
                    FastEntry fastEntry = new FastEntry();
                    fastEntry.setPositionID(resourceFeaturedJ.getPositionID());
                    fastEntry.setPositionMack(resourceFeaturedJ.getPositionMack());
                    fastEntry.setImgUrl(resourceFeaturedJ.getImgUrl());
                    fastEntry.setUrl(resourceFeaturedJ.getUrl());
                    fastEntry.setPositionMackTitle(resourceFeaturedJ.getPositionMackTitle());
                    fastEntry.setContentKey(resourceFeaturedJ.getContentKey());
                    // The content type is turned into a String by concatenating it with "",
                    // because the FastEntry setter takes text.
                    fastEntry.setContentType(resourceFeaturedJ.getContentType() + "");
                    fastEntry.setProductPrice(resourceFeaturedJ.getProductPrice());
                    fastEntry.setProductName(resourceFeaturedJ.getProductName());
                    fastEntry.setProductID(resourceFeaturedJ.getProductID());
                    fastEntry.setUserProductID(resourceFeaturedJ.getUserProductID());
                    fastEntry.setBrandID(resourceFeaturedJ.getBrandID());
                    fastEntry.setBrandNmae(resourceFeaturedJ.getBrandNmae());
                    fastEntry.setCategoryID(resourceFeaturedJ.getCategoryID());
                    fastEntry.setCategoryName(resourceFeaturedJ.getCategoryName());
                    fastEntry.setTraderID(resourceFeaturedJ.getTraderID());
                    fastEntry.setTraderIDName(resourceFeaturedJ.getTraderIDName());

                    ((PayedSuccessActivity) context).assignmentJump(fastEntry, null);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            setLeft(position, viewHolder);
            setRight(position, viewHolder);
        } else {
            viewHolder.right_frame.setVisibility(View.INVISIBLE);
            // This handler only records the click for analytics. It overwrites any listener a
            // recycled view kept from an earlier two-item row.
            viewHolder.right_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            setLeft(position, viewHolder);
        }
        return convertView;
    }

    /**
     * Binds the left cell from the row's entry at index 0. The click listener is set before the
     * null and size check, so it is attached even when the row cannot be filled.
     */
    private void setLeft(final int position, ViewHolder viewHolder) {
        viewHolder.left_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceFeaturedJ resourceFeaturedJ = featuredList.get(position).get(0);
                FastEntry fastEntry = new FastEntry();
                fastEntry.setPositionID(resourceFeaturedJ.getPositionID());
                fastEntry.setPositionMack(resourceFeaturedJ.getPositionMack());
                fastEntry.setImgUrl(resourceFeaturedJ.getImgUrl());
                fastEntry.setUrl(resourceFeaturedJ.getUrl());
                fastEntry.setPositionMackTitle(resourceFeaturedJ.getPositionMackTitle());
                fastEntry.setContentKey(resourceFeaturedJ.getContentKey());
                fastEntry.setContentType(resourceFeaturedJ.getContentType() + "");
                fastEntry.setProductPrice(resourceFeaturedJ.getProductPrice());
                fastEntry.setProductName(resourceFeaturedJ.getProductName());
                fastEntry.setProductID(resourceFeaturedJ.getProductID());
                fastEntry.setUserProductID(resourceFeaturedJ.getUserProductID());
                fastEntry.setBrandID(resourceFeaturedJ.getBrandID());
                fastEntry.setBrandNmae(resourceFeaturedJ.getBrandNmae());
                fastEntry.setCategoryID(resourceFeaturedJ.getCategoryID());
                fastEntry.setCategoryName(resourceFeaturedJ.getCategoryName());
                fastEntry.setTraderID(resourceFeaturedJ.getTraderID());
                fastEntry.setTraderIDName(resourceFeaturedJ.getTraderIDName());

                ((PayedSuccessActivity) context).assignmentJump(fastEntry, null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A null or empty inner list leaves the cell's views as they were. On a recycled row that
        // means the previous row's content stays visible.
        if (featuredList.get(position) != null && featuredList.get(position).size() > 0) {
            // Content types 1 and 2 show the product layout, with name, a price prefixed by ¥, and
            // the square image. Any other type hides that layout and shows a single full-cell
            // image with rounded corners.
            if (featuredList.get(position).get(0).getContentType() == 1 || featuredList.get(position).get(0).getContentType() == 2) {
                viewHolder.left_all_image.setVisibility(View.GONE);
                viewHolder.left_linear.setVisibility(View.VISIBLE);
                viewHolder.tv_left_product_name.setText(featuredList.get(position).get(0).getProductName());
                viewHolder.tv_left_product_price.setText("¥" + featuredList.get(position).get(0).getProductPrice());
                ImageLoadOption.Builder builder = new ImageLoadOption.Builder(viewHolder.left_image);
                // The banner drawable is used both while the image loads and when loading fails,
                // so a failed URL still fills the slot.
                builder.url(featuredList.get(position).get(0).getImgUrl()).placeHolder(R.drawable.banner).errorHolder(R.drawable.banner);
                ImageLoadManager.Companion.getInstance().loadImage(context, builder.build());
            } else {
                viewHolder.left_all_image.setVisibility(View.VISIBLE);
                viewHolder.left_linear.setVisibility(View.GONE);
                ImageLoadOption.Builder builder = new ImageLoadOption.Builder(viewHolder.left_all_image);
                builder.url(featuredList.get(position).get(0).getImgUrl()).placeHolder(R.drawable.banner).errorHolder(R.drawable.banner).corner(true).corner_radius(5);
                ImageLoadManager.Companion.getInstance().loadImage(context, builder.build());
            }
        }
    }

    /**
     * Binds the right cell from index 1 in the same way as the left cell. The size > 0 check alone
     * would not protect get(1); it is safe only because getView calls this method just for
     * two-item rows. No click listener is set here, since getView already attached one.
     */
    private void setRight(int position, ViewHolder viewHolder) {
        if (featuredList.get(position) != null && featuredList.get(position).size() > 0) {
            if (featuredList.get(position).get(1).getContentType() == 1 || featuredList.get(position).get(1).getContentType() == 2) {
                viewHolder.right_linear.setVisibility(View.VISIBLE);
                viewHolder.right_all_image.setVisibility(View.GONE);
                viewHolder.tv_right_product_name.setText(featuredList.get(position).get(1).getProductName());
                viewHolder.tv_right_product_price.setText("¥" + featuredList.get(position).get(1).getProductPrice());
                ImageLoadOption.Builder builder = new ImageLoadOption.Builder(viewHolder.right_image);
                builder.url(featuredList.get(position).get(1).getImgUrl()).placeHolder(R.drawable.banner).errorHolder(R.drawable.banner);
                ImageLoadManager.Companion.getInstance().loadImage(context, builder.build());

            } else {
                viewHolder.right_linear.setVisibility(View.GONE);
                viewHolder.right_all_image.setVisibility(View.VISIBLE);
                ImageLoadOption.Builder builder = new ImageLoadOption.Builder(viewHolder.right_all_image);
                builder.url(featuredList.get(position).get(1).getImgUrl()).placeHolder(R.drawable.banner).errorHolder(R.drawable.banner).corner(true).corner_radius(5);
                ImageLoadManager.Companion.getInstance().loadImage(context, builder.build());
            }
        }
    }

    /**
     * Caches the views looked up once per inflated row and is stored as the row view's tag.
     */
    class ViewHolder {
        TextView tv_left_product_name;
        TextView tv_left_product_price;
        TextView tv_right_product_name;
        TextView tv_right_product_price;
        LinearLayout left_linear;
        LinearLayout right_linear;
        FrameLayout left_frame;
        FrameLayout right_frame;
        ImageView left_image;
        ImageView right_image;
        ImageView left_all_image;
        ImageView right_all_image;
        LinearLayout linearlayout;
        RelativeLayout head_relative_bottom;
    }
}
