/*
 * Pairs an amount with a currency code as a value type, equal when both parts match.
 */
package com.landavik.booking;

import java.util.Objects;

public final class BookingPrice {

    private final double totalAmount;
    private final String currency;

    public BookingPrice(double totalAmount, String currency) {
        this.totalAmount = totalAmount;
        this.currency = currency;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BookingPrice)) {
            return false;
        }
        BookingPrice that = (BookingPrice) o;
        // Amounts are compared exactly, so 12.5 and 12.50000001 are different prices; a null
        // currency on this side throws NullPointerException.
        return totalAmount == that.totalAmount && currency.equals(that.currency);
    }

    @Override
    public int hashCode() {
        return Objects.hash(totalAmount, currency);
    }
}
