/*
 * Lists the fragment and dialog types that can be injected. ActivityComponent extends this, so an
 * activity graph is what fragments receive through InjectableFragment.accept.
 */
package com.landavik.di;

import com.landavik.content.booking.dialog.TripOptionsDialog;
import com.landavik.content.booking.dialog.VerifyPhoneNumberDialog;
import com.landavik.start.StartRegisterUserFragment;
import com.landavik.user.verification.BasePhoneVerificationFragment;

/**
 * Injects the fragments and dialogs of an activity.
 */
public interface FragmentInjector {
    void inject(BasePhoneVerificationFragment fragment);

    void inject(VerifyPhoneNumberDialog dialog);

    void inject(TripOptionsDialog dialog);

    void inject(StartRegisterUserFragment fragment);
}
