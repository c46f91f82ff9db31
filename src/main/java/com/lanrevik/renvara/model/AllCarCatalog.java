/*
 * Pairs a catalog label with an int count on top of BaseMode; accessors only, and the count is 0
 * when unset.
 */
package com.lanrevik.renvara.model;

public class AllCarCatalog extends BaseMode {

    private int Count;
    private String Catalog;

    public String getCatalog() {
        return Catalog;
    }

    public void setCatalog(String catalog) {
        Catalog = catalog;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }
}
