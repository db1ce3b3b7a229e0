package com.landavik.di

/**
 * A fragment or dialog that the activity's injector injects when it attaches. The bases
 * (BaseFragment and the dialog bases) implement both hooks: accept calls onInject.
 */
interface InjectableFragment {
    fun accept(fragmentInjector: FragmentInjector)

    fun onInject(fragmentInjector: FragmentInjector)
}
