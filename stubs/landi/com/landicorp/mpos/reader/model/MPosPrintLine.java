// Stands in for com.landicorp.mpos.reader.model.MPosPrintLine of the Landi reader library (called members only).
package com.landicorp.mpos.reader.model;

public abstract class MPosPrintLine {

    public enum AlignPosition { LEFT, MID, RIGHT }

    public enum Font { NORMAL, ZOME2X2, ZOME3X3 }

    protected AlignPosition alignPos;
    protected byte page;

    public AlignPosition getAlignPos() { return alignPos; }
    public byte getPage() { return page; }

    /** The line as the reader's print command carries it. */
    public abstract String describe();
}
