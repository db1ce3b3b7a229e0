package com.landavik.arch

import androidx.lifecycle.ViewModel
import java.lang.reflect.Proxy

/**
 * A presenter that lives as long as its screen, across view re-creation. While no view is attached,
 * view is a stand-in of the view class on which every call does nothing.
 */
abstract class MVPPresenter<V : MVPView>(viewClass: Class<V>) : ViewModel() {

    private val detachedView: V = viewClass.cast(
        Proxy.newProxyInstance(viewClass.classLoader, arrayOf(viewClass)) { _, _, _ -> null }
    )!!

    var view: V = detachedView
        private set

    open fun attachView(view: V) {
        this.view = view
    }

    open fun detachView() {
        view = detachedView
    }
}
