/*
 * Phone verification step of the start flow, built on the shared verification screen. Successful
 * verification, the top-bar skip action and a reCAPTCHA error all lead to the same forward move: a
 * top-bar transition to StartAddPaymentFragment. Changing the number pops the back stack instead,
 * which returns to the previous screen.
 */
package com.landavik.start

import android.os.Bundle
import com.landavik.R
import com.landavik.arch.TopBarDelegate
import com.landavik.arch.TopBarDelegateImpl
import com.landavik.arch.TopBarDelegateSupplier
import com.landavik.arch.TopBarViewState
import com.landavik.menu.profile.MenuResultDialog
import com.landavik.user.verification.BasePhoneVerificationFragment
import com.landavik.user.verification.BasePhoneVerificationPresenter
import com.landavik.util.KeyboardUtil
import com.google.i18n.phonenumbers.Phonenumber

class StartVerifyPhoneNumberFragment : BasePhoneVerificationFragment(), TopBarDelegateSupplier {

    override val topBarDelegate: TopBarDelegate = TopBarDelegateImpl()

    /**
     * Builds a new empty Delegate on each read. The base class reads it in onCreate to initialize
     * the presenter.
     */
    override val delegate: BasePhoneVerificationPresenter.Delegate
        get() = object : BasePhoneVerificationPresenter.Delegate() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBarDelegate.setTopBarViewState(
            TopBarViewState.Builder()
                .skipAction { skipClicked() }
                .build()
        )
    }

    override fun onStop() {
        super.onStop()
        // onStop runs before onDestroyView, so the view still exists here.
        KeyboardUtil.hideKeyboard(requireView())
    }

    override fun onVerificationSuccess() {
        navigateForward()
    }

    override fun navigateToChangePhone() {
        parentFragmentManager.popBackStack()
    }

    fun skipClicked() {
        navigateForward()
    }

    private fun navigateForward() {
        startAddPaymentFlow()
    }

    private fun startAddPaymentFlow() {
        val fragment = StartAddPaymentFragment.newInstance()
        topBarDelegate.transitionToFragment(fragment)
    }

    override fun showRecaptchaError() {
        // Unlike the base class, which goes back on this error, this moves forward past
        // verification and then shows the failure dialog.
        skipClicked()
        val title = resources.getString(R.string.error_dialog_something_went_wrong)
        val button = resources.getString(R.string.close)
        val resultDialog = MenuResultDialog.newInstance(R.drawable.ic_fail_red, title, buttonText = button)
        resultDialog.show(parentFragmentManager, "MenuResultDialog")
    }

    companion object {

        fun newInstance(phone: Phonenumber.PhoneNumber): StartVerifyPhoneNumberFragment {
            return StartVerifyPhoneNumberFragment().apply {
                // args stores the number under the base class's key, which the base class's
                // onCreate requires.
                arguments = args(phone)
            }
        }
    }
}
