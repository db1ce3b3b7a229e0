/*
 * Binds the views of the street-number dialog layout. inflate builds the layout and then calls
 * bind. bind uses the root as the TextInputLayout and looks up the edit text by id. If the edit
 * text is absent, it throws a NullPointerException naming the missing id.
 */
package com.landavik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landavik.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of layout dialog_select_streetnumber, whose root is the TextInputLayout.
 */
public final class DialogSelectStreetnumberBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputLayout selectStreetnumberLayout;

  @NonNull
  public final TextInputEditText selectStreetnumberText;

  private DialogSelectStreetnumberBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputLayout selectStreetnumberLayout,
      @NonNull TextInputEditText selectStreetnumberText) {
    this.rootView = rootView;
    this.selectStreetnumberLayout = selectStreetnumberLayout;
    this.selectStreetnumberText = selectStreetnumberText;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectStreetnumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so its own root comes back, then added by hand. With
    // attachToParent true, the parent must not be null.
    View root = inflater.inflate(R.layout.dialog_select_streetnumber, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectStreetnumberBinding bind(@NonNull View rootView) {
    int missingId;
    // The labelled block lets each failed lookup break out to the throw below. missingId then
    // still holds the id that failed.
    missingView: {
    // The root is both rootView and selectStreetnumberLayout. A root that is not a TextInputLayout
    // throws ClassCastException here.
    TextInputLayout selectStreetnumberLayout = (TextInputLayout) rootView;

    missingId = R.id.select_streetnumber_text;
    TextInputEditText selectStreetnumberText = ViewBindings.findChildViewById(rootView, missingId);
    if (selectStreetnumberText == null) {
      break missingView;
    }

    return new DialogSelectStreetnumberBinding((TextInputLayout) rootView, selectStreetnumberLayout,
        selectStreetnumberText);
    }
    // Turns the failed id into its resource name for the exception message.
    String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
