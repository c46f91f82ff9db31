/*
 * One image tile for a component's picture list. It inflates a layout holding a picture view and a
 * delete button into itself and exposes both, plus helpers that set the delete button's click
 * listener and visibility.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanrevik.renvara.R;

public class CarComponentImageItemView extends RelativeLayout {

	private ImageView sourceIv;
	private ImageView deleteBtn;
	private Context context;

	public ImageView getSourceIv() {
		return sourceIv;
	}

	public void setSourceIv(ImageView sourceIv) {
		this.sourceIv = sourceIv;
	}

	public ImageView getDeleteBtn() {
		return deleteBtn;
	}

	public void setDeleteBtn(ImageView deleteBtn) {
		this.deleteBtn = deleteBtn;
	}

	public CarComponentImageItemView(Context context) {
		super(context);
		this.context = context;
		// Inflating with this view as root attaches the layout to the tile itself, so the lookups
		// below find the children inside it.
		View view = LayoutInflater.from(context).inflate(R.layout.item_car_component_imageview, this);
		sourceIv = view.findViewById(R.id.source_iv);
		deleteBtn = view.findViewById(R.id.delete_btn);
	}
	
	public void setDeleteBtnOnClickListener(OnClickListener listerner){
		deleteBtn.setOnClickListener(listerner);
	}
	
	/**设置删除按钮可见性*/
	public void setDeleteBtnVisibility(int visibility){
		deleteBtn.setVisibility(visibility);
	}

}
