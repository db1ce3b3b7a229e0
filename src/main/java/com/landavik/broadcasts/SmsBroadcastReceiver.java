/*
 * Must be registered for the SMS retriever broadcast, and does nothing until a delegate is set. It
 * reads the Status from the intent extras and branches on its code. Any other action, missing
 * extras, a missing status, a success without text or any other status code is dropped without a
 * call to the delegate.
 */
package com.landavik.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Hands the text of an SMS that the SMS retriever caught to its delegate, or tells it that the
 * retriever timed out.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    public interface automatedPhoneVerification {
        void onPhoneVerificationSuccess(String message);

        void onPhoneVerificationFailed();
    }

    @Nullable
    private automatedPhoneVerification delegate;

    @Nullable
    public automatedPhoneVerification getDelegate() {
        return delegate;
    }

    public void setDelegate(@Nullable automatedPhoneVerification delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // The delegate is checked first, so nothing is read from the intent when no one is
        // listening.
        if (delegate == null || !SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || extras == null) {
            return;
        }
        // The retriever puts a Status under EXTRA_STATUS. Bundle.get returns null when the key is
        // absent, which the next check catches.
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            return;
        }
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                // A success without message text reports nothing, neither success nor failure.
                if (message != null) {
                    delegate.onPhoneVerificationSuccess(message);
                }
                break;
            // TIMEOUT is the only code reported as a failure; every other code falls to the empty
            // default.
            case CommonStatusCodes.TIMEOUT:
                delegate.onPhoneVerificationFailed();
                break;
            default:
        }
    }
}
