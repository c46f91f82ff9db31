/*
 * Builds one editable component entry: a remark field with a live character counter, a flow of
 * part-name chips, and a flow of photo tiles that ends in an add tile while fewer than max_image
 * photos are held. Removing a chip, by its cancel button or by matching a model, also drops that
 * model from the static batch-pick list in CarPartProductManager. Photo tiles follow photoList in
 * order, so tapping one opens the image dialog at the same index. setAddImageOnClickListener must
 * run before setPhotoList, because the add tile copies the stored listener when it is built.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_search.ImageDialogActivity;
import com.lanrevik.renvara.manager.CarPartProductManager;
import com.lanrevik.renvara.model.CarPartProductModel;
import com.lanrevik.renvara.utils.MassageUtils;
import com.prinoro.album.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class CarComponentItemView extends LinearLayout {

	private TextView addEpcBtn, fast_add_btn;
	private ImageView addImageBtn;
	private CenterFlowLayout imageLayout;
	private EditText remarkEt;
	private TextView count_hint;
	private CenterFlowLayout componentNameLayout;
	private Context context;
	/**
	 * Cap on photo tiles; once photoList holds this many photos, no add tile is shown.
	 */
	public static final short max_image = 10;
	private int pos;
	private List<PhotoInfo> photoList = new ArrayList<>();
	String description;
	private OnClickListener addImagesListener;

	public CarComponentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CarComponentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private List<CarPartProductModel> mOeParts;

	/**
	 * Only this constructor inflates the layout and finds the child views; the two attribute
	 * constructors leave them unset.
	 */
	public CarComponentItemView(Context context, List<CarPartProductModel> oeparts) {
		super(context);
		this.context = context;
		mOeParts = oeparts;
		View view = LayoutInflater.from(context).inflate(R.layout.item_car_component, this);
		addEpcBtn = view.findViewById(R.id.add_epc_btn);
		fast_add_btn = view.findViewById(R.id.fast_add_btn);
		addImageBtn = view.findViewById(R.id.add_image_btn);
		imageLayout = view.findViewById(R.id.image_layout);
		remarkEt = view.findViewById(R.id.remark_et);
		componentNameLayout = view.findViewById(R.id.component_name_layout);
		count_hint = view.findViewById(R.id.count_hint);

		remarkEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (TextUtils.isEmpty(str)) {
					count_hint.setText("0/200");

				} else {
					// The counter shows the untrimmed character count, so "abc " shows 4/200. It
					// only reports the length and does not limit it.
					int listSize = str.length();
					count_hint.setText(listSize + "/200");
				}
			}
		});
	}

	public void setOnRemarkEtFocus(final NestedScrollView parent) {
		remarkEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While a finger is on the remark field, the scroll parent is told not to take
				// over the gesture, so the field can scroll its own text. The request is released
				// on ACTION_UP, and returning false keeps normal EditText handling.
				parent.requestDisallowInterceptTouchEvent(true);
				if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
	}

	public void setAddEpcOnClickListener(OnClickListener listener) {
		addEpcBtn.setOnClickListener(listener);
	}

	public void setFastAddOnClickListener(OnClickListener listener) {
		fast_add_btn.setOnClickListener(listener);
	}

	public void setAddImageOnClickListener(OnClickListener listener) {
		addImageBtn.setOnClickListener(listener);
		// Stored so that the add tile built later in checkAddImageBtnStatus gets the same
		// listener.
		addImagesListener = listener;
	}

	public String getRemark() {
		return remarkEt.getText().toString().trim();
	}

	public boolean isEmpty() {
		// True only when the trimmed remark is blank and no photo is held.
		if (TextUtils.isEmpty(remarkEt.getText().toString().trim()) && photoList.size() == 0) {
			return true;
		}
		return false;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public void addEpcitem(List<CarPartProductModel> list) {
		if (list == null || list.isEmpty()) return;
		for (int i = 0; i < list.size(); i++) {
			setPartNames(list.get(i));
		}
	}

	/**
	 * Adds run before removes, so a model that is in both lists ends up removed. Unlike the
	 * single-list overload, neither list may be null here.
	 */
	public synchronized void addEpcitem(List<CarPartProductModel> addlist, List<CarPartProductModel> removelist) {
		if (!addlist.isEmpty()) {
			for (CarPartProductModel model : addlist) {
				setPartNames(model);
			}
		}
		if (!removelist.isEmpty()) {
			for (CarPartProductModel model : removelist) {
				removeNameItem(model);
			}
		}
	}

	public void setPartNames(CarPartProductModel partNames) {
		CarComponentNameItem nameItem = new CarComponentNameItem(context);
		nameItem.setName(partNames.getOeName());
		nameItem.setOe(partNames.getPartnum());
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, MassageUtils.dip2px(10), MassageUtils.dip2px(5));
		nameItem.setLayoutParams(lp);
		// The cancel button removes this exact chip and the model it was built from, not every
		// chip that has the same name.
		nameItem.setCancelBtnOnClickListener(v -> {
			removeNameItem(nameItem, partNames);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		});
		componentNameLayout.addView(nameItem);
		if (componentNameLayout.getChildCount() != 0) {
			componentNameLayout.setVisibility(VISIBLE);
		}

	}

	/** 移除名字 */
	public void removeNameItem(CarPartProductModel partNames) {
		if (partNames == null)
			return;
		int count = componentNameLayout.getChildCount();
		// Walks backwards so that removing a child does not shift the children still to be
		// checked. Every matching chip is removed, not only the first.
		for (int i = count - 1; i >= 0; i--) {
			if (componentNameLayout.getChildAt(i) instanceof CarComponentNameItem) {
				CarComponentNameItem item = (CarComponentNameItem) componentNameLayout.getChildAt(i);
				// A model without a part number matches only chips that have no OE and the same
				// name. Otherwise both name and OE must be equal, so a model with name "A" and OE
				// "1" leaves a chip "A" with OE "2" in place.
				if (TextUtils.isEmpty(partNames.getPartnum())) {
					if (!TextUtils.isEmpty(item.getOe())) continue;
					if (!TextUtils.isEmpty(item.getName()) && item.getName().equals(partNames.getOeName())) {
						removeNameItem(item, partNames);
					}
				} else {
					if (!TextUtils.isEmpty(item.getName()) && item.getName().equals(partNames.getOeName())) {
						if (!TextUtils.isEmpty(item.getOe()) && item.getOe().equals(partNames.getPartnum())) {
							removeNameItem(item, partNames);
						}
					}
				}
			}
		}
	}

	private void removeNameItem(CarComponentNameItem nameItem, CarPartProductModel partNames) {
		componentNameLayout.removeView(nameItem);
		if (componentNameLayout.getChildCount() == 0) {
			componentNameLayout.setVisibility(GONE);
		}
		// 从批量选择的配件中删除对应的模型
		int index = -1;
		// The loop runs to the end, so index ends at the last equal entry, and only that one entry
		// is removed per chip. An index of -1 means the model is not in the batch list.
		for (int i = 0; i < CarPartProductManager.mBatchPickParts.size(); i++) {
			if (partNames != null && partNames.equals(CarPartProductManager.mBatchPickParts.get(i))) {
				index = i;
			}
		}
		if (index != -1) {
			CarPartProductManager.mBatchPickParts.remove(index);
		}

	}

	public void removeAllNameItem() {
		componentNameLayout.removeAllViews();
		componentNameLayout.setVisibility(GONE);
	}

	public String getDescription() {
		// Also caches the trimmed remark in the description field.
		return description = remarkEt.getText().toString().trim();
	}

	public void setDescription(String description) {
		this.description = description;
		if (!TextUtils.isEmpty(description)) {
			remarkEt.setText(this.description);
		} else {
			remarkEt.setText("");
		}
	}

	public List<PhotoInfo> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<PhotoInfo> photoList) {
		if (photoList != null && photoList.size() > 0) {
			// The caller's list is kept, not copied, so later deletions through removeImage change
			// that same list object.
			this.photoList = photoList;
			imageLayout.removeAllViews();
			for (int i = 0; i < photoList.size(); i++) {
				PhotoInfo photoInfo = photoList.get(i);
				CarComponentImageItemView imageItemView = new CarComponentImageItemView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				int margin = MassageUtils.dip2px(3), rightMargin = MassageUtils.dip2px(10),
						bottomMargin = MassageUtils.dip2px(15);
				lp.setMargins(margin, 0, rightMargin, bottomMargin);
				imageItemView.setLayoutParams(lp);
				imageItemView.setDeleteBtnOnClickListener(v -> {
					imageLayout.removeView(imageItemView);
					// Deleting a tile removes the view first, then every photo with that path,
					// then re-runs the add-tile check so that a freed slot gets an add tile.
					removeImage(photoInfo.getPhotoPath());
					checkAddImageBtnStatus(imageLayout);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				});
				imageLayout.addView(imageItemView);
				ImageView imageView = imageItemView.getSourceIv();
				ImageLoadManager.Companion.getInstance().loadImage(getContext(), photoInfo.getPhotoPath(), imageView);
				// The index is looked up when the tile is tapped, so it follows earlier
				// deletions.
				imageItemView.setOnClickListener(v -> {
					GoImageDetail(imageLayout.indexOfChild(imageItemView));
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				});
			}
			checkAddImageBtnStatus(imageLayout);
		} else {
			// A null or empty argument clears the currently held list in place and leaves only the
			// add tile.
			this.photoList.clear();
			imageLayout.removeAllViews();
			checkAddImageBtnStatus(imageLayout);
		}
	}

	/** 跳转至图片详情 */
	private void GoImageDetail(int pos) {
		if (photoList != null ) {
			// pos is the tile's index in imageLayout. It equals its photo's index in photoList
			// because photo tiles come first and the add tile never opens this dialog.
			Intent intent = new Intent(context, ImageDialogActivity.class);
			ArrayList<String> urls = new ArrayList<>();
			for (PhotoInfo photoInfo : photoList) {
				urls.add(photoInfo.getPhotoPath());
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("URL", urls);
			bundle.putInt("position", pos);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	private void checkAddImageBtnStatus(ViewGroup imageLayout) {
		// Adds the add tile only when none exists yet. With 3 photos and 3 children, one is
		// appended. After deleting one photo there are 2 photos and 3 children, so none is added.
		// With 10 photos, none is added until one is deleted.
		if (photoList.size() < max_image && photoList.size() == imageLayout.getChildCount()) {
			// 添加一个控件
			CarComponentImageItemView imageItemView = new CarComponentImageItemView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			int margin = MassageUtils.dip2px(3), rightMargin = MassageUtils.dip2px(10),
					bottomMargin = MassageUtils.dip2px(15);
			lp.setMargins(margin, 0, rightMargin, bottomMargin);
			imageItemView.setLayoutParams(lp);
			// 4 is View.INVISIBLE, which hides the delete button while keeping its space.
			imageItemView.setDeleteBtnVisibility(4);
			imageLayout.addView(imageItemView);
			ImageView imageView = imageItemView.getSourceIv();
			ImageLoadManager.Companion.getInstance().loadImage(context, R.drawable.add_pic_take_photo, imageView);
			imageItemView.setOnClickListener(addImagesListener);
		}
	}

	private void removeImage(String photoPath) {
		// Builds a temporary list and then refills photoList in place, keeping the same list
		// object that getPhotoList and the setPhotoList caller hold.
		List<PhotoInfo> remainList = new ArrayList<>();
		for (PhotoInfo info : photoList) {
			if (!photoPath.equals(info.getPhotoPath())) {
				remainList.add(info);
			}
		}
		photoList.clear();
		photoList.addAll(remainList);
	}

}
