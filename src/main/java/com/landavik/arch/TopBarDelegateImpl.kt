package com.landavik.arch

import androidx.fragment.app.Fragment

/**
 * Keeps a screen's top-bar state until the host shows the screen, then passes everything on to it.
 */
class TopBarDelegateImpl : TopBarDelegate {

    /**
     * The activity that owns the top bar.
     */
    interface Host {
        fun showTopBarViewState(state: TopBarViewState)

        fun transitionToFragment(fragment: Fragment)
    }

    private var host: Host? = null
    private var state = TopBarViewState.Builder().build()

    fun attachHost(host: Host) {
        this.host = host
        host.showTopBarViewState(state)
    }

    override fun setTopBarViewState(state: TopBarViewState) {
        this.state = state
        host?.showTopBarViewState(state)
    }

    override fun transitionToFragment(fragment: Fragment) {
        checkNotNull(host) { "The screen is not shown" }.transitionToFragment(fragment)
    }
}
