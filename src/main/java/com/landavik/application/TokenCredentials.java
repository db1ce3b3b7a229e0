/*
 * Credentials made of an access token, sent as a Bearer Authorization header, with its refresh
 * token kept alongside.
 */
package com.landavik.application;

public class TokenCredentials extends UserCredentials {

    private final String accessToken;
    private final String refreshToken;

    public TokenCredentials(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public String getAuthorizationHeader() {
        // Only the access token is sent here; the refresh token is just held and returned by its
        // getter.
        return "Bearer " + accessToken;
    }
}
