/*
 * Models each possible result of a trip calculation as one event object that stores, when it is
 * made, which Handler method to call and with which argument. Every static factory builds that
 * call as a lambda or method reference and passes it to the RxEvent base as the dispatch Consumer.
 * A handler implements every outcome method, but each event calls only the method it was built
 * for. Two outcomes carry a time and a successful result carries the calculation; the rest carry
 * no data.
 */
package com.landavik.booking;

import com.landavik.event.RxEvent;

import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * The outcome of a trip calculation; accept calls the one callback that matches it.
 */
public final class TripCalculationEvent extends RxEvent<TripCalculationEvent.Handler> {

    /**
     * A handler implements all eleven callbacks. Adding an outcome means adding a method here and
     * a factory below, and every handler must then implement it.
     */
    public interface Handler {
        void onResult(@Nonnull TripCalculation tripCalculation);

        /**
         * Both time-limit outcomes pass maxAvailableTime through unchanged, and it may be null.
         */
        void onTimeRestriction(@Nullable DateTime maxAvailableTime);

        void onNoQuota(@Nullable DateTime maxAvailableTime);

        void onOrderTooLong();

        void onNoRoute();

        void onNoDistance();

        void onNoNetwork();

        void onTravelAccountUnsupported();

        void onNoFleetAvailable();

        void onPreBookTooCloseToNow();

        void onUnknownError();
    }

    /**
     * The constructor is private, so events come only from the factories below.
     */
    private TripCalculationEvent(Consumer<Handler> dispatch) {
        super(dispatch);
    }

    public static TripCalculationEvent result(TripCalculation tripCalculation) {
        // The lambda captures the calculation, so the event holds it until a handler receives it.
        // The factory does not check it for null.
        return new TripCalculationEvent(handler -> handler.onResult(tripCalculation));
    }

    public static TripCalculationEvent timeRestriction(@Nullable DateTime maxAvailableTime) {
        return new TripCalculationEvent(handler -> handler.onTimeRestriction(maxAvailableTime));
    }

    public static TripCalculationEvent noQuota(@Nullable DateTime maxAvailableTime) {
        return new TripCalculationEvent(handler -> handler.onNoQuota(maxAvailableTime));
    }

    public static TripCalculationEvent orderTooLong() {
        // Outcomes without data use a method reference, because the handler call takes no
        // argument.
        return new TripCalculationEvent(Handler::onOrderTooLong);
    }

    public static TripCalculationEvent noRoute() {
        return new TripCalculationEvent(Handler::onNoRoute);
    }

    public static TripCalculationEvent noDistance() {
        return new TripCalculationEvent(Handler::onNoDistance);
    }

    public static TripCalculationEvent noNetwork() {
        return new TripCalculationEvent(Handler::onNoNetwork);
    }

    public static TripCalculationEvent travelAccountUnsupported() {
        return new TripCalculationEvent(Handler::onTravelAccountUnsupported);
    }

    public static TripCalculationEvent noFleetAvailable() {
        return new TripCalculationEvent(Handler::onNoFleetAvailable);
    }

    public static TripCalculationEvent preBookTooCloseToNow() {
        return new TripCalculationEvent(Handler::onPreBookTooCloseToNow);
    }

    public static TripCalculationEvent unknownError() {
        return new TripCalculationEvent(Handler::onUnknownError);
    }
}
