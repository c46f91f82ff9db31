package com.lanrevik.renvara.view.sortlistview;

import com.lanrevik.renvara.model.Brand;

import java.util.Comparator;

/**
 * Orders brands by their letter, A to Z, with the "#" group last.
 */
public class PinyinComparator implements Comparator<Brand> {
    @Override
    public int compare(Brand o1, Brand o2) {
        return SideBarLetterComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }
}
