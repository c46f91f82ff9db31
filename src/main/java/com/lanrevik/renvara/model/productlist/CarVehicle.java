package com.lanrevik.renvara.model.productlist;

import java.io.Serializable;
import java.util.*;

/**
 * AUTODOC
 */
public class CarVehicle implements Serializable {
    private String brandType;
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

    public static class Vehicle implements Serializable {
    }
}
