/*
 * Binds one product card per search result in the activity's recycler list. Each bind sets the
 * shop link, stock count, badges, name, price, sales count and stock-out overlay from the model.
 * It then wires clicks that open the trader page, the product detail screen, or a size lookup
 * whose result goes to the activity's AddToCart. Holders are recycled, so every visibility and
 * colour is set in both branches.
 */
package com.lanrevik.renvara.activity_search

import android.content.Intent
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.widget.TextView
import com.valralio.base.commonadapter.rv.CommonAdapter
import com.valralio.base.commonadapter.rv.base.ViewHolder
import com.valralio.imageloader.ImageLoadManager
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.lanrevik.renvara.BaseActivity
import com.lanrevik.renvara.R
import com.lanrevik.renvara.hybrid.EWUtils
import com.lanrevik.renvara.manager.ColorAndSizeManager
import com.lanrevik.renvara.model.NewSearUserProductModel
import com.lanrevik.renvara.utils.AppUtil
import com.lanrevik.renvara.utils.HtmlStringUtil
import com.lanrevik.renvara.view.ProductLabelView
import com.lanrevik.renvara.widgets.ProductListWaterFloatImageView
import android.view.View

class GoodsListAdapter(private val activity: ProductListActivity, list: List<NewSearUserProductModel>) : CommonAdapter<NewSearUserProductModel>(activity, R.layout.item_goodlist_new, list) {

    override fun convert(holder: ViewHolder, searchUserProductModel: NewSearUserProductModel, position: Int) {
        (holder.getView(R.id.tv_shop) as TextView).setText(searchUserProductModel.getShopName() + "  >")
        // Each click is also reported to the analytics auto-track helper after navigation.
        holder.getView<View>(R.id.tv_shop).setOnClickListener { v ->
            EWUtils.toTraderDetail(activity, searchUserProductModel.getTraderId())
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // A missing inventory shows zero. Counts above 99 are capped, so 150 displays as 99+ while
        // 99 shows exactly.
        if (searchUserProductModel.getRegionInventory() == null) {
            (holder.getView(R.id.tv_inventory) as TextView).setText("库存  0")
        } else {
            if (searchUserProductModel.getRegionInventory().allInventory > 99) {
                (holder.getView(R.id.tv_inventory) as TextView).setText("库存  99+")
            } else {
                (holder.getView(R.id.tv_inventory) as TextView).setText("库存  " + searchUserProductModel.getRegionInventory().allInventory)
            }
        }


        // Cards whose icon list includes "isSelf" hide the shop link.
        if (searchUserProductModel.getIconList().contains("isSelf")) {
            holder.getView<View>(R.id.tv_shop).setVisibility(View.GONE)
        } else {
            holder.getView<View>(R.id.tv_shop).setVisibility(View.VISIBLE)
        }
        if (AppUtil.showQuickDeliveryIcon(searchUserProductModel.getBusinessTypes())) {
            holder.getView<View>(R.id.iv_quick_delivery).setVisibility(View.VISIBLE)
        } else {
            holder.getView<View>(R.id.iv_quick_delivery).setVisibility(View.GONE)
        }
        var productName = searchUserProductModel.getProductName()
        // A non-empty subtitle is appended in parentheses, so name A with subtitle B becomes A(B).
        if (!TextUtils.isEmpty(searchUserProductModel.getConfirmedSubtitle())) {
            productName = "$productName(${searchUserProductModel.getConfirmedSubtitle()})"
        }
        (holder.getView(R.id.tv_ProductName) as TextView).setText(productName)
        // When the price format equals the fixed label literal, that text is shown as is at 13sp.
        // Any other value is treated as a price at 15sp.
        if ("会员可见" == searchUserProductModel.getPriceFormat()) {
            (holder.getView(R.id.tv_MinListPrice) as TextView).setTextSize(13f)
            (holder.getView(R.id.tv_MinListPrice) as TextView).setText(searchUserProductModel.getPriceFormat())
        } else {
            (holder.getView(R.id.tv_MinListPrice) as TextView).setTextSize(15f)
            // Empty values and the string "null" fall back to 0.00. Otherwise the formatted HTML
            // is rendered, using the overload with a mode flag on API 24 and up, where the
            // one-argument form is deprecated.
            if (!TextUtils.isEmpty(searchUserProductModel.getPriceFormat())
                && "null" != searchUserProductModel.getPriceFormat()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    (holder.getView(R.id.tv_MinListPrice) as TextView).setText(
                        Html.fromHtml(HtmlStringUtil.getFormatPrice(searchUserProductModel.getPriceFormat()),
                            Html.FROM_HTML_MODE_LEGACY))
                } else {
                    (holder.getView(R.id.tv_MinListPrice) as TextView).setText(
                        Html.fromHtml(HtmlStringUtil.getFormatPrice(searchUserProductModel.getPriceFormat())))
                }
            } else {
                (holder.getView(R.id.tv_MinListPrice) as TextView).setText("0.00")
            }

        }
        (holder.getView(R.id.tv_ProductCount) as TextView).setText(HtmlStringUtil.getProductNum(searchUserProductModel.getSalesVolume()))
        // In-stock items hide the stock-out label and the translucent overlay and use the title
        // colour. Otherwise both show and the name turns grey.
        if (searchUserProductModel.getInventoryStatus()) {
            holder.getView<View>(R.id.tv_out_moment).setVisibility(View.GONE)
            holder.getView<View>(R.id.v_transparent).setVisibility(View.GONE)
            (holder.getView(R.id.tv_ProductName) as TextView).setTextColor(activity.resources.getColor(R.color.text_content_title))
        } else {
            holder.getView<View>(R.id.v_transparent).setVisibility(View.VISIBLE)
            holder.getView<View>(R.id.tv_out_moment).setVisibility(View.VISIBLE)
            (holder.getView(R.id.tv_ProductName) as TextView).setTextColor(activity.resources.getColor(R.color.light_gray))
        }
        holder.getView<View>(R.id.ll_content).setOnClickListener { v ->
            activity.startActivity(Intent(activity, ProductDetailActivity::class.java)
                .putExtra("ProductBeanId", searchUserProductModel.getUid()))
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // Requests sizes for this uid with the fixed argument "1". The callback then passes the
        // product and selection to the activity's AddToCart.
        holder.getView<View>(R.id.iv_addcart).setOnClickListener { v ->
            ColorAndSizeManager.getInstance().request(activity as BaseActivity, "getSizeByUserProductIdBatch", searchUserProductModel.getUid(), "1"
            ) { product, s -> activity.AddToCart(product, s) }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        val img_pic = holder.getView(R.id.iv_pic) as ProductListWaterFloatImageView
        // The float overlay is enabled with the model's show type before the image loads into the
        // inner image view.
        img_pic.setFloatShow(true, searchUserProductModel.getShowType())
        ImageLoadManager.getInstance().loadImage(activity, searchUserProductModel.getImages(), img_pic.imageView)
        // Only the card whose one-based index equals the activity's total shows the no-more-data
        // marker. For example, a total of 20 shows it at position 19.
        if (activity.total == position + 1) {
            holder.getView<View>(R.id.no_more_data_iv).setVisibility(View.VISIBLE)
        } else {
            holder.getView<View>(R.id.no_more_data_iv).setVisibility(View.GONE)
        }

        // Label badges come from the same icon list used for the shop check.
        var  LabelView = holder.getView(R.id.label_view) as ProductLabelView
        LabelView.init(searchUserProductModel.getIconList())
    }
}
