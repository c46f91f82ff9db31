/*
 * Holds one catalogue entry, with its id, name and image address as strings plus the list of
 * MaintenanceSecCatalog children beneath it, and has no logic of its own.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.*;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class MaintenanceCatalog implements Serializable {
    /**
     * Defaults to null, not an empty list, and the getter hands back the stored list itself, so
     * changes made through it show up in this object.
     */
    private List<MaintenanceSecCatalog> secCategory;
    private String imageUrl;
    private String categoryName;
    private String categoryId;

    public List<MaintenanceSecCatalog> getSecCategory() {
        return secCategory;
    }

    public void setSecCategory(List<MaintenanceSecCatalog> secCategory) {
        this.secCategory = secCategory;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
