package com.landavik.arch

/**
 * Told when a top-bar transition away from this screen starts and ends.
 */
interface TopBarTransitionListener {
    fun onTransitionStarted()

    /**
     * @param viewDestroyed true when the transition destroyed this screen's view
     */
    fun onTransitionEnded(viewDestroyed: Boolean)
}
