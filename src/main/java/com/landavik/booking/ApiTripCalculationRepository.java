/*
 * Requests a trip price from ClientApi in one of two ways. A PresetBookingData is first turned
 * into a TripCalculationQuery; a BookingOrder is passed straight through. Both return the API's
 * Single unchanged.
 */
package com.landavik.booking;

import com.landavik.network.ClientApi;
import com.landavik.network.booking.model.TripCalculationQuery;

import javax.inject.Inject;

import io.reactivex.Single;

/**
 * Asks the server to price a trip, from a preset or from the booking form.
 */
public class ApiTripCalculationRepository {

    private final ClientApi clientApi;

    @Inject
    public ApiTripCalculationRepository(ClientApi clientApi) {
        this.clientApi = clientApi;
    }

    public Single<TripCalculationEvent> performTripCalculation(PresetBookingData presetBookingData) {
        // A preset without a product sends null for both product and sub-product. The query's
        // final argument is always null here.
        return clientApi.getTripCalculation(TripCalculationQuery.Companion.create(
                presetBookingData.from(),
                presetBookingData.to(),
                presetBookingData.via(),
                presetBookingData.bookingTime(),
                presetBookingData.product() == null ? null : presetBookingData.product().getProduct(),
                presetBookingData.product() == null ? null : presetBookingData.product().getSubProduct(),
                null));
    }

    public Single<TripCalculationEvent> performTripCalculation(BookingOrder bookingOrder) {
        return clientApi.getTripCalculation(bookingOrder);
    }
}
