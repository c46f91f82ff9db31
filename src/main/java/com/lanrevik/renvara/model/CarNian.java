/*
 * Serializable group of model-year choices: a group name plus a list of SelectNian entries.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车型的nian
 */
public class CarNian  implements Serializable {
    private static final long serialVersionUID = 1L;
    private  String  groupName;
    /**
     * Starts as an empty list, so getArrays returns null only after setArrays(null); the getter
     * hands back the live list, so edits by callers change this object.
     */
    private ArrayList<SelectNian> arrays = new ArrayList<SelectNian>() ;

    public ArrayList<SelectNian> getArrays() {
        return arrays;
    }

    public void setArrays(ArrayList<SelectNian> arrays) {
        this.arrays = arrays;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
