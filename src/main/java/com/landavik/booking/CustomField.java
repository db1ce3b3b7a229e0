package com.landavik.booking;

/**
 * A company-defined field on a business booking.
 */
public class CustomField {
}
