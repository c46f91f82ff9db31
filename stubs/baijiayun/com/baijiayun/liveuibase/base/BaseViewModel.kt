// Stand-in for the BaijiaYun UI SDK's BaseViewModel (not served): a ViewModel whose subscriptions end when it is cleared,
// both those it keeps in compositeDisposable and those bound to it with AutoDispose.
package com.baijiayun.liveuibase.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.uber.autodispose.ScopeProvider
import io.reactivex.CompletableSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.CompletableSubject

abstract class BaseViewModel : ViewModel(), ScopeProvider {
    val compositeDisposable = CompositeDisposable()
    val showToastMessage = MutableLiveData<Int>()
    private val cleared = CompletableSubject.create()

    abstract fun subscribe()

    override fun requestScope(): CompletableSource = cleared

    override fun onCleared() {
        compositeDisposable.dispose()
        cleared.onComplete()
    }
}
