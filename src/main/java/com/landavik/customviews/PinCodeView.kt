package com.landavik.customviews

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.landavik.R
import com.landavik.util.KeyboardUtil
import com.landavik.util.addAfterTextChangedListener

/**
 * The field for the code of a verification SMS. Once all its digits are in, the delegate gets the
 * code.
 */
class PinCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    fun interface Delegate {
        fun onCode(code: String)
    }

    private var delegate: Delegate? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        addAfterTextChangedListener { code ->
            if (code.length == CODE_LENGTH) {
                delegate?.onCode(code)
            }
        }
    }

    fun setDelegate(delegate: Delegate) {
        this.delegate = delegate
    }

    fun setNumber(code: String) {
        setText(code)
    }

    /**
     * Clears the digits and marks the code as not valid.
     */
    fun invalidPincode() {
        text = null
        error = context.getString(R.string.pin_code_invalid)
    }

    fun showKeyboardAndGetFocus() {
        if (requestFocus()) {
            KeyboardUtil.showKeyboard(this)
        }
    }

    companion object {
        const val CODE_LENGTH = 4
    }
}
