package com.landavik.booking;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The car options that the last calculated trip can be booked with.
 */
@Singleton
public class CarOptionsUseCase {

    private List<String> availableAttributes = new ArrayList<>();

    @Inject
    public CarOptionsUseCase() {
    }

    public void setAvailableAttributes(List<String> availableAttributes) {
        this.availableAttributes = availableAttributes;
    }
}
