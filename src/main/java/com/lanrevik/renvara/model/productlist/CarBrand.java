package com.lanrevik.renvara.model.productlist;

import java.io.Serializable;

/**
 * AUTODOC
 */
public class CarBrand implements Serializable {
    public static class Brand implements Serializable {
    }
}
