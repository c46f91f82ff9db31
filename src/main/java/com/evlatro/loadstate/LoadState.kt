/*
 * Public entry point: obtain an instance with newInstance, then call register before anything
 * else, because every other call goes through the lateinit loadCore. register wraps the target,
 * adds the three built-in states and returns this, so calls can be chained.
 */
package com.evlatro.loadstate

class LoadState private constructor(){
    private var mRegistered = false
    private lateinit var loadCore: LoadCore

    companion object{
        @JvmStatic
        fun newInstance() : LoadState{
            return LoadState()
        }
    }

    fun register(target: Any, reloadListener: LoadViewState.OnReloadListener): LoadState{
        loadCore = LoadCore(target, reloadListener)
        // Each register makes a new LoadCore, so the three built-in states are added to it each time.
        addLoadViewState(NoNetWorkLoadViewState())
        addLoadViewState(NoDataLoadState())
        addLoadViewState(NoDataNoReloadLoadState())
        mRegistered = true
        return this
    }

    fun showLoadViewState(loadViewState: Class<out LoadViewState>){
        // Calling this before register throws UninitializedPropertyAccessException.
        loadCore.showLoadViewState(loadViewState)
    }

    fun hideLoadViewState(loadViewState: Class<out LoadViewState>){
        loadCore.hideLoadViewState(loadViewState)
    }

    fun addLoadViewState(loadViewState: LoadViewState): LoadState{
        loadCore.addLoadViewState(loadViewState)
        return this
    }
}
