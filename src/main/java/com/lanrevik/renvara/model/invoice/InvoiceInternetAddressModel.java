/*
 * Models an invoice's number, main URL, status code and attached file list, and lets instances
 * travel between Android components as a Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, and getPDFUrl picks the link to open from the file
 * list, falling back to url.
 */
package com.lanrevik.renvara.model.invoice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class InvoiceInternetAddressModel implements Parcelable {

    /**
     * Android looks up this public static field by name to rebuild instances; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<InvoiceInternetAddressModel> CREATOR = new Creator<InvoiceInternetAddressModel>() {
        @Override
        public InvoiceInternetAddressModel createFromParcel(Parcel in) {
            return new InvoiceInternetAddressModel(in);
        }

        @Override
        public InvoiceInternetAddressModel[] newArray(int size) {
            return new InvoiceInternetAddressModel[size];
        }
    };
    private String invoiceNo;
    private String url;
    private int fmsInvoiceStatus;
    private List<InvoiceFile> fileUrlList;

    /**
     * Reads must follow writeToParcel's order exactly: string, string, int, list. Swapping two
     * steps would misread every later value. The InvoiceFile class loader lets readArrayList
     * rebuild the list elements.
     */
    protected InvoiceInternetAddressModel(Parcel in) {
        invoiceNo = in.readString();
        url = in.readString();
        fmsInvoiceStatus = in.readInt();
        fileUrlList = in.readArrayList(InvoiceFile.class.getClassLoader());
    }

    public InvoiceInternetAddressModel() {

    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(invoiceNo);
        dest.writeString(url);
        dest.writeInt(fmsInvoiceStatus);
        dest.writeList(fileUrlList);
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFmsInvoiceStatus() {
        return fmsInvoiceStatus;
    }

    public void setFmsInvoiceStatus(int fmsInvoiceStatus) {
        this.fmsInvoiceStatus = fmsInvoiceStatus;
    }

    public List<InvoiceFile> getFileUrlList() {
        return fileUrlList;
    }

    public void setFileUrlList(List<InvoiceFile> fileUrlList) {
        this.fileUrlList = fileUrlList;
    }

    /**
     * Returns url when the list is null or holds no entry whose type equals "pdf" exactly;
     * otherwise returns the first such entry's URL. Example: types ["jpg", "pdf", "pdf"] yield the
     * second entry's URL, while ["PDF"] falls back to url because the match is case-sensitive.
     * Calling equals on the literal keeps a null type from throwing.
     */
    public String getPDFUrl() {
        if (fileUrlList == null)
            return url;
        for (int i = 0; i < fileUrlList.size(); i++) {
            InvoiceFile invoiceFile = fileUrlList.get(i);
            if ("pdf".equals(invoiceFile.getType()))
                return invoiceFile.getUrl();
        }
        return url;
    }

}
