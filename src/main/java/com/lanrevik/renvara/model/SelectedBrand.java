/*
 * Serializable holder for one group with an Images string, a CarefullName, a sortLetters string
 * and a list of nested BrandItem entries, all behind plain accessors. Items has no initializer, so
 * getItems returns null until setItems runs. With no serialVersionUID, any change to the class
 * shape changes the derived one.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.List;

public class SelectedBrand implements Serializable {
public String getImages() {
		return Images;
	}

	public void setImages(String images) {
		Images = images;
	}

	/**
	 * Images is public, so it can be changed without going through setImages.
	 */
	public String Images ;
	private String CarefullName ;

	private List<BrandItem> Items;

	public String getCarefullName() {
		return CarefullName;
	}

	public void setCarefullName(String carefullName) {
		CarefullName = carefullName;
	}

	public List<BrandItem> getItems() {
		return Items;
	}

	public void setItems(List<BrandItem> items) {
		Items = items;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	private String sortLetters;

	/**
	 * Because this class is static nested, it can be created without a SelectedBrand instance. Its
	 * fields are package-private, and the IsHot flag is exposed as isHot and setHot.
	 */
	public static class BrandItem implements Serializable {

		public String getBrandName() {
			return BrandName;
		}

		public void setBrandName(String brandName) {
			BrandName = brandName;
		}

		public String getUID() {
			return UID;
		}

		public void setUID(String UID) {
			this.UID = UID;
		}

		public String getBrandImg() {
			return BrandImg;
		}

		public void setBrandImg(String brandImg) {
			BrandImg = brandImg;
		}

		public boolean isHot() {
			return IsHot;
		}

		public void setHot(boolean hot) {
			IsHot = hot;
		}

		String BrandName;
		String UID;
		String BrandImg;
		boolean IsHot;
		
	}



}
