/*
 * Holds a trip's product, sub-product and chosen options as one serializable value, fixed at
 * construction. Equality and hashing use all three, so two TripProducts match only when the car
 * type and the options agree.
 */
package com.landavik.booking.models;

import com.landavik.fleet.Product;
import com.landavik.fleet.SubProduct;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * The car type of a trip and the options chosen with it.
 */
public class TripProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Product product;
    private final SubProduct subProduct;
    private final List<OrderOption> options;

    public TripProduct(Product product, SubProduct subProduct, List<OrderOption> options) {
        // The options list is stored as passed, so later changes the caller makes to it show
        // through getOptions and equals.
        this.product = product;
        this.subProduct = subProduct;
        this.options = options;
    }

    public Product getProduct() {
        return product;
    }

    public SubProduct getSubProduct() {
        return subProduct;
    }

    public List<OrderOption> getOptions() {
        return options;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TripProduct)) {
            return false;
        }
        TripProduct that = (TripProduct) o;
        // List.equals compares element by element in order, so the same options in another order
        // make the products unequal. OrderOption itself compares by id.
        return product.equals(that.product) && subProduct.equals(that.subProduct)
                && options.equals(that.options);
    }

    @Override
    public int hashCode() {
        // Objects.hash combines the same three fields that equals compares, so equal products get
        // equal hashes.
        return Objects.hash(product, subProduct, options);
    }
}
