package com.landavik.arch

/**
 * A screen of the start flow that drives the top bar.
 */
interface TopBarDelegateSupplier {
    val topBarDelegate: TopBarDelegate
}
