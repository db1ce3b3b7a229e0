package com.landavik.arch

/**
 * How the top bar of the start flow looks for a screen: back navigation, and an optional skip
 * action.
 */
class TopBarViewState private constructor(
    val showNavigation: Boolean,
    val skipAction: (() -> Unit)?
) {
    class Builder {
        private var showNavigation = true
        private var skipAction: (() -> Unit)? = null

        fun hideNavigation(): Builder = apply { showNavigation = false }

        fun skipAction(action: () -> Unit): Builder = apply { skipAction = action }

        fun build() = TopBarViewState(showNavigation, skipAction)
    }
}
