package com.valralio.imageloader

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.transition.Transition

/**
 * Callback pair for a load: success receives the drawable and an optional Glide transition, and
 * fail gets no details.
 */
interface ImageLoadListener {
    fun success(resource: Drawable, transition: Transition<in Drawable>?)
    fun fail()
}
