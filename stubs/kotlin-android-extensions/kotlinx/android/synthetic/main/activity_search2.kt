// Stands in for the Kotlin Android Extensions synthetic views of layout activity_search2 (the compiler plugin is gone from Kotlin): one property per id.
@file:Suppress("UNCHECKED_CAST", "unused")
package kotlinx.android.synthetic.main.activity_search2

import com.lanrevik.renvara.R

val android.app.Activity.lin_fragment: android.widget.FrameLayout get() = findViewById(R.id.lin_fragment)
val androidx.fragment.app.Fragment.lin_fragment: android.widget.FrameLayout get() = requireView().findViewById(R.id.lin_fragment)
val android.view.View.lin_fragment: android.widget.FrameLayout get() = findViewById(R.id.lin_fragment)
val android.app.Activity.ll_back: android.widget.LinearLayout get() = findViewById(R.id.ll_back)
val androidx.fragment.app.Fragment.ll_back: android.widget.LinearLayout get() = requireView().findViewById(R.id.ll_back)
val android.view.View.ll_back: android.widget.LinearLayout get() = findViewById(R.id.ll_back)
val android.app.Activity.rl_title: android.widget.RelativeLayout get() = findViewById(R.id.rl_title)
val androidx.fragment.app.Fragment.rl_title: android.widget.RelativeLayout get() = requireView().findViewById(R.id.rl_title)
val android.view.View.rl_title: android.widget.RelativeLayout get() = findViewById(R.id.rl_title)
val android.app.Activity.rv_sort: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_sort)
val androidx.fragment.app.Fragment.rv_sort: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rv_sort)
val android.view.View.rv_sort: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_sort)
