package com.landavik.error

import com.landavik.util.CrashUtil
import timber.log.Timber

object Inform {

    /**
     * For errors that change nothing for the user; they are only logged.
     */
    @JvmStatic
    fun ignoreError(throwable: Throwable) {
        Timber.w(throwable, "Ignored error")
    }

    /**
     * For errors that should never happen; they are reported.
     */
    @JvmStatic
    fun assertNeverError(throwable: Throwable) {
        CrashUtil.reportOrCrash(throwable)
    }
}
