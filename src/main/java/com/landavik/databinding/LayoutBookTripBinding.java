/*
 * Binds the booking part of a layout to holder fields. There is no inflate here, so callers pass
 * bind a root that is already inflated. bind resolves two containers, the from, via and to texts
 * and the via icon, and keeps them with the root LinearLayout in final fields. The containers are
 * typed as plain View, so callers get only View methods on them without a cast.
 */
package com.landavik.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landavik.R;

/**
 * Holds the views of layout layout_book_trip, which dialog_trip_options includes.
 */
public final class LayoutBookTripBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as View, not a concrete widget type, so a view of any type with this id satisfies the
   * lookup.
   */
  @NonNull
  public final View containerAsSoonAsPossible;

  @NonNull
  public final View containerLater;

  @NonNull
  public final TextView from;

  @NonNull
  public final ImageView icVia;

  @NonNull
  public final TextView to;

  @NonNull
  public final TextView via;

  private LayoutBookTripBinding(@NonNull LinearLayout rootView,
      @NonNull View containerAsSoonAsPossible, @NonNull View containerLater,
      @NonNull TextView from, @NonNull ImageView icVia, @NonNull TextView to,
      @NonNull TextView via) {
    this.rootView = rootView;
    this.containerAsSoonAsPossible = containerAsSoonAsPossible;
    this.containerLater = containerLater;
    this.from = from;
    this.icVia = icVia;
    this.to = to;
    this.via = via;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookTripBinding bind(@NonNull View rootView) {
    // Tracks the id being resolved, and that id goes into the exception message. After a break it
    // names the first absent view, for example R.id.ic_via when from is found but the icon is not.
    int missingId;
    missingView: {
    missingId = R.id.container_as_soon_as_possible;
    View containerAsSoonAsPossible = ViewBindings.findChildViewById(rootView, missingId);
    if (containerAsSoonAsPossible == null) {
      break missingView;
    }

    missingId = R.id.container_later;
    View containerLater = ViewBindings.findChildViewById(rootView, missingId);
    if (containerLater == null) {
      break missingView;
    }

    missingId = R.id.from;
    TextView from = ViewBindings.findChildViewById(rootView, missingId);
    if (from == null) {
      break missingView;
    }

    missingId = R.id.ic_via;
    ImageView icVia = ViewBindings.findChildViewById(rootView, missingId);
    if (icVia == null) {
      break missingView;
    }

    missingId = R.id.to;
    TextView to = ViewBindings.findChildViewById(rootView, missingId);
    if (to == null) {
      break missingView;
    }

    missingId = R.id.via;
    TextView via = ViewBindings.findChildViewById(rootView, missingId);
    if (via == null) {
      break missingView;
    }

    // Only reached when all six lookups succeeded; the root must be a LinearLayout or the cast
    // throws ClassCastException.
    return new LayoutBookTripBinding((LinearLayout) rootView, containerAsSoonAsPossible,
        containerLater, from, icVia, to, via);
    }
    String resourceName = rootView.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
