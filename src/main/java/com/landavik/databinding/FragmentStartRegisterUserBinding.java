/*
 * Holds typed references to the views of the start-register-user layout, whose root is a
 * ScrollView. Both inflate overloads inflate the layout and hand its root to bind. bind looks up
 * twelve child views by id in a fixed order and then builds the binding, or throws naming the
 * first id that was not found. Every field is final and set once by the private constructor, so
 * one binding always describes one inflated view tree.
 */
package com.landavik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landavik.R;
import com.landavik.customviews.PhoneNumberInputField;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Each public field is a view found under the root by its layout id, so callers can use them
 * without their own findViewById calls or casts.
 */
public final class FragmentStartRegisterUserBinding implements ViewBinding {
  /**
   * Returned by getRoot, and the only view not looked up by id; bind casts the view it is given to
   * ScrollView, so the layout root must be one.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView recaptchaPolicyAndTerms;

  @NonNull
  public final TextView startRegisterUserEnteredEmail;

  @NonNull
  public final TextView startRegisterUserHeader;

  @NonNull
  public final TextInputLayout startRegisterUserNameLayout;

  @NonNull
  public final TextInputEditText startRegisterUserNameText;

  @NonNull
  public final Button startRegisterUserNextButton;

  @NonNull
  public final ProgressBar startRegisterUserNextButtonProgress;

  @NonNull
  public final TextInputLayout startRegisterUserPasswordLayout;

  @NonNull
  public final TextInputEditText startRegisterUserPasswordText;

  @NonNull
  public final PhoneNumberInputField startRegisterUserPhone;

  @NonNull
  public final TextView startRegisterUserTerms;

  @NonNull
  public final CheckBox startRegisterUserTermsCheckbox;

  /**
   * Private, so instances come only from bind after every lookup has returned non-null; the
   * constructor itself checks nothing.
   */
  private FragmentStartRegisterUserBinding(@NonNull ScrollView rootView,
      @NonNull TextView recaptchaPolicyAndTerms, @NonNull TextView startRegisterUserEnteredEmail,
      @NonNull TextView startRegisterUserHeader,
      @NonNull TextInputLayout startRegisterUserNameLayout,
      @NonNull TextInputEditText startRegisterUserNameText,
      @NonNull Button startRegisterUserNextButton,
      @NonNull ProgressBar startRegisterUserNextButtonProgress,
      @NonNull TextInputLayout startRegisterUserPasswordLayout,
      @NonNull TextInputEditText startRegisterUserPasswordText,
      @NonNull PhoneNumberInputField startRegisterUserPhone, @NonNull TextView startRegisterUserTerms,
      @NonNull CheckBox startRegisterUserTermsCheckbox) {
    this.rootView = rootView;
    this.recaptchaPolicyAndTerms = recaptchaPolicyAndTerms;
    this.startRegisterUserEnteredEmail = startRegisterUserEnteredEmail;
    this.startRegisterUserHeader = startRegisterUserHeader;
    this.startRegisterUserNameLayout = startRegisterUserNameLayout;
    this.startRegisterUserNameText = startRegisterUserNameText;
    this.startRegisterUserNextButton = startRegisterUserNextButton;
    this.startRegisterUserNextButtonProgress = startRegisterUserNextButtonProgress;
    this.startRegisterUserPasswordLayout = startRegisterUserPasswordLayout;
    this.startRegisterUserPasswordText = startRegisterUserPasswordText;
    this.startRegisterUserPhone = startRegisterUserPhone;
    this.startRegisterUserTerms = startRegisterUserTerms;
    this.startRegisterUserTermsCheckbox = startRegisterUserTermsCheckbox;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // The same ScrollView instance that was passed to bind, typed as ScrollView rather than View.
    return rootView;
  }

  @NonNull
  public static FragmentStartRegisterUserBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root's layout parameters are not resolved against any container
    // and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStartRegisterUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, because LayoutInflater returns the parent instead
    // of the layout root when attaching, and bind needs the root itself.
    View root = inflater.inflate(R.layout.fragment_start_register_user, parent, false);
    // Attaching needs a non-null parent; addView is called on parent directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached, if asked, before bind runs; bind only searches below the root, so
    // attaching does not change the lookups.
    return bind(root);
  }

  /**
   * Can also bind a view tree that was inflated elsewhere, as long as it has this layout's root
   * and ids.
   */
  @NonNull
  public static FragmentStartRegisterUserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.

    // missingId holds the id of the view that was looked up last, reported if it is missing.
    int missingId;

    // Any failed lookup breaks out of this labeled block to the throw below, so the constructor
    // runs only when all twelve views were found.
    missingView: {
    // missingId is updated before each lookup so that, on a null result, it already names the id
    // that failed.
    missingId = R.id.recaptcha_policy_and_terms;
    // Searches the descendants of rootView for the id and returns null if none has it.
    TextView recaptchaPolicyAndTerms = ViewBindings.findChildViewById(rootView, R.id.recaptcha_policy_and_terms);
    if (recaptchaPolicyAndTerms == null) {
      break missingView;
    }

    missingId = R.id.start_register_user_entered_email;
    TextView startRegisterUserEnteredEmail = ViewBindings.findChildViewById(rootView, R.id.start_register_user_entered_email);
    if (startRegisterUserEnteredEmail == null) {
      break missingView;
    }

    // Example: if the first two lookups succeed and this one returns null, missingId holds
    // R.id.start_register_user_header and the later lookups are skipped.
    missingId = R.id.start_register_user_header;
    TextView startRegisterUserHeader = ViewBindings.findChildViewById(rootView, R.id.start_register_user_header);
    if (startRegisterUserHeader == null) {
      break missingView;
    }

    missingId = R.id.start_register_user_name_layout;
    TextInputLayout startRegisterUserNameLayout = ViewBindings.findChildViewById(rootView, R.id.start_register_user_name_layout);
    if (startRegisterUserNameLayout == null) {
      break missingView;
    }

    missingId = R.id.start_register_user_name_text;
    TextInputEditText startRegisterUserNameText = ViewBindings.findChildViewById(rootView, R.id.start_register_user_name_text);
    if (startRegisterUserNameText == null) {
      break missingView;
    }

    missingId = R.id.start_register_user_next_button;
    Button startRegisterUserNextButton = ViewBindings.findChildViewById(rootView, R.id.start_register_user_next_button);
    if (startRegisterUserNextButton == null) {
      break missingView;
    }

    missingId = R.id.start_register_user_next_button_progress;
    ProgressBar startRegisterUserNextButtonProgress = ViewBindings.findChildViewById(rootView, R.id.start_register_user_next_button_progress);
    if (startRegisterUserNextButtonProgress == null) {
      break missingView;
    }

    missingId = R.id.start_register_user_password_layout;
    TextInputLayout startRegisterUserPasswordLayout = ViewBindings.findChildViewById(rootView, R.id.start_register_user_password_layout);
    if (startRegisterUserPasswordLayout == null) {
      break missingView;
    }

    missingId = R.id.start_register_user_password_text;
    TextInputEditText startRegisterUserPasswordText = ViewBindings.findChildViewById(rootView, R.id.start_register_user_password_text);
    if (startRegisterUserPasswordText == null) {
      break missingView;
    }

    missingId = R.id.start_register_user_phone;
    PhoneNumberInputField startRegisterUserPhone = ViewBindings.findChildViewById(rootView, R.id.start_register_user_phone);
    if (startRegisterUserPhone == null) {
      break missingView;
    }

    missingId = R.id.start_register_user_terms;
    TextView startRegisterUserTerms = ViewBindings.findChildViewById(rootView, R.id.start_register_user_terms);
    if (startRegisterUserTerms == null) {
      break missingView;
    }

    missingId = R.id.start_register_user_terms_checkbox;
    CheckBox startRegisterUserTermsCheckbox = ViewBindings.findChildViewById(rootView, R.id.start_register_user_terms_checkbox);
    if (startRegisterUserTermsCheckbox == null) {
      break missingView;
    }

    // The cast throws ClassCastException if bind was given a root of some other type.
    return new FragmentStartRegisterUserBinding((ScrollView) rootView, recaptchaPolicyAndTerms,
        startRegisterUserEnteredEmail, startRegisterUserHeader, startRegisterUserNameLayout,
        startRegisterUserNameText, startRegisterUserNextButton, startRegisterUserNextButtonProgress,
        startRegisterUserPasswordLayout, startRegisterUserPasswordText, startRegisterUserPhone,
        startRegisterUserTerms, startRegisterUserTermsCheckbox);
    }
    // Turns the numeric id into its resource name so the exception message names the view, not a
    // number.
    String resourceName = rootView.getResources().getResourceName(missingId);
    // Thrown for the first missing id only; any later views that are missing are not reported.
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
