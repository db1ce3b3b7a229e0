/*
 * Holds immutable preset data for a booking: required from and to coordinates plus an optional via
 * coordinate, booking time and trip product. Values enter only through Builder. Its build()
 * refuses to proceed unless from and to are set, then hands all five values to the private
 * constructor. equals and hashCode compare every property and treat the three optional ones as
 * equal when both are null.
 */
package com.landavik.booking;

import com.landavik.booking.models.TripProduct;
import com.landavik.location.Coordinate;

import javax.annotation.Nullable;

final class AutoValue_PresetBookingData extends PresetBookingData {

  /**
   * Version tag read by Java serialization; changing it makes instances serialized under the old
   * value fail to deserialize.
   */
  private static final long serialVersionUID = 1L;

  /**
   * from and to are non-null in every built instance; via, bookingTime and product may be null.
   */
  private final Coordinate from;
  private final Coordinate to;
  private final Coordinate via;
  private final BookingTime bookingTime;
  private final TripProduct product;

  private AutoValue_PresetBookingData(
      Coordinate from,
      Coordinate to,
      @Nullable Coordinate via,
      @Nullable BookingTime bookingTime,
      @Nullable TripProduct product) {
    this.from = from;
    this.to = to;
    this.via = via;
    this.bookingTime = bookingTime;
    this.product = product;
  }

  @Override
  public Coordinate from() {
    return from;
  }

  @Override
  public Coordinate to() {
    return to;
  }

  @Nullable
  @Override
  public Coordinate via() {
    return via;
  }

  @Nullable
  @Override
  public BookingTime bookingTime() {
    return bookingTime;
  }

  @Nullable
  @Override
  public TripProduct product() {
    return product;
  }

  @Override
  public String toString() {
    return "PresetBookingData{"
        + "from=" + from + ", "
        + "to=" + to + ", "
        + "via=" + via + ", "
        + "bookingTime=" + bookingTime + ", "
        + "product=" + product
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any PresetBookingData through its accessors, so another implementation with
    // equal values is equal too; optional fields match when both are null.
    if (o instanceof PresetBookingData) {
      PresetBookingData that = (PresetBookingData) o;
      return (this.from.equals(that.from()))
           && (this.to.equals(that.to()))
           && ((this.via == null) ? (that.via() == null) : this.via.equals(that.via()))
           && ((this.bookingTime == null) ? (that.bookingTime() == null) : this.bookingTime.equals(that.bookingTime()))
           && ((this.product == null) ? (that.product() == null) : this.product.equals(that.product()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR fold as the other value class, in equals order,
    // with each null optional field adding 0 at its step.
    int h = 1;
    h *= 1000003;
    h ^= this.from.hashCode();
    h *= 1000003;
    h ^= this.to.hashCode();
    h *= 1000003;
    h ^= (via == null) ? 0 : this.via.hashCode();
    h *= 1000003;
    h ^= (bookingTime == null) ? 0 : this.bookingTime.hashCode();
    h *= 1000003;
    h ^= (product == null) ? 0 : this.product.hashCode();
    return h;
  }

  /**
   * Starts empty and has only a no-argument constructor, so every build begins by setting from and
   * to.
   */
  static final class Builder extends PresetBookingData.Builder {
    private Coordinate from;
    private Coordinate to;
    private Coordinate via;
    private BookingTime bookingTime;
    private TripProduct product;
    Builder() {
    }
    /**
     * from and to reject null at once with a NullPointerException naming the field; the three
     * optional setters accept null to clear a value.
     */
    @Override
    public PresetBookingData.Builder setFrom(Coordinate from) {
      if (from == null) {
        throw new NullPointerException("Null from");
      }
      this.from = from;
      return this;
    }
    @Override
    public PresetBookingData.Builder setTo(Coordinate to) {
      if (to == null) {
        throw new NullPointerException("Null to");
      }
      this.to = to;
      return this;
    }
    @Override
    public PresetBookingData.Builder setVia(@Nullable Coordinate via) {
      this.via = via;
      return this;
    }
    @Override
    public PresetBookingData.Builder setBookingTime(@Nullable BookingTime bookingTime) {
      this.bookingTime = bookingTime;
      return this;
    }
    @Override
    public PresetBookingData.Builder setProduct(@Nullable TripProduct product) {
      this.product = product;
      return this;
    }
    @Override
    public PresetBookingData build() {
      // Lists each missing required name after the fixed prefix; with neither set, the message is
      // "Missing required properties: from to".
      if (this.from == null
          || this.to == null) {
        StringBuilder missing = new StringBuilder();
        if (this.from == null) {
          missing.append(" from");
        }
        if (this.to == null) {
          missing.append(" to");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PresetBookingData(
          this.from,
          this.to,
          this.via,
          this.bookingTime,
          this.product);
    }
  }

}
