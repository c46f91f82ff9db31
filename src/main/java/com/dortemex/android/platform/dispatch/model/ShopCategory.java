/*
 * ShopCategory turns an integer of bit flags into a shop category. The static factory get picks
 * the alias from bit 512, and the isXxx queries then test further bits only under the matching
 * alias, so both fields must agree.
 */
package com.dortemex.android.platform.dispatch.model;

public class ShopCategory {
    public static final String FactoryShop = "Factory";
    public static final String NormalShop = "Normal";
    private String shopAlias;
    private int shopTypeValue;

    public ShopCategory(String shopAlias, int shopTypeValue) {
        this.shopAlias = shopAlias;
        this.shopTypeValue = shopTypeValue;
    }

    /**
     * Only bit 512 decides the alias. For example, 2560 (512 + 2048) gives FactoryShop and 128
     * gives NormalShop; the full value is kept for the later checks.
     */
    public static ShopCategory get(int value) {
        int shopTypeValue = value;
        if ((shopTypeValue & 512) == 512) {
            return new ShopCategory(FactoryShop, shopTypeValue);
        } else {
            return new ShopCategory(NormalShop, shopTypeValue);
        }
    }

    /**
     * 是否自营商户
     *
     * @return
     */
    public boolean isSelfShop() {
        // Bit 2048 counts only for FactoryShop, so the value 2048 alone gives false.
        if (shopAlias.equals(FactoryShop) && (shopTypeValue & 2048) == 2048) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 是否星级商
     *
     * @return
     */
    public boolean isStarShop() {
        // Needs the NormalShop alias, which get yields only when bit 512 is clear.
        if (shopAlias.equals(NormalShop) && (shopTypeValue & 128) == 128) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否是免核销商户
     *
     * @return
     */
    public boolean isNormalVerifyShop() {
        if (shopAlias.equals(NormalShop) && (shopTypeValue & 4096) == 4096) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否是工厂店（厂直、享跑）
     *
     * @return
     */
    public boolean isFactory() {
        if (shopAlias.equals(FactoryShop)) {
            return true;
        } else {
            return false;
        }
    }
}
