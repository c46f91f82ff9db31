// Stands in for the Kotlin Android Extensions synthetic views of layout activity_employee_management (the compiler plugin is gone from Kotlin): one property per id.
@file:Suppress("UNCHECKED_CAST", "unused")
package kotlinx.android.synthetic.main.activity_employee_management

import com.lanrevik.renvara.R

val android.app.Activity.ll_back: android.widget.LinearLayout get() = findViewById(R.id.ll_back)
val androidx.fragment.app.Fragment.ll_back: android.widget.LinearLayout get() = requireView().findViewById(R.id.ll_back)
val android.view.View.ll_back: android.widget.LinearLayout get() = findViewById(R.id.ll_back)
val android.app.Activity.et_keywords: android.widget.EditText get() = findViewById(R.id.et_keywords)
val androidx.fragment.app.Fragment.et_keywords: android.widget.EditText get() = requireView().findViewById(R.id.et_keywords)
val android.view.View.et_keywords: android.widget.EditText get() = findViewById(R.id.et_keywords)
val android.app.Activity.tv_search: android.widget.TextView get() = findViewById(R.id.tv_search)
val androidx.fragment.app.Fragment.tv_search: android.widget.TextView get() = requireView().findViewById(R.id.tv_search)
val android.view.View.tv_search: android.widget.TextView get() = findViewById(R.id.tv_search)
val android.app.Activity.tv_add: android.widget.TextView get() = findViewById(R.id.tv_add)
val androidx.fragment.app.Fragment.tv_add: android.widget.TextView get() = requireView().findViewById(R.id.tv_add)
val android.view.View.tv_add: android.widget.TextView get() = findViewById(R.id.tv_add)
val android.app.Activity.no_data_view: android.widget.LinearLayout get() = findViewById(R.id.no_data_view)
val androidx.fragment.app.Fragment.no_data_view: android.widget.LinearLayout get() = requireView().findViewById(R.id.no_data_view)
val android.view.View.no_data_view: android.widget.LinearLayout get() = findViewById(R.id.no_data_view)
val android.app.Activity.ptrListView: com.handmark.pulltorefresh.library.PullToRefreshListView get() = findViewById(R.id.ptrListView)
val androidx.fragment.app.Fragment.ptrListView: com.handmark.pulltorefresh.library.PullToRefreshListView get() = requireView().findViewById(R.id.ptrListView)
val android.view.View.ptrListView: com.handmark.pulltorefresh.library.PullToRefreshListView get() = findViewById(R.id.ptrListView)
