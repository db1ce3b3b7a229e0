/*
 * A vertical layout: a row with the country-code button and the number field, which takes the rest
 * of the width, then an error line hidden by default. setDelegate sends button clicks and number
 * edits to the delegate. Setting countryCode relabels the button, and setEnabled carries over to
 * both inputs.
 */
package com.landavik.customviews

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.landavik.R
import com.landavik.util.addAfterTextChangedListener
import com.landavik.util.showIf

/**
 * A phone number field: a country-code button, the national number and an error line.
 */
class PhoneNumberInputField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface Delegate {
        fun onPhoneNumberChanged(nationalNumber: String)

        fun onCountryCodeClicked()
    }

    private val countryCodeButton = Button(context)
    private val numberText = EditText(context).apply {
        inputType = InputType.TYPE_CLASS_PHONE
        setHint(R.string.start_register_user_phone)
    }
    private val errorText = TextView(context).apply {
        setTextColor(Color.rgb(0xB0, 0x00, 0x20))
        visibility = View.GONE
    }

    /**
     * The initial 0 does not go through the setter, so the button has no label until countryCode
     * is first assigned. Assigning 46, for example, shows "+46".
     */
    var countryCode: Int = 0
        set(value) {
            field = value
            countryCodeButton.text = "+$value"
        }

    init {
        orientation = VERTICAL
        addView(LinearLayout(context).apply {
            addView(countryCodeButton)
            // A width of 0 with weight 1 gives the field all the width the button leaves.
            addView(numberText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        })
        addView(errorText)
    }

    fun setDelegate(delegate: Delegate) {
        // Each call replaces the click listener.
        countryCodeButton.setOnClickListener { delegate.onCountryCodeClicked() }
        numberText.addAfterTextChangedListener(delegate::onPhoneNumberChanged)
    }

    /**
     * Null hides the error line.
     */
    fun showError(error: String?) {
        errorText.text = error
        errorText.showIf(error != null)
    }

    /**
     * Disabling a LinearLayout does not reach its children, so both inputs are set by hand.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        countryCodeButton.isEnabled = enabled
        numberText.isEnabled = enabled
    }
}
