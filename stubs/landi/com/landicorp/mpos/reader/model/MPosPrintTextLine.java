// Stands in for com.landicorp.mpos.reader.model.MPosPrintTextLine of the Landi reader library (called members only).
package com.landicorp.mpos.reader.model;

public class MPosPrintTextLine extends MPosPrintLine {

    private final Font font;
    private final String text;

    public MPosPrintTextLine(AlignPosition alignPos, Font font, byte page, String text) {
        this.alignPos = alignPos;
        this.font = font;
        this.page = page;
        this.text = text;
    }

    public Font getFont() { return font; }
    public String getText() { return text; }

    @Override
    public String describe() { return text; }
}
