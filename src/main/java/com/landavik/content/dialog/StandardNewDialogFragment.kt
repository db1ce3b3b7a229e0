package com.landavik.content.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.landavik.R

/**
 * A bottom sheet with a title, a close button and the subclass's own content.
 */
abstract class StandardNewDialogFragment : BaseDialogFragment() {

    class BundleBuilder {
        fun build(): Bundle = Bundle()
    }

    private var titleView: TextView? = null

    /**
     * Null until the sheet's dialog exists.
     */
    val bottomSheetBehavior: BottomSheetBehavior<*>?
        get() = (dialog as? BottomSheetDialog)?.behavior

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomSheetDialog(requireContext(), theme)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_standard_new, container, false)
        titleView = view.findViewById(R.id.dialog_standard_new_title)
        view.findViewById<View>(R.id.dialog_standard_new_close).setOnClickListener { cancel() }
        val content = view.findViewById<FrameLayout>(R.id.dialog_standard_new_content)
        onCreateCustomView(inflater, content, savedInstanceState)?.let(content::addView)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        titleView = null
    }

    fun setDialogTitle(title: String) {
        titleView?.text = title
    }

    /**
     * Fades the title out and back in with the new text.
     */
    fun setTitleAnimated(@StringRes titleRes: Int) {
        val title = titleView ?: return
        title.animate().alpha(0f).withEndAction {
            title.setText(titleRes)
            title.animate().alpha(1f)
        }
    }

    /**
     * The close button: closes the sheet as a cancel.
     */
    open fun cancel() {
        dialog?.cancel()
    }
}
