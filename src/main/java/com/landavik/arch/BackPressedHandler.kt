package com.landavik.arch

interface BackPressedHandler {
    /**
     * True when the back press was handled here and must go no further.
     */
    fun handleBackPressed(): Boolean
}
