/*
 * Shared screen for confirming a phone number with a code, acting as the presenter's View.
 * onCreate reads the number from the arguments and initializes the presenter with it and the
 * delegate. onViewCreated wires the pin-code field and the resend and change-number buttons to
 * presenter calls, and the presenter answers through the show methods. Top-bar transitions disable
 * all input while they run and re-enable it, with keyboard focus, when they end. The view binding
 * is only valid between onCreateView and onDestroyView.
 */
package com.landavik.user.verification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.landavik.R
import com.landavik.arch.BaseFragment
import com.landavik.arch.TopBarTransitionListener
import com.landavik.content.base.translate.AndroidTranslate
import com.landavik.content.booking.dialog.PhoneNumbersHelper
import com.landavik.di.FragmentInjector
import com.landavik.di.InjectableFragment
import com.landavik.databinding.FragmentVerifyPhoneNumberBinding
import com.landavik.menu.profile.MenuResultDialog
import com.landavik.resource.StringKey
import com.landavik.util.setThrottledOnClickListener
import com.landavik.util.showIf
import com.google.i18n.phonenumbers.Phonenumber

abstract class BasePhoneVerificationFragment :
    BaseFragment(),
    InjectableFragment,
    BasePhoneVerificationPresenter.View,
    TopBarTransitionListener {

    private val presenter: BasePhoneVerificationPresenter by mvpPresenters { this }
    /**
     * Subclasses may override this, and because onCreate reads it through the property, the
     * presenter gets the subclass's value.
     */
    open val delegate: BasePhoneVerificationPresenter.Delegate = BasePhoneVerificationPresenter.Delegate()

    private lateinit var phoneNumber: Phonenumber.PhoneNumber

    /**
     * Nulled in onDestroyView, and binding throws if it is read while this is null.
     */
    private var _binding: FragmentVerifyPhoneNumberBinding? = null
    protected val binding: FragmentVerifyPhoneNumberBinding
        get() = _binding!!

    override fun onInject(fragmentInjector: FragmentInjector) {
        super.onInject(fragmentInjector)
        fragmentInjector.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments must come from args, otherwise requireArguments or the cast throws.
        phoneNumber = requireArguments().getSerializable(ARG_PHONE) as Phonenumber.PhoneNumber
        presenter.init(delegate, phoneNumber)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentVerifyPhoneNumberBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pin-code field hands each entered code to the presenter.
        binding.fragmentVerifyPhonePincode.setDelegate { pinCode -> presenter.onCodeEntered(pinCode) }
        val phoneNumberNational = PhoneNumbersHelper.formatPhoneNumberAsNational(phoneNumber)
        // The description text gets the number in national format as its argument and is
        // translated with the fragment's context.
        val subHeaderString = StringKey
            .fromId(R.string.fullscreen_verify_phone_description, StringKey.fromValue(phoneNumberNational!!))
            .toString(AndroidTranslate(requireContext()))
        binding.fragmentVerifyPhoneSubheader.text = subHeaderString

        binding.fragmentVerifyPhoneSendSms.setThrottledOnClickListener {
            // Disabled at once so repeated taps cannot send more requests, and showRequestSent
            // re-enables it.
            binding.fragmentVerifyPhoneSendSms.isEnabled = false
            presenter.onResendPressed()
        }

        binding.fragmentVerifyPhoneChangePhone.setThrottledOnClickListener {
            // Stays disabled until setInputEnabled(true) runs, for example when a transition ends.
            binding.fragmentVerifyPhoneChangePhone.isEnabled = false
            presenter.onChangePhoneNumber()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun showLoader(show: Boolean) {
        // showIf toggles visibility by the flag, and the progress view is also disabled while it
        // is shown.
        binding.fragmentVerifyPhoneProgress.showIf(show)
        binding.fragmentVerifyPhoneProgress.isEnabled = !show
    }

    override fun showVerifyUserFailed() {
        // Marks the entered code as wrong and puts focus back so the user can retype it.
        binding.fragmentVerifyPhonePincode.invalidPincode()
        binding.fragmentVerifyPhonePincode.requestFocus()
    }

    override fun showVerifyUserFailedNoNetwork() {
        binding.fragmentVerifyPhonePincode.invalidPincode()
        // Unlike a wrong code, this leaves focus where it is and shows a short no-connection
        // toast.
        Toast.makeText(context, R.string.error_api_no_connection, Toast.LENGTH_SHORT).show()
    }

    override fun showRequestSent() {
        binding.fragmentVerifyPhoneSendSms.isEnabled = true
        Toast.makeText(context, R.string.sms_sent, Toast.LENGTH_LONG).show()
    }

    override fun showResendTimeLeft(resendTimeLeft: Int) {
    }

    override fun onVerificationCodeReceived(code: String) {
        binding.fragmentVerifyPhonePincode.setNumber(code)
    }

    override fun showRecaptchaError() {
        // Leaves the screen first, then shows the failure dialog on the parent fragment manager.
        requireActivity().onBackPressed()
        val title = resources.getString(R.string.error_dialog_something_went_wrong)
        val button = resources.getString(R.string.close)
        val resultDialog = MenuResultDialog.newInstance(R.drawable.ic_fail_red, title, buttonText = button)
        resultDialog.show(parentFragmentManager, "MenuResultDialog")
    }

    /**
     * Called around transitions, and it also re-enables the buttons that their click handlers
     * disabled.
     */
    protected fun setInputEnabled(enabled: Boolean) {
        binding.fragmentVerifyPhonePincode.isEnabled = enabled
        binding.fragmentVerifyPhoneChangePhone.isEnabled = enabled
        binding.fragmentVerifyPhoneSendSms.isEnabled = enabled
    }

    override fun onTransitionStarted() {
        setInputEnabled(false)
    }

    override fun onTransitionEnded(viewDestroyed: Boolean) {
        // When the transition destroyed the view, binding is null and touching it would throw, so
        // nothing is restored.
        if (viewDestroyed) {
            return
        }
        setInputEnabled(true)
        binding.fragmentVerifyPhonePincode.showKeyboardAndGetFocus()
    }

    companion object {
        private const val ARG_PHONE = "com.landavik.user.verification.PHONE"

        /**
         * Phonenumber.PhoneNumber is stored as Serializable under ARG_PHONE for onCreate to read
         * back.
         */
        fun args(phoneNumber: Phonenumber.PhoneNumber): Bundle {
            return Bundle().apply {
                putSerializable(ARG_PHONE, phoneNumber)
            }
        }
    }
}
