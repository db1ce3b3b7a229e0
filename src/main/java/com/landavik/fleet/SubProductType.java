/*
 * Lists the fleet's sub-product variants and maps each to string and drawable resources for
 * booking and trip-detail screens. validValue checks a raw name before conversion. The resource
 * getters switch on the constant and throw IllegalStateException for variants they don't cover, so
 * callers may only ask for titles, descriptions or booking images of the seven covered variants.
 */
package com.landavik.fleet;

import com.landavik.R;

public enum SubProductType {
    TAXI_DEFAULT("TAXI_DEFAULT"),
    TAXI_B("TAXI_B"),
    LARGE_VEHICLE_E("LARGE_VEHICLE_E"),
    LARGE_VEHICLE_F("LARGE_VEHICLE_F"),
    PREMIUM_A("PREMIUM_A"),
    PREMIUM_B("PREMIUM_B"),
    LARGE_VEHICLE_A("LARGE_VEHICLE_A"),
    LARGE_VEHICLE_B("LARGE_VEHICLE_B"),
    LARGE_VEHICLE_C("LARGE_VEHICLE_C"),
    LARGE_VEHICLE_D("LARGE_VEHICLE_D"),
    LARGE_VEHICLE_PREMIUM_B("LARGE_VEHICLE_PREMIUM_B"),
    LARGE_VEHICLE_PREMIUM_C("LARGE_VEHICLE_PREMIUM_C");


    /**
     * Equal to the constant name for every entry, so getId() and name() return the same text.
     */
    private final String id;

    SubProductType(String id) {
        this.id = id;
    }

    /**
     * Relies on valueOf throwing for unknown names and for null; both are caught, so "TAXI_B"
     * gives true while "taxi_b" gives false because matching is case-sensitive.
     */
    public static boolean validValue(String n) {
        try {
            SubProductType.valueOf(n);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * TAXI_DEFAULT and TAXI_B share the 1–4 seat title; PREMIUM_A and LARGE_VEHICLE_A to D fall to
     * default and throw.
     */
    public int getTitle() {
        switch (this) {
            case TAXI_DEFAULT:
            case TAXI_B:
                return R.string.booking_product_1_4_title;
            case LARGE_VEHICLE_E:
                return R.string.booking_product_5_6_title;
            case LARGE_VEHICLE_F:
                return R.string.booking_product_7_8_title;
            case PREMIUM_B:
                return R.string.booking_product_1_4_premium_title;
            case LARGE_VEHICLE_PREMIUM_B:
                return R.string.booking_product_5_8_premium_title;
            case LARGE_VEHICLE_PREMIUM_C:
                return R.string.booking_product_5_7_premium_title;
            default:
                throw new IllegalStateException("Fatal error in order attributes");
        }
    }

    /**
     * Covers the same seven constants as getTitle, so a variant that has a title also has a
     * description.
     */
    public int getDescription() {
        switch (this) {
            case TAXI_DEFAULT:
            case TAXI_B:
                return R.string.booking_product_1_4_description;
            case LARGE_VEHICLE_E:
                return R.string.booking_product_5_6_description;
            case LARGE_VEHICLE_F:
                return R.string.booking_product_7_8_description;
            case PREMIUM_B:
                return R.string.booking_product_1_4_premium_description;
            case LARGE_VEHICLE_PREMIUM_B:
                return R.string.booking_product_5_8_premium_description;
            case LARGE_VEHICLE_PREMIUM_C:
                return R.string.booking_product_5_7_premium_description;
            default:
                throw new IllegalStateException("Fatal error in order attributes");
        }
    }

    /**
     * Same seven constants but only three pictures: PREMIUM_B reuses the regular taxi image, and
     * both premium large vehicles share the van image with LARGE_VEHICLE_F.
     */
    public int getImage() {
        switch (this) {
            case TAXI_DEFAULT:
            case TAXI_B:
            case PREMIUM_B:
                return R.drawable.attribute_regular;
            case LARGE_VEHICLE_E:
                return R.drawable.attribute_5_6;
            case LARGE_VEHICLE_F:
            case LARGE_VEHICLE_PREMIUM_B:
            case LARGE_VEHICLE_PREMIUM_C:
                return R.drawable.attribute_van;
            default:
                throw new IllegalStateException("Fatal error in order attributes");
        }
    }

    /**
     * Covers all twelve constants, so the default branch is reached only if a constant is added
     * without a case here.
     */
    public int getImageInCircle() {
        switch (this) {
            case TAXI_DEFAULT:
            case TAXI_B:
            case PREMIUM_B:
            case PREMIUM_A:
                return R.drawable.ic_trip_details_product_vehicle_default;
            case LARGE_VEHICLE_E:
            case LARGE_VEHICLE_F:
            case LARGE_VEHICLE_PREMIUM_B:
            case LARGE_VEHICLE_PREMIUM_C:
            case LARGE_VEHICLE_C:
            case LARGE_VEHICLE_D:
                return R.drawable.ic_trip_details_product_vehicle_large;
            case LARGE_VEHICLE_A:
                return R.drawable.ic_trip_details_product_vehicle_large_a;
            case LARGE_VEHICLE_B:
                return R.drawable.ic_trip_details_product_vehicle_large_b;
            default:
                throw new IllegalStateException("Fatal error in order attributes");
        }
    }

    public String getId() {
        return id;
    }
}
