package com.landavik.arch

/**
 * The view side of an MVPPresenter.
 */
interface MVPView
