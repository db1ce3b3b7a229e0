package com.landavik.util

import android.os.SystemClock
import android.view.View
import android.widget.EditText
import androidx.annotation.StringRes
import com.google.android.material.textfield.TextInputLayout

private const val CLICK_THROTTLE_MILLIS = 500L

fun EditText.addAfterTextChangedListener(listener: (String) -> Unit) {
    EditTextUtil.addAfterTextChangedListener(this, listener)
}

/**
 * Keeps the password toggle in the end slot while an error shows, instead of the error icon.
 */
fun TextInputLayout.automaticErrorIconSwitch() {
    endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
    errorIconDrawable = null
}

/**
 * The helper text shows only while the field has focus.
 */
fun TextInputLayout.helperTextOnFocus(@StringRes textRes: Int) {
    editText?.setOnFocusChangeListener { _, hasFocus ->
        helperText = if (hasFocus) context.getString(textRes) else null
    }
}

/**
 * A click within 500 ms of the last one handled is dropped.
 */
fun View.setThrottledOnClickListener(listener: (View) -> Unit) {
    var lastClick = Long.MIN_VALUE
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (lastClick == Long.MIN_VALUE || now - lastClick >= CLICK_THROTTLE_MILLIS) {
            lastClick = now
            listener(view)
        }
    }
}

fun View.showIf(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}
