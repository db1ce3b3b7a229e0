/*
 * Gives the booking screen's map presenters shared plumbing: the view and region data they work
 * with, the marker and interaction settings they push to the map, and Rx subscriptions tied to the
 * presenter's life. attach comes first, since most methods go through view without a check.
 * presenterDidBecomeActive then applies the markers and the interaction flag, and invalidate
 * disposes every source added through addLifeCycleAwareSource. The zoom and default-product
 * helpers read and write the shared FORM and BookingFlow singletons.
 */
package com.landavik.booking.presenter;

import android.view.View;

import com.landavik.booking.BookingLocation;
import com.landavik.booking.BookingTimeType;
import com.landavik.booking.MessageData;
import com.landavik.booking.PresetBookingData;
import com.landavik.booking.RegionDataUseCase;
import com.landavik.booking.flowstate.BookingFlow;
import com.landavik.booking.form.FORM;
import com.landavik.content.dialog.MessageDialog;
import com.landavik.fleet.Product;
import com.landavik.fleet.SubProduct;
import com.landavik.location.Coordinate;
import com.landavik.tools.LifeCycleAwareSource;
import com.landavik.util.Pair;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import org.joda.time.DateTime;

/**
 * Base of the presenters of the booking screen's map steps. A presenter works from
 * presenterDidBecomeActive until invalidate; the screen hands it the results of the dialogs it
 * opens.
 */
public abstract class MapPresenterBase {

    /**
     * Empty by default, so a presenter that leaves it alone shows no location markers. The set
     * object itself is handed to the map holder.
     */
    protected Set<BookingLocation.Type> visibleLocationMarkers = EnumSet.noneOf(BookingLocation.Type.class);
    protected boolean mapInteractionEnabled = true;
    protected MapPresenterView view;
    protected RegionDataUseCase regionDataUseCase;

    /**
     * clear in invalidate disposes every tracked source but leaves the container usable, so
     * sources can be added again after the presenter becomes active once more.
     */
    private final CompositeDisposable lifeCycleAwareSources = new CompositeDisposable();

    public void attach(MapPresenterView view, RegionDataUseCase regionDataUseCase) {
        this.view = view;
        this.regionDataUseCase = regionDataUseCase;
    }

    /**
     * Runs right away on the holder the view returns at this moment, so it needs attach to have
     * run first.
     */
    public void presenterDidBecomeActive() {
        whenMapViewHolderReady(mapViewHolder -> {
            mapViewHolder.setVisibleMarkers(visibleLocationMarkers);
            mapViewHolder.setInteractionEnabled(mapInteractionEnabled);
        });
    }

    /**
     * Ends the work this presenter started.
     */
    public void invalidate() {
        lifeCycleAwareSources.clear();
    }

    protected void whenMapViewHolderReady(Consumer<MapViewHolder> action) {
        action.accept(view.getMapViewHolder());
    }

    /**
     * The preset's from and to points are always added and via only when present, so the zoom
     * covers two or three points.
     */
    protected void zoomToBookingPresetData() {
        PresetBookingData preset = BookingFlow.getInstance().getPresetBookingData();
        List<Coordinate> coordinates = new ArrayList<>();
        coordinates.add(preset.from());
        coordinates.add(preset.to());
        if (preset.via() != null) {
            coordinates.add(preset.via());
        }
        whenMapViewHolderReady(mapViewHolder -> mapViewHolder.zoomTo(coordinates));
    }

    /**
     * Zooms to the places of the form.
     */
    protected void zoomToBookingArea() {
        List<Coordinate> coordinates = new ArrayList<>();
        // Each of the from, to and via places is checked, and only those with a coordinate are
        // kept. A form with only a from place gives a one-point zoom, and an empty form gives an
        // empty list.
        for (BookingLocation location : new BookingLocation[]{
                FORM.getCurrentFromLocation(), FORM.getCurrentToLocation(), FORM.getCurrentViaLocation()}) {
            if (location != null && location.getLocation().getCoordinate() != null) {
                coordinates.add(location.getLocation().getCoordinate());
            }
        }
        whenMapViewHolderReady(mapViewHolder -> mapViewHolder.zoomTo(coordinates));
    }

    /**
     * Subscribes to the source, observed on the main thread and shaped by the transformer, until
     * the presenter is invalidated. Errors end it quietly: the transformer handles them.
     */
    protected <T> LifeCycleAwareSource addLifeCycleAwareSource(Single<T> source, UnaryOperator<Single<T>> transformer) {
        // The transformer wraps the stream after observeOn, so anything it adds, such as loading
        // or error handling, runs on the main thread. doFinally marks the source finished on
        // success, on error or on dispose.
        LifeCycleAwareSource lifeCycleAwareSource = new LifeCycleAwareSource();
        lifeCycleAwareSource.setSubscription(transformer.apply(source.observeOn(AndroidSchedulers.mainThread()))
                .doFinally(lifeCycleAwareSource::finish)
                .subscribe(result -> {
                }, error -> {
                }));
        // The source is tracked until invalidate even if it has already finished.
        lifeCycleAwareSources.add(lifeCycleAwareSource);
        return lifeCycleAwareSource;
    }

    /**
     * Always cancelable; showGenericModalDialog lets the caller choose. Both use the message's tag
     * as the dialog tag.
     */
    protected void showGenericErrorDialog(MessageData messageData) {
        view.showDialog(MessageDialog.newInstance(messageData, true), messageData.getTag());
    }

    protected void showGenericModalDialog(MessageData messageData, boolean cancelable) {
        view.showDialog(MessageDialog.newInstance(messageData, cancelable), messageData.getTag());
    }

    /**
     * Puts the region's first car type in the form, when the region's fleets are known.
     */
    protected void setDefaultProductAndSubProductIfAvailable() {
        // FORM.fleets may be null before the region's fleets are known. In that case, or when
        // there is no default pair, the product, sub-product and options are left as they were.
        Pair<Product, SubProduct> defaultProduct = FORM.fleets == null ? null : FORM.fleets.getDefaultProductAndSubProduct();
        if (defaultProduct != null) {
            FORM.builder.setProduct(defaultProduct.first);
            FORM.builder.setSubProduct(defaultProduct.second);
            // Any options chosen earlier are replaced by an empty list whenever a default pair is
            // set.
            FORM.builder.setSelectedOptions(new ArrayList<>());
        }
    }

    /**
     * FORM.reset keeps fleets, which the default lookup then reads. The order matters: resetting
     * after setting the default would wipe the default out.
     */
    protected void resetFormToDefaultValues() {
        FORM.reset();
        setDefaultProductAndSubProductIfAvailable();
    }

    /**
     * The empty default handlers let a subclass override only the dialogs it uses, while every
     * presenter must implement the two abstract ones.
     */
    public void onTimeRestrictionDialogTimeSelected(@Nullable DateTime time) {
    }

    public abstract void onTimeRestrictionDialogChangePickupTime(DateTime time);

    public void onTimeRestrictionDialogCancel() {
    }

    public abstract void onCancelToPrevBooking(BookingLocation currentBookingLocation);

    public void onNoQuotaDialogTimeSelected(@Nullable DateTime time) {
    }

    public void onNoQuotaDialogCancel() {
    }

    public void onDateTimeDialogTimeSelected(DateTime time, BookingTimeType timeType) {
    }

    public void onDateTimeDialogCanceled() {
    }

    public void onGenericDialogButtonClicked(@Nonnull String tag, @Nonnull View view, int buttonId) {
    }

    public void onGenericDialogDismissed(@Nonnull String tag) {
    }
}
