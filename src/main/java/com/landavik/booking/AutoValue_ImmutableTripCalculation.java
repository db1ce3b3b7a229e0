/*
 * Holds one immutable trip calculation: pickup and arrival times, booking price, promotions, order
 * attributes, campaign region, from/to/via addresses and a travel-now flag. Callers fill a Builder
 * through chained setters. build() checks the six required values and passes all ten to the
 * private constructor, so an instance only exists with those six non-null. toBuilder() copies
 * every value back into a fresh Builder, so one field can be changed without touching the
 * original. equals and hashCode cover all ten values and treat the four nullable ones as equal
 * when both are null.
 */
package com.landavik.booking;

import com.landavik.api.entity.Address;
import com.landavik.api.entity.Promotion;
import com.landavik.network.booking.model.CampaignRegionTripModel;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Concrete value class behind ImmutableTripCalculation. It is package-private and final, so
 * outside code reaches it only through the abstract type and its Builder.
 */
final class AutoValue_ImmutableTripCalculation extends ImmutableTripCalculation {

  /**
   * The four values marked nullable in the constructor (pickupTime, arrivalTime,
   * campaignRegionArea, viaAddress) may be null; build() guarantees the other six are non-null.
   */
  private final DateTime pickupTime;
  private final DateTime arrivalTime;
  private final BookingPrice bookingPrice;
  private final List<Promotion> promotions;
  private final List<String> orderAttributes;
  private final CampaignRegionTripModel campaignRegionArea;
  private final Address fromAddress;
  private final Address toAddress;
  private final Address viaAddress;
  private final Boolean isTravelNow;

  /**
   * Private, so build() is the only way in; it checks nothing itself and relies on build() having
   * already rejected missing required values.
   */
  private AutoValue_ImmutableTripCalculation(
      @Nullable DateTime pickupTime,
      @Nullable DateTime arrivalTime,
      BookingPrice bookingPrice,
      List<Promotion> promotions,
      List<String> orderAttributes,
      @Nullable CampaignRegionTripModel campaignRegionArea,
      Address fromAddress,
      Address toAddress,
      @Nullable Address viaAddress,
      Boolean isTravelNow) {
    this.pickupTime = pickupTime;
    this.arrivalTime = arrivalTime;
    this.bookingPrice = bookingPrice;
    this.promotions = promotions;
    this.orderAttributes = orderAttributes;
    this.campaignRegionArea = campaignRegionArea;
    this.fromAddress = fromAddress;
    this.toAddress = toAddress;
    this.viaAddress = viaAddress;
    this.isTravelNow = isTravelNow;
  }

  @Nullable
  @Override
  public DateTime getPickupTime() {
    return pickupTime;
  }

  @Nullable
  @Override
  public DateTime getArrivalTime() {
    return arrivalTime;
  }

  @Nonnull
  @Override
  public BookingPrice getBookingPrice() {
    return bookingPrice;
  }

  @Nonnull
  @Override
  public List<Promotion> getPromotions() {
    return promotions;
  }

  @Nonnull
  @Override
  public List<String> getOrderAttributes() {
    return orderAttributes;
  }

  @Nullable
  @Override
  public CampaignRegionTripModel getCampaignRegionArea() {
    return campaignRegionArea;
  }

  @Nonnull
  @Override
  public Address getFromAddress() {
    return fromAddress;
  }

  @Nonnull
  @Override
  public Address getToAddress() {
    return toAddress;
  }

  @Nullable
  @Override
  public Address getViaAddress() {
    return viaAddress;
  }

  @Override
  public Boolean getIsTravelNow() {
    return isTravelNow;
  }

  @Override
  public String toString() {
    return "ImmutableTripCalculation{"
        + "pickupTime=" + pickupTime + ", "
        + "arrivalTime=" + arrivalTime + ", "
        + "bookingPrice=" + bookingPrice + ", "
        + "promotions=" + promotions + ", "
        + "orderAttributes=" + orderAttributes + ", "
        + "campaignRegionArea=" + campaignRegionArea + ", "
        + "fromAddress=" + fromAddress + ", "
        + "toAddress=" + toAddress + ", "
        + "viaAddress=" + viaAddress + ", "
        + "isTravelNow=" + isTravelNow
        + "}";
  }

  /**
   * Equality is by value across all ten properties in the same order hashCode folds them, so two
   * equal instances always hash alike.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any ImmutableTripCalculation, not just this class, and reads the other side through
    // its getters, so a different implementation holding the same values compares equal.
    if (o instanceof ImmutableTripCalculation) {
      ImmutableTripCalculation that = (ImmutableTripCalculation) o;
      // Nullable properties match when both sides are null or equals() agrees; required ones are
      // dereferenced directly because build() guarantees them on this side.
      return ((this.pickupTime == null) ? (that.getPickupTime() == null) : this.pickupTime.equals(that.getPickupTime()))
           && ((this.arrivalTime == null) ? (that.getArrivalTime() == null) : this.arrivalTime.equals(that.getArrivalTime()))
           && (this.bookingPrice.equals(that.getBookingPrice()))
           && (this.promotions.equals(that.getPromotions()))
           && (this.orderAttributes.equals(that.getOrderAttributes()))
           && ((this.campaignRegionArea == null) ? (that.getCampaignRegionArea() == null) : this.campaignRegionArea.equals(that.getCampaignRegionArea()))
           && (this.fromAddress.equals(that.getFromAddress()))
           && (this.toAddress.equals(that.getToAddress()))
           && ((this.viaAddress == null) ? (that.getViaAddress() == null) : this.viaAddress.equals(that.getViaAddress()))
           && (this.isTravelNow.equals(that.getIsTravelNow()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each property in with multiply-by-1000003 then XOR, with null contributing 0. Worked
    // example: h = 1 becomes 1000003; a null pickupTime leaves it there; the next multiply gives
    // 1000006000009, which wraps in int to -721379959 before arrivalTime is XORed in. The int
    // wrap-around is part of the mixing.
    int h = 1;
    h *= 1000003;
    h ^= (pickupTime == null) ? 0 : this.pickupTime.hashCode();
    h *= 1000003;
    h ^= (arrivalTime == null) ? 0 : this.arrivalTime.hashCode();
    h *= 1000003;
    h ^= this.bookingPrice.hashCode();
    h *= 1000003;
    h ^= this.promotions.hashCode();
    h *= 1000003;
    h ^= this.orderAttributes.hashCode();
    h *= 1000003;
    h ^= (campaignRegionArea == null) ? 0 : this.campaignRegionArea.hashCode();
    h *= 1000003;
    h ^= this.fromAddress.hashCode();
    h *= 1000003;
    h ^= this.toAddress.hashCode();
    h *= 1000003;
    h ^= (viaAddress == null) ? 0 : this.viaAddress.hashCode();
    h *= 1000003;
    h ^= this.isTravelNow.hashCode();
    return h;
  }

  /**
   * Seeds a new Builder with this instance's values, so calling build() on it unchanged yields an
   * object equal to this one; this instance itself is never altered.
   */
  @Override
  public ImmutableTripCalculation.Builder toBuilder() {
    return new AutoValue_ImmutableTripCalculation.Builder(this);
  }

  /**
   * Mutable collector for the ten properties. Each setter returns the same builder so calls can be
   * chained, and required properties stay null until they are set.
   */
  static final class Builder extends ImmutableTripCalculation.Builder {
    private DateTime pickupTime;
    private DateTime arrivalTime;
    private BookingPrice bookingPrice;
    private List<Promotion> promotions;
    private List<String> orderAttributes;
    private CampaignRegionTripModel campaignRegionArea;
    private Address fromAddress;
    private Address toAddress;
    private Address viaAddress;
    private Boolean isTravelNow;
    Builder() {
    }
    /**
     * Copy constructor used by toBuilder(). It reads through the getters, so the source's required
     * values arrive already set and build() succeeds without further calls.
     */
    private Builder(ImmutableTripCalculation source) {
      this.pickupTime = source.getPickupTime();
      this.arrivalTime = source.getArrivalTime();
      this.bookingPrice = source.getBookingPrice();
      this.promotions = source.getPromotions();
      this.orderAttributes = source.getOrderAttributes();
      this.campaignRegionArea = source.getCampaignRegionArea();
      this.fromAddress = source.getFromAddress();
      this.toAddress = source.getToAddress();
      this.viaAddress = source.getViaAddress();
      this.isTravelNow = source.getIsTravelNow();
    }
    @Override
    public ImmutableTripCalculation.Builder setPickupTime(@Nullable DateTime pickupTime) {
      this.pickupTime = pickupTime;
      return this;
    }
    @Override
    public ImmutableTripCalculation.Builder setArrivalTime(@Nullable DateTime arrivalTime) {
      this.arrivalTime = arrivalTime;
      return this;
    }
    /**
     * The required setters (this one and those for promotions, orderAttributes, fromAddress,
     * toAddress and isTravelNow) fail fast with a NullPointerException naming the property,
     * whereas the nullable setters simply store null.
     */
    @Override
    public ImmutableTripCalculation.Builder setBookingPrice(BookingPrice bookingPrice) {
      if (bookingPrice == null) {
        throw new NullPointerException("Null bookingPrice");
      }
      this.bookingPrice = bookingPrice;
      return this;
    }
    @Override
    public ImmutableTripCalculation.Builder setPromotions(List<Promotion> promotions) {
      if (promotions == null) {
        throw new NullPointerException("Null promotions");
      }
      this.promotions = promotions;
      return this;
    }
    @Override
    public ImmutableTripCalculation.Builder setOrderAttributes(List<String> orderAttributes) {
      if (orderAttributes == null) {
        throw new NullPointerException("Null orderAttributes");
      }
      this.orderAttributes = orderAttributes;
      return this;
    }
    @Override
    public ImmutableTripCalculation.Builder setCampaignRegionArea(@Nullable CampaignRegionTripModel campaignRegionArea) {
      this.campaignRegionArea = campaignRegionArea;
      return this;
    }
    @Override
    public ImmutableTripCalculation.Builder setFromAddress(Address fromAddress) {
      if (fromAddress == null) {
        throw new NullPointerException("Null fromAddress");
      }
      this.fromAddress = fromAddress;
      return this;
    }
    @Override
    public ImmutableTripCalculation.Builder setToAddress(Address toAddress) {
      if (toAddress == null) {
        throw new NullPointerException("Null toAddress");
      }
      this.toAddress = toAddress;
      return this;
    }
    @Override
    public ImmutableTripCalculation.Builder setViaAddress(@Nullable Address viaAddress) {
      this.viaAddress = viaAddress;
      return this;
    }
    @Override
    public ImmutableTripCalculation.Builder setIsTravelNow(Boolean isTravelNow) {
      if (isTravelNow == null) {
        throw new NullPointerException("Null isTravelNow");
      }
      this.isTravelNow = isTravelNow;
      return this;
    }
    /**
     * Validates before constructing: if any required property is still unset, it throws
     * IllegalStateException instead of creating a partial object.
     */
    @Override
    public ImmutableTripCalculation build() {
      if (this.bookingPrice == null
          || this.promotions == null
          || this.orderAttributes == null
          || this.fromAddress == null
          || this.toAddress == null
          || this.isTravelNow == null) {
        // Collects every missing name, each with a leading space, so one message reports all gaps
        // at once. For example, with fromAddress and isTravelNow unset, the message reads "Missing
        // required properties: fromAddress isTravelNow".
        StringBuilder missing = new StringBuilder();
        if (this.bookingPrice == null) {
          missing.append(" bookingPrice");
        }
        if (this.promotions == null) {
          missing.append(" promotions");
        }
        if (this.orderAttributes == null) {
          missing.append(" orderAttributes");
        }
        if (this.fromAddress == null) {
          missing.append(" fromAddress");
        }
        if (this.toAddress == null) {
          missing.append(" toAddress");
        }
        if (this.isTravelNow == null) {
          missing.append(" isTravelNow");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ImmutableTripCalculation(
          this.pickupTime,
          this.arrivalTime,
          this.bookingPrice,
          this.promotions,
          this.orderAttributes,
          this.campaignRegionArea,
          this.fromAddress,
          this.toAddress,
          this.viaAddress,
          this.isTravelNow);
    }
  }

}
