/*
 * A Serializable bean holding eleven public String fields that describe a vehicle, each paired
 * with a getter and setter that store and return it unchanged. Because the fields are public,
 * callers can bypass the accessors with no difference in effect.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class UserVehicle implements Serializable {
	/**
	 * Fixing the id at 1L keeps earlier serialized copies readable after compatible changes, such
	 * as adding a field, which such copies then restore as null.
	 */
	private static final long serialVersionUID = 1L;
	public  String VehicleName;
public String getVehicleName() {
	return VehicleName;
}
public void setVehicleName(String vehicleName) {
	VehicleName = vehicleName;
}
public 	String SalesName;
public String getSalesName() {
	return SalesName;
}
public void setSalesName(String salesName) {
	SalesName = salesName;
}
public 	String PKID;
public String getPKID() {
	return PKID;
}
/**
 * The parameter pKID differs from the field PKID only in case, which is what lets the assignment
 * reach the field without this.
 */
public void setPKID(String pKID) {
	PKID = pKID;
}
public 	String VehicleID;
public String getVehicleID() {
	return VehicleID;
}
public void setVehicleID(String vehicleID) {
	VehicleID = vehicleID;
}
public 	String LIYANGID;
public String getLIYANGID() {
	return LIYANGID;
}
public void setLIYANGID(String lIYANGID) {
	LIYANGID = lIYANGID;
}
public 	String Factory;
public String getFactory() {
	return Factory;
}
public void setFactory(String factory) {
	Factory = factory;
}
public 	String Brand;
public String getBrand() {
	return Brand;
}
public void setBrand(String brand) {
	Brand = brand;
}
public 	String VehicleSeries;
public String getVehicleSeries() {
	return VehicleSeries;
}
public void setVehicleSeries(String vehicleSeries) {
	VehicleSeries = vehicleSeries;
}
public 	String Vehicle;
public String getVehicle() {
	return Vehicle;
}
public void setVehicle(String vehicle) {
	Vehicle = vehicle;
}
public 	String Nian;
public String getNian() {
	return Nian;
}
public void setNian(String nian) {
	Nian = nian;
}
public 	String  JointVenture;
public String getJointVenture() {
	return JointVenture;
}
public void setJointVenture(String jointVenture) {
	JointVenture = jointVenture;
}

}
