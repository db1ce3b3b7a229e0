/*
 * Lists every region that the phone number library supports, paired with its calling code. The
 * list is sorted by the region's country name in the default locale and reports the chosen code.
 * The delegate is held only in the field that newInstance sets, not in arguments.
 */
package com.landavik.content.booking.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.landavik.R
import java.util.Locale

/**
 * Lists the country calling codes that libphonenumber knows, by country, for the delegate to pick
 * from.
 */
class SelectCountryCodeDialog : DialogFragment() {

    interface Delegate {
        fun onCountryCodeSelected(countryCode: Int)
    }

    private var delegate: Delegate? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val phoneNumberUtil = PhoneNumberUtil.getInstance()
        // Several regions share a code, for example US and CA both map to 1, so the list can show
        // one code under several names. A tap maps back through the index into this same sorted
        // list.
        val regions = phoneNumberUtil.supportedRegions
            .map { region -> region to phoneNumberUtil.getCountryCodeForRegion(region) }
            .sortedBy { (region, _) -> Locale("", region).displayCountry }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.select_country_code)
            .setItems(regions.map { (region, code) -> "${Locale("", region).displayCountry} +$code" }.toTypedArray()) { _, which ->
                delegate?.onCountryCodeSelected(regions[which].second)
            }
            .create()
    }

    companion object {
        /**
         * With a null delegate, a tap closes the list without reporting a code.
         */
        fun newInstance(delegate: Delegate) = SelectCountryCodeDialog().apply { this.delegate = delegate }
    }
}
