package com.lanrevik.renvara.utils

import com.evlatro.loadstate.LoadViewState

/**
 * The parts list's empty state when no part fits the car; tapping it reloads through the screen's
 * listener.
 */
class NoCarPartFitDataState : LoadViewState() {
    override fun createView(): Int {
        return com.evlatro.loadstate.R.layout.nodataloadstate
    }
}
