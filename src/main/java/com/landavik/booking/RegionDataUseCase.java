/*
 * Passes a coordinate straight to the client API and returns its Single unchanged; nothing is
 * cached here.
 */
package com.landavik.booking;

import com.landavik.location.Coordinate;
import com.landavik.network.ClientApi;
import com.landavik.network.booking.model.GetRegionDataResponseModel;

import javax.inject.Inject;

import io.reactivex.Single;

public class RegionDataUseCase {

    private final ClientApi clientApi;

    @Inject
    public RegionDataUseCase(ClientApi clientApi) {
        this.clientApi = clientApi;
    }

    /**
     * The fleets of the service area around the coordinate.
     */
    public Single<GetRegionDataResponseModel> getRegionData(Coordinate coordinate) {
        return clientApi.getRegionData(coordinate);
    }
}
