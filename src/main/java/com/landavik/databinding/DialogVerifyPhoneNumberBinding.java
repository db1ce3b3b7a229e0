/*
 * Binds the views of the phone-verification dialog layout. inflate turns the layout into a view
 * tree and hands its root to bind. bind looks up the PIN code view and the two text labels by id
 * and keeps them, with the root, in final fields. Callers read the public fields directly and use
 * getRoot as the dialog's content. bind fails at once with the id of the first view it cannot
 * find, so a layout edit that drops a view shows up at bind time.
 */
package com.landavik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landavik.R;
import com.landavik.customviews.PinCodeView;

/**
 * Holds the views of layout dialog_verify_phone_number together with its root LinearLayout.
 */
public final class DialogVerifyPhoneNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PinCodeView dialogVerifyUserPincodeView;

  @NonNull
  public final TextView labelChangePhoneNumber;

  @NonNull
  public final TextView labelSendNewSMS;

  private DialogVerifyPhoneNumberBinding(@NonNull LinearLayout rootView,
      @NonNull PinCodeView dialogVerifyUserPincodeView, @NonNull TextView labelChangePhoneNumber,
      @NonNull TextView labelSendNewSMS) {
    this.rootView = rootView;
    this.dialogVerifyUserPincodeView = dialogVerifyUserPincodeView;
    this.labelChangePhoneNumber = labelChangePhoneNumber;
    this.labelSendNewSMS = labelSendNewSMS;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVerifyPhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the parent's type shape the root's layout params without
    // attaching it. The attach, when asked for, happens on the next line, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_verify_phone_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVerifyPhoneNumberBinding bind(@NonNull View rootView) {
    // Holds the id being looked up and is set before each lookup, so after a break it names the
    // first absent view. For example, it holds R.id.labelChangePhoneNumber when the PIN view is
    // found but that label is not.
    int missingId;
    missingView: {
    missingId = R.id.dialog_verify_user_pincode_view;
    PinCodeView dialogVerifyUserPincodeView = ViewBindings.findChildViewById(rootView, missingId);
    if (dialogVerifyUserPincodeView == null) {
      break missingView;
    }

    missingId = R.id.labelChangePhoneNumber;
    TextView labelChangePhoneNumber = ViewBindings.findChildViewById(rootView, missingId);
    if (labelChangePhoneNumber == null) {
      break missingView;
    }

    missingId = R.id.labelSendNewSMS;
    TextView labelSendNewSMS = ViewBindings.findChildViewById(rootView, missingId);
    if (labelSendNewSMS == null) {
      break missingView;
    }

    // The cast needs the layout's root to be a LinearLayout; any other root type throws
    // ClassCastException here.
    return new DialogVerifyPhoneNumberBinding((LinearLayout) rootView, dialogVerifyUserPincodeView,
        labelChangePhoneNumber, labelSendNewSMS);
    }
    String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
