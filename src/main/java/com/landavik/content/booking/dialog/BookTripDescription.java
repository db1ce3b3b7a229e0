/*
 * An immutable description made through its Builder, whose three fields are copied at build time.
 * toBuilder gives a fresh builder seeded with the same values, so a variant, such as one with
 * another time, can be made without changing the original.
 */
package com.landavik.content.booking.dialog;

import androidx.annotation.Nullable;

import com.landavik.booking.BookingTime;
import com.landavik.booking.models.TripProduct;
import com.landavik.booking.trip.TripRoute;

/**
 * A trip to book again: its route, its time and its car type.
 */
public final class BookTripDescription {

    private final BookingTime bookingTime;
    private final TripRoute tripRoute;
    @Nullable
    private final TripProduct product;

    private BookTripDescription(Builder builder) {
        bookingTime = builder.bookingTime;
        tripRoute = builder.tripRoute;
        product = builder.product;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Changes to the returned builder leave this description untouched. The route and product
     * objects themselves are shared, not copied.
     */
    public Builder toBuilder() {
        return builder().setBookingTime(bookingTime).setTripRoute(tripRoute).setProduct(product);
    }

    public BookingTime getBookingTime() {
        return bookingTime;
    }

    public TripRoute getTripRoute() {
        return tripRoute;
    }

    @Nullable
    public TripProduct getProduct() {
        return product;
    }

    public static final class Builder {
        /**
         * The time defaults to BookingTime.NOW when setBookingTime is never called. The route and
         * product start null, and build does not check either of them.
         */
        private BookingTime bookingTime = BookingTime.NOW;
        private TripRoute tripRoute;
        private TripProduct product;

        public Builder setBookingTime(BookingTime bookingTime) {
            this.bookingTime = bookingTime;
            return this;
        }

        public Builder setTripRoute(TripRoute tripRoute) {
            this.tripRoute = tripRoute;
            return this;
        }

        public Builder setProduct(@Nullable TripProduct product) {
            this.product = product;
            return this;
        }

        public BookTripDescription build() {
            return new BookTripDescription(this);
        }
    }
}
