/*
 * Base ViewPager transformer that, for each page and position, first runs a delegate transformer
 * (NonPageTransformer by default) and then the subclass's pageTransformer.
 */
package com.lanrevik.renvara.widgets.alphascaletransformer

import android.view.View

import androidx.viewpager.widget.ViewPager

abstract class BasePageTransformer : ViewPager.PageTransformer {
    private var pageTransformer: ViewPager.PageTransformer? = NonPageTransformer.INSTANCE

    override fun transformPage(page: View, position: Float) {
        pageTransformer?.transformPage(page, position)

        pageTransformer(page, position)
    }

    protected abstract fun pageTransformer(page: View, position: Float)

    companion object {
        val DEFAULT_CENTER = 0.5f
    }
}
