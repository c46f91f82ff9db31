/*
 * Carries a transaction type code and a map of named values between Android components as a
 * Parcelable. writeToParcel writes the int and then the map, and CREATOR builds an empty instance
 * and restores both in that order through the public setters.
 */
package com.norvedex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class TransactionData implements Parcelable {
    /**
     * Stays -1 until setTransactionType is called or a Parcel is read.
     */
    private int transactionType = -1;
    /**
     * 交易信息map
     */
    private HashMap<String, Object> transactionMap = null;

    public int getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public HashMap<String, Object> getTransactionMap() {
        return transactionMap;
    }

    /**
     * Despite its name, this replaces the map; CREATOR uses it to install the map read from the
     * Parcel.
     */
    public void setTransactionData(HashMap<String, Object> transactionMap) {
        this.transactionMap = transactionMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(transactionType);
        // Map values must be types that Parcel.writeMap can write; a null map reads back as null.
        dest.writeMap(transactionMap);
    }

    public static final Parcelable.Creator<TransactionData> CREATOR = new Parcelable.Creator<TransactionData>() {

        @Override
        public TransactionData createFromParcel(Parcel source) {
            TransactionData receiver = new TransactionData();
            receiver.setTransactionType(source.readInt());
            receiver.setTransactionData(source.readHashMap(HashMap.class.getClassLoader()));
            return receiver;
        }

        @Override
        public TransactionData[] newArray(int size) {
            return new TransactionData[size];
        }


    };


}
