package com.evlatro.loadstate

class LoadState private constructor(){
    private var mRegistered = false
    /**
     * Calling show, hide or add before register throws UninitializedPropertyAccessException.
     */
    private lateinit var loadCore: LoadCore

    companion object{
        @JvmStatic
        fun newInstance() : LoadState{
            return LoadState()
        }
    }

    fun register(target: Any, reloadListener: LoadViewState.OnReloadListener): LoadState{
        loadCore = LoadCore(target, reloadListener)
        // The three built-in states are added only on the first register call.
        if (!mRegistered) {
            addLoadViewState(NoNetWorkLoadViewState())
            addLoadViewState(NoDataLoadState())
            addLoadViewState(NoDataNoReloadLoadState())
        }
        mRegistered = true
        return this
    }

    fun showLoadViewState(loadViewState: Class<out LoadViewState>){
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
