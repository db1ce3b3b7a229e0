/*
 * Describes a booked trip as an interface. The first part holds identity, times, route, price,
 * payment, vehicle, status and rating, most of them nullable. The second part is a run of
 * has-and-value pairs and flags, such as hasViaAddress with viaAddress or canCalculateTripDuration
 * with tripDurationInMinutes, which present the same trip in a form the screens can test directly.
 * Implementations decide how each value is produced; the interface fixes only types and
 * nullability.
 */
package com.landavik.booking.models;

import com.landavik.booking.ContactInfo;
import com.landavik.booking.CustomField;
import com.landavik.booking.trip.TripId;
import com.landavik.booking.trip.TripOptions;
import com.landavik.booking.trip.TripPrice;
import com.landavik.booking.trip.TripRoute;
import com.landavik.booking.trip.TripStatus;
import com.landavik.booking.trip.TripVehicleStatus;
import com.landavik.models.address.StreetLocation;
import com.landavik.network.CoordinateModel;
import com.landavik.payment.Payment;
import com.landavik.vouchers.Voucher;

import java.util.List;

import javax.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * A booked trip. The accessors are its stored values; the methods below them are derived.
 */
public interface Booking {

    /**
     * Unlike canCancel and canModify, this flag is a boxed Boolean that may be null, so callers
     * unbox it only after a null check.
     */
    @Nullable
    Boolean canLeaveFeedback();

    boolean canCancel();

    @Nullable
    DateTime arrivalTime();

    boolean canModify();

    @Nullable
    List<CustomField> customFields();

    @Nullable
    DeliveryCompany deliveryCompanyInformation();

    @Nullable
    ContactInfo contactInfo();

    boolean isPreBooked();

    @Nullable
    TripId id();

    @Nullable
    String messageToDriver();

    @Nullable
    TripOptions options();

    @Nullable
    DateTime orderDate();

    @Nullable
    DateTime createdDate();

    @Nullable
    Payment paymentData();

    @Nullable
    DateTime pickupTime();

    /**
     * The trip carries three separate nullable pickup times (pickupTime, bookedPickupTime and
     * actualPickupTime), and any of them may be absent while the others are set.
     */
    @Nullable
    DateTime bookedPickupTime();

    @Nullable
    DateTime actualPickupTime();

    @Nullable
    DateTime actualDestinationTime();

    @Nullable
    Integer estimatedTripDurationMinutes();

    @Nullable
    TripPrice price();

    TripRoute route();

    @Nullable
    TripStatus status();

    @Nullable
    Integer rating();

    @Nullable
    TripVehicleStatus vehicleStatus();

    @Nullable
    Voucher voucher();

    @Nullable
    TripProduct product();

    @Nullable
    String publicOrderId();

    @Nullable
    List<CoordinateModel> routeCoordinates();

    boolean isPaymentReserved();

    /**
     * These accessors are not annotated nullable, and they pair with the flags around them, such
     * as hasCompanyPhoneNumber with companyPhoneNumber.
     */
    String deliveryCompanyShortName();

    String vehicleId();

    boolean hasCompanyPhoneNumber();

    String companyPhoneNumber();

    boolean hasFlightNumber();

    String flightNumber();

    boolean hasVoucher();

    boolean hasDiscount();

    boolean hasPrebookingFee();

    boolean hasSelectedOptions();

    boolean isTripActive();

    int estimatedTimeToArrival();

    boolean hasFromAddress();

    StreetLocation fromAddress();

    boolean hasToAddress();

    StreetLocation toAddress();

    boolean hasViaAddress();

    StreetLocation viaAddress();

    /**
     * This flag pairs with tripDurationInMinutes, which returns a plain int with no null to signal
     * a missing duration.
     */
    boolean canCalculateTripDuration();

    int tripDurationInMinutes();
}
