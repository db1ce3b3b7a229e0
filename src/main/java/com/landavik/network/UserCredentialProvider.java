package com.landavik.network;

import androidx.annotation.Nullable;

import com.landavik.application.AppRepository;
import com.landavik.application.UserCredentials;

import javax.inject.Inject;

/**
 * The credentials to send with API requests: the registered user's, else the anonymous user's.
 */
public class UserCredentialProvider {

    private final AppRepository appRepository;

    @Inject
    public UserCredentialProvider(AppRepository appRepository) {
        this.appRepository = appRepository;
    }

    @Nullable
    public UserCredentials getCredentials() {
        UserCredentials credentials = appRepository.getUserCredentials();
        return credentials != null ? credentials : appRepository.getAnonymousUserCredentials();
    }
}
