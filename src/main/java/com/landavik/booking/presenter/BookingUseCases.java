/*
 * Bundles five collaborators into one object: the trip-calculation repository, the client config
 * and car options use cases, the client API and the app repository. The view hands this object to
 * presenters through MapPresenterView.getUseCases. Each field is final and set once in the
 * constructor, so every getter returns the same instance for the object's whole life.
 */
package com.landavik.booking.presenter;

import com.landavik.application.AppRepository;
import com.landavik.booking.ApiTripCalculationRepository;
import com.landavik.booking.CarOptionsUseCase;
import com.landavik.booking.ClientConfigUseCase;
import com.landavik.network.ClientApi;

import javax.inject.Inject;

/**
 * What the booking screen's presenters work with.
 */
public class BookingUseCases {

    private final ApiTripCalculationRepository apiTripCalculationRepository;
    private final ClientConfigUseCase clientConfigUseCase;
    private final CarOptionsUseCase carOptionsUseCase;
    private final ClientApi clientApi;
    private final AppRepository appRepository;

    /**
     * The dependency injector calls this constructor and supplies all five collaborators. Adding
     * one means a new parameter here, a field and a getter.
     */
    @Inject
    public BookingUseCases(ApiTripCalculationRepository apiTripCalculationRepository,
                           ClientConfigUseCase clientConfigUseCase,
                           CarOptionsUseCase carOptionsUseCase,
                           ClientApi clientApi,
                           AppRepository appRepository) {
        this.apiTripCalculationRepository = apiTripCalculationRepository;
        this.clientConfigUseCase = clientConfigUseCase;
        this.carOptionsUseCase = carOptionsUseCase;
        this.clientApi = clientApi;
        this.appRepository = appRepository;
    }

    public ApiTripCalculationRepository getApiTripCalculationRepository() {
        return apiTripCalculationRepository;
    }

    public ClientConfigUseCase getClientConfigUseCase() {
        return clientConfigUseCase;
    }

    public CarOptionsUseCase getCarOptionsUseCase() {
        return carOptionsUseCase;
    }

    public ClientApi getClientApi() {
        return clientApi;
    }

    public AppRepository getAppRepository() {
        return appRepository;
    }
}
