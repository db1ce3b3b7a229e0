/*
 * A dialog fragment that keeps its icon, title, message and button text in its arguments bundle
 * through newInstance, and reads them back in onCreateDialog to build an AlertDialog.
 */
package com.landavik.menu.profile

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Tells the result of an action: an icon, a title, an optional message and one button that closes.
 */
class MenuResultDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws IllegalStateException when the fragment was made without newInstance, since only
        // newInstance sets arguments. Reading from arguments lets a recreated fragment rebuild the
        // same dialog.
        val arguments = requireArguments()
        // A null button text falls back to the platform's OK string. The null listener keeps the
        // default click behaviour, which dismisses the dialog.
        return AlertDialog.Builder(requireContext())
            .setIcon(arguments.getInt(ARG_ICON))
            .setTitle(arguments.getString(ARG_TITLE))
            .setMessage(arguments.getString(ARG_MESSAGE))
            .setPositiveButton(arguments.getString(ARG_BUTTON_TEXT) ?: getString(android.R.string.ok), null)
            .create()
    }

    companion object {
        private const val ARG_ICON = "com.landavik.menu.profile.ICON"
        private const val ARG_TITLE = "com.landavik.menu.profile.TITLE"
        private const val ARG_MESSAGE = "com.landavik.menu.profile.MESSAGE"
        private const val ARG_BUTTON_TEXT = "com.landavik.menu.profile.BUTTON_TEXT"

        fun newInstance(
            @DrawableRes icon: Int,
            title: String,
            message: String? = null,
            buttonText: String? = null
        ) = MenuResultDialog().apply {
            arguments = Bundle().apply {
                putInt(ARG_ICON, icon)
                putString(ARG_TITLE, title)
                putString(ARG_MESSAGE, message)
                putString(ARG_BUTTON_TEXT, buttonText)
            }
        }
    }
}
