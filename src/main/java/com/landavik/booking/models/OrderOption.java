package com.landavik.booking.models;

import java.io.Serializable;

/**
 * An extra that can be ordered with a car, such as a child seat.
 */
public class OrderOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;

    public OrderOption(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OrderOption && ((OrderOption) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
