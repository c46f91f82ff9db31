// Stands in for the Kotlin Android Extensions synthetic views of layout activity_privacy_detail (the compiler plugin is gone from Kotlin): one property per id.
@file:Suppress("UNCHECKED_CAST", "unused")
package kotlinx.android.synthetic.main.activity_privacy_detail

import com.lanrevik.renvara.R

val android.app.Activity.ll_back: android.widget.LinearLayout get() = findViewById(R.id.ll_back)
val androidx.fragment.app.Fragment.ll_back: android.widget.LinearLayout get() = requireView().findViewById(R.id.ll_back)
val android.view.View.ll_back: android.widget.LinearLayout get() = findViewById(R.id.ll_back)
val android.app.Activity.tv_title: android.widget.TextView get() = findViewById(R.id.tv_title)
val androidx.fragment.app.Fragment.tv_title: android.widget.TextView get() = requireView().findViewById(R.id.tv_title)
val android.view.View.tv_title: android.widget.TextView get() = findViewById(R.id.tv_title)
val android.app.Activity.webView: android.webkit.WebView get() = findViewById(R.id.webView)
val androidx.fragment.app.Fragment.webView: android.webkit.WebView get() = requireView().findViewById(R.id.webView)
val android.view.View.webView: android.webkit.WebView get() = findViewById(R.id.webView)
