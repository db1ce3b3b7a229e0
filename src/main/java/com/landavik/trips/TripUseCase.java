/*
 * Sends a booking order to the API and builds the Booking locally from the order plus the trip id
 * that comes back. On this singleton it caches each booking by id in an in-memory map.
 * getCachedBooking reads that map, so it finds only trips made through createBooking in this
 * process.
 */
package com.landavik.trips;

import com.landavik.booking.BookingOrder;
import com.landavik.booking.BookingTrip;
import com.landavik.booking.ImmutableTripRoute;
import com.landavik.booking.models.Booking;
import com.landavik.booking.models.OrderOption;
import com.landavik.booking.models.TripProduct;
import com.landavik.booking.trip.TripId;
import com.landavik.network.ClientApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Single;

/**
 * Books trips and keeps the ones booked in this session.
 */
@Singleton
public class TripUseCase {

    private final ClientApi clientApi;
    /**
     * Filled only by createBooking and never cleared, so it grows with each booking made.
     */
    private final Map<TripId, Booking> bookings = new HashMap<>();

    @Inject
    public TripUseCase(ClientApi clientApi) {
        this.clientApi = clientApi;
    }

    public Single<Booking> createBooking(BookingOrder order, String deviceData) {
        // The cache write sits inside map, so it runs only when the Single is subscribed and the
        // API call succeeds.
        return clientApi.createBooking(order, deviceData).map(tripIdModel -> {
            // Route, product, flags and message come from the order, not the server; only the id
            // comes from the response. A missing via address gives a null route stop.
            Booking booking = BookingTrip.fromBookingOrder(order)
                    .setId(TripId.create(tripIdModel.getId()))
                    .setRoute(ImmutableTripRoute.create(
                            order.getFromAddress().getLocation(),
                            order.getToAddress().getLocation(),
                            order.getViaAddress() == null ? null : order.getViaAddress().getLocation()))
                    .setProduct(tripProduct(order))
                    .setIsPreBooked(order.isPreBooking())
                    .setMessageToDriver(order.getMessageToDriver())
                    .setCanModify(true)
                    .setIsPaymentReserved(false)
                    .build();
            bookings.put(booking.id(), booking);
            return booking;
        });
    }

    /**
     * Only trips booked in this session are kept; any other id throws IllegalStateException.
     */
    public Booking getCachedBooking(TripId tripId) {
        Booking booking = bookings.get(tripId);
        if (booking == null) {
            throw new IllegalStateException("No booking " + tripId);
        }
        return booking;
    }

    /**
     * Returns null unless both product and sub-product are set; each selected option id becomes
     * one OrderOption, in order.
     */
    private static TripProduct tripProduct(BookingOrder order) {
        if (order.getProduct() == null || order.getSubProduct() == null) {
            return null;
        }
        List<OrderOption> options = new ArrayList<>();
        for (String optionId : order.getSelectedOptions()) {
            options.add(new OrderOption(optionId));
        }
        return new TripProduct(order.getProduct(), order.getSubProduct(), options);
    }
}
