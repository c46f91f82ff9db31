package com.dortemex.android.lib.uikit.tabselect.model;

import java.io.Serializable;

/**
 * One tag of the tag bar: its name, whether it is chosen and whether it can be chosen.
 */
public class THTagBarModel implements Serializable {

    private String itemName;
    private boolean chosen;
    private boolean enable;

    /**
     * A tag built from its name alone is enabled and not chosen.
     */
    public THTagBarModel(String itemName) {
        this(itemName, false, true);
    }

    public THTagBarModel(String itemName, boolean chosen, boolean enable) {
        this.itemName = itemName;
        this.chosen = chosen;
        this.enable = enable;
    }

    public String getItemName() {
        return itemName;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public boolean isEnable() {
        return enable;
    }
}
