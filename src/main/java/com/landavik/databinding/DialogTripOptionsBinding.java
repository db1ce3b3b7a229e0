/*
 * Binds the trip-options dialog layout: four action views, two included layouts wrapped in their
 * own bindings, and the MotionLayout root. bind looks up each child by id in a fixed order, and
 * the first one missing ends binding with a NullPointerException naming its id. inflate builds the
 * layout unattached, adds it to the parent if asked, and then binds.
 */
package com.landavik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landavik.R;

/**
 * Holds the views of layout dialog_trip_options, whose root is the MotionLayout, and the bindings
 * of its two included layouts.
 */
public final class DialogTripOptionsBinding implements ViewBinding {
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final View actionBookAgain;

  @NonNull
  public final View actionBookReturn;

  @NonNull
  public final View actionCall;

  @NonNull
  public final View actionSendDetails;

  @NonNull
  public final LayoutBookTripBinding bookTripContainer;

  @NonNull
  public final LayoutEmailReceiptBinding emailContainer;

  @NonNull
  public final MotionLayout motionLayout;

  private DialogTripOptionsBinding(@NonNull MotionLayout rootView, @NonNull View actionBookAgain,
      @NonNull View actionBookReturn, @NonNull View actionCall, @NonNull View actionSendDetails,
      @NonNull LayoutBookTripBinding bookTripContainer,
      @NonNull LayoutEmailReceiptBinding emailContainer, @NonNull MotionLayout motionLayout) {
    this.rootView = rootView;
    this.actionBookAgain = actionBookAgain;
    this.actionBookReturn = actionBookReturn;
    this.actionCall = actionCall;
    this.actionSendDetails = actionSendDetails;
    this.bookTripContainer = bookTripContainer;
    this.emailContainer = emailContainer;
    this.motionLayout = motionLayout;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTripOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the layout's own root is returned. With attachToParent
    // true, the parent must not be null.
    View root = inflater.inflate(R.layout.dialog_trip_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTripOptionsBinding bind(@NonNull View rootView) {
    int missingId;
    // The lookups run in declaration order. A break carries the id of the first missing view to
    // the throw after the block.
    missingView: {
    missingId = R.id.action_book_again;
    View actionBookAgain = ViewBindings.findChildViewById(rootView, missingId);
    if (actionBookAgain == null) {
      break missingView;
    }

    missingId = R.id.action_book_return;
    View actionBookReturn = ViewBindings.findChildViewById(rootView, missingId);
    if (actionBookReturn == null) {
      break missingView;
    }

    missingId = R.id.action_call;
    View actionCall = ViewBindings.findChildViewById(rootView, missingId);
    if (actionCall == null) {
      break missingView;
    }

    missingId = R.id.action_send_details;
    View actionSendDetails = ViewBindings.findChildViewById(rootView, missingId);
    if (actionSendDetails == null) {
      break missingView;
    }

    missingId = R.id.book_trip_container;
    View bookTripContainer = ViewBindings.findChildViewById(rootView, missingId);
    if (bookTripContainer == null) {
      break missingView;
    }
    // The included layout is bound by its own binding class. That bind may throw for a missing
    // view inside the include.
    LayoutBookTripBinding binding_bookTripContainer = LayoutBookTripBinding.bind(bookTripContainer);

    missingId = R.id.email_container;
    View emailContainer = ViewBindings.findChildViewById(rootView, missingId);
    if (emailContainer == null) {
      break missingView;
    }
    // This mirrors the book-trip include: the email include gets its own nested binding.
    LayoutEmailReceiptBinding binding_emailContainer = LayoutEmailReceiptBinding.bind(emailContainer);

    // The root is both rootView and motionLayout. A root that is not a MotionLayout throws
    // ClassCastException.
    MotionLayout motionLayout = (MotionLayout) rootView;

    return new DialogTripOptionsBinding((MotionLayout) rootView, actionBookAgain, actionBookReturn,
        actionCall, actionSendDetails, binding_bookTripContainer, binding_emailContainer,
        motionLayout);
    }
    // Only reached through a break, so missingId names the lookup that failed.
    String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
