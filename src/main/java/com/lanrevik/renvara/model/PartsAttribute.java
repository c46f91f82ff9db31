/*
 * Describes a part with five Parts slots, each holding an attribute name and a UID, plus an int
 * Tid and a text AttributeStr. All accessors store or return values unchanged. No slot is filled
 * automatically, so each getter returns null until its setter runs. AttributeStr is not built from
 * the slots.
 */
package com.lanrevik.renvara.model;

public class PartsAttribute extends BaseMode {

    /**
     * One nested type is used for all five slots. If the same instance is passed to two setters,
     * both slots share it, and a change through one is seen through the other.
     */
    static private class Parts{
        private String AttributeName;
        private String UID;

        public String getAttributeName() {
            return AttributeName;
        }

        public void setAttributeName(String attributeName) {
            AttributeName = attributeName;
        }

        public String getUID() {
            return UID;
        }

        public void setUID(String UID) {
            this.UID = UID;
        }
    }
    private int Tid;
    private Parts PartsBrand;
    private Parts Nian;
    private Parts PartsVehicles;
    private Parts Displace;
    private Parts PartsModel;
    private String AttributeStr;

    public int getTid() {
        return Tid;
    }

    public void setTid(int tid) {
        Tid = tid;
    }

    public Parts getPartsBrand() {
        return PartsBrand;
    }

    public void setPartsBrand(Parts partsBrand) {
        PartsBrand = partsBrand;
    }

    public Parts getNian() {
        return Nian;
    }

    public void setNian(Parts nian) {
        Nian = nian;
    }

    public Parts getPartsVehicles() {
        return PartsVehicles;
    }

    public void setPartsVehicles(Parts partsVehicles) {
        PartsVehicles = partsVehicles;
    }

    public Parts getDisplace() {
        return Displace;
    }

    public void setDisplace(Parts displace) {
        Displace = displace;
    }

    public Parts getPartsModel() {
        return PartsModel;
    }

    public void setPartsModel(Parts partsModel) {
        PartsModel = partsModel;
    }

    public String getAttributeStr() {
        return AttributeStr;
    }

    public void setAttributeStr(String attributeStr) {
        AttributeStr = attributeStr;
    }
}
