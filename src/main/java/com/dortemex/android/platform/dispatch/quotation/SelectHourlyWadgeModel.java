/*
 * Parameter object passed to IQuotationDispatch.selectHourlyWadgeNew and selectHourlyWadge. The
 * four constructor values are final; the two identity fields stay mutable and optional.
 */
package com.dortemex.android.platform.dispatch.quotation;

public class SelectHourlyWadgeModel {
    private final String offerSheetItems;
    private final int addSourceType;
    private final String tid;
    private final String carId;
    /**
     * The identity fields are not set by the constructor, so they stay null until their setters
     * run, and readers must allow for that.
     */
    private String identityType;
    private String identityId;

    public SelectHourlyWadgeModel(String offerSheetItems, int addSourceType, String tid, String carId) {
        this.offerSheetItems = offerSheetItems;
        this.addSourceType = addSourceType;
        this.tid = tid;
        this.carId = carId;
    }

    public String getOfferSheetItems() {
        return offerSheetItems;
    }

    public int getAddSourceType() {
        return addSourceType;
    }

    public String getTid() {
        return tid;
    }

    public String getCarId() {
        return carId;
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }
}
