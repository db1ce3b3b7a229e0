package com.landavik.fleet;

import androidx.annotation.Nullable;

import com.landavik.booking.models.OrderOption;
import com.landavik.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * The products that the fleets of a region offer, first product first.
 */
public class Fleets {

    private final List<Product> products;

    private Fleets(List<Product> products) {
        this.products = products;
    }

    public static Fleets create(List<Product> products) {
        return new Fleets(products);
    }

    /**
     * The first car type of the first product, or null when the region offers none.
     */
    @Nullable
    public Pair<Product, SubProduct> getDefaultProductAndSubProduct() {
        for (Product product : products) {
            if (!product.getSubProducts().isEmpty()) {
                return new Pair<>(product, product.getSubProducts().get(0));
            }
        }
        return null;
    }

    @Nullable
    public Pair<Product, SubProduct> findProductAndSubProduct(String productId, String subProductId) {
        for (Product product : products) {
            if (!product.getId().equals(productId)) {
                continue;
            }
            for (SubProduct subProduct : product.getSubProducts()) {
                if (subProduct.getId().equals(subProductId)) {
                    return new Pair<>(product, subProduct);
                }
            }
        }
        return null;
    }

    /**
     * The ids of the options that car type offers, each once; none for an unknown car type.
     */
    public List<String> getDistinctOptionIds(String productId, String subProductId) {
        List<String> ids = new ArrayList<>();
        Pair<Product, SubProduct> found = findProductAndSubProduct(productId, subProductId);
        if (found != null) {
            for (OrderOption option : found.second.getOptions()) {
                if (!ids.contains(option.getId())) {
                    ids.add(option.getId());
                }
            }
        }
        return ids;
    }
}
