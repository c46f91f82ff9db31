/*
 * Holds one transaction record as nullable strings plus one int, and lets Android pass it between
 * components by flattening it into a Parcel. writeToParcel writes the string fields in a fixed
 * order, and the private Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so the two lists must always change together. Outside parcelling, instances come from the
 * public no-argument constructor and are filled through setters.
 */
package com.norvedex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TraceData implements Parcelable, TraceItem {
	/**
	 * These five fields are set to null explicitly, which is the same default the other reference
	 * fields already get.
	 */
	private String phone = null;
	private String amount = null;
	private String date = null;
	private String time = null;
	private String retriRefNum = null;
	private String transType;
	private String transState;
	private String openQuash;
	private String openRevoke;
	private String openQuery;
	/**
	 * A plain int, so it starts at 0 rather than null, and it is not written to the Parcel.
	 */
	private int oldTraceNum;
	private String pan;
	/**
	 * Separate from pan and, like oldTraceNum, left out of the Parcel, so a copy rebuilt from a
	 * Parcel has it null.
	 */
	private String inpan;
	private String bankName;
	private String mchtCd;
	private String termCd;
	private String transNo;
	private String partno;
	private String authno;
	private String acqInsIdCd;
	private String dateExpr;
	private String smData;
	private String serviceCode;

	public TraceData() {
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPan() {
		return pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRetriRefNum() {
		return retriRefNum;
	}

	public void setRetriRefNum(String retriRefNum) {
		this.retriRefNum = retriRefNum;
	}

	public int getOldTraceNum() {
		return oldTraceNum;
	}

	public void setOldTraceNum(int oldTraceNum) {
		this.oldTraceNum = oldTraceNum;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getTransState() {
		return transState;
	}

	public void setTransState(String transState) {
		this.transState = transState;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getMchtCd() {
		return mchtCd;
	}

	public void setMchtCd(String mchtCd) {
		this.mchtCd = mchtCd;
	}

	public String getTermCd() {
		return termCd;
	}

	public void setTermCd(String termCd) {
		this.termCd = termCd;
	}

	public String getTransNo() {
		return transNo;
	}

	public void setTransNo(String transNo) {
		this.transNo = transNo;
	}

	public String getPartno() {
		return partno;
	}

	public void setPartno(String partno) {
		this.partno = partno;
	}

	public String getAuthno() {
		return authno;
	}

	public void setAuthno(String authno) {
		this.authno = authno;
	}

	public String getAcqInsIdCd() {
		return acqInsIdCd;
	}

	public void setAcqInsIdCd(String acqInsIdCd) {
		this.acqInsIdCd = acqInsIdCd;
	}

	public String getDateExpr() {
		return dateExpr;
	}

	public void setDateExpr(String dateExpr) {
		this.dateExpr = dateExpr;
	}

	public String getSmData() {
		return smData;
	}

	public void setSmData(String smData) {
		this.smData = smData;
	}

	/**
	 * The order is positional, not by name: serviceCode sits between openQuash and openRevoke
	 * rather than in declaration order. Reading must follow exactly this sequence, or every later
	 * field shifts into the wrong slot. flags is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(phone);
		dest.writeString(amount);
		dest.writeString(date);
		dest.writeString(time);
		dest.writeString(retriRefNum);
		dest.writeString(transType);
		dest.writeString(transState);
		dest.writeString(pan);
		dest.writeString(openQuash);
		dest.writeString(serviceCode);
		dest.writeString(openRevoke);
		dest.writeString(openQuery);
		dest.writeString(bankName);
		dest.writeString(mchtCd);
		dest.writeString(termCd);
		dest.writeString(transNo);
		dest.writeString(partno);
		dest.writeString(authno);
		dest.writeString(acqInsIdCd);
		dest.writeString(dateExpr);
		dest.writeString(smData);
	}

	/**
	 * Reads in the same order writeToParcel writes, so a parcel from that method gives back all 21
	 * strings; oldTraceNum and inpan keep their defaults.
	 */
	private TraceData(Parcel parcel) {
		phone = parcel.readString();
		amount = parcel.readString();
		date = parcel.readString();
		time = parcel.readString();
		retriRefNum = parcel.readString();
		transType = parcel.readString();
		transState = parcel.readString();
		pan = parcel.readString();
		openQuash = parcel.readString();
		serviceCode = parcel.readString();
		openRevoke = parcel.readString();
		openQuery = parcel.readString();
		bankName = parcel.readString();
		mchtCd = parcel.readString();
		termCd = parcel.readString();
		transNo = parcel.readString();
		partno = parcel.readString();
		authno = parcel.readString();
		acqInsIdCd = parcel.readString();
		dateExpr = parcel.readString();
		smData = parcel.readString();
	}

	/**
	 * Android looks up this public static CREATOR field to rebuild instances from a Parcel;
	 * newArray only allocates a null-filled array of the requested size.
	 */
	public static final Parcelable.Creator<TraceData> CREATOR = new Parcelable.Creator<TraceData>() {
		public TraceData createFromParcel(Parcel in) {
			return new TraceData(in);
		}

		public TraceData[] newArray(int size) {
			return new TraceData[size];
		}
	};

	/**
	 * Returns false unconditionally, so every TraceData reports itself as a non-section TraceItem.
	 */
	@Override
	public boolean isSection() {
		return false;
	}

	/**
	 * Zero declares no special objects such as file descriptors in the flattened form, which fits
	 * because only strings are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getInpan() {
		return inpan;
	}

	public void setInpan(String inpan) {
		this.inpan = inpan;
	}

	public String getOpenQuash() {
		return openQuash;
	}

	public void setOpenQuash(String openQuash) {
		this.openQuash = openQuash;
	}

	public String getOpenRevoke() {
		return openRevoke;
	}

	public void setOpenRevoke(String openRevoke) {
		this.openRevoke = openRevoke;
	}

	public String getOpenQuery() {
		return openQuery;
	}

	public void setOpenQuery(String openQuery) {
		this.openQuery = openQuery;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
}
