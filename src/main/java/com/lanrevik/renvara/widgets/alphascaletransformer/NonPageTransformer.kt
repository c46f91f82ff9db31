/*
 * Page transformer that only sets each page's scaleX to 0.999, shared through one INSTANCE used as
 * BasePageTransformer's default.
 */
package com.lanrevik.renvara.widgets.alphascaletransformer

import android.view.View

import androidx.viewpager.widget.ViewPager

class NonPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.scaleX = 0.999f
    }

    companion object {
        val INSTANCE: ViewPager.PageTransformer = NonPageTransformer()
    }
}
