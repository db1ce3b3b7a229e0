/*
 * Binds the phone-verification fragment layout. inflate builds the view tree and passes its root
 * to bind, which resolves two buttons, a PIN code view, a progress bar and a subheader text by id.
 * The holder keeps them in final fields next to the root LinearLayout, which getRoot returns for
 * the fragment to show. Lookups run in field order and stop at the first absent view, so one call
 * reports at most one missing id.
 */
package com.landavik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landavik.R;
import com.landavik.customviews.PinCodeView;

/**
 * Holds the views of layout fragment_verify_phone_number together with its root LinearLayout.
 */
public final class FragmentVerifyPhoneNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button fragmentVerifyPhoneChangePhone;

  @NonNull
  public final PinCodeView fragmentVerifyPhonePincode;

  @NonNull
  public final ProgressBar fragmentVerifyPhoneProgress;

  @NonNull
  public final Button fragmentVerifyPhoneSendSms;

  @NonNull
  public final TextView fragmentVerifyPhoneSubheader;

  private FragmentVerifyPhoneNumberBinding(@NonNull LinearLayout rootView,
      @NonNull Button fragmentVerifyPhoneChangePhone, @NonNull PinCodeView fragmentVerifyPhonePincode,
      @NonNull ProgressBar fragmentVerifyPhoneProgress, @NonNull Button fragmentVerifyPhoneSendSms,
      @NonNull TextView fragmentVerifyPhoneSubheader) {
    this.rootView = rootView;
    this.fragmentVerifyPhoneChangePhone = fragmentVerifyPhoneChangePhone;
    this.fragmentVerifyPhonePincode = fragmentVerifyPhonePincode;
    this.fragmentVerifyPhoneProgress = fragmentVerifyPhoneProgress;
    this.fragmentVerifyPhoneSendSms = fragmentVerifyPhoneSendSms;
    this.fragmentVerifyPhoneSubheader = fragmentVerifyPhoneSubheader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerifyPhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for its layout params and attaching is left to the check below, so
    // a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_verify_phone_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerifyPhoneNumberBinding bind(@NonNull View rootView) {
    // Set before every lookup so that the code after the labelled block knows which id broke out.
    // With five lookups, a layout lacking both the progress bar and the send button reports only
    // the progress bar, because it is checked first.
    int missingId;
    missingView: {
    missingId = R.id.fragment_verify_phone_change_phone;
    Button fragmentVerifyPhoneChangePhone = ViewBindings.findChildViewById(rootView, missingId);
    if (fragmentVerifyPhoneChangePhone == null) {
      break missingView;
    }

    missingId = R.id.fragment_verify_phone_pincode;
    PinCodeView fragmentVerifyPhonePincode = ViewBindings.findChildViewById(rootView, missingId);
    if (fragmentVerifyPhonePincode == null) {
      break missingView;
    }

    missingId = R.id.fragment_verify_phone_progress;
    ProgressBar fragmentVerifyPhoneProgress = ViewBindings.findChildViewById(rootView, missingId);
    if (fragmentVerifyPhoneProgress == null) {
      break missingView;
    }

    missingId = R.id.fragment_verify_phone_send_sms;
    Button fragmentVerifyPhoneSendSms = ViewBindings.findChildViewById(rootView, missingId);
    if (fragmentVerifyPhoneSendSms == null) {
      break missingView;
    }

    missingId = R.id.fragment_verify_phone_subheader;
    TextView fragmentVerifyPhoneSubheader = ViewBindings.findChildViewById(rootView, missingId);
    if (fragmentVerifyPhoneSubheader == null) {
      break missingView;
    }

    // Reached only when all five views were found; the root must be a LinearLayout or the cast
    // throws ClassCastException.
    return new FragmentVerifyPhoneNumberBinding((LinearLayout) rootView, fragmentVerifyPhoneChangePhone,
        fragmentVerifyPhonePincode, fragmentVerifyPhoneProgress, fragmentVerifyPhoneSendSms,
        fragmentVerifyPhoneSubheader);
    }
    // getResourceName gives the full package:type/entry form of the id, so the message names the
    // missing layout entry rather than a bare number.
    String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
