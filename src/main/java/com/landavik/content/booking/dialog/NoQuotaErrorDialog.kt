/*
 * Tells the user that no cars are left for the chosen time and, when the arguments hold one,
 * appends the latest time that still has cars. One positive button hands that time, or null, back
 * to the delegate, so the delegate tells "book at this time" from "choose another time" by
 * nullness alone. The cancel button, back and an outside touch all report onNoQuotaDialogCancel.
 * The delegate is taken from the host context in onAttach.
 */
package com.landavik.content.booking.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.landavik.R
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * All cars are booked for the chosen time. With a latest time that still has cars the user can
 * book for it; without one, choose another time. Its delegate is the activity.
 */
class NoQuotaErrorDialog : DialogFragment() {

    interface Delegate {
        fun onNoQuotaDialogTimeSelected(time: DateTime?)

        fun onNoQuotaDialogCancel()
    }

    private var delegate: Delegate? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        delegate = context as? Delegate
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Both an absent key and a stored null give null, which selects the choose-another-time
        // text and callback.
        val maxAvailableTime = requireArguments().getSerializable(ARG_MAX_AVAILABLE_TIME) as DateTime?
        val message = getString(R.string.no_quota_message) + (maxAvailableTime?.let {
            " " + getString(R.string.time_restriction_latest, DateTimeFormat.shortDateTime().print(it))
        } ?: "")
        // The latest time is printed with Joda's short date-time style, so its layout follows the
        // default locale.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.error_dialog_no_cars_title)
            .setMessage(message)
            .setPositiveButton(if (maxAvailableTime == null) R.string.choose_another_time else R.string.time_restriction_book_latest) { _, _ ->
                delegate?.onNoQuotaDialogTimeSelected(maxAvailableTime)
            }
            .setNegativeButton(R.string.cancel) { _, _ -> delegate?.onNoQuotaDialogCancel() }
            .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        delegate?.onNoQuotaDialogCancel()
    }

    companion object {
        /**
         * The full class name, one per dialog class, for use as a tag.
         */
        @JvmField
        val DIALOG_TAG: String = NoQuotaErrorDialog::class.java.name
        /**
         * The string equals the key in TimeRestrictionErrorDialog. Each fragment has its own
         * Bundle, so the two never meet.
         */
        private const val ARG_MAX_AVAILABLE_TIME = "com.landavik.content.booking.dialog.MAX_AVAILABLE_TIME"

        @JvmStatic
        fun newInstance(maxAvailableTime: DateTime?) = NoQuotaErrorDialog().apply {
            arguments = Bundle().apply { putSerializable(ARG_MAX_AVAILABLE_TIME, maxAvailableTime) }
        }
    }
}
