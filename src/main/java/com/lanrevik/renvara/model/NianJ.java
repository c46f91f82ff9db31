/*
 * Holds the same vehicle id, paiLiang and nian text as Nian, but in lower-case public fields and
 * with no IID. serialVersionUID is pinned to 1L, and the accessors neither copy nor check
 * anything.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class NianJ implements Serializable{

    private static final long serialVersionUID = 1L;
    public String vehicleId;
    public String paiLiang;
    public String nian;
    public String getVehicleId() {
        return vehicleId;
    }
    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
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

}
