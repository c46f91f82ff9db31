/*
 * Carries one dimension row for a trader: id, name, type and an average score, all as strings, on
 * top of whatever BaseMode supplies. Setters assign the capitalised fields directly.
 */
package com.lanrevik.renvara.model;

public class DimensionListModel extends BaseMode {
    private String DimensionId;
    private String DimensionName;

    private String TraderId;
    private String DimensionType;
    /**
     * AvgScore is text, so arithmetic or numeric comparison needs an explicit parse, and parsing a
     * null or non-numeric value throws.
     */
    private String AvgScore;

    public String getDimensionName() {
        return DimensionName;
    }

    public void setDimensionName(String dimensionName) {
        DimensionName = dimensionName;
    }

    public String getTraderId() {
        return TraderId;
    }

    public void setTraderId(String traderId) {
        TraderId = traderId;
    }

    public String getDimensionType() {
        return DimensionType;
    }

    public void setDimensionType(String dimensionType) {
        DimensionType = dimensionType;
    }

    public String getDimensionId() {
        return DimensionId;
    }

    public void setDimensionId(String dimensionId) {
        DimensionId = dimensionId;
    }

    public String getAvgScore() {
        return AvgScore;
    }

    public void setAvgScore(String avgScore) {
        AvgScore = avgScore;
    }
}
