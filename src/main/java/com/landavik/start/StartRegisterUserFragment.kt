/*
 * A signup step that collects a name, a password and a phone number, or only a phone number, and
 * hands every input and button press to StartRegisterUserPresenter. The presenter calls back
 * through the RegisterUserView methods here to show or clear errors, toggle the loader and move to
 * the next step. The mode, the email shown and the header text all come from the arguments Bundle
 * written by the companion factories, so they are read again on every call rather than cached.
 * Navigation to the verify-phone or add-payment step goes through topBarDelegate.
 */
package com.landavik.start

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.landavik.R
import com.landavik.analytics.AnalyticsKey
import com.landavik.analytics.AnalyticsManager
import com.landavik.arch.BackPressedHandler
import com.landavik.arch.BaseFragment
import com.landavik.arch.TopBarDelegate
import com.landavik.arch.TopBarDelegateImpl
import com.landavik.arch.TopBarDelegateSupplier
import com.landavik.arch.TopBarTransitionListener
import com.landavik.arch.TopBarViewState
import com.landavik.booking.ClientConfigUseCase
import com.landavik.content.base.translate.AndroidTranslate
import com.landavik.content.booking.dialog.SelectCountryCodeDialog
import com.landavik.databinding.FragmentStartRegisterUserBinding
import com.landavik.di.FragmentInjector
import com.landavik.di.InjectableFragment
import com.landavik.resource.StringKey
import com.landavik.tools.WebViewActivity
import com.landavik.user.profile.InputUserDataView
import com.landavik.user.profile.RegisterUserView
import com.landavik.util.KeyboardUtil
import com.landavik.util.SnackbarUtil
import com.landavik.util.WeakRef
import com.landavik.util.addAfterTextChangedListener
import com.landavik.util.automaticErrorIconSwitch
import com.landavik.util.helperTextOnFocus
import com.landavik.util.setThrottledOnClickListener
import com.google.i18n.phonenumbers.Phonenumber
import javax.inject.Inject

/**
 * Signup step where the user basic data is asked to register the user
 * to the system.
 */
class StartRegisterUserFragment : BaseFragment(), InjectableFragment, RegisterUserView, TopBarDelegateSupplier, TopBarTransitionListener, BackPressedHandler {

    /**
     * Set in onCreateView and cleared in onDestroyView; binding's `!!` throws if any view method
     * runs outside that window.
     */
    private var _binding: FragmentStartRegisterUserBinding? = null
    private val binding get() = _binding!!

    /**
     * Used only to read termsUrl for the terms link; requireClientConfig is called when the full
     * form is built.
     */
    @Inject
    lateinit var clientConfigUseCase: ClientConfigUseCase

    /**
     * onCreate already calls isBackAllowed on it, so onInject must have run before onCreate or the
     * lateinit access throws.
     */
    @Inject
    lateinit var presenter: StartRegisterUserPresenter

    override val topBarDelegate: TopBarDelegate = TopBarDelegateImpl()

    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides the navigation in the top bar when the presenter forbids going back, so the bar
        // and handleBackPressed agree.
        val viewState = TopBarViewState.Builder()
        if (!presenter.isBackAllowed()) viewState.hideNavigation()
        topBarDelegate.setTopBarViewState(viewState.build())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentStartRegisterUserBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once here so presenter.init and the branch below use the same mode for this view.
        val onlyPhoneNumber = shouldVerifyOnlyPhoneNumber()

        presenter.init(this, onlyPhoneNumber)

        with(binding) {
            startRegisterUserEnteredEmail.text = email
            // Only the header changes in the no-account variant; the rest of the form is the same
            // as the full registration form.
            if (showNoAccountMessage()) {
                startRegisterUserHeader.text = getString(R.string.fullscreen_no_account_title)
            }
        }

        // Phone-only mode hides name, password and both terms controls, and skips the span setup,
        // so the reCAPTCHA text keeps whatever the layout gives it.
        if (onlyPhoneNumber) {
            with(binding) {
                startRegisterUserNameLayout.visibility = View.GONE
                startRegisterUserPasswordLayout.visibility = View.GONE
                startRegisterUserTerms.visibility = View.GONE
                startRegisterUserTermsCheckbox.visibility = View.GONE
            }
            // requestFocus returns false when the view cannot take focus, and the keyboard is then
            // not forced open.
            if (binding.startRegisterUserPhone.requestFocus()) {
                KeyboardUtil.showKeyboard(binding.startRegisterUserPhone)
            }
        } else {
            // Each text change goes to the presenter, which decides when to call
            // setSaveButtonEnabled and the hide/show error methods.
            with(binding.startRegisterUserNameText) {
                addAfterTextChangedListener(presenter::onNameChanged)
            }

            with(binding.startRegisterUserPasswordText) {
                addAfterTextChangedListener(presenter::onPasswordChanged)
            }
            // The password rule hint shows while the field has focus; the same string is reused as
            // the error text in showPasswordValidationError.
            binding.startRegisterUserPasswordLayout.helperTextOnFocus(R.string.password_character_validation_hint)
            binding.startRegisterUserPasswordLayout.automaticErrorIconSwitch()

            if (binding.startRegisterUserPasswordText.requestFocus()) {
                KeyboardUtil.showKeyboard(binding.startRegisterUserPasswordText)
            }

            // Both texts need a Context and resources, so they are built here, after the view
            // exists.
            setReCaptchaTermsAndConditionClickable()
            setTermsAndConditionClickable()
        }

        // Throttled so a fast double tap is handled once; the checked state itself is left to the
        // CheckBox.
        binding.startRegisterUserTermsCheckbox.setThrottledOnClickListener {
            KeyboardUtil.hideKeyboard(requireView())
        }

        with(binding.startRegisterUserNextButton) {
            setThrottledOnClickListener {
                onSignUpButtonClicked()
            }
        }

        // The phone input reports its events straight to the presenter, including the country code
        // choice that leads to showSelectCountryCodeDialog.
        with(binding.startRegisterUserPhone) {
            setDelegate(presenter)
        }
    }

    override fun onStart() {
        super.onStart()
        val viewState = TopBarViewState.Builder()
        if (!presenter.isBackAllowed()) viewState.hideNavigation()
        topBarDelegate.setTopBarViewState(viewState.build())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view tree reference so the fragment does not hold views after they are
        // destroyed.
        _binding = null
    }
    //endregion

    override val email: String
        get() = arguments?.getString(ARGUMENT_EMAIL) ?: ""

    /**
     * Phone-only mode goes straight to phone verification. Otherwise the account is created only
     * with the terms box ticked; if it is not ticked, StartTermsDialog is shown under DIALOG_TAG
     * instead.
     */
    fun onSignUpButtonClicked() {
        KeyboardUtil.hideKeyboard(requireView())
        if (shouldVerifyOnlyPhoneNumber()) {
            presenter.verifyPhoneNumber()
        } else {
            if (binding.startRegisterUserTermsCheckbox.isChecked) {
                presenter.onCreateButtonClicked()
            } else {
                StartTermsDialog.newInstance().show(childFragmentManager, DIALOG_TAG)
            }
        }
    }

    /**
     * Runs for each child attached, including a terms dialog restored by the FragmentManager after
     * recreation, so the restored dialog gets the presenter again.
     */
    override fun onFragmentAttachedToChildFragmentManager(fragment: Fragment) {
        StartTermsDialog.attachCallbacks(fragment, presenter)
    }

    /**
     * This and the following RegisterUserView methods are no-ops here: presenter calls to them
     * leave the screen unchanged.
     */
    override fun clearPasswordInput() = Unit

    override fun hideEmailError() {
    }

    override fun requestPasswordTextFocus() = Unit

    override fun setEmail(email: String) = Unit

    override fun setEmailFieldEnabled(enabled: Boolean) = Unit

    override fun setName(name: String) = Unit

    override fun setChangeEmailButtonVisible(visible: Boolean) = Unit

    override fun setPassword(password: String) = Unit

    override fun setPasswordFieldEnabled(enabled: Boolean) = Unit

    override fun setPasswordFieldVisible(visible: Boolean) {
    }

    override fun setPasswordButtonType(type: InputUserDataView.PasswordButtonType) = Unit

    override fun setPhoneNumber(phoneNumber: String) = Unit

    override fun showDuplicateEmailRegistrationError() {
    }

    override fun showEmailRequiredError() {
        // not used in this step
    }

    override fun showEmailValidationError() {
        // not used in this step
    }

    override fun startLoginEmailDialog() = Unit

    /**
     * The button label is emptied so the progress indicator shows in its place, and all inputs are
     * disabled so nothing changes while a request is running.
     */
    override fun showLoader() {
        binding.startRegisterUserNextButton.isEnabled = false
        binding.startRegisterUserNextButton.text = ""
        binding.startRegisterUserNextButtonProgress.visibility = View.VISIBLE
        binding.startRegisterUserPasswordLayout.isEnabled = false
        binding.startRegisterUserPhone.isEnabled = false
        binding.startRegisterUserNameLayout.isEnabled = false
        binding.startRegisterUserTermsCheckbox.isEnabled = false
    }

    /**
     * Re-enables the next button unconditionally, replacing any earlier
     * setSaveButtonEnabled(false).
     */
    override fun hideLoader() {
        binding.startRegisterUserNextButton.isEnabled = true
        binding.startRegisterUserNextButton.text = getString(R.string.bt_next)
        binding.startRegisterUserNextButtonProgress.visibility = View.GONE
        binding.startRegisterUserPasswordLayout.isEnabled = true
        binding.startRegisterUserPhone.isEnabled = true
        binding.startRegisterUserNameLayout.isEnabled = true
        binding.startRegisterUserTermsCheckbox.isEnabled = true
    }

    override fun showGenericNetworkError() {
        SnackbarUtil.showRequestFailed(requireView())
    }

    /**
     * False when there are no arguments; getBoolean also gives false for a missing key.
     */
    fun showNoAccountMessage() =
        arguments?.getBoolean(ARGUMENT_NO_ACCOUNT_MESSAGE) ?: false

    fun shouldVerifyOnlyPhoneNumber() =
        arguments?.getBoolean(ARGUMENT_SHOW_ONLY_NUMBER) ?: false

    override fun showSelectCountryCodeDialog() {
        // The presenter is passed as the dialog's listener; no tag is given, so the dialog cannot
        // be looked up by tag later.
        SelectCountryCodeDialog.newInstance(presenter)
            .show(childFragmentManager, null)
    }

    override fun showVerifyPhoneNumberDialog(phoneNumber: Phonenumber.PhoneNumber) {
        // The parsed number is passed on so the verify step does not parse it again.
        topBarDelegate.transitionToFragment(StartVerifyPhoneNumberFragment.newInstance(phoneNumber))
    }

    override fun finishWithOk() {
        topBarDelegate.transitionToFragment(StartAddPaymentFragment.newInstance())
    }

    override fun updatePhoneNumberInputCountryCode(countryCode: Int) {
        binding.startRegisterUserPhone.countryCode = countryCode
    }

    override fun setSaveButtonEnabled(enabled: Boolean) {
        binding.startRegisterUserNextButton.isEnabled = enabled
    }

    /**
     * Keyboard priority is password, then name, then phone. For example, if the password error is
     * shown first and then this one, this method returns early and focus stays on the password.
     */
    override fun showNameValidationError() {
        binding.startRegisterUserNameLayout.error =
            getString(R.string.required)
        // Do not show keyboard over password's error.
        if (binding.startRegisterUserPasswordLayout.error != null) {
            return
        }

        if (binding.startRegisterUserNameLayout.requestFocus()) {
            KeyboardUtil.showKeyboard(binding.startRegisterUserNameLayout)
        }
    }

    /**
     * Unlike the name and phone errors, this one always requests focus, because password is at the
     * top of the priority.
     */
    override fun showPasswordValidationError() {
        binding.startRegisterUserPasswordLayout.error =
            getString(R.string.password_character_validation_hint)
        if (binding.startRegisterUserPasswordLayout.requestFocus()) {
            KeyboardUtil.showKeyboard(binding.startRegisterUserPasswordLayout)
        }
    }

    override fun hidePasswordError() {
        binding.startRegisterUserPasswordLayout.error = null
    }

    override fun hideNameError() {
        binding.startRegisterUserNameLayout.error = null
    }

    override fun hidePhoneNumberError() {
        // A null message clears the error shown on the phone input.
        binding.startRegisterUserPhone.showError(null)
    }

    /**
     * Focus moves to the phone only when neither the password field nor the name field has an
     * error.
     */
    override fun showPhoneNumberRequiredError() {
        binding.startRegisterUserPhone.showError(getString(R.string.required))
        // Do not show keyboard over password's or name's error.
        if (binding.startRegisterUserPasswordLayout.error != null) {
            return
        }
        if (binding.startRegisterUserNameLayout.error != null) {
            return
        }

        if (binding.startRegisterUserPhone.requestFocus()) {
            KeyboardUtil.showKeyboard(binding.startRegisterUserPhone)
        }
    }

    /**
     * Same focus rule as the required error, with the invalid-number message instead.
     */
    override fun showPhoneNumberValidationError() {
        binding.startRegisterUserPhone.showError(getString(R.string.error_phone_invalid))
        // Do not show keyboard over password's or name's error.
        if (binding.startRegisterUserPasswordLayout.error != null) {
            return
        }
        if (binding.startRegisterUserNameLayout.error != null) {
            return
        }

        if (binding.startRegisterUserPhone.requestFocus()) {
            KeyboardUtil.showKeyboard(binding.startRegisterUserPhone)
        }
    }

    override fun onStop() {
        super.onStop()
        // Called after the superclass so the presenter stops together with the fragment.
        presenter.stop()
    }

    override fun onInject(fragmentInjector: FragmentInjector) {
        super.onInject(fragmentInjector)
        // Fills the @Inject fields, presenter and clientConfigUseCase, on this instance.
        fragmentInjector.inject(this)
    }

    /**
     * Lets the presenter tick or untick the box, for example after a choice in the terms dialog;
     * this does not trigger the throttled click listener.
     */
    override fun setTermsAccepted(accepted: Boolean) {
        binding.startRegisterUserTermsCheckbox.isChecked = accepted
    }

    /**
     * The highlighted phrase is the app name put into one resource string, and that phrase is then
     * put into the outer string. Bold, click and color spans are laid over the phrase's first
     * occurrence. For example, a phrase of length 15 found at index 10 gets spans over [10, 25).
     */
    private fun setTermsAndConditionClickable() {
        val clientConfig = clientConfigUseCase.requireClientConfig()
        val appName = getString(R.string.app_name)
        val termsAndConditions = StringKey.fromValue(appName)
        val termsButtonHighlighted = StringKey.fromId(R.string.fullscreen_terms_button_hightlighted, termsAndConditions)

        val translate = AndroidTranslate(context)
        val termsAndConditionTextLine1 = termsButtonHighlighted.toString(translate)
        val termsAndConditionText = StringKey.fromId(R.string.fullscreen_terms_button, StringKey.fromValue(termsAndConditionTextLine1))

        val termsString = SpannableString(termsAndConditionText.toString(translate))
        // The phrase must appear verbatim in the outer text; indexOf gives -1 otherwise, and
        // setSpan rejects a negative start.
        val startLine1 = termsString.indexOf(termsAndConditionTextLine1)
        val endLine1 = startLine1 + termsAndConditionTextLine1.length

        termsString.setSpan(
            StyleSpan(Typeface.BOLD),
            startLine1, endLine1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        termsString.setSpan(
            createTermsClickableSpan(requireContext(), clientConfig.termsUrl, R.string.about_end_user_agreement),
            startLine1, endLine1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val colorHyperlinkBlue = ResourcesCompat.getColor(resources, R.color.hyperlink_blue, null)
        termsString.setSpan(ForegroundColorSpan(colorHyperlinkBlue), startLine1, endLine1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.startRegisterUserTerms.text = termsString
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpan.
        binding.startRegisterUserTerms.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Both URLs and both link words come from string resources. The policy sentence is built with
     * the same two keys, so the link words can be found inside it.
     */
    private fun setReCaptchaTermsAndConditionClickable() {
        val translate = AndroidTranslate(context)
        val privacyPolicyUrlQuery = StringKey.fromId(R.string.recaptcha_privacy_policy_url)
        val reCaptchaTermsUrlQuery = StringKey.fromId(R.string.recaptcha_terms_url)
        val privacyPolicyUrl = privacyPolicyUrlQuery.toString(translate)
        val reCaptchaTermsUrl = reCaptchaTermsUrlQuery.toString(translate)
        val privacyPolicyQuery = StringKey.fromId(R.string.privacy_policy)
        val termsAndConditionQuery = StringKey.fromId(R.string.about_end_user_agreement)
        val privacyPolicy = privacyPolicyQuery.toString(translate)
        val termsAndConditions = termsAndConditionQuery.toString(translate)
        val reCaptchaTermsAndConditionText = StringKey.fromId(R.string.recaptcha_policy, privacyPolicyQuery, termsAndConditionQuery).toString(translate)
        val reCaptchaTermsString = SpannableString(reCaptchaTermsAndConditionText)
        val colorHyperlinkBlue = ResourcesCompat.getColor(resources, R.color.hyperlink_blue, null)

        // Each phrase is matched by its first occurrence only; if the same words appear earlier in
        // the sentence, the link lands there.
        val privacyPolicyStartIndex = reCaptchaTermsAndConditionText.indexOf(privacyPolicy)
        val privacyPolicyEndIndex = privacyPolicyStartIndex + privacyPolicy.length
        val termsAndConditionStartIndex = reCaptchaTermsAndConditionText.indexOf(termsAndConditions)
        val termsAndConditionEndIndex = termsAndConditionStartIndex + termsAndConditions.length

        reCaptchaTermsString.setSpan(
            createTermsClickableSpan(requireContext(), privacyPolicyUrl, R.string.privacy_policy),
            privacyPolicyStartIndex, privacyPolicyEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        reCaptchaTermsString.setSpan(
            createTermsClickableSpan(requireContext(), reCaptchaTermsUrl, R.string.about_end_user_agreement),
            termsAndConditionStartIndex, termsAndConditionEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The color is also set in the span's updateDrawState; these extra spans apply the same
        // hyperlink color.
        reCaptchaTermsString.setSpan(ForegroundColorSpan(colorHyperlinkBlue), privacyPolicyStartIndex, privacyPolicyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        reCaptchaTermsString.setSpan(ForegroundColorSpan(colorHyperlinkBlue), termsAndConditionStartIndex, termsAndConditionEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.recaptchaPolicyAndTerms.text = reCaptchaTermsString
        binding.recaptchaPolicyAndTerms.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The context is kept through WeakRef, and onClick does nothing once get() returns null. The
     * title resource becomes the web view's title. Both the terms and privacy links track the same
     * TCS_TAP event.
     */
    private fun createTermsClickableSpan(context: Context, legalUrl: String, @StringRes title: Int): ClickableSpan {
        val contextRef = WeakRef(context)

        return object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Uses the fragment's resources, not the weak context, so drawing depends on the
                // fragment still being attached.
                ds.color = ResourcesCompat.getColor(resources, R.color.hyperlink_blue, null)
            }

            override fun onClick(widget: View) {
                val context = contextRef.get()
                if (context == null) {
                    return
                }
                AnalyticsManager.track(AnalyticsKey.TCS_TAP)
                val titleString = context.getString(title)
                // Opens the legal page in the in-app WebViewActivity, started from the context the
                // span was built with.
                context.startActivity(WebViewActivity.getLaunchIntent(context, legalUrl, titleString))
            }
        }
    }

    /**
     * When the presenter forbids going back, true is returned and nothing is tracked. Otherwise
     * the cancel event is tracked and false is returned.
     */
    override fun handleBackPressed(): Boolean {
        if (!presenter.isBackAllowed()) return true
        AnalyticsManager.track(AnalyticsKey.SIGNUP_PROFILE_CANCEL)
        return false
    }

    /**
     * Both transition callbacks go to the presenter unchanged, so it can react to the screen
     * entering or leaving.
     */
    override fun onTransitionStarted() {
        presenter.onTransitionStarted()
    }

    override fun onTransitionEnded(viewDestroyed: Boolean) {
        presenter.onTransitionEnded(viewDestroyed)
    }

    companion object {
        /**
         * The keys are scoped with the class name so they cannot clash with other entries in the
         * same Bundle.
         */
        private const val DIALOG_TAG = "StartRegisterUserFragment"
        private const val ARGUMENT_EMAIL = "StartRegisterUserFragment.ARGUMENT_EMAIL"
        private const val ARGUMENT_FROM_INITIAL_FRAGMENT = "StartRegisterUserFragment.ARGUMENT_FROM_INITIAL_FRAGMENT"
        private const val ARGUMENT_NO_ACCOUNT_MESSAGE = "StartRegisterUserFragment.NO_ACCOUNT"
        private const val ARGUMENT_SHOW_ONLY_NUMBER = "StartRegisterUserFragment.SHOW_ONLY_NUMBER"

        /**
         * Full form without the no-account header: no message, not phone-only.
         */
        fun newInstanceWithoutRegistration(email: String): StartRegisterUserFragment {
            return newInstance(email, false, false, false)
        }

        /**
         * Full form with the header switched to the no-account title.
         */
        fun newInstanceWithNoAccountMessage(email: String): StartRegisterUserFragment {
            return newInstance(email, true, false, false)
        }

        /**
         * Phone-only form; the caller also says whether this step was reached from the initial
         * fragment.
         */
        fun newInstanceVerifyPhoneNumber(email: String, transitionFromInitialFragment: Boolean): StartRegisterUserFragment {
            return newInstance(email, false, true, transitionFromInitialFragment)
        }

        /**
         * All four values go into the arguments Bundle, which the FragmentManager restores after
         * recreation, so the mode survives process death.
         */
        private fun newInstance(email: String, showNoAccountMessage: Boolean, showOnlyPhoneNumber: Boolean, transitionFromInitialFragment: Boolean): StartRegisterUserFragment {
            val result = StartRegisterUserFragment()
            val b = Bundle()
            b.putString(ARGUMENT_EMAIL, email)
            b.putBoolean(ARGUMENT_NO_ACCOUNT_MESSAGE, showNoAccountMessage)
            b.putBoolean(ARGUMENT_SHOW_ONLY_NUMBER, showOnlyPhoneNumber)
            b.putBoolean(ARGUMENT_FROM_INITIAL_FRAGMENT, transitionFromInitialFragment)
            result.arguments = b
            return result
        }
    }
}
