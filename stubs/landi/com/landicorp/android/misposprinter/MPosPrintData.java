// Stands in for com.landicorp.android.misposprinter.MPosPrintData of the Landi printer library: text lines of a print job.
package com.landicorp.android.misposprinter;

import java.util.ArrayList;
import java.util.List;

public class MPosPrintData {
    public List<String> lines = new ArrayList<String>();

    /** The lines in GBK, each ended by a line feed. */
    public byte[] toData() {
        StringBuilder sb = new StringBuilder();
        for (String l : lines) sb.append(l).append('\n');
        try {
            return sb.toString().getBytes("GBK");
        } catch (java.io.UnsupportedEncodingException e) {
            return sb.toString().getBytes();
        }
    }
}
