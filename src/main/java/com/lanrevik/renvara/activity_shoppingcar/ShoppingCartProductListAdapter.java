/*
 * Shows a shopping cart as an expandable list in which each group row is a shop, or a bucket of
 * invalid items, and each child row is one cart line. Rows are drawn from the
 * ProductGroupRenderModel list in groupArray, which refresh replaces wholesale. Checkbox taps
 * change the check flags on the models and the caller's selectedProductsId list, then report to
 * listeners. Quantity, specification, pay, clear and promotion taps only compute values and pass
 * them to listeners, so the adapter never writes counts itself. The last child of each valid shop
 * draws a footer that totals the checked lines and checks the minimum order quantity.
 */
package com.lanrevik.renvara.activity_shoppingcar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_mycenter.ShopProductdetailListActivity;
import com.lanrevik.renvara.activity_shoppingcar.ui.ChangeProductNumListener;
import com.lanrevik.renvara.activity_shoppingcar.ui.ChangeSpecificationListener;
import com.lanrevik.renvara.activity_shoppingcar.ui.ClearAllInvalidItemListener;
import com.lanrevik.renvara.activity_shoppingcar.ui.GoPayClickListener;
import com.lanrevik.renvara.activity_shoppingcar.ui.ProductCountClickListener;
import com.lanrevik.renvara.activity_shoppingcar.ui.ProductSelectListener;
import com.lanrevik.renvara.activity_shoppingcar.ui.ShopSelectListener;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.manager.ColorAndSizeManager;
import com.lanrevik.renvara.model.AddOnTips;
import com.lanrevik.renvara.model.shoppingcart.CartProductInfo;
import com.lanrevik.renvara.model.shoppingcart.CartTraderInfo;
import com.lanrevik.renvara.model.shoppingcart.render.ActivityDesc;
import com.lanrevik.renvara.model.shoppingcart.render.ActivityProductInfoRenderModel;
import com.lanrevik.renvara.model.shoppingcart.render.ProductGroupRenderModel;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.HtmlStringUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.view.IconTextView;
import com.lanrevik.renvara.view.ShoppingCartLabelView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCartProductListAdapter extends BaseExpandableListAdapter {
	/**
	 * Cap on the quantity the plus button will request; a line already at 9999 gets a toast and no
	 * listener call.
	 */
	private static final int PRODUCT_LIMIT = 9999;
	/**
	 * Reassigned on every getGroupView call, so it only points at the row being bound during that
	 * call.
	 */
	ViewHolderGroup holderGroup = null;
	/**
	 * Reassigned on every getChildView call; disableGoOrder and enableGoOrder act on whichever row
	 * holder was bound last, so they only hit the right footer when called during that binding.
	 */
	ViewHolder holder = null;
	LayoutInflater inflater;
	private List<ProductGroupRenderModel> groupArray = new ArrayList<>();
	private BaseActivity activity;
	private ProductSelectListener productSelectListener;
	private ShopSelectListener shopSelectListener;
	private ChangeProductNumListener productNumChangeListener;
	private GoPayClickListener goPayClickListener;
	private ClearAllInvalidItemListener clearAllInvalidItemListener;
	private Callback promotionTipClickListener;
	private ProductCountClickListener productCountClickListener;
	private ChangeSpecificationListener changeSpecificationListener;
	/**
	 * Read while rows are bound; the setter does not notify the list, so a change shows only on
	 * the next redraw.
	 */
	private boolean onEditMode;
	/**
	 * After construction this is the caller's own list, so every add or remove in the click
	 * handlers is seen by the caller.
	 */
	private List<String> selectedProductsId = new ArrayList<>();

	/**
	 * The group list is copied into groupArray, so later changes to the caller's list do not show
	 * until refresh. The selected-id list is kept by reference, not copied. A null data list
	 * leaves the adapter with zero groups.
	 */
	public ShoppingCartProductListAdapter(BaseActivity activity, List<ProductGroupRenderModel> data,List<String> selectedProducts) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		if (data != null) {
			groupArray.addAll(data);
		}
		this.selectedProductsId = selectedProducts;
	}

	/**
	 * Switches child rows between the normal checkbox rules and the edit-mode rules in
	 * getChildView, which show the checkbox for every line.
	 */
	public void setOnEditMode(boolean editMode) {
		this.onEditMode = editMode;
	}

	public void setShopSelectListener(ShopSelectListener listener) {
		this.shopSelectListener = listener;
	}

	public void setProductNumChangeListener(ChangeProductNumListener listener) {
		this.productNumChangeListener = listener;
	}

	public void setProductSelectListener(ProductSelectListener listener) {
		this.productSelectListener = listener;
	}

	public void setGoPayClickListener(GoPayClickListener listener) {
		this.goPayClickListener = listener;
	}

	public void setClearAllInvalidItemListener(ClearAllInvalidItemListener listener) {
		this.clearAllInvalidItemListener = listener;
	}

	/**
	 * Receives the ActivityDesc of the promotion header a user taps in getChildView.
	 */
	public void setPromotionTipClickListener(Callback<ActivityDesc> listener) {
		this.promotionTipClickListener = listener;
	}

	public void setProductCountClickListener(ProductCountClickListener listener) {
		this.productCountClickListener = listener;
	}

	public void setChangeSpecificationListener(ChangeSpecificationListener listener) {
		this.changeSpecificationListener = listener;
	}

	/**
	 * 刷新
	 */
	void refresh(List<ProductGroupRenderModel> data) {
		groupArray.clear();
		if (data != null) {
			groupArray.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
    public int getGroupCount() {
        // Group count is the number of shop models, with the invalid bucket counted as one of them
        // when it is in the list.
        return groupArray.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
    	// Child count is the size of the group's activity product list; unlike getGroupView, this
    	// line does not check that list for null.
    	return groupArray.get(groupPosition).getActivityProductInfoList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
    	// Returns null, so callers cannot fetch models through the adapter and must use groupArray
    	// or the models passed to the listeners.
    	return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
    	return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All ids are 0 and hasStableIds is false, so the list cannot tell rows apart by id.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated and its views are looked up once and stored as the tag; a recycled
        // row takes the cached holder back from its tag.
        if (convertView == null) {
            holderGroup = new ViewHolderGroup();
            convertView = inflater.inflate(R.layout.shoppingcar_group2, parent,false);
            holderGroup.groupText = ((TextView) convertView
                    .findViewById(R.id.groupText));
            holderGroup.ivArrowRight = convertView.findViewById(R.id.iv_arrow_right);
            holderGroup.ivQuickDelivery = convertView.findViewById(R.id.iv_quick_delivery);
            holderGroup.gCheckBox = convertView.findViewById(R.id.groupCheckBox);
            holderGroup.linear_group_shop=((LinearLayout) convertView.findViewById(R.id.linear_group_shop));
            holderGroup.iv_is_self=((ImageView) convertView.findViewById(R.id.iv_is_self));
            holderGroup.tv_clearInvalidate=((TextView) convertView.findViewById(R.id.tv_clearInvalidate));
            convertView.setTag(holderGroup);
        } else {
            holderGroup = (ViewHolderGroup) convertView.getTag();
        }
        final ProductGroupRenderModel model = groupArray.get(groupPosition);
		final CartTraderInfo cartTraderInfo = model.getCartTraderInfo();
		// An invalid group hides the checkbox, self-run icon, arrow and quick-delivery icon, and
		// shows only the clear action.
		if (groupArray.get(groupPosition).isInvalid()) {  // 无效商品
			// The title counts the invalid lines, for example three lines give "3件失效商品"; a null or
			// empty list falls back to the plain title.
			if (groupArray.get(groupPosition).getActivityProductInfoList()!= null && groupArray.get(groupPosition).getActivityProductInfoList().size() >0){
				holderGroup.groupText.setText(groupArray.get(groupPosition).getActivityProductInfoList().size() +"件失效商品");
			}else {
				holderGroup.groupText.setText("失效商品");
			}

			holderGroup.iv_is_self.setVisibility(View.GONE);
			holderGroup.gCheckBox.setVisibility(View.GONE);
			holderGroup.tv_clearInvalidate.setVisibility(View.VISIBLE);
			// 清除无效商品
			holderGroup.tv_clearInvalidate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hands the whole invalid group model to the listener; the adapter removes
					// nothing itself.
					ShoppingCartProductListAdapter.this.clearAllInvalidItemListener.onClick(model);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			// Clears the shop click that a recycled valid row may still carry, so the invalid
			// header cannot open a shop page.
			holderGroup.linear_group_shop.setOnClickListener(null);
			holderGroup.ivArrowRight.setVisibility(View.GONE);
			holderGroup.ivQuickDelivery.setVisibility(View.GONE);
		}else {
			// Only an isSelf value of exactly 1 shows the self-run icon; any other value hides it.
			if (cartTraderInfo.getIsSelf() == 1){
				holderGroup.iv_is_self.setVisibility(View.VISIBLE);
			}else{
				holderGroup.iv_is_self.setVisibility(View.GONE);
			}
			holderGroup.groupText.setText(cartTraderInfo.getShopName());
			holderGroup.ivArrowRight.setVisibility(View.VISIBLE);
			holderGroup.gCheckBox.setVisibility(View.VISIBLE);
			holderGroup.tv_clearInvalidate.setVisibility(View.GONE);
			holderGroup.linear_group_shop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the shop's product list page with the trader uid under the extra key
					// "treadID".
					Intent intent = new Intent(activity, ShopProductdetailListActivity.class);
					intent.putExtra("treadID", cartTraderInfo.getUid());
					activity.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			// Whether the quick-delivery icon shows is decided by AppUtil from the shop's business
			// types.
			if (AppUtil.showQuickDeliveryIcon(groupArray.get(groupPosition).getCartTraderInfo().getBussinessTypes())){
				holderGroup.ivQuickDelivery.setVisibility(View.VISIBLE);
			}else{
				holderGroup.ivQuickDelivery.setVisibility(View.GONE);
			}
		}
		// Set after both branches so a recycled checkbox shows this model's flag; for an invalid
		// group the box is hidden but still holds the flag.
		holderGroup.gCheckBox.setChecked(model.isChecked());
		holderGroup.gCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = ((CheckBox) v).isChecked();
				model.setChecked(checked);
				List<ActivityProductInfoRenderModel> lists= model.getActivityProductInfoList();
				// The shop checkbox passes its state only to lines that can be bought. Lines with
				// status 1, 4, 6, 7 or 10, or a status that isNotEnough accepts (3, 5, 9), keep
				// their own flag and stay out of selectedProductsId.
				for (ActivityProductInfoRenderModel group : lists){
					int available = group.getProductInfo().getAvailable();
					if(available == 1 ||available == 4 ||available == 6 ||available == 7 ||available == 10 || isNotEnough(available)){

					}else{
						group.setChecked(checked);
						if(checked){
							// An id already in the list is not added again, so each id appears
							// once and remove clears it.
							if (!selectedProductsId.contains(""+group.getProductInfo().getId())) {
								selectedProductsId.add(""+group.getProductInfo().getId());
							}
						}else {
							selectedProductsId.remove(""+group.getProductInfo().getId());
						}
					}
				}
				// The listener runs after every eligible line and the id list have been updated,
				// so it sees the final state.
				ShoppingCartProductListAdapter.this.shopSelectListener.onShopSelected(model);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
        return convertView;
    }

	@Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shoppingcar_group_item2, parent,false);
            holder = new ViewHolder();
            // initHolder fills the holder field, so the holder must be created before this call.
            initHolder(convertView);
            // 存入视图
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        List<ActivityProductInfoRenderModel> activityProductInfoList = groupArray.get(groupPosition).getActivityProductInfoList();
        final ActivityProductInfoRenderModel activityProductRenderModel = activityProductInfoList.get(childPosition);
        final ActivityDesc activityDesc = activityProductRenderModel.getActivityDesc();
        // updata new style promotion for activity
        if (activityDesc != null && !TextUtils.isEmpty(activityDesc.getActivityName())) {

        	// The promotion header shows only on the line marked first in its activity group and
        	// only when the activity has a name, so a run of lines sharing an activity gets one
        	// header.
        	if (activityProductRenderModel.isFirstInGroup()) {
				holder.llNewPromotion.setVisibility(View.VISIBLE);

				// An activityPlay of "0" picks the first icon; any other value, null included,
				// picks the second.
				if ("0".equals(activityDesc.getActivityPlay())) {
					holder.ivNewPromotionIcon.setImageResource(R.drawable.icon_label_zeng_yellow);
				} else {
					holder.ivNewPromotionIcon.setImageResource(R.drawable.icon_label_zhe_yello);
				}

				holder.tvNewPromotionDesc.setText(activityDesc.getActivityName());

				holder.llNewPromotion.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The ActivityDesc captured for this row is passed, not a lookup by
						// position.
						promotionTipClickListener.callback(activityDesc);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			} else {
				holder.llNewPromotion.setVisibility(View.GONE);
			}

		} else {
        	holder.llNewPromotion.setVisibility(View.GONE);
		}

        // 商品详情
		final CartProductInfo productInfo = activityProductRenderModel.getProductInfo();
		holder.cText.setText(productInfo.getProductName());
		holder.cText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the name and the picture open the detail page by the user product id, not
				// by the cart line id.
				goToProductDetail(productInfo.getUserProductId());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		holder.iv_child_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToProductDetail(productInfo.getUserProductId());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		if (!TextUtils.isEmpty(productInfo.getImages())) {
			// images holds a comma-separated list and only the first entry is loaded; an empty
			// string shows the default picture.
			String[] img = productInfo.getImages().split(",");
			ImageLoadManager.Companion.getInstance().loadImage(activity, img[0], holder.iv_child_pic);
		}else {
			holder.iv_child_pic.setImageResource(R.drawable.moren_icon);
		}

		int available = productInfo.getAvailable();

		holder.tv_FinalPrice.setText(UIUtils.formatCashNumber(productInfo.getProductPrice()));

		// Stock above 99 is capped in the label: 150 shows "库存 99+", while 42 shows "库存 42".
		if (productInfo.getAvailableInventory() > 99){
			holder.tv_inventory.setText("库存 99+");
		}else{
			holder.tv_inventory.setText("库存 "+productInfo.getAvailableInventory());
		}
		//多规格状态下获取颜色，尺码
		if(productInfo.isMultiSpecification()){
			holder.tv_color_size.setEnabled(true); // 可点击
			Drawable drawable = activity.getResources().getDrawable(R.drawable.white_gray_down);
			// setCompoundDrawables draws nothing for a drawable with no bounds, so the bounds are
			// set to its minimum size first.
			drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			holder.tv_color_size.setCompoundDrawables(null,null,drawable,null);
			String color = productInfo.getProductColor();
			String size = productInfo.getProductSize();
			StringBuilder productColorAndSize = new StringBuilder();

			// Missing values and the literal text "null" are skipped, and the comma goes in only
			// when both parts are present. Colour "Red" with size "L" gives "Red,L"; colour "null"
			// with size "L" gives "L"; if both are missing the label is hidden.
			if (!TextUtils.isEmpty(color) && !"null".equals(color)){
				productColorAndSize.append(color);
			}
			if (!TextUtils.isEmpty(size) && !"null".equals(size)){
				if (!TextUtils.isEmpty(color) && !"null".equals(color))
					productColorAndSize.append(",");
				productColorAndSize.append(size);
			}
			if (!TextUtils.isEmpty(productColorAndSize.toString())){
				holder.tv_color_size.setVisibility(View.VISIBLE);
				holder.tv_color_size.setText(productColorAndSize.toString());
			}else{
				holder.tv_color_size.setVisibility(View.GONE);
			}

			// 获取颜色和尺码
			holder.tv_color_size.setOnClickListener(v -> {
				final ColorAndSizeManager colorAndSizeManager = ColorAndSizeManager.getInstance();
				// Sends the user product id and the current count as text, then waits for the
				// manager to return the chosen spec.
				colorAndSizeManager.request(activity, "getSizeByUserProductIdBatch", productInfo.getUserProductId(), productInfo.getProductCount()+"", (userProductBeenList, colorSizeModel) -> {

					int type;
					String userProductId;
					// With no group id the change uses type 0 and the user product id; with a
					// group id it uses type 1 and the group id.
					if (TextUtils.isEmpty(userProductBeenList.getGroupId())){
						type =  0;
						userProductId = userProductBeenList.getUserProductId();
					}else{
						type = 1;
						userProductId = userProductBeenList.getGroupId();
					}

					// The cart line id goes as a string, along with the chosen colour and size
					// model.
					changeSpecificationListener.onChange(""+productInfo.getId(), colorSizeModel, type, userProductId);
				});
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			});
		}else {
			holder.tv_color_size.setVisibility(View.GONE);
		}

		String availableStr = productInfo.getAvailableStr();
		// The status decides the greying and which status views show. The checkbox visibility set
		// here is overwritten by the block after the switch, so the two blocks must be changed
		// together.
		switch (available){
			// Statuses 1, 4, 6, 7 and 10 grey the row and hide linear1. availableStr is shown in
			// tv_disable_comment only when it is not empty.
			case 1:
			case 4:
			case 6:
			case 7:
			case 10:
				holder.cText.setTextColor(activity.getResources().getColor(R.color.light_gray));
				holder.v_transparent.setVisibility(View.VISIBLE);
				holder.tv_available.setVisibility(View.GONE);
				holder.iv_available.setVisibility(View.VISIBLE);
				holder.checkBox.setVisibility(View.INVISIBLE);
				holder.linear1.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(availableStr)) {
					holder.tv_disable_comment.setVisibility(View.VISIBLE);
					holder.tv_disable_comment.setText(availableStr);
				} else {
					holder.tv_disable_comment.setVisibility(View.GONE);
				}
				holder.tv_FinalPrice.setTextColor(activity.getResources().getColor(R.color.light_gray));
				holder.tv_y.setTextColor(activity.getResources().getColor(R.color.light_gray));
				if (!onEditMode) { // 完成模式
					// selected returns false only for 12 and 13, and this case only sees 1, 4, 6,
					// 7 and 10.
					if (selected(available)) {
						holder.checkBox.setVisibility(View.INVISIBLE);
						holder.iv_available.setVisibility(View.VISIBLE);
					} else {
						// 让checkbox可以选中
						holder.checkBox.setVisibility(View.VISIBLE);
						holder.iv_available.setVisibility(View.GONE);
					}
				}
				else { //编辑模式
					holder.checkBox.setVisibility(View.VISIBLE);
					holder.iv_available.setVisibility(View.GONE);
				}
				break;
			// Statuses 2 and 11 grey the row but keep linear1 and the checkbox. availableStr is
			// shown in tv_available, or blank text when it is empty.
			case 2:
			case 11:
				holder.cText.setTextColor(activity.getResources().getColor(R.color.light_gray));
				holder.v_transparent.setVisibility(View.VISIBLE);
				holder.tv_available.setVisibility(View.VISIBLE);
				holder.iv_available.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.tv_disable_comment.setVisibility(View.GONE);
				holder.linear1.setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(availableStr)) {
					holder.tv_available.setText(availableStr);
				} else {
					holder.tv_available.setText("");
				}
				holder.tv_FinalPrice.setVisibility(View.VISIBLE);
				holder.tv_FinalPrice.setTextColor(activity.getResources().getColor(R.color.light_gray));
				holder.tv_y.setTextColor(activity.getResources().getColor(R.color.light_gray));

				break;
			// Statuses 3, 5 and 9 are the ones isNotEnough accepts; they show the fixed shortage
			// label whatever availableStr holds.
			case 3:
			case 5:
			case 9:
				holder.cText.setTextColor(activity.getResources().getColor(R.color.light_gray));
				holder.v_transparent.setVisibility(View.VISIBLE);
				holder.tv_available.setText("库存不足");
				holder.tv_available.setVisibility(View.VISIBLE);
				holder.iv_available.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.tv_disable_comment.setVisibility(View.GONE);
				holder.linear1.setVisibility(View.VISIBLE);
				holder.tv_FinalPrice.setVisibility(View.VISIBLE);
				holder.tv_FinalPrice.setTextColor(activity.getResources().getColor(R.color.light_gray));
				holder.tv_y.setTextColor(activity.getResources().getColor(R.color.light_gray));
				break;
			// Any other status, 0 included, is drawn normally with price colours and every status
			// view hidden.
			default:
				holder.cText.setTextColor(activity.getResources().getColor(R.color.text_content_title));
				holder.v_transparent.setVisibility(View.GONE);
				holder.tv_available.setVisibility(View.GONE);
				holder.iv_available.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.tv_disable_comment.setVisibility(View.GONE);
				holder.linear1.setVisibility(View.VISIBLE);
				holder.tv_FinalPrice.setVisibility(View.VISIBLE);
				holder.tv_FinalPrice.setTextColor(activity.getResources().getColor(R.color.price_carpart));
				holder.tv_y.setTextColor(activity.getResources().getColor(R.color.price_carpart));
				break;
		}

		// Re-enabled on every bind because a recycled row may have been disabled for a short-stock
		// line.
		holder.checkBox.setEnabled(true);
		if (!onEditMode) { // 完成模式
			// Outside edit mode the checkbox is hidden on every line of the invalid group.
			if(groupArray.get(groupPosition).isInvalid()){ // 判断改母商品是否无效
				holder.checkBox.setVisibility(View.INVISIBLE);
			}else {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setChecked(activityProductRenderModel.isChecked());
				// Short-stock lines show their flag but cannot be toggled, and their listener is
				// removed so a recycled handler cannot fire.
				if (isNotEnough(activityProductRenderModel.getProductInfo().getAvailable())){
					holder.checkBox.setEnabled(false);
					holder.checkBox.setOnClickListener(null);
				}else{
					holder.checkBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							boolean checked = ((CheckBox) v).isChecked();
							// The id is stored as the decimal text of the line id; unlike the shop
							// checkbox, this add does not check whether the id is already in the
							// list.
							if(checked){
								selectedProductsId.add(""+activityProductRenderModel.getProductInfo().getId());

							}else {
								selectedProductsId.remove(""+activityProductRenderModel.getProductInfo().getId());

							}

							activityProductRenderModel.setChecked(checked);
							List<ActivityProductInfoRenderModel> group = groupArray.get(groupPosition).getActivityProductInfoList();

							// The shop flag becomes true only when every line in the group is
							// checked, short-stock and unavailable lines included. With three
							// lines, checking the last unchecked one sets the group to checked.
							boolean isAllChecked = true;
							for (ActivityProductInfoRenderModel member : group){
								if (!member.isChecked()){
									isAllChecked = false;
									break;
								}
							}
							groupArray.get(groupPosition).setChecked(isAllChecked);

							// The listener gets the whole group after both the line flag and the
							// group flag are updated.
							ShoppingCartProductListAdapter.this.productSelectListener.onStatusChange(groupArray.get(groupPosition));
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
				}
			}
		} else { //编辑模式
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(activityProductRenderModel.isChecked());
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean checked = ((CheckBox) v).isChecked();
					activityProductRenderModel.setChecked(checked);
					// In edit mode the group flag follows whether every item is checked.
					// selectedProductsId and productSelectListener are not touched.
					boolean isAll = true;
					List<ActivityProductInfoRenderModel> lists= groupArray.get(groupPosition).getActivityProductInfoList();
					for (ActivityProductInfoRenderModel group : lists){
						if (!group.isChecked()){
							isAll = false;
						}
					}
					groupArray.get(groupPosition).setChecked(isAll);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

		//商品数量
		holder.tv_ProductCount.setText(""+productInfo.getProductCount());
		// Tapping the count hands the group and line to a listener; the adapter computes no value
		// here.
		holder.tv_ProductCount.setOnClickListener(v -> {
			productCountClickListener.onClick(groupArray.get(groupPosition), activityProductRenderModel);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		});

        //加
        holder.iv_jia.setOnClickListener(v -> {
            // Checked before the status rules, so no status can request more than 9999.
            if (productInfo.getProductCount() >= PRODUCT_LIMIT) {
				Toast.makeText(activity,"单次最多购买"+PRODUCT_LIMIT, Toast.LENGTH_SHORT).show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
            }

			int num = 0;
            try {
                // For status 11 the first plus jumps straight to availableNum when one more still
                // fits: count 4 with availableNum 10 gives 5 ≤ 10, so 10 is requested. Status 2
                // requests the current count unchanged; every other status adds 1.
                if (available == 11 && productInfo.getProductCount() + 1 <= productInfo.getAvailableNum()) {
                    num = productInfo.getAvailableNum();
                } else if (available == 2) {
                    num = productInfo.getProductCount();
                } else {
                    num = productInfo.getProductCount() + 1;
                    // 如果是其他状态则 正常 +
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

			// If the try block throws, num stays 0 and 0 is still sent to the listener.
			productNumChangeListener.onChange(groupArray.get(groupPosition), activityProductRenderModel, num);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //减
        holder.iv_jian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// A count of 1 cannot go lower; the toast shows and no change is sent.
            	if (productInfo.getProductCount() == 1) {
					Toast.makeText(activity, "商品不能为空", Toast.LENGTH_SHORT).show();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
				// For status 11 a step that would reach availableNum or less is refused: count 11
				// with availableNum 10 gives 10 ≤ 10, so only the minimum-purchase toast shows.
				if (available == 11 && productInfo.getProductCount() - 1 <= productInfo.getAvailableNum()) {
					Toast.makeText(activity, productInfo.getAvailableNum()+"件起购", Toast.LENGTH_SHORT).show();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
                int num = 0;
				// For short-stock statuses the count steps down by one while that stays below
				// availableNum, otherwise it drops to availableNum: count 4 with availableNum 5
				// gives 3, while count 8 with availableNum 5 gives 5.
				if (available == 3 || available == 5 || available == 9 ) {
					if (productInfo.getProductCount() - 1 < productInfo.getAvailableNum()) {
						num = productInfo.getProductCount() - 1;
					} else {
						num = productInfo.getAvailableNum();
					}
				} else {
					// For status 2 a count whose next step is still at or above availableNum drops
					// to availableNum: count 8 with availableNum 5 requests 5. Any other status
					// steps down by one.
					if (available == 2 && productInfo.getProductCount() - 1 >= productInfo.getAvailableNum()) {
						num = productInfo.getAvailableNum();
					} else {
						num = productInfo.getProductCount() - 1;
						// 如果是其他状态则 正常 -
					}
				}

				productNumChangeListener.onChange(groupArray.get(groupPosition), activityProductRenderModel, num);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

		// The gift list is reset on every bind, so a recycled row never keeps another line's
		// gifts.
		holder.giftListView.setData(productInfo.getGiftProductInfo());

		boolean showDivider = true;
        // The last line is found by comparing cart line ids with the list's final element, not by
        // childPosition.
        ActivityProductInfoRenderModel lastProduct = activityProductInfoList.get(activityProductInfoList.size() - 1);
		if (activityDesc != null && !TextUtils.isEmpty(activityDesc.getActivityNo())) {

			// A line in an activity hides its divider when it is the group's last line, or when
			// the next line shares its activity number. With activity numbers A, A, B, only the
			// first line hides its divider before B starts, and the last line hides it too.
			if (productInfo.getId() == lastProduct.getProductInfo().getId()) {
				showDivider = false;
			} else {
				// Reached only when this line is not the last, so childPosition + 1 is inside the
				// list as long as line ids are distinct.
				ActivityDesc nextActivityDesc = activityProductInfoList.get(childPosition + 1).getActivityDesc();

				if (nextActivityDesc != null && activityDesc.getActivityNo().equals(nextActivityDesc.getActivityNo())) {
					showDivider = false;
				} else {
					showDivider = true;
				}
			}
		} else {
        	// Without an activity, every line but the last shows a divider.
        	if (productInfo.getId() != lastProduct.getProductInfo().getId()) showDivider = true;
        	else showDivider = false;
		}

		if (showDivider) {
			holder.itemDivider.setVisibility(View.VISIBLE);
		} else {
			holder.itemDivider.setVisibility(View.GONE);
		}


		/**
		 * 标签显示
		 */
		if(productInfo.getProductIconList() != null){ // 有标签
			holder.labelView.setVisibility(View.VISIBLE);
			// A non-null but empty icon list still makes the label view visible and passes the
			// empty list to init.
			holder.labelView.init(productInfo.getProductIconList());
		}else{ // 无标签
			holder.labelView.setVisibility(View.GONE);
		}


		if (groupArray.get(groupPosition).isInvalid()){ // 无效商品
			holder.ll_bottom.setVisibility(View.GONE);
		}else {
			// The footer sits inside each child row but is only visible on the last line of a
			// valid shop; the totals below are still computed for every line.
			if (childPosition == groupArray.get(groupPosition).getActivityProductInfoList().size() - 1){
				holder.ll_bottom.setVisibility(View.VISIBLE);
			} else {
				holder.ll_bottom.setVisibility(View.GONE);
			}

			BigDecimal bigDecimal = BigDecimal.ZERO;
			int sumNum = 0;
			// Only checked lines count: price 12.50 × 3 plus price 8.00 × 2 give a total of 53.50
			// and a sumNum of 5. BigDecimal keeps the money sum exact.
			for (ActivityProductInfoRenderModel model : activityProductInfoList){
				if (model.isChecked()){
					BigDecimal wbigDecimal = new BigDecimal(model.getProductInfo().getProductPrice());
					BigDecimal count = new BigDecimal(model.getProductInfo().getProductCount());
					bigDecimal = bigDecimal.add(wbigDecimal.multiply(count));
					sumNum += model.getProductInfo().getProductCount();
				}
			}

			String htmlText = "合计：<font color='#f03744'>¥" + UIUtils.formatCashNumber(bigDecimal) + "</font>";
			holder.tv_price.setText(Html.fromHtml(htmlText));

			holder.btn_jiesuan.setOnClickListener(v -> {
				// The pay listener gets the whole group; choosing which lines to send is left to
				// it.
				ShoppingCartProductListAdapter.this.goPayClickListener.onPayClick(groupArray.get(groupPosition));
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			});

			// Read from the shop's trader info for the minimum order check below.
			int moq = groupArray.get(groupPosition).getCartTraderInfo().getLimitPurchaseQuantity();
			StringBuilder tips = new StringBuilder();
			// The order button shows the checked count, capped as "(99+)" above 99, and no count
			// at all when nothing is checked.
			if (sumNum > 0) if (sumNum > 99) holder.btn_jiesuan.setText("去下单(99+)"); else holder.btn_jiesuan.setText("去下单(" + sumNum + ")");
			else holder.btn_jiesuan.setText("去下单");
			// The shortfall text is built only when something is checked and the count is below
			// the minimum: a minimum of 10 with 4 checked shows 10 and a shortfall of 6. With
			// nothing checked there is no shortfall text.
			if (sumNum > 0 && sumNum < moq) {
				tips.append("起购数量为").append("<font color='#f03744'>").append(moq).append("</font>").append("件");
				tips.append(", 还差").append("<font color='#f03744'>").append((moq - sumNum)).append("</font>").append("件可以下单，请继续添加商品");
			}

			AddOnTips addOnTips = groupArray.get(groupPosition).getAddOnTips();
			// Add-on tips are joined to the text only outside edit mode and only when something is
			// checked. The shortfall, when present, comes first and disables the button.
			if (addOnTips != null && addOnTips.getTipsInfos() != null && addOnTips.getTipsInfos().size() > 0 && !onEditMode && sumNum > 0) {
				String string = HtmlStringUtil.getAddonTips(addOnTips.getTipsInfos());
				if (!TextUtils.isEmpty(tips.toString())){
					holder.tv_delivery_fee.setText(Html.fromHtml(tips.toString() + "；" + string));
					disableGoOrder();
				}else{
					holder.tv_delivery_fee.setText(Html.fromHtml(string));
					enableGoOrder();
				}
			}else{
				// A shortfall disables the button whether or not addOnTips is present. The
				// shortfall text is still shown by the visibility block below.
				if (!TextUtils.isEmpty(tips.toString())) {
					holder.tv_delivery_fee.setText(Html.fromHtml(tips.toString()));
					disableGoOrder();
				}else{
					enableGoOrder();
				}
			}

			// Any non-empty add-on tip list makes the text visible, even when the add-on branch
			// above did not set its text.
			if (addOnTips != null && addOnTips.getTipsInfos() != null && addOnTips.getTipsInfos().size() > 0) {
				holder.tv_delivery_fee.setVisibility(View.VISIBLE);
			}else {
				if (!TextUtils.isEmpty(tips.toString())) {
					holder.tv_delivery_fee.setText(Html.fromHtml(tips.toString()));
					holder.tv_delivery_fee.setVisibility(View.VISIBLE);
				} else {
					holder.tv_delivery_fee.setVisibility(View.GONE);
				}
			}
		}

		// The last line takes the rounded bottom background; the others are reset to white because
		// rows are recycled.
		if (childPosition == activityProductInfoList.size() -1){
			holder.llWrapper.setBackgroundResource(R.drawable.shape_shoppingcar_bottom);
		}else {
			holder.llWrapper.setBackgroundColor(Color.parseColor("#ffffff"));
		}
        return convertView;
    }

	/**
	 * Acts on the holder field, so it changes the footer of the row bound last.
	 */
	public void disableGoOrder() {
		holder.btn_jiesuan.setEnabled(false);
		holder.btn_jiesuan.setBackgroundResource(R.drawable.disable_round_22);
	}

	public void enableGoOrder() {
		holder.btn_jiesuan.setEnabled(true);
		holder.btn_jiesuan.setBackgroundResource(R.drawable.shape_shoppingcar_bottom_jiesuan_red);
	}

	/**
	 * 初始化holder
	 *
	 * @param convertView view
	 */
	private void initHolder(View convertView) {
		holder.llWrapper = convertView.findViewById(R.id.ll_wrapper);
		holder.giftListView = convertView.findViewById(R.id.gift_list_view);
		holder.llNewPromotion = convertView.findViewById(R.id.ll_new_promotion);
		holder.ivNewPromotionIcon = convertView.findViewById(R.id.iv_new_promotion_icon);
		holder.tvNewPromotionDesc = convertView.findViewById(R.id.tv_new_promotion_desc);
		holder.checkBox = convertView.findViewById(R.id.childCheckBox);
		holder.v_transparent = convertView.findViewById(R.id.v_transparent);
		holder.tv_available = ((TextView) convertView.findViewById(R.id.tv_available));
		holder.iv_available = ((TextView) convertView.findViewById(R.id.iv_available));
		holder.iv_child_pic = convertView.findViewById(R.id.iv_child_pic);
		holder.tv_FinalPrice = convertView.findViewById(R.id.tv_FinalPrice);
		holder.tv_y = convertView.findViewById(R.id.tv_y);
		holder.tv_disable_comment = convertView.findViewById(R.id.tv_disable_comment);
		holder.tv_ProductCount = convertView.findViewById(R.id.tv_ProductCount);
		holder.cText = convertView.findViewById(R.id.childText);
		holder.linear = convertView.findViewById(R.id.linear);
		holder.iv_jian = convertView.findViewById(R.id.iv_jian);
		holder.iv_jia = convertView.findViewById(R.id.iv_jia);
		holder.itemDivider = convertView.findViewById(R.id.item_divider);
		holder.linear1 = convertView.findViewById(R.id.linear1);
		holder.labelView = convertView.findViewById(R.id.shoppingcart_label_view);
		holder.tv_inventory = ((TextView) convertView.findViewById(R.id.tv_inventory));
		holder.tv_color_size = ((TextView) convertView.findViewById(R.id.tv_color_size));
		holder.btn_jiesuan = ((TextView) convertView.findViewById(R.id.btn_jiesuan));
		holder.tv_delivery_fee = ((TextView) convertView.findViewById(R.id.tv_delivery_fee));
		holder.tv_price = ((TextView) convertView.findViewById(R.id.tv_price));
		holder.ll_bottom = ((LinearLayout) convertView.findViewById(R.id.ll_bottom_pay));
		holder.rl_submit = ((RelativeLayout) convertView.findViewById(R.id.rl_submit));
	}

	/**
	 * Cached views of one child row, kept as the row's tag so recycled rows skip the lookups in
	 * initHolder.
	 */
	private class ViewHolder {
		GiftListView giftListView;
		LinearLayout llWrapper;
		LinearLayout llNewPromotion;
		LinearLayout ll_bottom;
		RelativeLayout rl_submit;
		IconTextView cText;
		LinearLayout linear;
		RelativeLayout linear1;
		ImageView ivNewPromotionIcon;
		TextView tvNewPromotionDesc;
		CheckBox checkBox;
		View v_transparent;
		TextView tv_available;
		ImageView iv_child_pic;
		TextView tv_FinalPrice, tv_y;
		TextView tv_disable_comment;
		TextView tv_ProductCount;
		ImageView iv_jian, iv_jia;
		TextView iv_available;
		View itemDivider;
		TextView btn_jiesuan;
		TextView tv_delivery_fee;
		TextView tv_price;
		ShoppingCartLabelView labelView;
		TextView tv_inventory;
		TextView tv_color_size;
	}

	/**
	 * Cached views of one shop header row, kept as that row's tag.
	 */
	private class ViewHolderGroup {
		TextView groupText;
		ImageView ivArrowRight;
		ImageView ivQuickDelivery;
		CheckBox gCheckBox;
		LinearLayout linear_group_shop;
		ImageView iv_is_self;
		TextView tv_clearInvalidate;
	}

	/**
	 * Sends the user product id to the shared detail-page helper with this adapter's activity.
	 */
	public void goToProductDetail(String productBeanId) {
		EWUtils.toProductDetail(activity, productBeanId);
	}

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // All children report as selectable; the row taps are handled by the listeners set on the
        // inner views.
        return true;
    }

	/**
	 * Returns false only for status 12 or 13 and true for every other value.
	 */
	public boolean selected(int adapterStatus) {
		return !(adapterStatus == 12 || adapterStatus == 13);
	}

	/**
	 * Normal Product Restrict Judge
	 * @param status  available status
	 * @return Product restrict
	 */
	private boolean isNormalProductRestrict(int status){
		// True for every status except 0, 3, 5, 9 and 11.
		return status != 0 && status != 3 && status != 5 && status != 9 && status != 11;
	}

	/**
	 * Inventory Sufficiency Product Restrict Judge
	 * @param status available status
	 * @return Product restrict
	 */
	private boolean isNotEnough(int status){
		// True only for 3, 5 and 9, the statuses that show the shortage label. These lines are
		// skipped by the shop checkbox, and their own checkbox is disabled outside edit mode.
		return status == 3 || status == 5 || status == 9;
	}
}
