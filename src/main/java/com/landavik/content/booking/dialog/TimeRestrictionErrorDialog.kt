/*
 * Tells the user that the chosen time cannot be booked. The delegate gets its reply through three
 * callbacks: the picked time, a request to change the pickup time, or cancel. The delegate comes
 * from the host context in onAttach. Cancel and back both report onTimeRestrictionDialogCancel.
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
 * The chosen time cannot be booked. With a latest bookable time the user can book for it or change
 * it; without one, choose another time. Its delegate is the activity.
 */
class TimeRestrictionErrorDialog : DialogFragment() {

    interface Delegate {
        fun onTimeRestrictionDialogTimeSelected(time: DateTime?)

        fun onTimeRestrictionDialogChangePickupTime(time: DateTime)

        fun onTimeRestrictionDialogCancel()
    }

    private var delegate: Delegate? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        delegate = context as? Delegate
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // An absent key and a stored null both read as null.
        val maxAvailableTime = requireArguments().getSerializable(ARG_MAX_AVAILABLE_TIME) as DateTime?
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(R.string.error_dialog_no_cars_title)
            .setNegativeButton(R.string.cancel) { _, _ -> delegate?.onTimeRestrictionDialogCancel() }
        // Without a latest time there are two buttons, and the positive one reports null. With a
        // time there are three: book that time, or open a pickup change seeded with it.
        if (maxAvailableTime == null) {
            builder.setMessage(R.string.time_restriction_message)
                .setPositiveButton(R.string.choose_another_time) { _, _ -> delegate?.onTimeRestrictionDialogTimeSelected(null) }
        } else {
            // The message is the base text plus the latest time in Joda's locale-dependent short
            // date-time style.
            builder.setMessage(getString(R.string.time_restriction_message) + " " +
                    getString(R.string.time_restriction_latest, DateTimeFormat.shortDateTime().print(maxAvailableTime)))
                .setPositiveButton(R.string.time_restriction_book_latest) { _, _ ->
                    delegate?.onTimeRestrictionDialogTimeSelected(maxAvailableTime)
                }
                .setNeutralButton(R.string.date_time_picker_change_pickup) { _, _ ->
                    delegate?.onTimeRestrictionDialogChangePickupTime(maxAvailableTime)
                }
        }
        // The cancel button was set before the branch, so both layouts have it.
        return builder.create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        delegate?.onTimeRestrictionDialogCancel()
    }

    companion object {
        @JvmField
        val DIALOG_TAG: String = TimeRestrictionErrorDialog::class.java.name
        /**
         * The same string as NoQuotaErrorDialog's key. It is harmless because each fragment has
         * its own Bundle.
         */
        private const val ARG_MAX_AVAILABLE_TIME = "com.landavik.content.booking.dialog.MAX_AVAILABLE_TIME"

        @JvmStatic
        fun newInstance(maxAvailableTime: DateTime?) = TimeRestrictionErrorDialog().apply {
            arguments = Bundle().apply { putSerializable(ARG_MAX_AVAILABLE_TIME, maxAvailableTime) }
        }
    }
}
