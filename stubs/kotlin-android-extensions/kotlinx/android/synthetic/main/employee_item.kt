// Stands in for the Kotlin Android Extensions synthetic views of layout employee_item (the compiler plugin is gone from Kotlin): one property per id.
@file:Suppress("UNCHECKED_CAST", "unused")
package kotlinx.android.synthetic.main.employee_item

import com.lanrevik.renvara.R

val android.app.Activity.ll_wrapper: android.widget.LinearLayout get() = findViewById(R.id.ll_wrapper)
val androidx.fragment.app.Fragment.ll_wrapper: android.widget.LinearLayout get() = requireView().findViewById(R.id.ll_wrapper)
val android.view.View.ll_wrapper: android.widget.LinearLayout get() = findViewById(R.id.ll_wrapper)
val android.app.Activity.tv_name: android.widget.TextView get() = findViewById(R.id.tv_name)
val androidx.fragment.app.Fragment.tv_name: android.widget.TextView get() = requireView().findViewById(R.id.tv_name)
val android.view.View.tv_name: android.widget.TextView get() = findViewById(R.id.tv_name)
val android.app.Activity.tv_birthday: android.widget.TextView get() = findViewById(R.id.tv_birthday)
val androidx.fragment.app.Fragment.tv_birthday: android.widget.TextView get() = requireView().findViewById(R.id.tv_birthday)
val android.view.View.tv_birthday: android.widget.TextView get() = findViewById(R.id.tv_birthday)
val android.app.Activity.tv_phone: android.widget.TextView get() = findViewById(R.id.tv_phone)
val androidx.fragment.app.Fragment.tv_phone: android.widget.TextView get() = requireView().findViewById(R.id.tv_phone)
val android.view.View.tv_phone: android.widget.TextView get() = findViewById(R.id.tv_phone)
val android.app.Activity.tv_create_date: android.widget.TextView get() = findViewById(R.id.tv_create_date)
val androidx.fragment.app.Fragment.tv_create_date: android.widget.TextView get() = requireView().findViewById(R.id.tv_create_date)
val android.view.View.tv_create_date: android.widget.TextView get() = findViewById(R.id.tv_create_date)
val android.app.Activity.tv_status: android.widget.TextView get() = findViewById(R.id.tv_status)
val androidx.fragment.app.Fragment.tv_status: android.widget.TextView get() = requireView().findViewById(R.id.tv_status)
val android.view.View.tv_status: android.widget.TextView get() = findViewById(R.id.tv_status)
val android.app.Activity.fl_row_list: com.lanrevik.renvara.view.FlowLayout get() = findViewById(R.id.fl_row_list)
val androidx.fragment.app.Fragment.fl_row_list: com.lanrevik.renvara.view.FlowLayout get() = requireView().findViewById(R.id.fl_row_list)
val android.view.View.fl_row_list: com.lanrevik.renvara.view.FlowLayout get() = findViewById(R.id.fl_row_list)
