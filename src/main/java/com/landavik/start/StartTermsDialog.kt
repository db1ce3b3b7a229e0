/*
 * Shows a yes/no dialog whose answer goes to the Callbacks that attachCallbacks sets. Accept,
 * decline and cancel each report once. The callbacks field is a plain field, so a dialog the
 * framework recreates starts with null callbacks and drops answers until attachCallbacks is called
 * again.
 */
package com.landavik.start

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.landavik.R

/**
 * Asks to accept the terms when the user goes on without ticking the box.
 */
class StartTermsDialog : DialogFragment() {

    interface Callbacks {
        fun onTermsAccepted()

        fun onTermsDeclined()
    }

    private var callbacks: Callbacks? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.start_terms_dialog_message)
            .setPositiveButton(R.string.start_terms_dialog_accept) { _, _ -> callbacks?.onTermsAccepted() }
            .setNegativeButton(R.string.start_terms_dialog_decline) { _, _ -> callbacks?.onTermsDeclined() }
            .create()

    /**
     * A back press or a touch outside counts as declining, so the terms box is set to unticked.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callbacks?.onTermsDeclined()
    }

    companion object {
        fun newInstance(): DialogFragment = StartTermsDialog()

        /**
         * Gives the callbacks to the fragment if it is a StartTermsDialog.
         */
        fun attachCallbacks(fragment: Fragment, callbacks: Callbacks) {
            (fragment as? StartTermsDialog)?.callbacks = callbacks
        }
    }
}
