/*
 * Builds a date-and-time dialog from the arguments that create() stores: a date picker and a
 * 24-hour time picker preset to the given time, or to an hour from now, with an optional
 * travel-time line above them. The pickup button reports the picked wall time as a Pickup booking,
 * and the neutral button reports the current moment as Now. The cancel button, back or an outside
 * touch report onDateTimeDialogCanceled. The delegate is looked up once, in onAttach, by casting
 * the host context.
 */
package com.landavik.content.booking.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.landavik.R
import com.landavik.booking.BookingTimeType
import org.joda.time.DateTime
import org.joda.time.Duration

/**
 * Picks when the car should come: now, or a pickup date and time. Its delegate is the activity.
 */
class DateTimePickerDialog : DialogFragment() {

    interface Delegate {
        fun onDateTimeDialogTimeSelected(time: DateTime, timeType: BookingTimeType)

        fun onDateTimeDialogCanceled()
    }

    private var delegate: Delegate? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement Delegate leaves this null, and then every button and
        // cancel reports nothing.
        delegate = context as? Delegate
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = requireArguments()
        // A null time, as newInstance() stores, falls back to an hour after the dialog is built,
        // so a dialog re-created later opens at a later default.
        val time = arguments.getSerializable(ARG_TIME) as DateTime? ?: DateTime.now().plusHours(1)
        val travelTime = arguments.getSerializable(ARG_TRAVEL_TIME) as Duration?
        val context = requireContext()
        // Joda months run 1 to 12 and DatePicker months run 0 to 11, so March (3) goes in as 2;
        // the pickup button adds the 1 back.
        val datePicker = DatePicker(context).apply { updateDate(time.year, time.monthOfYear - 1, time.dayOfMonth) }
        val timePicker = TimePicker(context).apply {
            setIs24HourView(true)
            hour = time.hourOfDay
            minute = time.minuteOfHour
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            travelTime?.let {
                addView(TextView(context).apply {
                    // standardMinutes keeps only whole minutes, so a 90-second travel time shows
                    // as 1.
                    text = getString(R.string.date_time_picker_travel_time, it.standardMinutes)
                })
            }
            addView(datePicker)
            addView(timePicker)
        }
        // The Pickup time is built in the default time zone with seconds and milliseconds at zero.
        // For example, 5 May 14:30 on the pickers gives 14:30:00.000 that day, whatever the
        // original time's seconds were.
        return AlertDialog.Builder(context)
            .setTitle(if (arguments.getBoolean(ARG_CHANGE_PICKUP)) R.string.date_time_picker_change_pickup else R.string.date_time_picker_title)
            .setView(content)
            .setPositiveButton(R.string.date_time_picker_pickup) { _, _ ->
                delegate?.onDateTimeDialogTimeSelected(
                    DateTime(datePicker.year, datePicker.month + 1, datePicker.dayOfMonth, timePicker.hour, timePicker.minute),
                    BookingTimeType.Pickup
                )
            }
            .setNeutralButton(R.string.date_time_picker_now) { _, _ ->
                delegate?.onDateTimeDialogTimeSelected(DateTime.now(), BookingTimeType.Now)
            }
            .setNegativeButton(R.string.cancel) { _, _ -> delegate?.onDateTimeDialogCanceled() }
            .create()
    }

    /**
     * Runs only for back or an outside touch; the buttons dismiss without cancelling, so
     * cancellation is reported once.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        delegate?.onDateTimeDialogCanceled()
    }

    companion object {
        /**
         * Argument keys are qualified by the package so they cannot clash with other entries in
         * the fragment's Bundle.
         */
        private const val ARG_TIME = "com.landavik.content.booking.dialog.TIME"
        private const val ARG_CHANGE_PICKUP = "com.landavik.content.booking.dialog.CHANGE_PICKUP"
        private const val ARG_TRAVEL_TIME = "com.landavik.content.booking.dialog.TRAVEL_TIME"

        /**
         * Opens at an hour from now.
         */
        @JvmStatic
        fun newInstance() = newInstance(null, null)

        /**
         * Opens at the time, titled as a change of the pickup time.
         */
        @JvmStatic
        fun newInstance(time: DateTime, changePickupTime: Boolean, travelTime: Duration?) =
            create(time, changePickupTime, travelTime)

        /**
         * A null time here gives the same one-hour default as newInstance(), always titled as a
         * new pickup.
         */
        @JvmStatic
        fun newInstance(time: DateTime?, travelTime: Duration?) = create(time, false, travelTime)

        /**
         * All the arguments go into a Bundle, so the dialog rebuilds with the same values when the
         * system re-creates the fragment.
         */
        private fun create(time: DateTime?, changePickupTime: Boolean, travelTime: Duration?) = DateTimePickerDialog().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_TIME, time)
                putBoolean(ARG_CHANGE_PICKUP, changePickupTime)
                putSerializable(ARG_TRAVEL_TIME, travelTime)
            }
        }
    }
}
