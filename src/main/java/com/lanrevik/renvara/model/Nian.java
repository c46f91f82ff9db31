/*
 * Holds one vehicle's id, PaiLiang and Nian text plus an int IID, in public capitalized fields
 * that the getters and setters read and write directly. serialVersionUID is fixed at 1L, and IID
 * is 0 when unset.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class Nian implements Serializable {
    private static final long serialVersionUID = 1L;
    public String VehicleId;
    public String PaiLiang;
    public String Nian;
    public int IID;

    public String getVehicleId() {
        return this.VehicleId;
    }

    public void setVehicleId(String VehicleId) {
        this.VehicleId = VehicleId;
    }

    public String getPaiLiang() {
        return this.PaiLiang;
    }

    public void setPaiLiang(String PaiLiang) {
        this.PaiLiang = PaiLiang;
    }

    public String getNian() {
        return this.Nian;
    }

    public void setNian(String Nian) {
        this.Nian = Nian;
    }

    public int getIID() {
        return this.IID;
    }

    public void setIID(int IID) {
        this.IID = IID;
    }
}
