/*
 * Represents one booked trip as an immutable value that also satisfies the Booking interface.
 * Instances come from a Builder obtained in one of three ways: builder(); fromBooking, which
 * copies every property of an existing Booking; or fromBookingOrder, which seeds a new order's
 * times, contact, price, payment and initial status. with() and toBuilder() produce modified
 * copies. Many Booking queries are derived on the fly from the stored route, price, product,
 * vehicle status and delivery company. Flight numbers are found by running a small visitor over
 * the route's from location.
 */
package com.landavik.booking;

import com.google.auto.value.AutoValue;
import com.landavik.booking.models.Booking;
import com.landavik.booking.models.BookingHelpers;
import com.landavik.booking.models.DeliveryCompany;
import com.landavik.booking.models.TripProduct;
import com.landavik.booking.trip.TripId;
import com.landavik.booking.trip.TripOptions;
import com.landavik.booking.trip.TripPrice;
import com.landavik.booking.trip.TripRoute;
import com.landavik.booking.trip.TripStatus;
import com.landavik.booking.trip.TripVehicleStatus;
import com.landavik.models.address.StreetLocation;
import com.landavik.models.address.StreetLocationAddress;
import com.landavik.models.address.StreetLocationArea;
import com.landavik.models.address.StreetLocationVisitor;
import com.landavik.network.CoordinateModel;
import com.landavik.payment.Payment;
import com.landavik.vouchers.Voucher;

import java.util.List;

import javax.annotation.Nonnull;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

/**
 * builder() hands out AutoValue_BookingTrip.Builder; this class itself declares only the
 * factories, the builder contract and derived queries.
 */
@AutoValue
public abstract class BookingTrip implements Booking {

  public static Builder builder() {
    return new AutoValue_BookingTrip.Builder();
  }

  /**
   * Copies each Booking accessor into the matching setter, so any Booking can become a
   * BookingTrip. Derived values such as flightNumber are not copied because they are recomputed
   * from route and the other fields.
   */
  public static BookingTrip.Builder fromBooking(Booking existingBooking) {
    return builder()
        .setCanLeaveFeedback(existingBooking.canLeaveFeedback())
        .setCanCancel(existingBooking.canCancel())
        .setArrivalTime(existingBooking.arrivalTime())
        .setCanModify(existingBooking.canModify())
        .setCustomFields(existingBooking.customFields())
        .setDeliveryCompanyInformation(existingBooking.deliveryCompanyInformation())
        .setContactInfo(existingBooking.contactInfo())
        .setIsPreBooked(existingBooking.isPreBooked())
        .setId(existingBooking.id())
        .setMessageToDriver(existingBooking.messageToDriver())
        .setOptions(existingBooking.options())
        .setOrderDate(existingBooking.orderDate())
        .setCreatedDate(existingBooking.createdDate())
        .setPaymentData(existingBooking.paymentData())
        .setPickupTime(existingBooking.pickupTime())
        .setBookedPickupTime(existingBooking.bookedPickupTime())
        .setActualPickupTime(existingBooking.actualPickupTime())
        .setActualDestinationTime(existingBooking.actualDestinationTime())
        .setEstimatedTripDurationMinutes(existingBooking.estimatedTripDurationMinutes())
        .setPrice(existingBooking.price())
        .setRoute(existingBooking.route())
        .setStatus(existingBooking.status())
        .setRating(existingBooking.rating())
        .setVehicleStatus(existingBooking.vehicleStatus())
        .setVoucher(existingBooking.voucher())
        .setProduct(existingBooking.product())
        .setPublicOrderId(existingBooking.publicOrderId())
        .setRouteCoordinates(existingBooking.routeCoordinates())
        .setIsPaymentReserved(existingBooking.isPaymentReserved());
  }

  /**
   * Returns an unbuilt Builder holding only what a fresh order supplies. A pre-booking starts
   * Idle, and an immediate order starts SearchingForCar. Cancellation is allowed and feedback is
   * not. The caller sets any further properties, such as id and route, before build().
   */
  public static BookingTrip.Builder fromBookingOrder(BookingOrder bookingOrder) {
    TripStatus tripStatus = bookingOrder.isPreBooking() ? TripStatus.Idle : TripStatus.SearchingForCar;
    return builder()
        .setPickupTime(bookingOrder.getPickupTime())
        .setArrivalTime(bookingOrder.getArrivalTime())
        .setContactInfo(bookingOrder.getContactInfo())
        .setPrice(getTripPrice(bookingOrder.getBookingPrice()))
        .setCanLeaveFeedback(false)
        .setCanCancel(true)
        .setOrderDate(bookingOrder.getBookingTime().getTime())
        .setPaymentData(bookingOrder.getSelectedPayment())
        .setStatus(tripStatus);
  }

  /**
   * Converts the price using just the total amount and currency taken from the booking price.
   */
  private static TripPrice getTripPrice(BookingPrice price) {
    return new ImmutableTripPrice("", price.getTotalAmount(), price.getCurrency());
  }

  /**
   * This and the next three methods delegate straight to deliveryCompanyInformation(), so they
   * need a delivery company to have been set.
   */
  @Override
  @Nonnull
  public String deliveryCompanyShortName() {
    return deliveryCompanyInformation().shortName();
  }

  @Override
  @Nonnull
  public String vehicleId() {
    return deliveryCompanyInformation().getVehicleId();
  }

  @Override
  public boolean hasCompanyPhoneNumber() {
    return deliveryCompanyInformation().hasCompanyPhoneNumber();
  }

  @Override
  @Nonnull
  public String companyPhoneNumber() {
    return deliveryCompanyInformation().getCompanyPhoneNumber();
  }

  /**
   * Requires a route with a from location. The visitor then yields a non-empty flight number only
   * when that location is a street address carrying one.
   */
  @Override
  public boolean hasFlightNumber() {
    return route() != null && route().getFrom() != null
        && new StreetLocationFlightNumber(route().getFrom()).hasFlightNumber();
  }

  @Override
  @Nonnull
  public String flightNumber() {
    // Returns an empty string rather than null when there is no flight number. The visitor runs
    // twice: once inside hasFlightNumber and once below.
    if (!hasFlightNumber()) {
      return "";
    }

    return new StreetLocationFlightNumber(route().getFrom()).getFlightNumber();
  }

  @Override
  public boolean hasVoucher() {
    return voucher() != null;
  }

  /**
   * A discount counts only if present and not numerically zero, so 0.00 gives false;
   * hasPrebookingFee applies the same test to the fee amount.
   */
  @Override
  public boolean hasDiscount() {
    return price().getDiscount() != null && price().getDiscount().doubleValue() != 0.0;
  }

  @Override
  public boolean hasPrebookingFee() {
    return price().getFeeAmount() != null && price().getFeeAmount().doubleValue() != 0.0;
  }

  /**
   * True only when a product is set and it has at least one option.
   */
  @Override
  public boolean hasSelectedOptions() {
    return product() != null && !product().getOptions().isEmpty();
  }

  @Override
  public boolean isTripActive() {
    return BookingHelpers.isTripActive(this);
  }

  @Override
  public int estimatedTimeToArrival() {
    return vehicleStatus().getVehicleEta();
  }

  /**
   * Call the matching has...Address method first, because fromAddress, toAddress and viaAddress
   * dereference route() without a null check.
   */
  @Override
  public boolean hasFromAddress() {
    return route() != null && route().hasFrom();
  }

  @Nonnull
  @Override
  public StreetLocation fromAddress() {
    return route().getFrom();
  }

  @Override
  public boolean hasToAddress() {
    return route() != null && route().hasTo();
  }

  @Nonnull
  @Override
  public StreetLocation toAddress() {
    return route().getTo();
  }

  @Override
  public boolean hasViaAddress() {
    return route() != null && route().hasVia();
  }

  @Nonnull
  @Override
  public StreetLocation viaAddress() {
    return route().getVia();
  }

  @Override
  public boolean canCalculateTripDuration() {
    return pickupTime() != null && arrivalTime() != null;
  }

  /**
   * Returns 0 when either time is missing. Otherwise it returns the whole minutes between them,
   * truncated: pickup 10:00:00 to arrival 10:45:30 gives 45, and an arrival before pickup gives a
   * negative number.
   */
  @Override
  public int tripDurationInMinutes() {
    if (pickupTime() == null || arrivalTime() == null) {
      return 0;
    }

    return Minutes.minutesBetween(pickupTime(), arrivalTime()).getMinutes();
  }

  /**
   * Returns a copy with only the delivery company replaced; this instance is unchanged.
   */
  public BookingTrip with(DeliveryCompany company) {
    return toBuilder().setDeliveryCompanyInformation(company).build();
  }

  public abstract BookingTrip.Builder toBuilder();

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder setId(TripId tripId);

    public abstract Builder setPublicOrderId(String publicOrderId);

    public abstract Builder setStatus(TripStatus status);

    public abstract Builder setCreatedDate(DateTime createdDate);

    public abstract Builder setOrderDate(DateTime orderDate);

    public abstract Builder setIsPreBooked(boolean isPreBooked);

    public abstract Builder setPickupTime(DateTime pickupTime);

    public abstract Builder setBookedPickupTime(DateTime bookedPickupTime);

    public abstract Builder setArrivalTime(DateTime arrivalTime);

    public abstract Builder setActualPickupTime(DateTime actualPickupTime);

    public abstract Builder setActualDestinationTime(DateTime actualDestinationTime);

    public abstract Builder setRating(Integer rating);

    public abstract Builder setDeliveryCompanyInformation(DeliveryCompany companyInformation);

    public abstract Builder setCanLeaveFeedback(Boolean canLeaveFeedback);

    public abstract Builder setCanCancel(boolean canCancel);

    public abstract Builder setCanModify(boolean canModify);

    public abstract Builder setEstimatedTripDurationMinutes(Integer estimatedTripDurationMinutes);

    public abstract Builder setContactInfo(ContactInfo contactInfo);

    public abstract Builder setCustomFields(List<CustomField> customFields);

    public abstract Builder setMessageToDriver(String messageToDriver);

    public abstract Builder setRoute(TripRoute route);

    public abstract Builder setPrice(TripPrice price);

    public abstract Builder setPaymentData(Payment paymentData);

    public abstract Builder setIsPaymentReserved(boolean isPaymentReserved);

    public abstract Builder setOptions(TripOptions options);

    public abstract Builder setVehicleStatus(TripVehicleStatus vehicleStatus);

    public abstract Builder setVoucher(Voucher voucher);

    public abstract Builder setProduct(TripProduct product);

    public abstract Builder setRouteCoordinates(List<CoordinateModel> routeCoordinates);

    public abstract BookingTrip build();
  }

  /**
   * Visitor that extracts a flight number from a StreetLocation. Construction runs the visit
   * immediately, and flightNumber is never null afterwards.
   */
  private static class StreetLocationFlightNumber implements StreetLocationVisitor {
    @Nonnull
    private String flightNumber;

    /**
     * flightNumber is set to empty before accept, so it holds a non-null value whichever visit
     * runs.
     */
    StreetLocationFlightNumber(@Nonnull StreetLocation location) {
      flightNumber = "";
      location.accept(this);
    }

    boolean hasFlightNumber() {
      return !flightNumber.isEmpty();
    }

    @Nonnull
    String getFlightNumber() {
      return flightNumber;
    }

    /**
     * An area location yields no flight number, so the result is empty.
     */
    @Override
    public void visit(StreetLocationArea model) {
      flightNumber = "";
    }

    @Override
    public void visit(StreetLocationAddress model) {
      // A null flight number from the address is normalised to an empty string so that
      // hasFlightNumber can simply test isEmpty.
      String number = model.getAddress().getFlightNumber();
      flightNumber = number == null ? "" : number;
    }
  }
}
