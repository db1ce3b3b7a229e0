/*
 * Works out a trip quote for the booking form and then moves the booking flow on to confirmation.
 * On activation it clears any old route, zooms the map and runs a trip calculation. That
 * calculation uses preset booking data when present, first loading region fleets to resolve the
 * preset product, subproduct and options, and otherwise uses the shared FORM. A successful result
 * is written into FORM.builder, then a nearby-vehicles lookup supplies the pickup ETA and a
 * directions request supplies route coordinates before the flow switches to CONFIRM_BOOKING,
 * possibly after an info modal. Each failure kind maps to a dialog whose button and dismiss
 * callbacks either recalculate with a new time or send the flow back to the map or the previous
 * state, with all state shared through the static FORM and the BookingFlow singleton.
 */
package com.landavik.booking.presenter;

import android.content.DialogInterface;
import android.view.View;

import com.landavik.R;
import com.landavik.analytics.AnalyticsKey;
import com.landavik.analytics.AnalyticsManager;
import com.landavik.api.entity.Address;
import com.landavik.booking.BookingLocation;
import com.landavik.booking.BookingTime;
import com.landavik.booking.BookingTimeType;
import com.landavik.booking.MessageData;
import com.landavik.booking.PresetBookingData;
import com.landavik.booking.TripCalculation;
import com.landavik.booking.TripCalculationEvent;
import com.landavik.booking.flowstate.BookingFlow;
import com.landavik.booking.form.FORM;
import com.landavik.booking.models.BookingHelpers;
import com.landavik.booking.models.OrderOption;
import com.landavik.booking.models.TripProduct;
import com.landavik.content.booking.BookingDirectionsTravelMode;
import com.landavik.content.booking.dialog.DateTimePickerDialog;
import com.landavik.content.booking.dialog.NoQuotaErrorDialog;
import com.landavik.content.booking.dialog.TimeRestrictionErrorDialog;
import com.landavik.content.dialog.BaseDialogFragment;
import com.landavik.error.Inform;
import com.landavik.fleet.Fleets;
import com.landavik.fleet.Product;
import com.landavik.fleet.SubProduct;
import com.landavik.location.Coordinate;
import com.landavik.models.address.StreetLocation;
import com.landavik.models.address.StreetLocationAddress;
import com.landavik.network.address.transformer.StreetLocationTransformer;
import com.landavik.network.booking.model.GetBookingDirectionsResponseModel;
import com.landavik.resource.StringKey;
import com.landavik.tools.LifeCycleAwareSource;
import com.landavik.util.DateUtil;
import com.landavik.util.Pair;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.Duration;

import timber.log.Timber;

public class TripCalculationPresenter extends MapPresenterBase {
    /**
     * Tags tell the dialog callbacks which dialog fired. onGenericDialogDismissed sorts the error
     * tags into two recovery paths, while DIALOG_TAG_BOOKING_INFO and
     * DIALOG_TAG_PRE_BOOK_TOO_CLOSE are answered in onGenericDialogButtonClicked instead.
     */
    private static final String DIALOG_TAG_NO_NETWORK = "DIALOG_TAG_NO_NETWORK";
    private static final String DIALOG_TAG_NO_DISTANCE = "DIALOG_TAG_NO_DISTANCE";
    private static final String DIALOG_TAG_TOO_LONG = "DIALOG_TAG_TOO_LONG";
    private static final String DIALOG_TAG_NO_FLEET_ERROR = "DIALOG_TAG_NO_FLEET_ERROR";
    private static final String DIALOG_TAG_NO_ROUTE = "DIALOG_TAG_NO_ROUTE";
    private static final String DIALOG_TAG_BOOKING_INFO = "DIALOG_TAG_BOOKING_INFO";
    private static final String DIALOG_TAG_TRAVEL_ACCOUNT_UNSUPPORTED_ERROR = "DIALOG_TAG_TRAVEL_ACCOUNT_UNSUPPORTED_ERROR";
    private static final String DIALOG_TAG_PRE_BOOK_TOO_CLOSE = "DIALOG_TAG_PRE_BOOK_TOO_CLOSE";
    private static final String DIALOG_TAG_UNKNOWN_ERROR = "DIALOG_TAG_UNKNOWN_ERROR";

    /**
     * Both subscriptions start as already-disposed instances, so invalidate can dispose them
     * before any request has run without a null check. Each new request replaces the reference.
     */
    private Disposable tripCalculationDisposable = Disposables.disposed();
    private Disposable tripRouteDisposable = Disposables.disposed();

    /**
     * Marks every type returned by BookingLocation.Type.getAllTypes as visible and turns map
     * interaction off for this presenter.
     */
    public TripCalculationPresenter() {
        visibleLocationMarkers = BookingLocation.Type.getAllTypes();
        mapInteractionEnabled = false;
    }

    @Override
    public void presenterDidBecomeActive() {
        super.presenterDidBecomeActive();
        AnalyticsManager.track(AnalyticsKey.OPEN);
        // Dropping the stored coordinates and the drawn polylines removes any route from an
        // earlier pass. A new route is only stored later, by onFetchTripRouteSuccess.
        FORM.routeCoordinates = null;
        whenMapViewHolderReady(mapViewHolder -> {
            mapViewHolder.clearRoutePolylines();
            mapViewHolder.hideHappyHourZone();
        });

        // The preset is read here before the calculation starts, because onReceivedTripCalculation
        // clears it as soon as any outcome arrives.
        PresetBookingData presetBookingData = BookingFlow.getInstance().getPresetBookingData();
        if (presetBookingData != null) {
            zoomToBookingPresetData();
        } else {
            zoomToBookingArea();
        }
        performTripCalculation();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Disposing both streams keeps pending results from writing into FORM or changing the flow
        // state after the presenter is invalidated.
        tripCalculationDisposable.dispose();
        tripRouteDisposable.dispose();
    }

    /**
     * Wraps the calculation Single in a lifecycle-aware source whose success and error hooks lead
     * to onReceivedTripCalculation and onTripCalculationError. The loader is tied to the source's
     * finish completable with a one-second duration. It runs on activation and again after each
     * time chosen from the time-restriction, no-quota, picker or pre-book dialogs.
     */
    private void performTripCalculation() {

        LifeCycleAwareSource tripCalculation = addLifeCycleAwareSource(
                createTripCalculationObserver(),
                observer -> observer
                        .doOnSuccess(this::onReceivedTripCalculation)
                        .doOnError(this::onTripCalculationError));

        view.getLoaderViewHolder().show(
                tripCalculation.getFinishCompletable(),
                Duration.standardSeconds(1));
        tripCalculationDisposable = tripCalculation;
    }

    /**
     * Chooses the calculation input. A preset is calculated directly, after a fleet step if it
     * names a product. Without a preset, the current FORM.instance() is used.
     */
    private Single<TripCalculationEvent> createTripCalculationObserver() {
        PresetBookingData presetBookingData = BookingFlow.getInstance().getPresetBookingData();

        if (presetBookingData != null) {
            // An already-completed Completable lets andThen go straight to the calculation when
            // the preset names no product.
            Completable fleetRetrievalIfNeeded = Completable.complete();

            TripProduct tripProduct = presetBookingData.product();
            if (tripProduct != null) {
                // Region data is looked up for the preset's from location and observed on the main
                // thread, because the success block writes FORM.fleets and FORM.builder.
                // ignoreElement turns the result into a Completable, so only its completion or
                // error matters to andThen.
                fleetRetrievalIfNeeded = regionDataUseCase.getRegionData(presetBookingData.from())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess(regionData -> {
                            FORM.fleets = Fleets.create(regionData.getFleets());

                            Pair<Product, SubProduct> foundProductAndSubProduct =
                                    FORM.fleets.findProductAndSubProduct(
                                            tripProduct.getProduct().getId(),
                                            tripProduct.getSubProduct().getId());

                            // When the preset's product pair is not offered by the region's
                            // fleets, the form falls back to defaults, and the preset options are
                            // not applied at all.
                            if (foundProductAndSubProduct == null) {
                                Timber.i("Product %s or subproduct %s from preset booking data not found in fleets",
                                        tripProduct.getProduct().getId(), tripProduct.getSubProduct().getId());
                                setDefaultProductAndSubProductIfAvailable();
                            } else {
                                FORM.builder.setProduct(foundProductAndSubProduct.first);
                                FORM.builder.setSubProduct(foundProductAndSubProduct.second);

                                List<String> availableOptionIds = FORM.fleets.getDistinctOptionIds(
                                        tripProduct.getProduct().getId(),
                                        tripProduct.getSubProduct().getId());

                                // Option ids are collected in preset order, with the list sized to
                                // the option count.
                                List<String> wantedOptions = new ArrayList<>(tripProduct.getOptions().size());
                                for (OrderOption option :
                                        tripProduct.getOptions()) {
                                    wantedOptions.add(option.getId());
                                }

                                // A mismatch is only logged; the selection below is set from every
                                // preset id either way.
                                if (!availableOptionIds.containsAll(wantedOptions)) {
                                    Timber.i("Booking preset data options missing from available product options, ignoring...");
                                }

                                FORM.builder.setSelectedOptions(wantedOptions);
                            }
                        }).ignoreElement();
            }

            // andThen subscribes to the calculation only after the fleet step completes. If the
            // region request fails, its error skips the calculation and reaches
            // onTripCalculationError.
            return fleetRetrievalIfNeeded.andThen(view.getUseCases()
                    .getApiTripCalculationRepository()
                    .performTripCalculation(presetBookingData));
        }

        return view.getUseCases().getApiTripCalculationRepository()
                .performTripCalculation(FORM.instance());
    }

    /**
     * Errors thrown by the stream, such as a failed region data request, are tracked, passed to
     * the error reporter and shown as an unknown error.
     */
    private void onTripCalculationError(Throwable throwable) {
        AnalyticsManager.track(AnalyticsKey.TRIP_CALCULATION_FAIL);
        Inform.assertNeverError(throwable);
        // Turning the throwable into an unknown-error event reuses the normal handler path, so the
        // same dialog appears and the preset is cleared as for any other outcome.
        onReceivedTripCalculation(TripCalculationEvent.unknownError());
    }

    /**
     * Hands a handler to the event's accept method. Each handler method maps one outcome to
     * analytics plus a dialog, or, for a result, to onTripCalculationSuccess.
     */
    private void onReceivedTripCalculation(TripCalculationEvent event) {
        event.accept(new TripCalculationEvent.Handler() {
            @Override
            public void onResult(@Nonnull TripCalculation tripCalculation) {
                AnalyticsManager.trackTripCalculation(AnalyticsKey.TRIP_CALCULATION_SUCCESS, tripCalculation);
                onTripCalculationSuccess(tripCalculation);
            }

            @Override
            public void onTimeRestriction(@Nullable DateTime maxAvailableTime) {
                // The analytics key depends on whether a latest available time came back; the same
                // nullable time is passed on to the dialog.
                AnalyticsManager.track(maxAvailableTime == null
                        ? AnalyticsKey.TIME_RESTRICTION_WITHOUT_TIME
                        : AnalyticsKey.TIME_RESTRICTION_WITH_TIME);
                view.showDialog(
                        TimeRestrictionErrorDialog.newInstance(maxAvailableTime),
                        TimeRestrictionErrorDialog.DIALOG_TAG);
            }

            @Override
            public void onNoQuota(@Nullable DateTime maxAvailableTime) {
                AnalyticsManager.track(maxAvailableTime == null
                        ? AnalyticsKey.NO_QUOTA_WITHOUT_TIME
                        : AnalyticsKey.NO_QUOTA_WITH_TIME);
                view.showDialog(
                        NoQuotaErrorDialog.newInstance(maxAvailableTime),
                        NoQuotaErrorDialog.DIALOG_TAG);
            }

            @Override
            public void onOrderTooLong() {
                AnalyticsManager.track(AnalyticsKey.ORDER_TOO_LONG);
                // Plain errors use showGenericErrorDialog with a single OK button and a tag. What
                // happens next is decided in onGenericDialogDismissed, not here.
                showGenericErrorDialog(new MessageData(
                        DIALOG_TAG_TOO_LONG,
                        StringKey.fromId(R.string.error_dialog_no_cars_title),
                        StringKey.fromId(R.string.error_dialog_order_too_long_message),
                        BaseDialogFragment.DIALOG_OK,
                        null));
            }

            @Override
            public void onNoRoute() {
                AnalyticsManager.track(AnalyticsKey.NO_ROUTE);
                showGenericErrorDialog(new MessageData(
                        DIALOG_TAG_NO_ROUTE,
                        StringKey.fromId(R.string.error_dialog_something_went_wrong),
                        StringKey.fromId(R.string.error_dialog_no_route_message),
                        BaseDialogFragment.DIALOG_OK,
                        null));
            }

            @Override
            public void onNoDistance() {
                AnalyticsManager.track(AnalyticsKey.NO_DISTANCE);
                showGenericErrorDialog(new MessageData(
                        DIALOG_TAG_NO_DISTANCE,
                        StringKey.fromId(R.string.error_dialog_no_distance_title),
                        StringKey.fromId(R.string.error_dialog_no_distance_message),
                        BaseDialogFragment.DIALOG_OK,
                        null));
            }

            @Override
            public void onNoNetwork() {
                showGenericErrorDialog(new MessageData(
                        DIALOG_TAG_NO_NETWORK,
                        StringKey.fromId(R.string.error_title),
                        StringKey.fromId(R.string.error_api_no_connection),
                        BaseDialogFragment.DIALOG_OK,
                        null));
            }

            @Override
            public void onTravelAccountUnsupported() {
                showGenericErrorDialog(new MessageData(
                        DIALOG_TAG_TRAVEL_ACCOUNT_UNSUPPORTED_ERROR,
                        StringKey.fromId(R.string.error_dialog_travel_account_unsupported_title),
                        StringKey.fromId(R.string.error_dialog_travel_account_unsupported_message),
                        BaseDialogFragment.DIALOG_OK,
                        null));
            }

            @Override
            public void onNoFleetAvailable() {
                // The message is filled with the brand from the client config, which is fetched
                // when this error arrives.
                StringKey dialogTitle = StringKey.fromId(R.string.error_dialog_location_unavailable_title);
                StringKey dialogMessage = StringKey.fromId(
                        R.string.dialog_location_unavailable_message,
                        StringKey.fromValue(
                                TripCalculationPresenter.this.view
                                        .getUseCases()
                                        .getClientConfigUseCase()
                                        .requireClientConfig()
                                        .getBrand()));

                showGenericErrorDialog(new MessageData(
                        DIALOG_TAG_NO_FLEET_ERROR,
                        dialogTitle,
                        dialogMessage,
                        BaseDialogFragment.DIALOG_OK,
                        null));
            }

            @Override
            public void onPreBookTooCloseToNow() {
                // Unlike the other errors, this is a modal with two choices. Its answer is handled
                // in the DIALOG_TAG_PRE_BOOK_TOO_CLOSE case of onGenericDialogButtonClicked:
                // positive means travel now, negative opens the date-time picker.
                showGenericModalDialog(new MessageData(
                                DIALOG_TAG_PRE_BOOK_TOO_CLOSE,
                                StringKey.fromId(R.string.error_dialog_prebooking_too_early_title_travel_now),
                                StringKey.fromId(R.string.error_dialog_prebooking_too_early_msg_travel_now),
                                StringKey.fromId(R.string.error_dialog_prebooking_too_early_travel_now),
                                StringKey.fromId(R.string.error_dialog_prebooking_too_early_set_new_time)),
                        false);
            }

            @Override
            public void onUnknownError() {
                showGenericErrorDialog(new MessageData(
                        DIALOG_TAG_UNKNOWN_ERROR,
                        StringKey.fromId(R.string.error_title),
                        StringKey.fromId(R.string.error_api_other),
                        BaseDialogFragment.DIALOG_OK,
                        null));
            }
        });

        // The preset is consumed once, whatever the outcome, so later recalculations after a time
        // change or dialog retry use FORM.instance().
        BookingFlow.getInstance().setPresetBookingData(null);
    }

    @Override
    public void onTimeRestrictionDialogTimeSelected(@Nullable DateTime time) {
        super.onTimeRestrictionDialogTimeSelected(time);
        // A chosen time becomes a pickup-type booking time and triggers a fresh calculation. A
        // null time opens the date-time picker with no arguments instead.
        if (time != null) {
            FORM.currentBookingTime = BookingTime.create(BookingTimeType.Pickup, time);
            performTripCalculation();
        } else {
            view.showDialog(DateTimePickerDialog.newInstance());
        }
    }

    @Override
    public void onTimeRestrictionDialogChangePickupTime(DateTime time) {
        // The picker opens at the offered time, with a travel time computed from the current form.
        view.showDialog(
                DateTimePickerDialog.newInstance(
                        time,
                        true,
                        BookingHelpers.calculateTravelTime(FORM.instance())));
    }

    @Override
    public void onTimeRestrictionDialogCancel() {
        // Cancelling abandons this quote: the form is reset to defaults and the flow returns to
        // FROM_MAP.
        super.onTimeRestrictionDialogCancel();
        resetFormToDefaultValues();
        BookingFlow.getInstance().setState(BookingFlow.State.FROM_MAP);
    }

    @Override
    public void onCancelToPrevBooking(BookingLocation currentBookingLocation) {
        // The earlier location is restored both as the builder's from address and as the current
        // location. The code then goes straight to the route fetch without a new calculation.
        FORM.builder.setFromAddress(currentBookingLocation);
        FORM.currentBookingLocation = currentBookingLocation;
        fetchBookingTrip();
    }

    @Override
    public void onNoQuotaDialogTimeSelected(@Nullable DateTime time) {
        super.onNoQuotaDialogTimeSelected(time);
        // No-quota answers are routed through the time-restriction handler, so both dialogs share
        // the recalculate and cancel logic.
        onTimeRestrictionDialogTimeSelected(time);
    }

    @Override
    public void onNoQuotaDialogCancel() {
        super.onNoQuotaDialogCancel();
        onTimeRestrictionDialogCancel();
    }

    @Override
    public void onDateTimeDialogTimeSelected(DateTime time, BookingTimeType timeType) {
        super.onDateTimeDialogTimeSelected(time, timeType);
        FORM.currentBookingTime = BookingTime.create(timeType, time);
        // For Now, the builder's pickup and arrival times are cleared, so times written by an
        // earlier result in onTripCalculationSuccess are not carried into the new calculation.
        if (timeType == BookingTimeType.Now) {
            FORM.builder.setPickupTime(null);
            FORM.builder.setArrivalTime(null);
        }
        performTripCalculation();
    }

    @Override
    public void onDateTimeDialogCanceled() {
        super.onDateTimeDialogCanceled();
        resetFormToDefaultValues();
        BookingFlow.getInstance().setState(BookingFlow.State.FROM_MAP);
    }

    @Override
    public void onGenericDialogButtonClicked(@Nonnull String tag, @Nonnull View view, int buttonId) {
        super.onGenericDialogButtonClicked(tag, view, buttonId);
        // For the info modal, any button proceeds to confirmation. For the pre-book dialog, only
        // the positive and negative buttons act; any other button id does nothing.
        switch (tag) {
            case DIALOG_TAG_BOOKING_INFO:
                startConfirmBooking();
                break;
            case DIALOG_TAG_PRE_BOOK_TOO_CLOSE:
                if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                    //Travel now
                    FORM.currentBookingTime = BookingTime.NOW;
                    FORM.builder.setPickupTime(null);
                    FORM.builder.setArrivalTime(null);
                    performTripCalculation();
                } else if (buttonId == DialogInterface.BUTTON_NEGATIVE) {
                    //Set new time
                    this.view.showDialog(
                            DateTimePickerDialog.newInstance(
                                    FORM.instance().getPickupTime(),
                                    BookingHelpers.calculateTravelTime(FORM.instance())));
                }
                break;
        }
    }



    @Override
    public void onGenericDialogDismissed(@Nonnull String tag) {
        super.onGenericDialogDismissed(tag);
        // Route, distance and trip-length errors send the user back to the map with a reset form.
        // Network, fleet, travel account and unknown errors return to the previous state, unless
        // that state is INITIAL, where there is nothing to return to.
        switch (tag) {
            case DIALOG_TAG_NO_ROUTE:
            case DIALOG_TAG_NO_DISTANCE:
            case DIALOG_TAG_TOO_LONG:
                resetFormToDefaultValues();
                BookingFlow.getInstance().setState(BookingFlow.State.FROM_MAP);
                break;
            case DIALOG_TAG_NO_NETWORK:
            case DIALOG_TAG_NO_FLEET_ERROR:
            case DIALOG_TAG_TRAVEL_ACCOUNT_UNSUPPORTED_ERROR:
            case DIALOG_TAG_UNKNOWN_ERROR:
                // The previous state is read before any state change. INITIAL is the only value
                // that falls back to the map with a reset form.
                BookingFlow.State previousState = BookingFlow.getInstance().getPreviousState();
                if (previousState == BookingFlow.State.INITIAL) {
                    resetFormToDefaultValues();
                    BookingFlow.getInstance().setState(BookingFlow.State.FROM_MAP);
                } else {
                    BookingFlow.getInstance().setPreviousState();
                }
                break;
            default:
        }
    }

    /**
     * Writes a successful result into the form. If a location was being edited, shown by a FROM,
     * TO or VIA type on currentBookingLocation, only that slot is taken from the local location.
     * For example, after editing the destination only setToAddress runs and the from address is
     * left as it was. Otherwise, as with a preset or NO_TYPE, the from, to and optional via
     * addresses come from the response.
     */
    private void onTripCalculationSuccess(@Nonnull TripCalculation tripCalculation) {

        BookingLocation.Type currentLocationType = BookingLocation.Type.NO_TYPE;
        if (FORM.currentBookingLocation != null) {
            currentLocationType = FORM.currentBookingLocation.getType();
        }

        if (currentLocationType == BookingLocation.Type.FROM) {
            FORM.builder.setFromAddress(FORM.currentBookingLocation);
        } else if (currentLocationType == BookingLocation.Type.TO) {
            FORM.builder.setToAddress(FORM.currentBookingLocation);
        } else if (currentLocationType == BookingLocation.Type.VIA) {
            FORM.builder.setViaAddress(FORM.currentBookingLocation);
        } else {
            BookingLocation fromBookingLocation = BookingLocation.create(
                    BookingLocation.Type.FROM,
                    StreetLocationTransformer.INSTANCE.asStreetLocation(tripCalculation.getFromAddress()));

            BookingLocation toBookingLocation = BookingLocation.create(
                    BookingLocation.Type.TO,
                    StreetLocationTransformer.INSTANCE.asStreetLocation(tripCalculation.getToAddress()));

            FORM.builder.setFromAddress(fromBookingLocation);
            FORM.builder.setToAddress(toBookingLocation);
            if (tripCalculation.getViaAddress() != null) {
                BookingLocation viaBookingLocation = BookingLocation.create(
                        BookingLocation.Type.VIA,
                        StreetLocationTransformer.INSTANCE.asStreetLocation(tripCalculation.getViaAddress()));

                FORM.builder.setViaAddress(viaBookingLocation);
            }
        }
        // When isTravelNow is false, the result becomes a Pickup-type booking time with preBooking
        // true. When it is true, it becomes a Now-type time; both use the response pickup time.
        DateTime responsePickupTime = tripCalculation.getPickupTime();
        boolean isPreBooking = !tripCalculation.getIsTravelNow();

        if (isPreBooking) {
            FORM.builder.setBookingTime(BookingTime.create(BookingTimeType.Pickup, responsePickupTime));
        } else {
            FORM.builder.setBookingTime(BookingTime.create(BookingTimeType.Now, responsePickupTime));
        }
        FORM.builder.setPreBooking(isPreBooking);
        // The pending time and location are cleared now that the builder holds them. A later
        // success with no new edit then takes the response-address branch above.
        FORM.currentBookingTime = null;
        FORM.currentBookingLocation = null;
        FORM.builder
                .setPickupTime(tripCalculation.getPickupTime())
                .setArrivalTime(tripCalculation.getArrivalTime())
                .setBookingPrice(tripCalculation.getBookingPrice())
                .setAvailableOrderAttributes(tripCalculation.getOrderAttributes())
                .setPromotions(tripCalculation.getPromotions());

        FORM.setCampaignRegionFromTripCalculation(tripCalculation.getCampaignRegionArea());

        // The available order attributes go to both the builder and the car options use case,
        // keeping the two in step.
        view.getUseCases()
                .getCarOptionsUseCase()
                .setAvailableAttributes(tripCalculation.getOrderAttributes());

        // The route fetch runs last, once the builder holds addresses, times and price.
        fetchBookingTrip();
    }

    /**
     * Chains a nearby-vehicles request for the pickup coordinate with a directions request. FORM
     * must have a current from location, since it is dereferenced without a check; the to and via
     * locations may be null and are then sent as null.
     */
    private void fetchBookingTrip() {
        BookingLocation fromLocation = FORM.getCurrentFromLocation();
        BookingLocation toLocation = FORM.getCurrentToLocation();
        BookingLocation viaLocation = FORM.getCurrentViaLocation();

        Coordinate fromCoordinate = fromLocation.getLocation().getCoordinate();

        tripRouteDisposable = view.getUseCases()
                .getClientApi()
                .getVehiclesCloseBy(
                        fromCoordinate,
                        true)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(response -> {

                    // The ETA event records the estimated minutes, the pickup address description
                    // and its coordinates. The double-brace initializer builds the map as an
                    // anonymous HashMap subclass.
                    AnalyticsManager.track(AnalyticsKey.ETA_BOOKING, new HashMap<String, Object>() {{
                        put("etaInMinutes", response.getEstimatedPickupInMinutes());
                        put("fullAddress", fromLocation.getAddressDescription());
                        put("latitude", fromCoordinate.latitude());
                        put("longitude", fromCoordinate.longitude());
                    }});

                    // The ETA is stored before the directions request, so it stays in the builder
                    // even if directions then fail.
                    FORM.builder.setEtaInSeconds(response.getEstimatedPickupInSeconds());

                    // flatMap requests directions only after the vehicles response arrives. An
                    // error from either request reaches onFetchTripRouteError.
                    return view.getUseCases().getClientApi().getBookingDirections(
                            BookingDirectionsTravelMode.Driving,
                            fromLocation.getLocation(),
                            toLocation == null ? null : toLocation.getLocation(),
                            viaLocation != null ? viaLocation.getLocation() : null);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFetchTripRouteSuccess, this::onFetchTripRouteError);
    }

    private void onFetchTripRouteSuccess(GetBookingDirectionsResponseModel route) {
        // The route is stored for later screens. If the info modal is due it is shown first, and
        // its button reaches startConfirmBooking through DIALOG_TAG_BOOKING_INFO; otherwise
        // confirmation starts at once.
        FORM.routeCoordinates = route.getCoordinateModels();
        if (needToShowInfoModal()) {
            showGenericModalDialog(new MessageData(
                    DIALOG_TAG_BOOKING_INFO,
                    StringKey.fromId(R.string.booking_info_modal_title),
                    StringKey.fromId(R.string.booking_info_modal_description),
                    StringKey.fromId(R.string.dialog_ok),
                    null), true);

            // The seen date and flag are saved as soon as the modal is shown, so
            // needToShowInfoModal returns false for the rest of that day.
            view.getUseCases().getAppRepository().setLastSeenInfoModalDate(DateUtil.now());
            view.getUseCases().getAppRepository().setHasSeenInfoModal(true);
        } else {
            startConfirmBooking();
        }
    }

    // Shown for Swedish five-digit zip codes starting with 1, at most once a day.
    private boolean needToShowInfoModal() {
        // Only address-type from locations can qualify; any other StreetLocation returns false.
        StreetLocation fromLocation = FORM.getCurrentFromLocation().getLocation();
        boolean isAddress = fromLocation instanceof StreetLocationAddress;
        if (!isAddress) {
            return false;
        }

        Address address = ((StreetLocationAddress) fromLocation).getAddress();

        String zipCode = address.getZipCode();
        if (zipCode.length() != 5) {
            return false;
        }

        // The country check ignores case. For example, zip "11122" with "se" passes these checks,
        // while "12345" with "NO" or the four-digit "1234" does not.
        if (!zipCode.startsWith("1") || !address.getCountryCode().equalsIgnoreCase("SE")) {
            return false;
        }

        DateTime lastSeenDate = view.getUseCases().getAppRepository().getLastSeenInfoModalDate();
        // The modal is due if it was never seen, if no date is stored, or if the stored date is
        // not today.
        return (!view.getUseCases().getAppRepository().hasSeenInfoModal() ||
                        lastSeenDate == null ||
                        !DateUtil.isToday(lastSeenDate));
    }

    /**
     * A failed vehicles or directions request does not block the booking; the flow moves to
     * confirmation without storing route coordinates.
     */
    private void onFetchTripRouteError(Throwable throwable) {
        startConfirmBooking();
    }

    /**
     * This is the only exit to confirmation; changing the flow state is what moves the booking
     * screen forward.
     */
    private void startConfirmBooking() {
        BookingFlow.getInstance().setState(BookingFlow.State.CONFIRM_BOOKING);
    }
}
