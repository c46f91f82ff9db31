// Stands in for the Kotlin Android Extensions synthetic views of layout fragment_searchsort (the compiler plugin is gone from Kotlin): one property per id.
@file:Suppress("UNCHECKED_CAST", "unused")
package kotlinx.android.synthetic.main.fragment_searchsort

import com.lanrevik.renvara.R

val android.app.Activity.recyclerView: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.recyclerView)
val androidx.fragment.app.Fragment.recyclerView: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.recyclerView)
val android.view.View.recyclerView: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.recyclerView)
