package com.landavik.trips

/**
 * One page of bookings; a non-null cursor asks for the next page.
 */
data class PartialBookingsResult(val cursor: String?)
