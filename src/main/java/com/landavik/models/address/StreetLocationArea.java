package com.landavik.models.address;

import androidx.annotation.Nullable;

import com.landavik.location.Coordinate;

/**
 * A place known by its name and coordinate only, such as a point from a link.
 */
public class StreetLocationArea extends StreetLocation {

    private static final long serialVersionUID = 1L;

    /**
     * No place at all: the via of a route that has none.
     */
    public static final StreetLocationArea EMPTY = new StreetLocationArea("", null);

    private final String name;
    @Nullable
    private final Coordinate coordinate;

    public StreetLocationArea(String name, @Nullable Coordinate coordinate) {
        this.name = name;
        this.coordinate = coordinate;
    }

    @Override
    public void accept(StreetLocationVisitor visitor) {
        visitor.visit(this);
    }

    @Nullable
    @Override
    public Coordinate getCoordinate() {
        return coordinate;
    }

    @Override
    public String getStreetName() {
        return name;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getFullAddress() {
        return name;
    }
}
