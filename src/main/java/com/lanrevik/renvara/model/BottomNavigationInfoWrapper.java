package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.List;

/**
 * The bottom tabs of one tab style (CLASSICAL or SPEED_DATING) in the GetBottomNavigationInfo reply.
 */
public class BottomNavigationInfoWrapper implements Serializable {
    private String type;
    private List<BottomNavigationInfoV2> bottomNavigationInfos;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<BottomNavigationInfoV2> getBottomNavigationInfos() {
        return bottomNavigationInfos;
    }

    public void setBottomNavigationInfos(List<BottomNavigationInfoV2> bottomNavigationInfos) {
        this.bottomNavigationInfos = bottomNavigationInfos;
    }
}
