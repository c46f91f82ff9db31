/*
 * Wraps one CarInfoVo behind a getter and setter; it is null until set.
 */
package com.lanrevik.renvara.hybrid.vo;

public class CarInfoWrapper {
    CarInfoVo carInfo;

    public CarInfoVo getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(CarInfoVo carInfo) {
        this.carInfo = carInfo;
    }
}
