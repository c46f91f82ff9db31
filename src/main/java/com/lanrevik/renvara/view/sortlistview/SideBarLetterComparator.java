package com.lanrevik.renvara.view.sortlistview;

import java.util.Comparator;

/**
 * Orders index letters A to Z, with "#" (and anything not a letter) last.
 */
public class SideBarLetterComparator implements Comparator<String> {
    @Override
    public int compare(String o1, String o2) {
        return compareLetters(o1, o2);
    }

    static int compareLetters(String a, String b) {
        boolean aOther = a == null || !a.matches("[A-Z]");
        boolean bOther = b == null || !b.matches("[A-Z]");
        if (aOther && bOther) {
            return 0;
        }
        if (aOther) {
            return 1;
        }
        if (bOther) {
            return -1;
        }
        return a.compareTo(b);
    }
}
