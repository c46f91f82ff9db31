package com.android.tuhukefu.bean;

/**
 * Which dividers a dynamic form card draws: under its title and around its active region.
 */
public class SplitLine extends BaseBean {
    private boolean titleSplitLine;
    private boolean activeRegionSplitLine;

    public SplitLine(boolean titleSplitLine, boolean activeRegionSplitLine) {
        this.titleSplitLine = titleSplitLine;
        this.activeRegionSplitLine = activeRegionSplitLine;
    }

    public boolean isTitleSplitLine() {
        return titleSplitLine;
    }

    public boolean isActiveRegionSplitLine() {
        return activeRegionSplitLine;
    }
}
