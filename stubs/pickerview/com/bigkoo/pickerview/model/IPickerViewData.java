// Stands in for Android-PickerView 3.x (com.contrarywind:Android-PickerView, not served here): an option's text in a picker.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
