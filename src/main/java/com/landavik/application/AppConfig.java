/*
 * Declares read-only app configuration: version and identity strings, the device id, and API
 * endpoints and keys whose values may depend on useProductionApi.
 */
package com.landavik.application;

public interface AppConfig {
    boolean useProductionApi();

    String getUniqueDeviceId();

    String getApplicationVersion();

    String getVersionCode();

    String getClientApiBaseUrl();

    String getCoreClientApiBaseUrl();

    String getAppName();

    String getClientApiKey();

    String getLegalUrl();

    String getReCaptchaKey();

    String getApplicationId();

    String getBrand();

    String getClientApiVersion();

    String getVersionName();
}
