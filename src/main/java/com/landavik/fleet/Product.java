package com.landavik.fleet;

import java.io.Serializable;
import java.util.List;

/**
 * A kind of service a fleet offers, such as taxi, with the car types it can be booked with.
 */
public class Product implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final List<SubProduct> subProducts;

    public Product(String id, List<SubProduct> subProducts) {
        this.id = id;
        this.subProducts = subProducts;
    }

    public String getId() {
        return id;
    }

    public List<SubProduct> getSubProducts() {
        return subProducts;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Product && ((Product) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
