/*
 * Parcelable shell: it reports no special contents and writes nothing to the parcel.
 */
package com.norvedex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BitmapParcel implements Parcelable {
	// Parcelable接口方法————开始
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
