package com.landavik.booking.form;

import androidx.annotation.Nullable;

import com.landavik.booking.BookingLocation;
import com.landavik.booking.BookingOrder;
import com.landavik.booking.BookingTime;
import com.landavik.fleet.Fleets;
import com.landavik.network.CoordinateModel;
import com.landavik.network.booking.model.CampaignRegionTripModel;

import java.util.List;

/**
 * The booking form of the booking screen, shared by its presenters. currentBookingTime and
 * currentBookingLocation hold an edit that the next calculation uses before it is written to the
 * builder.
 */
public final class FORM {

    public static BookingOrder.Builder builder = new BookingOrder.Builder();
    @Nullable
    public static List<CoordinateModel> routeCoordinates;
    @Nullable
    public static Fleets fleets;
    @Nullable
    public static BookingTime currentBookingTime;
    @Nullable
    public static BookingLocation currentBookingLocation;
    @Nullable
    private static CampaignRegionTripModel campaignRegion;

    private FORM() {
    }

    /**
     * The order as the form stands, with the pending time and location applied.
     */
    public static BookingOrder instance() {
        BookingOrder.Builder pending = new BookingOrder.Builder(builder);
        if (currentBookingTime != null) {
            pending.setBookingTime(currentBookingTime);
        }
        if (currentBookingLocation != null) {
            switch (currentBookingLocation.getType()) {
                case FROM:
                    pending.setFromAddress(currentBookingLocation);
                    break;
                case TO:
                    pending.setToAddress(currentBookingLocation);
                    break;
                case VIA:
                    pending.setViaAddress(currentBookingLocation);
                    break;
                default:
            }
        }
        return pending.build();
    }

    /**
     * An empty form; the fleets of the region stay known.
     */
    public static void reset() {
        builder = new BookingOrder.Builder();
        routeCoordinates = null;
        currentBookingTime = null;
        currentBookingLocation = null;
        campaignRegion = null;
    }

    public static void setCampaignRegionFromTripCalculation(@Nullable CampaignRegionTripModel campaignRegionArea) {
        campaignRegion = campaignRegionArea;
    }

    public static BookingLocation getCurrentFromLocation() {
        return builder.build().getFromAddress();
    }

    @Nullable
    public static BookingLocation getCurrentToLocation() {
        return builder.build().getToAddress();
    }

    @Nullable
    public static BookingLocation getCurrentViaLocation() {
        return builder.build().getViaAddress();
    }
}
