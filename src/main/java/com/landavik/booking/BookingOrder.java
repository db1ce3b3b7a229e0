/*
 * Holds a booking as a fixed set of values taken from a mutable Builder. Callers fill a Builder
 * through its chained setters and then call build(), which reads the builder's current fields into
 * a new BookingOrder. After that, setting new values on the builder does not change the order
 * already built. The Builder copy constructor starts a new builder from an existing one, so one
 * form can be varied without replacing the first builder's values. Nullable getters mirror fields
 * that the builder may leave unset.
 */
package com.landavik.booking;

import androidx.annotation.Nullable;

import com.landavik.api.entity.Promotion;
import com.landavik.fleet.Product;
import com.landavik.fleet.SubProduct;
import com.landavik.payment.Payment;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * The booking form as it is sent: a snapshot of a Builder.
 */
public final class BookingOrder {

    /**
     * build() does not check the addresses, the price or the contact info, so any of them is null
     * in the order if its setter was never called.
     */
    private final BookingLocation fromAddress;
    private final BookingLocation toAddress;
    @Nullable
    private final BookingLocation viaAddress;
    private final BookingTime bookingTime;
    @Nullable
    private final DateTime pickupTime;
    @Nullable
    private final DateTime arrivalTime;
    private final BookingPrice bookingPrice;
    @Nullable
    private final Product product;
    @Nullable
    private final SubProduct subProduct;
    private final List<String> selectedOptions;
    private final boolean preBooking;
    private final int etaInSeconds;
    @Nullable
    private final Payment selectedPayment;
    private final boolean voucherActive;
    @Nullable
    private final String messageToDriver;
    private final ContactInfo contactInfo;

    /**
     * Reads the builder's fields as they are at this moment; references such as the addresses,
     * price and contact info are shared with the builder, while the options list gets its own
     * copy.
     */
    private BookingOrder(Builder builder) {
        fromAddress = builder.fromAddress;
        toAddress = builder.toAddress;
        viaAddress = builder.viaAddress;
        bookingTime = builder.bookingTime;
        pickupTime = builder.pickupTime;
        arrivalTime = builder.arrivalTime;
        bookingPrice = builder.bookingPrice;
        product = builder.product;
        subProduct = builder.subProduct;
        // Because the options list is copied, replacing or changing the builder's list after
        // build() leaves this order's list as it was; a null list set on the builder makes this
        // copy throw NullPointerException.
        selectedOptions = new ArrayList<>(builder.selectedOptions);
        preBooking = builder.preBooking;
        etaInSeconds = builder.etaInSeconds;
        selectedPayment = builder.selectedPayment;
        voucherActive = builder.voucherActive;
        messageToDriver = builder.messageToDriver;
        contactInfo = builder.contactInfo;
    }

    public BookingLocation getFromAddress() {
        return fromAddress;
    }

    public BookingLocation getToAddress() {
        return toAddress;
    }

    @Nullable
    public BookingLocation getViaAddress() {
        return viaAddress;
    }

    public BookingTime getBookingTime() {
        return bookingTime;
    }

    @Nullable
    public DateTime getPickupTime() {
        return pickupTime;
    }

    @Nullable
    public DateTime getArrivalTime() {
        return arrivalTime;
    }

    public BookingPrice getBookingPrice() {
        return bookingPrice;
    }

    @Nullable
    public Product getProduct() {
        return product;
    }

    @Nullable
    public SubProduct getSubProduct() {
        return subProduct;
    }

    /**
     * Returns the order's own list, not a copy, so a change made by the caller shows in this
     * order.
     */
    public List<String> getSelectedOptions() {
        return selectedOptions;
    }

    public boolean isPreBooking() {
        return preBooking;
    }

    /**
     * -1 while no estimate is known.
     */
    public int getEtaInSeconds() {
        return etaInSeconds;
    }

    @Nullable
    public Payment getSelectedPayment() {
        return selectedPayment;
    }

    public boolean isVoucherActive() {
        return voucherActive;
    }

    @Nullable
    public String getMessageToDriver() {
        return messageToDriver;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    /**
     * Mutable form state: each setter overwrites one field and returns this builder so calls
     * chain, and build() can be called more than once, giving a separate order each time.
     */
    public static final class Builder {
        private BookingLocation fromAddress;
        private BookingLocation toAddress;
        private BookingLocation viaAddress;
        /**
         * An order built without setBookingTime is for now.
         */
        private BookingTime bookingTime = BookingTime.NOW;
        private DateTime pickupTime;
        private DateTime arrivalTime;
        private BookingPrice bookingPrice;
        private Product product;
        private SubProduct subProduct;
        /**
         * Starts empty, so build() has a list to copy when setSelectedOptions is never called.
         */
        private List<String> selectedOptions = new ArrayList<>();
        private List<String> availableOrderAttributes = new ArrayList<>();
        private List<Promotion> promotions = new ArrayList<>();
        private boolean preBooking;
        /**
         * Starts at -1, the no-estimate value that getEtaInSeconds documents.
         */
        private int etaInSeconds = -1;
        private Payment selectedPayment;
        private boolean voucherActive;
        private String messageToDriver;
        private ContactInfo contactInfo;

        public Builder() {
        }

        /**
         * Copies field by field; the three lists are shared, not copied, so both builders refer to
         * the same list objects until one is given a new list through its setter, and a change
         * made inside a shared list shows in both.
         */
        public Builder(Builder source) {
            fromAddress = source.fromAddress;
            toAddress = source.toAddress;
            viaAddress = source.viaAddress;
            bookingTime = source.bookingTime;
            pickupTime = source.pickupTime;
            arrivalTime = source.arrivalTime;
            bookingPrice = source.bookingPrice;
            product = source.product;
            subProduct = source.subProduct;
            selectedOptions = source.selectedOptions;
            availableOrderAttributes = source.availableOrderAttributes;
            promotions = source.promotions;
            preBooking = source.preBooking;
            etaInSeconds = source.etaInSeconds;
            selectedPayment = source.selectedPayment;
            voucherActive = source.voucherActive;
            messageToDriver = source.messageToDriver;
            contactInfo = source.contactInfo;
        }

        public Builder setFromAddress(BookingLocation fromAddress) {
            this.fromAddress = fromAddress;
            return this;
        }

        public Builder setToAddress(BookingLocation toAddress) {
            this.toAddress = toAddress;
            return this;
        }

        public Builder setViaAddress(@Nullable BookingLocation viaAddress) {
            this.viaAddress = viaAddress;
            return this;
        }

        public Builder setBookingTime(BookingTime bookingTime) {
            this.bookingTime = bookingTime;
            return this;
        }

        public Builder setPickupTime(@Nullable DateTime pickupTime) {
            this.pickupTime = pickupTime;
            return this;
        }

        public Builder setArrivalTime(@Nullable DateTime arrivalTime) {
            this.arrivalTime = arrivalTime;
            return this;
        }

        public Builder setBookingPrice(BookingPrice bookingPrice) {
            this.bookingPrice = bookingPrice;
            return this;
        }

        public Builder setProduct(Product product) {
            this.product = product;
            return this;
        }

        public Builder setSubProduct(SubProduct subProduct) {
            this.subProduct = subProduct;
            return this;
        }

        public Builder setSelectedOptions(List<String> selectedOptions) {
            this.selectedOptions = selectedOptions;
            return this;
        }

        public Builder setAvailableOrderAttributes(List<String> availableOrderAttributes) {
            this.availableOrderAttributes = availableOrderAttributes;
            return this;
        }

        public Builder setPromotions(List<Promotion> promotions) {
            this.promotions = promotions;
            return this;
        }

        public Builder setPreBooking(boolean preBooking) {
            this.preBooking = preBooking;
            return this;
        }

        public Builder setEtaInSeconds(int etaInSeconds) {
            this.etaInSeconds = etaInSeconds;
            return this;
        }

        public Builder setContactInfo(ContactInfo contactInfo) {
            this.contactInfo = contactInfo;
            return this;
        }

        /**
         * Each call makes a new order from the current values; selectedPayment, voucherActive and
         * messageToDriver can only arrive from a source builder through the copy constructor,
         * otherwise they stay null or false.
         */
        public BookingOrder build() {
            return new BookingOrder(this);
        }
    }
}
