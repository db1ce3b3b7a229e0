package com.landavik.start

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.landavik.R
import com.landavik.booking.BookingActivity

/**
 * The last step of the start flow: a payment method can be added later, so it leads on to booking.
 */
class StartAddPaymentFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_start_add_payment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.start_add_payment_continue).setOnClickListener {
            startActivity(Intent(requireContext(), BookingActivity::class.java))
            requireActivity().finish()
        }
    }

    companion object {
        fun newInstance(): Fragment = StartAddPaymentFragment()
    }
}
