/*
 * Base for list models that carry a view-type code: subclasses inherit MOD_ETTYPE, which defaults
 * to TYPE_RESOUR_NOT (6).
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * 基本类
 */
public class BaseMode implements Serializable {

    public static final int TYPE_ORDER_STATUS = 0;
    public static final int TYPE_RESOUR = 1;
    public static final int TYPE_RESOUR_LB = 2;
    public static final int TYPE_RESOUR_StartShop = 3;
    public static final int TYPE_RESOUR_XSQG = 4;
    public static final int TYPE_RESOUR_JQTJ = 5;
    public static final int TYPE_RESOUR_NOT = 6;
    public static final int TYPE_RESOUR_GridView = 7;
    public static final int TYPE_RESOUR_Modle = 8;

    private int MOD_ETTYPE = TYPE_RESOUR_NOT;
    private int total = 8;

    public int getMOD_ETTYPE() {
        return MOD_ETTYPE;
    }

    /**
     * Stores any int without checking it against the TYPE_ constants.
     */
    public void setMOD_ETTYPE(int mOD_ETTYPE) {
        this.MOD_ETTYPE = mOD_ETTYPE;
    }

    /**
     * No setter exists for total, so this returns 8.
     */
    public int getTypeTotal() {
        return total;
    }

    private static final long serialVersionUID = 1L;

}
