// Stands in for the Kotlin Android Extensions synthetic views of layout employee_item, read from an inflated item view (the compiler plugin is gone from Kotlin): one property per id.
@file:Suppress("unused")
package kotlinx.android.synthetic.main.employee_item.view

import com.lanrevik.renvara.R

val android.view.View.ll_wrapper: android.widget.LinearLayout get() = findViewById(R.id.ll_wrapper)
val android.view.View.tv_name: android.widget.TextView get() = findViewById(R.id.tv_name)
val android.view.View.tv_birthday: android.widget.TextView get() = findViewById(R.id.tv_birthday)
val android.view.View.tv_phone: android.widget.TextView get() = findViewById(R.id.tv_phone)
val android.view.View.tv_create_date: android.widget.TextView get() = findViewById(R.id.tv_create_date)
val android.view.View.tv_status: android.widget.TextView get() = findViewById(R.id.tv_status)
val android.view.View.fl_row_list: com.lanrevik.renvara.view.FlowLayout get() = findViewById(R.id.fl_row_list)
