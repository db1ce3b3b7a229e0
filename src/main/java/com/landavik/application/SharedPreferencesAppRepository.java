/*
 * Stores the app's local state as key-value pairs in one private shared preferences file. This
 * covers the legacy anonymous and registered user ids, generated device and client ids, the
 * current credentials, and flags and timestamps for onboarding, location prompts, the info modal,
 * rating, campaigns, payment and the booking flow. Every write goes through apply, which updates
 * the in-memory values at once and writes to disk in the background. The has... checks look at
 * whether a key is present, not at its value. Dates are kept as epoch milliseconds and read back
 * as Joda DateTime.
 */
package com.landavik.application;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.landavik.network.models.CredentialModel;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Keeps the app's state in its own shared preferences file.
 */
public class SharedPreferencesAppRepository implements AppRepository {

    /**
     * This is the file name. Changing it leaves every stored value behind in the old file.
     */
    private static final String PREFERENCES = "landavik_app_repository";
    private static final String LEGACY_ANONYMOUS_USER_ID = "legacy_anonymous_user_id";
    private static final String REGISTERED_USER_ID = "registered_user_id";
    private static final String UNIQUE_DEVICE_ID = "unique_device_id";
    private static final String UNIQUE_CLIENT_ID = "unique_client_id";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    /**
     * This is a prefix: each onboarding page gets its own key. For example, page "map" is stored
     * under seen_onboarding_page_map.
     */
    private static final String SEEN_ONBOARDING_PAGE = "seen_onboarding_page_";
    private static final String FIRST_LOCATION_PERMISSION_REQUESTED = "first_location_permission_requested";
    private static final String SHOWN_LOCATION_SETTINGS_RESOLUTION = "shown_location_settings_resolution";
    private static final String HAS_SEEN_INFO_MODAL = "has_seen_info_modal";
    private static final String LAST_SEEN_INFO_MODAL_DATE = "last_seen_info_modal_date";
    private static final String RATED_APP_VERSION = "rated_app_version";
    private static final String USE_PRODUCTION_API = "use_production_api";
    private static final String DEFAULT_PAYMENT_ID = "default_payment_id";
    private static final String HAS_BEEN_LOGGED_IN = "has_been_logged_in";
    private static final String LAST_ADD_EMAIL_CAMPAIGN_SHOWN = "last_add_email_campaign_shown";
    private static final String LAST_SHOWN_CAMPAIGN_DATE = "last_shown_campaign_date";
    private static final String LAST_SHOWN_CAMPAIGN_ID = "last_shown_campaign_id";
    private static final String BOOKING_FLOW_BACKGROUND_TIMESTAMP = "booking_flow_background_timestamp";

    private final SharedPreferences preferences;

    public SharedPreferencesAppRepository(Context context) {
        // MODE_PRIVATE limits the file to this app. Within one process the same name returns the
        // same SharedPreferences instance, so every repository made with this name shares one
        // state.
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public void setLegacyAnonymousUserId(int userId) {
        preferences.edit().putInt(LEGACY_ANONYMOUS_USER_ID, userId).apply();
    }

    @Override
    public void removeLegacyAnonymousUserId() {
        preferences.edit().remove(LEGACY_ANONYMOUS_USER_ID).apply();
    }

    @Override
    public int getLegacyAnonymousUserId() {
        // Returns -1 when no id is stored. A stored -1 reads the same, so use hasAnonymousUser to
        // tell the two apart.
        return preferences.getInt(LEGACY_ANONYMOUS_USER_ID, -1);
    }

    /**
     * An anonymous user signs in with its legacy id and this device's id.
     */
    @Nullable
    @Override
    public UserCredentials getAnonymousUserCredentials() {
        // Depends only on whether the legacy id key is present, so after resetAnonymousUser this
        // returns null.
        if (!hasAnonymousUser()) {
            return null;
        }
        // The username is the decimal id (42 becomes "42"). The password is the device UUID, which
        // getUniqueDeviceId creates and stores if none exists yet.
        return new BasicCredentials(String.valueOf(getLegacyAnonymousUserId()), getUniqueDeviceId());
    }

    @Override
    public void refreshUserAuthTokens(CredentialModel credentialModel) {
        // Replaces whatever credentials were stored with the new token pair, then records the user
        // id from the same response. These are two separate apply calls.
        updateUserCredentials(new TokenCredentials(credentialModel.getAccessToken(), credentialModel.getRefreshToken()));
        setRegisteredUserId(credentialModel.getUserId());
    }

    @Override
    public void setRegisteredUserId(int userId) {
        preferences.edit().putInt(REGISTERED_USER_ID, userId).apply();
    }

    @Override
    public String getUniqueDeviceId() {
        return getOrCreateId(UNIQUE_DEVICE_ID);
    }

    @Override
    public String getUniqueClientId() {
        return getOrCreateId(UNIQUE_CLIENT_ID);
    }

    @Nullable
    @Override
    public UserCredentials getUserCredentials() {
        // Tokens are checked before a username and password, though updateUserCredentials keeps
        // only one kind at a time. A missing refresh token or password reads as an empty string.
        String accessToken = preferences.getString(ACCESS_TOKEN, null);
        if (accessToken != null) {
            return new TokenCredentials(accessToken, preferences.getString(REFRESH_TOKEN, ""));
        }
        String username = preferences.getString(USERNAME, null);
        if (username != null) {
            return new BasicCredentials(username, preferences.getString(PASSWORD, ""));
        }
        return null;
    }

    @Override
    public void updateUserCredentials(UserCredentials user) {
        // All four credential keys are cleared first, so only the new kind remains. A null
        // argument, or credentials of any other subclass, leaves nothing stored, the same result
        // as removeUserCredentials.
        SharedPreferences.Editor editor = preferences.edit()
                .remove(ACCESS_TOKEN).remove(REFRESH_TOKEN).remove(USERNAME).remove(PASSWORD);
        if (user instanceof TokenCredentials) {
            editor.putString(ACCESS_TOKEN, ((TokenCredentials) user).getAccessToken())
                    .putString(REFRESH_TOKEN, ((TokenCredentials) user).getRefreshToken());
        } else if (user instanceof BasicCredentials) {
            editor.putString(USERNAME, ((BasicCredentials) user).getUsername())
                    .putString(PASSWORD, ((BasicCredentials) user).getPassword());
        }
        // A single apply commits the removals and the puts together, so the old and new credential
        // kinds are never mixed in memory.
        editor.apply();
    }

    @Override
    public void removeUserCredentials() {
        preferences.edit().remove(ACCESS_TOKEN).remove(REFRESH_TOKEN).remove(USERNAME).remove(PASSWORD).apply();
    }

    @Override
    public boolean hasAnonymousUser() {
        // Checks presence, not value, so a stored -1 still counts as a user.
        return preferences.contains(LEGACY_ANONYMOUS_USER_ID);
    }

    @Override
    public void resetAnonymousUser() {
        // Only the legacy id is removed. The device id that served as its password stays.
        removeLegacyAnonymousUserId();
    }

    @Override
    public int getRegisteredUserId() {
        // Returns -1 when no id is stored; hasRegisteredUser tells that apart from a stored -1.
        return preferences.getInt(REGISTERED_USER_ID, -1);
    }

    @Override
    public boolean hasRegisteredUser() {
        return preferences.contains(REGISTERED_USER_ID);
    }

    @Override
    public void removeRegisteredUserId() {
        preferences.edit().remove(REGISTERED_USER_ID).apply();
    }

    @Override
    public boolean hasSeenOnBoardingPage(String page) {
        // Pages are told apart only by the string appended to the prefix, so each distinct page
        // name has its own flag.
        return preferences.getBoolean(SEEN_ONBOARDING_PAGE + page, false);
    }

    @Override
    public void setHasSeenOnboardingPage(String page) {
        preferences.edit().putBoolean(SEEN_ONBOARDING_PAGE + page, true).apply();
    }

    @Override
    public void setFirstLocationPermissionRequested() {
        preferences.edit().putBoolean(FIRST_LOCATION_PERMISSION_REQUESTED, true).apply();
    }

    @Override
    public boolean isFirstLocationPermissionRequested() {
        return preferences.getBoolean(FIRST_LOCATION_PERMISSION_REQUESTED, false);
    }

    @Override
    public boolean hasShownLocationsSettingsResolution() {
        return preferences.getBoolean(SHOWN_LOCATION_SETTINGS_RESOLUTION, false);
    }

    @Override
    public void setShownLocationsSettingsResolution(boolean hasShownSettingsBefore) {
        preferences.edit().putBoolean(SHOWN_LOCATION_SETTINGS_RESOLUTION, hasShownSettingsBefore).apply();
    }

    @Override
    public boolean hasSeenInfoModal() {
        return preferences.getBoolean(HAS_SEEN_INFO_MODAL, false);
    }

    @Override
    public void setHasSeenInfoModal(boolean hasSeenInfoModalForCurrentAppVersion) {
        preferences.edit().putBoolean(HAS_SEEN_INFO_MODAL, hasSeenInfoModalForCurrentAppVersion).apply();
    }

    @Nullable
    @Override
    public DateTime getLastSeenInfoModalDate() {
        return getDate(LAST_SEEN_INFO_MODAL_DATE);
    }

    @Override
    public void setLastSeenInfoModalDate(DateTime lastSeenInfoModalDate) {
        putDate(LAST_SEEN_INFO_MODAL_DATE, lastSeenInfoModalDate);
    }

    @Override
    public void clearLastSeenInfoModal() {
        // Removes the date and the seen flag together. Afterwards hasSeenInfoModal reads false and
        // the date reads null.
        preferences.edit().remove(LAST_SEEN_INFO_MODAL_DATE).remove(HAS_SEEN_INFO_MODAL).apply();
    }

    @Override
    public boolean hasUserRatedAppOnPlaystore(Integer appVersion) {
        // Unboxes appVersion and compares it with the stored version, which is -1 when none is
        // stored. A rating therefore counts only for the exact version passed to
        // setUserRatedAppOnPlaystore: stored 41 and asked 42 gives false.
        return preferences.getInt(RATED_APP_VERSION, -1) == appVersion;
    }

    @Override
    public void setUserRatedAppOnPlaystore(Integer userRatedAppOnPlaystore) {
        preferences.edit().putInt(RATED_APP_VERSION, userRatedAppOnPlaystore).apply();
    }

    @Override
    public void setUseProductionApi(boolean useProductionApi) {
        preferences.edit().putBoolean(USE_PRODUCTION_API, useProductionApi).apply();
    }

    @Override
    public boolean isProductionApiForced() {
        // Stays false until setUseProductionApi(true) has been called.
        return preferences.getBoolean(USE_PRODUCTION_API, false);
    }

    @Override
    public boolean hasDefaultPaymentId() {
        // This is a presence check, because getDefaultPaymentId returns 0 both for a stored 0 and
        // when nothing is stored.
        return preferences.contains(DEFAULT_PAYMENT_ID);
    }

    @Override
    public int getDefaultPaymentId() {
        return preferences.getInt(DEFAULT_PAYMENT_ID, 0);
    }

    @Override
    public void setDefaultPaymentId(int id) {
        preferences.edit().putInt(DEFAULT_PAYMENT_ID, id).apply();
    }

    @Override
    public void clearDefaultPayment() {
        preferences.edit().remove(DEFAULT_PAYMENT_ID).apply();
    }

    @Override
    public boolean hasBeenLoggedIn() {
        return preferences.getBoolean(HAS_BEEN_LOGGED_IN, false);
    }

    @Override
    public void setHasBeenLoggedIn() {
        preferences.edit().putBoolean(HAS_BEEN_LOGGED_IN, true).apply();
    }

    @Nullable
    @Override
    public DateTime getLastAddEmailCampaignShown() {
        return getDate(LAST_ADD_EMAIL_CAMPAIGN_SHOWN);
    }

    @Override
    public void setLastAddEmailCampaignShown(DateTime date) {
        putDate(LAST_ADD_EMAIL_CAMPAIGN_SHOWN, date);
    }

    @Nullable
    @Override
    public DateTime getLastShownCampaignDate() {
        return getDate(LAST_SHOWN_CAMPAIGN_DATE);
    }

    @Override
    public void setLastShownCampaignDate(DateTime date) {
        putDate(LAST_SHOWN_CAMPAIGN_DATE, date);
    }

    @Nullable
    @Override
    public String getLastShownCampaignId() {
        // Returns null when no campaign id has been stored.
        return preferences.getString(LAST_SHOWN_CAMPAIGN_ID, null);
    }

    @Override
    public void setLastShownCampaignId(String campaignId) {
        preferences.edit().putString(LAST_SHOWN_CAMPAIGN_ID, campaignId).apply();
    }

    @Override
    public long getBookingFlowEnteredBackgroundTimestamp() {
        // Returns 0 when no timestamp has been stored yet.
        return preferences.getLong(BOOKING_FLOW_BACKGROUND_TIMESTAMP, 0);
    }

    /**
     * Stores the current time in milliseconds.
     */
    @Override
    public void updateBookingFlowEnteredBackgroundTimestamp() {
        // Uses wall-clock time, so the stored value shifts if the device clock is changed.
        preferences.edit().putLong(BOOKING_FLOW_BACKGROUND_TIMESTAMP, System.currentTimeMillis()).apply();
    }

    /**
     * Returns the id stored under the key. If there is none, it makes a random UUID, stores it and
     * returns it, so later calls give the same value while the preferences file keeps it.
     */
    private String getOrCreateId(String key) {
        String id = preferences.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(key, id).apply();
        }
        return id;
    }

    @Nullable
    private DateTime getDate(String key) {
        // contains decides the null case, so the 0 fallback is never used. A stored 0 reads as the
        // epoch, not as null.
        return preferences.contains(key) ? new DateTime(preferences.getLong(key, 0)) : null;
    }

    private void putDate(String key, DateTime date) {
        // Keeps only the instant in milliseconds. The DateTime's time zone is lost, and getDate
        // reads the value back in the default zone.
        preferences.edit().putLong(key, date.getMillis()).apply();
    }
}
