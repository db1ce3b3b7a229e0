/*
 * A serializable value, keyed by its id, that carries the order options of one car type.
 */
package com.landavik.fleet;

import com.landavik.booking.models.OrderOption;

import java.io.Serializable;
import java.util.List;

/**
 * A car type of a product; its id is one of the SubProductType names.
 */
public class SubProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final List<OrderOption> options;

    public SubProduct(String id, List<OrderOption> options) {
        this.id = id;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public List<OrderOption> getOptions() {
        return options;
    }

    /**
     * Equality and hash use only the id, so two instances with the same id but different options
     * count as equal, for example as map keys or in contains checks.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SubProduct && ((SubProduct) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
