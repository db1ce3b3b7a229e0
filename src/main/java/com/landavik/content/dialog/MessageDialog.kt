/*
 * Shows a title, a message and up to two buttons, all translated from the MessageData in the
 * arguments. BaseDialogFragment.onAttach finds the callback, trying the parent fragment first and
 * then the activity. The buttons get real listeners only once the dialog shows. Each click goes
 * through onButtonClicked, which reports the data's tag and then dismisses. Every dismissal, by
 * button or back, ends with onGenericDialogDismissed.
 */
package com.landavik.content.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.landavik.booking.MessageData
import com.landavik.content.base.translate.AndroidTranslate

/**
 * The generic error and modal dialog: a title, a message and up to two buttons, from MessageData.
 * Its host hears of each button and of the dismissal, by the data's tag.
 */
class MessageDialog : BaseDialogFragment() {

    interface Callback {
        fun onGenericDialogButtonClicked(tag: String, view: View, buttonId: Int)

        fun onGenericDialogDismissed(tag: String)
    }

    private var callback: Callback? = null

    /**
     * The data is read again from the arguments on each access. It throws if the arguments are
     * missing or hold no MessageData.
     */
    private val messageData: MessageData
        get() = requireArguments().getSerializable(ARG_MESSAGE_DATA) as MessageData

    /**
     * Returning false when the parent fragment is not a Callback makes the base class try the
     * activity next.
     */
    override fun attachCallback(callback: Any): Boolean {
        this.callback = callback as? Callback
        return this.callback != null
    }

    override fun getDialogTag(): String = messageData.tag

    override fun onCreateCustomView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val data = messageData
        val translate = AndroidTranslate(requireContext())
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(data.title.toString(translate))
            .setMessage(data.message.toString(translate))
        data.positiveButton?.let { builder.setPositiveButton(it.toString(translate), null) }
        data.negativeButton?.let { builder.setNegativeButton(it.toString(translate), null) }
        val dialog = builder.create()
        // The buttons exist only once the dialog shows, so their listeners are replaced here. This
        // skips AlertDialog's own dismiss on click, and a button the data lacks is null and
        // skipped.
        dialog.setOnShowListener {
            for (buttonId in listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE)) {
                dialog.getButton(buttonId)?.setOnClickListener { button -> onButtonClicked(button, buttonId) }
            }
        }
        return dialog
    }

    /**
     * Any button closes the dialog after the host has heard of it.
     */
    override fun onButtonClicked(view: View, buttonId: Int) {
        callback?.onGenericDialogButtonClicked(getDialogTag(), view, buttonId)
        // Dismissing leads to onDismiss, so one click gives two callbacks: first clicked, then
        // dismissed.
        dismiss()
    }

    /**
     * The base class calls this hook from onDismiss(DialogInterface), so it runs for back and
     * outside touches too.
     */
    override fun onDismiss() {
        callback?.onGenericDialogDismissed(getDialogTag())
    }

    companion object {
        private const val ARG_MESSAGE_DATA = "com.landavik.content.dialog.MESSAGE_DATA"

        @JvmStatic
        fun newInstance(messageData: MessageData, cancelable: Boolean) = MessageDialog().apply {
            arguments = Bundle().apply { putSerializable(ARG_MESSAGE_DATA, messageData) }
            // With cancelable false, back and outside touches do nothing. Only a button can close
            // the dialog.
            isCancelable = cancelable
        }
    }
}
