/*
 * A mutable, Serializable record of a title under a catalog group, plus brand, vehicle id,
 * paiLiang and nian strings and two display flags, all set and read through plain accessors.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class TypeItem implements Serializable {
    private String brand;
    private String vehicleId;
    /**
     * Starts false and neither constructor sets it, so a caller that wants it on must call
     * setShowCatalog(true).
     */
    private boolean showCatalog;
    /**
     * Starts true, so an item built by either constructor has it on until setShowBottomLine(false)
     * is called.
     */
    private boolean showBottomLine = true;
    private String paiLiang;
    private String nian;
    private String title;
    private String catalog;

    /**
     * Leaves every String null and both flags at their field defaults.
     */
    public TypeItem() {
    }

    /** catalog: the group the row is listed under (brand type, displacement); title: the row's text. */
    public TypeItem(String catalog, String title) {
        // Only catalog and title are set here, so brand, vehicleId, paiLiang and nian stay null
        // until their setters run.
        this.catalog = catalog;
        this.title = title;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public boolean isShowCatalog() {
        return showCatalog;
    }

    public void setShowCatalog(boolean showCatalog) {
        this.showCatalog = showCatalog;
    }

    public boolean isShowBottomLine() {
        return showBottomLine;
    }

    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
    }

    public String getPaiLiang() {
        return paiLiang;
    }

    public void setPaiLiang(String paiLiang) {
        this.paiLiang = paiLiang;
    }

    public String getNian() {
        return nian;
    }

    public void setNian(String nian) {
        this.nian = nian;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }
}
