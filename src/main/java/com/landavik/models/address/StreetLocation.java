package com.landavik.models.address;

import androidx.annotation.Nullable;

import com.landavik.location.Coordinate;

import java.io.Serializable;

/**
 * A place on a trip: a geocoded address or a bare area.
 */
public abstract class StreetLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract void accept(StreetLocationVisitor visitor);

    @Nullable
    public abstract Coordinate getCoordinate();

    @Nullable
    public abstract String getStreetName();

    public abstract String getTitle();

    /**
     * "" for no place, as the via of a route without one.
     */
    public abstract String getFullAddress();
}
