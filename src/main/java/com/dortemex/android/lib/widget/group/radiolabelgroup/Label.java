/*
 * Holds the display name and optional checked and unchecked icons for one label; RadioLabelLayout
 * here reads only the name.
 */
package com.dortemex.android.lib.widget.group.radiolabelgroup;

public class Label {
    private String name;
    /**
     * Icons come either as strings or as int resource ids; an unset string stays null and an unset
     * id stays 0.
     */
    private String checkedIcon;
    private String unCheckedIcon;
    private int checkedIconRes;
    private int unCheckedIconRes;

    public Label() {
    }

    public Label(String name) {
        this.name = name;
    }

    /**
     * Sets only the string icons and leaves both resource ids at 0.
     */
    public Label(String name, String checkedIcon, String unCheckedIcon) {
        this.name = name;
        this.checkedIcon = checkedIcon;
        this.unCheckedIcon = unCheckedIcon;
    }

    /**
     * Sets only the resource-id icons and leaves both string icons null.
     */
    public Label(String name, int checkedIconRes, int unCheckedIconRes) {
        this.name = name;
        this.checkedIconRes = checkedIconRes;
        this.unCheckedIconRes = unCheckedIconRes;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCheckedIcon() {
        return checkedIcon;
    }

    public void setCheckedIcon(String checkedIcon) {
        this.checkedIcon = checkedIcon;
    }

    public String getUnCheckedIcon() {
        return unCheckedIcon;
    }

    public void setUnCheckedIcon(String unCheckedIcon) {
        this.unCheckedIcon = unCheckedIcon;
    }

    public int getCheckedIconRes() {
        return checkedIconRes;
    }

    public void setCheckedIconRes(int checkedIconRes) {
        this.checkedIconRes = checkedIconRes;
    }

    public int getUnCheckedIconRes() {
        return unCheckedIconRes;
    }

    public void setUnCheckedIconRes(int unCheckedIconRes) {
        this.unCheckedIconRes = unCheckedIconRes;
    }
}
