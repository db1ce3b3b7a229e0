/*
 * Immutable value holder: the three strings are set once in the constructor and only read back
 * through getters, with no null checks.
 */
package com.landavik.user;

/**
 * The brand settings the API gives the app.
 */
public final class ClientConfigEntity {

    private final String brand;
    private final String termsUrl;
    private final String supportPhone;

    public ClientConfigEntity(String brand, String termsUrl, String supportPhone) {
        this.brand = brand;
        this.termsUrl = termsUrl;
        this.supportPhone = supportPhone;
    }

    public String getBrand() {
        return brand;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public String getSupportPhone() {
        return supportPhone;
    }
}
