// Stands in for the Android-PickerView library's custom-layout callback (com.bigkoo.pickerview 3.x, served by no
// registry here): the picker hands the view inflated from the caller's layout to customLayout once, when it is built.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
