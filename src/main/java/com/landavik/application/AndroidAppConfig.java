/*
 * Supplies the app's configuration on Android by reading brand, app name, API URLs, API keys,
 * reCAPTCHA keys and the legal-URL format from string resources once at construction, and by
 * returning fixed version and identity strings. One flag, computed in the constructor from the
 * Firebase Test Lab system setting, drives every production/development choice. Each paired getter
 * asks useProductionApi and returns the production value unless the app runs in Test Lab. The
 * stored context is used afterwards only to look up the current locale for the legal URL.
 */
package com.landavik.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

import com.landavik.R;
import com.landavik.legacy.LocalizationHelper;

public class AndroidAppConfig implements AppConfig {

    private static final String PREF_PRODUCTION_MODE = "PRODUCTIONMODE";
    private static final String CLIENT_API_VERSION = "16";

    private final String brandName;
    private final String appName;
    private final String clientApiBaseUrlProduction;
    private final String clientApiBaseUrlDevelopment;
    private final String coreClientApiUrlDevelopment;
    private final String coreClientApiUrlProduction;
    private final String clientApiKeyProduction;
    private final String clientApiKeyDevelopment;
    private final String reCaptchaKeyProduction;
    private final String reCaptchaKeyDevelopment;
    private final String legalUrlFormat;
    private final boolean isRunningInFirebaseTestLab;
    private final String uniqueDeviceId;
    private final SharedPreferences sharedPreferences;
    private Context context;

    public AndroidAppConfig(Context context, String uniqueDeviceId) {
        // Settings.System.getString returns null when the setting is absent, and
        // Boolean.parseBoolean(null) is false, so ordinary devices count as not in Test Lab; only
        // a value equal to "true", ignoring case, sets the flag.
        isRunningInFirebaseTestLab = Boolean.parseBoolean(Settings.System.getString(context.getContentResolver(), "firebase.test.lab"));
        this.context = context;
        brandName = context.getString(R.string.brand_name);
        appName = context.getString(R.string.app_name);
        clientApiBaseUrlProduction = context.getString(R.string.landavik_api_url_production);
        clientApiBaseUrlDevelopment = context.getString(R.string.landavik_api_url_development);
        coreClientApiUrlDevelopment = context.getString(R.string.landavik_core_api_url_development);
        coreClientApiUrlProduction = context.getString(R.string.landavik_core_api_url_production);
        clientApiKeyProduction = context.getString(R.string.landavik_api_key_production);
        clientApiKeyDevelopment = context.getString(R.string.landavik_api_key_development);
        reCaptchaKeyProduction = context.getString(R.string.recaptcha_key);
        reCaptchaKeyDevelopment = context.getString(R.string.recaptcha_key_development);
        legalUrlFormat = context.getString(R.string.legal_url_format);
        this.uniqueDeviceId = uniqueDeviceId;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public boolean useProductionApi() {
        // The result is fixed for the object's lifetime because the flag is read once in the
        // constructor; Test Lab runs get the development URLs and keys, and all other runs get the
        // production ones.
        return !isRunningInFirebaseTestLab;
    }

    @Override
    public String getUniqueDeviceId() {
        return uniqueDeviceId;
    }

    @Override
    public String getApplicationVersion() {
        // Joins the code and the name with a slash, so with the values below the result is
        // "5973/3.17.1".
        StringBuilder versionBuilder = new StringBuilder();
        versionBuilder.append(getVersionCode());
        versionBuilder.append("/");
        versionBuilder.append(getVersionName());

        return versionBuilder.toString();
    }

    @Override
    public String getVersionCode() {
        return Integer.toString(5973);
    }

    @Override
    public String getClientApiBaseUrl() {
        return useProductionApi() ? clientApiBaseUrlProduction : clientApiBaseUrlDevelopment;
    }

    @Override
    public String getCoreClientApiBaseUrl() {
        return useProductionApi() ? coreClientApiUrlProduction : coreClientApiUrlDevelopment;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getClientApiKey() {
        return useProductionApi() ? clientApiKeyProduction : clientApiKeyDevelopment;
    }

    @Override
    public String getLegalUrl() {
        // Arguments are passed by position, the locale from LocalizationHelper first and then the
        // brand name, so the resource's format string must use them in that order; a format with
        // more than two placeholders throws MissingFormatArgumentException, while extra arguments
        // are ignored.
        return String.format(legalUrlFormat, LocalizationHelper.getLocale(context), brandName);

    }

    @Override
    public String getReCaptchaKey() {
        return useProductionApi() ? reCaptchaKeyProduction : reCaptchaKeyDevelopment;
    }

    @Override
    public String getApplicationId() {
        return "com.landavik.taxivast";
    }

    @Override
    public String getBrand() {
        return "productionTaxivast";
    }

    @Override
    public String getClientApiVersion() {
        return CLIENT_API_VERSION;
    }

    @Override
    public String getVersionName() {
        return "3.17.1";
    }
}
