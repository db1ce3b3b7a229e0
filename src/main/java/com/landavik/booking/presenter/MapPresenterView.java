/*
 * Gives presenters the loader manager, the use cases and the map holder, and opens dialogs either
 * with a tag or without one.
 */
package com.landavik.booking.presenter;

import androidx.fragment.app.DialogFragment;

import com.landavik.loader.LoaderViewManager;

/**
 * The booking screen as its presenters see it.
 */
public interface MapPresenterView {
    LoaderViewManager getLoaderViewHolder();

    BookingUseCases getUseCases();

    MapViewHolder getMapViewHolder();

    void showDialog(DialogFragment dialog, String tag);

    void showDialog(DialogFragment dialog);
}
