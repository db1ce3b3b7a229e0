/*
 * What a screen calls to set its top bar and to move to another fragment.
 */
package com.landavik.arch

import androidx.fragment.app.Fragment

interface TopBarDelegate {
    fun setTopBarViewState(state: TopBarViewState)

    fun transitionToFragment(fragment: Fragment)
}
