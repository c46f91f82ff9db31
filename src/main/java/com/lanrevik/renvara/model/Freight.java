/*
 * Holds a TempOrderID and a DFee string as a Parcelable, so Android can pass a Freight between
 * components inside a Parcel.
 */
package com.lanrevik.renvara.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Freight implements Parcelable {

	/**
	 * @return the tempOrderID
	 */
	public String getTempOrderID() {
		return TempOrderID;
	}

	/**
	 * @param tempOrderID
	 *            the tempOrderID to set
	 */
	public void setTempOrderID(String tempOrderID) {
		TempOrderID = tempOrderID;
	}

	/**
	 * @return the dFee
	 */
	public String getDFee() {
		return DFee;
	}

	/**
	 * @param dFee
	 *            the dFee to set
	 */
	public void setDFee(String dFee) {
		DFee = dFee;
	}

	private String TempOrderID;
	private String DFee;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// TempOrderID must be written first and DFee second, because createFromParcel reads them
		// back in that order; changing one side alone swaps the two values.
		dest.writeString(TempOrderID);
		dest.writeString(DFee);

	}
	
	public static final Parcelable.Creator<Freight> CREATOR = new Parcelable.Creator<Freight>() {
		public Freight createFromParcel(Parcel source) {
			// Builds a Freight with the implicit no-argument constructor, then sets its private
			// fields directly.
			Freight freight = new Freight();
			freight.TempOrderID = source.readString();
			freight.DFee = source.readString();
			return freight;
		}

		public Freight[] newArray(int size) {
			return new Freight[size];
		}
	};

}
