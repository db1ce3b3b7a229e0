/*
 * Shows the shared "request failed" message in a long Snackbar, placed from the given view.
 */
package com.landavik.util

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.landavik.R

object SnackbarUtil {

    fun showRequestFailed(view: View) {
        Snackbar.make(view, R.string.error_request_failed, Snackbar.LENGTH_LONG).show()
    }
}
