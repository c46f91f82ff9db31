/*
 * Describes one card-reader device found by the app: its communication channel, display name and
 * identifier, so it can be passed between Android components inside a Parcel. writeToParcel and
 * CREATOR must handle the fields in the same order (channel, name, identifier), or reading will
 * put values into the wrong fields.
 */
package com.landicorp.mpos.allinpay.reader.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AIPDeviceInfo implements Parcelable {
	
	public enum DeviceCommunicationChannel {

		AUDIOJACK, BLUETOOTH

	}


	private DeviceCommunicationChannel mDevChannel = null;

	private String mName = null;

	
	private String mIdentifier = null;

	public AIPDeviceInfo() {
		super();
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public String getIdentifier() {
		return mIdentifier;
	}

	public void setIdentifier(String mIdentifier) {
		this.mIdentifier = mIdentifier;
	}

	public DeviceCommunicationChannel getDevChannel() {
		return mDevChannel;
	}

	public void setDevChannel(DeviceCommunicationChannel mDevChannel) {
		this.mDevChannel = mDevChannel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The enum is written with writeSerializable, so the reader below must cast the result of
		// readSerializable back to DeviceCommunicationChannel.
		out.writeSerializable(mDevChannel);
		out.writeString(mName);
		out.writeString(mIdentifier);
	}

	public static final Parcelable.Creator<AIPDeviceInfo> CREATOR = new Creator<AIPDeviceInfo>() {
		public AIPDeviceInfo createFromParcel(Parcel in) {
			AIPDeviceInfo info = new AIPDeviceInfo();
			// The read order matches the write order in writeToParcel; changing one of them
			// without the other breaks unparcelling.
			info.setDevChannel((DeviceCommunicationChannel) in.readSerializable());
			info.setName(in.readString());
			info.setIdentifier(in.readString());
			return info;
		}

		public AIPDeviceInfo[] newArray(int size) {
			return new AIPDeviceInfo[size];
		}
	};
	
	
}
