/*
 * Binds the email-receipt form to the root LinearLayout of an already inflated view. The form is
 * an email field from Material's text input and a send button. bind checks the field before the
 * button, and the first one absent ends the lookup with a NullPointerException naming its id.
 */
package com.landavik.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landavik.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Holds the views of layout layout_email_receipt, which dialog_trip_options includes.
 */
public final class LayoutEmailReceiptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText emailInputEditText;

  @NonNull
  public final Button sendButton;

  private LayoutEmailReceiptBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText emailInputEditText, @NonNull Button sendButton) {
    this.rootView = rootView;
    this.emailInputEditText = emailInputEditText;
    this.sendButton = sendButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEmailReceiptBinding bind(@NonNull View rootView) {
    // Records the id under lookup so that, after a break, the message names the field if it is
    // absent, or else the button.
    int missingId;
    missingView: {
    missingId = R.id.email_input_edit_text;
    TextInputEditText emailInputEditText = ViewBindings.findChildViewById(rootView, missingId);
    if (emailInputEditText == null) {
      break missingView;
    }

    missingId = R.id.send_button;
    Button sendButton = ViewBindings.findChildViewById(rootView, missingId);
    if (sendButton == null) {
      break missingView;
    }

    // A root that is not a LinearLayout makes this cast throw ClassCastException.
    return new LayoutEmailReceiptBinding((LinearLayout) rootView, emailInputEditText, sendButton);
    }
    String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
