/*
 * Credentials made of a username and password, sent as an HTTP Basic Authorization header.
 */
package com.landavik.application;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class BasicCredentials extends UserCredentials {

    private final String username;
    private final String password;

    public BasicCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String getAuthorizationHeader() {
        // Joins the pair with a colon, encodes it as UTF-8, then Base64 on one line. For example,
        // "7" and "abc" give "Basic Nzph" + "YmM=".
        return "Basic " + Base64.encodeToString(
                (username + ":" + password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
