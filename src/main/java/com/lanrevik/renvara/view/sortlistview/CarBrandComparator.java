package com.lanrevik.renvara.view.sortlistview;

import com.lanrevik.renvara.model.CarBrandJ;

import java.util.Comparator;

/**
 * Orders car brands by their letter, A to Z, with the "#" group last.
 */
public class CarBrandComparator implements Comparator<CarBrandJ> {
    @Override
    public int compare(CarBrandJ o1, CarBrandJ o2) {
        return SideBarLetterComparator.compareLetters(o1.getLetterNumber(), o2.getLetterNumber());
    }
}
