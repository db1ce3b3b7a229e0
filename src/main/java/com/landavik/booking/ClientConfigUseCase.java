/*
 * Fetches the client configuration from the API and keeps the last successful result so it can be
 * read synchronously.
 */
package com.landavik.booking;

import com.landavik.network.ClientApi;
import com.landavik.user.ClientConfigEntity;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Single;

/**
 * The brand settings of the client, fetched from the server once and then kept.
 */
@Singleton
public class ClientConfigUseCase {

    private final ClientApi clientApi;
    private ClientConfigEntity clientConfig;

    @Inject
    public ClientConfigUseCase(ClientApi clientApi) {
        this.clientApi = clientApi;
    }

    public Single<ClientConfigEntity> fetchClientConfig() {
        // Nothing happens until the Single is subscribed; each subscription calls the API again,
        // and only a success overwrites the kept config, so an error leaves any earlier config in
        // place.
        return clientApi.getClientConfig()
                .map(response -> new ClientConfigEntity(response.getBrand(), response.getTermsUrl(), response.getSupportPhone()))
                .doOnSuccess(config -> clientConfig = config);
    }

    /**
     * Throws IllegalStateException before fetchClientConfig has succeeded.
     */
    public ClientConfigEntity requireClientConfig() {
        if (clientConfig == null) {
            throw new IllegalStateException("The client config has not been fetched");
        }
        return clientConfig;
    }
}
