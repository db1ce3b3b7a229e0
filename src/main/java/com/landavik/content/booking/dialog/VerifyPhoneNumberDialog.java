/*
 * Runs the SMS code step of phone number verification as the view of VerifyPhoneNumberPresenter
 * and reports the outcome to a Delegate. The phone number travels in the arguments and is handed
 * to presenter.init after the first layout pass, while onResume and onStop start and stop the
 * presenter. Codes typed in the pincode view go to presenter.onCodeEntered, and the presenter
 * answers through the show methods, which update the view or dismiss it. onCancel sends a
 * cancellation, and onDismiss otherwise reports whether verification succeeded, together with the
 * number. A Delegate must come from attachCallback or the three-argument newInstance, or
 * onViewCreated throws.
 */
package com.landavik.content.booking.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.landavik.R;
import com.landavik.content.dialog.StandardDialogFragment;
import com.landavik.databinding.DialogVerifyPhoneNumberBinding;
import com.landavik.di.FragmentInjector;
import com.landavik.di.InjectableFragment;
import com.landavik.loader.LoaderViewManager;
import com.landavik.resource.StringKey;
import com.landavik.util.StringUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class VerifyPhoneNumberDialog extends StandardDialogFragment implements InjectableFragment, VerifyPhoneNumberPresenter.View {

    public static final String DIALOG_TAG = VerifyPhoneNumberDialog.class.getName();
    private static final String BUNDLE_KEY_PHONENUMBER = "com.landavik.content.booking.dialog.PHONENUMBER";

    @Inject VerifyPhoneNumberPresenter presenter;

    private Delegate delegate;
    private DialogVerifyPhoneNumberBinding binding;
    /**
     * Set in onCancel so that an onDismiss that follows skips the dismissed callback and the
     * delegate hears only the cancellation.
     */
    private boolean isCancelling;
    /**
     * Set just before dismiss by verificationCancelled or showUserVerifiedAndDismiss and read by
     * onDismiss for the delegate's userVerified flag; showRecaptchaError leaves it untouched.
     */
    private boolean userVerifiedSuccessfully = false;

    // Handler and Runnable for showing seconds left before resend is available
    private final Handler timeLeftHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced on each showResendTimeLeft call; onDestroyView and onDismiss remove it from
     * timeLeftHandler.
     */
    private Runnable timeLeftRunnable;

    @Nonnull
    public static VerifyPhoneNumberDialog newInstance(@Nonnull Phonenumber.PhoneNumber number){
        final StringKey header = StringKey.fromId(R.string.verify_phone_number_dialog_header);
        // The subheader embeds the number in national format, or an empty string if formatting
        // yields null. The number itself is also kept in the arguments for presenter.init and
        // onDismiss.
        final StringKey subHeader = StringKey.fromId(R.string.phone_number_verification_title_format, StringKey.fromValue(StringUtil.emptyIfNull(PhoneNumbersHelper.formatPhoneNumberAsNational(number))));
        final Bundle arguments = new BundleBuilder()
                .addHeader(header)
                .addSubHeader(subHeader)
                .build();
        arguments.putSerializable(BUNDLE_KEY_PHONENUMBER, number);
        VerifyPhoneNumberDialog dialog = new VerifyPhoneNumberDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Nonnull
    public static VerifyPhoneNumberDialog newInstance(@Nonnull StringKey header, @Nonnull Phonenumber.PhoneNumber number){
        final StringKey subHeader = StringKey.fromId(R.string.phone_number_verification_title_format, StringKey.fromValue(StringUtil.emptyIfNull(PhoneNumbersHelper.formatPhoneNumberAsNational(number))));
        final Bundle arguments = new BundleBuilder()
                .addHeader(header)
                .addSubHeader(subHeader)
                .build();
        arguments.putSerializable(BUNDLE_KEY_PHONENUMBER, number);
        VerifyPhoneNumberDialog dialog = new VerifyPhoneNumberDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Nonnull
    public static VerifyPhoneNumberDialog newInstance(@Nonnull StringKey header, @Nonnull Phonenumber.PhoneNumber number, Delegate delegate){
        final StringKey subHeader = StringKey.fromId(R.string.phone_number_verification_title_format, StringKey.fromValue(StringUtil.emptyIfNull(PhoneNumbersHelper.formatPhoneNumberAsNational(number))));
        final Bundle arguments = new BundleBuilder()
                .addHeader(header)
                .addSubHeader(subHeader)
                .build();
        arguments.putSerializable(BUNDLE_KEY_PHONENUMBER, number);
        VerifyPhoneNumberDialog dialog = new VerifyPhoneNumberDialog();
        // Assigned directly on the instance rather than through attachCallback; of the three
        // factories, only this one can pass the delegate check in onViewCreated when the host is
        // not a Delegate.
        dialog.delegate = delegate;
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onInject(@Nonnull FragmentInjector injector) {
        super.onInject(injector);
        injector.inject(this);
    }

    @Override
    protected boolean attachCallback(Object context) {
        if (context instanceof Delegate) {
            delegate = (Delegate) context;
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each onResume starts the presenter again after onStop has stopped it.
        presenter.start(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stop();
    }

    @Override
    protected View onCreateCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DialogVerifyPhoneNumberBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (delegate == null) {
            throw new IllegalStateException("delegate must be set");
        }

        binding.dialogVerifyUserPincodeView.setDelegate(presenter::onCodeEntered);
        binding.labelSendNewSMS.setOnClickListener(v -> {
            // Disabled to block repeated taps. showRequestSent, showResendFailed or the end of the
            // countdown enable it again.
            binding.labelSendNewSMS.setEnabled(false);
            presenter.onResendPressed();
        });
        binding.labelChangePhoneNumber.setOnClickListener(v -> presenter.onChangePhoneNumber());
        Phonenumber.PhoneNumber phoneNumber = (Phonenumber.PhoneNumber) getArguments().getSerializable(BUNDLE_KEY_PHONENUMBER);

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes init run once, on the first layout pass,
                // rather than after every later layout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                presenter.init(phoneNumber);
            }
        });

        binding.dialogVerifyUserPincodeView.showKeyboardAndGetFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A countdown still running would otherwise tick on without a view.
        timeLeftHandler.removeCallbacks(timeLeftRunnable);
        binding = null;
    }

    @Override
    protected void onButtonClicked(@Nonnull View v, int buttonId) {
    }

    @Override
    protected void onCancel() {
        isCancelling = true;
        delegate.onVerifyPhoneNumberDialogCancelled();
    }

    @Override
    protected void onDismiss() {
        if (!isCancelling)
            delegate.onVerifyPhoneNumberDialogDismissed(userVerifiedSuccessfully, (Phonenumber.PhoneNumber) getArguments().getSerializable(BUNDLE_KEY_PHONENUMBER));

        timeLeftHandler.removeCallbacks(timeLeftRunnable);
    }

    @Override
    public String getDialogTag() {
        return DIALOG_TAG;
    }

    @Override
    public void showLoader() {
        // Shows the loader over this dialog's view; hideLoader takes no view and hides it again.
        LoaderViewManager.show(getView());
    }

    @Override
    public void hideLoader() {
        LoaderViewManager.hide();
    }

    @Override
    public void verificationCancelled() {
        userVerifiedSuccessfully = false;
        dismiss();
    }

    @Override
    public void showUserVerifiedAndDismiss() {
        userVerifiedSuccessfully = true;
        dismiss();
    }

    @Override
    public void showVerifyUserFailed() {
        binding.dialogVerifyUserPincodeView.invalidPincode();
    }

    @Override
    public void showVerifyUserFailedNoNetwork() {
        binding.dialogVerifyUserPincodeView.invalidPincode();
        // Same pincode error as showVerifyUserFailed, plus a long toast about the missing
        // connection.
        Toast.makeText(getContext(), R.string.error_api_no_connection, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showRequestSent() {
        Toast.makeText(getContext(), R.string.sms_sent, Toast.LENGTH_LONG).show();
        binding.labelSendNewSMS.setEnabled(true);
    }

    @Override
    public void showResendFailed() {
        // Restores the label text, which a countdown may have replaced, before enabling the label
        // again.
        binding.labelSendNewSMS.setText(getText(R.string.send_new_sms));
        binding.labelSendNewSMS.setEnabled(true);
    }

    @Override
    public void showRecaptchaError() {
        // Reports an unknown error and then dismisses, leaving userVerifiedSuccessfully as it was
        // for onDismiss.
        delegate.onUnknownError();
        dismiss();
    }

    @Override
    public void onVerificationCodeReceived(String code) {
        binding.dialogVerifyUserPincodeView.setNumber(code);
    }

    @Override
    public void showResendTimeLeft(int seconds) {

        // Uses an absolute end time so each tick recomputes the remainder from the clock instead
        // of counting ticks; seconds = 30 puts the end 30000 ms ahead.
        final long timeFinished = System.currentTimeMillis() + (seconds * 1000L);

        timeLeftRunnable = new Runnable() {
            @Override
            public void run() {

                // Integer division truncates: 29,990 ms left shows 29, and any remainder under
                // 1000 ms gives 0 and ends the countdown.
                final int timeLeft = (int)((timeFinished-System.currentTimeMillis()) / 1000);

                // timeLeftHandler runs on the main looper, so runOnUiThread executes these updates
                // at once and in order.
                getActivity().runOnUiThread(() -> {
                    String text = getString(R.string.verify_phone_number_quota_reached_please_wait, String.valueOf(timeLeft));
                    binding.labelSendNewSMS.setText(text);
                });

                // At zero the countdown text is replaced by the resend label and the label is
                // enabled. Otherwise the runnable posts itself again one second later.
                if (timeLeft <= 0) {
                    getActivity().runOnUiThread(() -> {
                        binding.labelSendNewSMS.setText(getString(R.string.send_new_sms));
                        binding.labelSendNewSMS.setEnabled(true);
                    });
                    timeLeftHandler.removeCallbacks(this);

                } else {
                    timeLeftHandler.postDelayed(this, 1000);
                }
            }
        };

        // Kept disabled for the whole countdown; the tick that reaches zero enables it again.
        binding.labelSendNewSMS.setEnabled(false);
        timeLeftHandler.post(timeLeftRunnable);
    }

    public interface Delegate {
        void onUnknownError();
        void onVerifyPhoneNumberDialogCancelled();
        void onVerifyPhoneNumberDialogDismissed(boolean userVerified, @Nonnull Phonenumber.PhoneNumber phoneNumber);
    }
}
