/*
 * Groups vehicles under a brand type: one String plus a list of nested Vehicle entries, each
 * pairing a car name with a vehicle id.
 */
package com.lanrevik.renvara.model.productlist;

import java.io.Serializable;
import java.util.*;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class CarVehicle implements Serializable {
    private String brandType;
    /**
     * getCars returns the stored list itself, so changes made through it alter this object.
     */
    private List<Vehicle> cars;

    public String getBrandType() {
        return brandType;
    }

    public void setBrandType(String brandType) {
        this.brandType = brandType;
    }

    public List<Vehicle> getCars() {
        return cars;
    }

    public void setCars(List<Vehicle> cars) {
        this.cars = cars;
    }

    /**
     * A static nested class, so instances exist on their own without an enclosing CarVehicle.
     */
    public static class Vehicle implements Serializable {
        private String carName;
        private String vehicleId;

        public String getCarName() {
            return carName;
        }

        public void setCarName(String carName) {
            this.carName = carName;
        }

        public String getVehicleId() {
            return vehicleId;
        }

        public void setVehicleId(String vehicleId) {
            this.vehicleId = vehicleId;
        }
    }
}
