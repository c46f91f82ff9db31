/*
 * Holds three integer inventory counts: all, main and prepare. The fields are public and default
 * to 0. AllInvnetory is stored independently and is never computed from the other two counts.
 */
package com.lanrevik.renvara.model;

public class RegionInventory {

    public int AllInvnetory;
    public int MainInvnetory;
    public int PrepareInvnetory;

    public int getAllInvnetory() {
        return AllInvnetory;
    }

    public void setAllInvnetory(int allInvnetory) {
        AllInvnetory = allInvnetory;
    }

    public int getMainInvnetory() {
        return MainInvnetory;
    }

    public void setMainInvnetory(int mainInvnetory) {
        MainInvnetory = mainInvnetory;
    }

    public int getPrepareInvnetory() {
        return PrepareInvnetory;
    }

    public void setPrepareInvnetory(int prepareInvnetory) {
        PrepareInvnetory = prepareInvnetory;
    }
}
