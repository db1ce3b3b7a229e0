package com.landavik.application;

/**
 * How the app proves who it acts for, as the value of an Authorization header.
 */
public abstract class UserCredentials {
    public abstract String getAuthorizationHeader();
}
