package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.*;

/**
 * AUTODOC
 */
public class ColorSizeModel implements Serializable {
    private String productColors;
    private String productSizes;
    private List<ColorSizeProduct> products;

    public String getProductColors() {
        return productColors;
    }

    public void setProductColors(String productColors) {
        this.productColors = productColors;
    }

    public String getProductSizes() {
        return productSizes;
    }

    public void setProductSizes(String productSizes) {
        this.productSizes = productSizes;
    }

    public List<ColorSizeProduct> getProducts() {
        return products;
    }

    public void setProducts(List<ColorSizeProduct> products) {
        this.products = products;
    }

    public static class ColorSizeProduct implements Serializable {
    }
}
