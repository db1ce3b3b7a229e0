/*
 * Declares persistent per-install state as paired getters and setters. It covers anonymous and
 * registered user ids and credentials, onboarding and permission flags, and info-modal, rating and
 * campaign history. It also covers the default payment choice, a production-API override and a
 * booking-flow background timestamp. Dates are Joda DateTime values, except the booking-flow
 * timestamp, which is a long.
 */
package com.landavik.application;

import com.landavik.network.models.CredentialModel;

import javax.annotation.Nonnegative;

import org.joda.time.DateTime;

public interface AppRepository {

    @Deprecated
    void setLegacyAnonymousUserId(@Nonnegative int userId);

    void removeLegacyAnonymousUserId();

    int getLegacyAnonymousUserId();

    UserCredentials getAnonymousUserCredentials();

    void refreshUserAuthTokens(CredentialModel credentialModel);

    void setRegisteredUserId(@Nonnegative int userId);

    String getUniqueDeviceId();

    String getUniqueClientId();

    UserCredentials getUserCredentials();

    void updateUserCredentials(UserCredentials user);

    void removeUserCredentials();

    boolean hasAnonymousUser();

    void resetAnonymousUser();

    int getRegisteredUserId();

    boolean hasRegisteredUser();

    void removeRegisteredUserId();

    boolean hasSeenOnBoardingPage(String page);

    void setHasSeenOnboardingPage(String page);

    void setFirstLocationPermissionRequested();

    boolean isFirstLocationPermissionRequested();

    boolean hasShownLocationsSettingsResolution();

    void setShownLocationsSettingsResolution(boolean hasShownSettingsBefore);

    boolean hasSeenInfoModal();

    void setHasSeenInfoModal(boolean hasSeenInfoModalForCurrentAppVersion);

    DateTime getLastSeenInfoModalDate();

    void setLastSeenInfoModalDate(DateTime lastSeenInfoModalDate);

    void clearLastSeenInfoModal();

    /**
     * The app version is a boxed Integer, so callers can pass null; how null is handled is left to
     * the implementation.
     */
    boolean hasUserRatedAppOnPlaystore(Integer appVersion);

    void setUserRatedAppOnPlaystore(Integer userRatedAppOnPlaystore);

    void setUseProductionApi(boolean useProductionApi);

    boolean isProductionApiForced();

    boolean hasDefaultPaymentId();

    int getDefaultPaymentId();

    void setDefaultPaymentId(int id);

    void clearDefaultPayment();

    boolean hasBeenLoggedIn();

    void setHasBeenLoggedIn();

    DateTime getLastAddEmailCampaignShown();

    void setLastAddEmailCampaignShown(DateTime date);

    DateTime getLastShownCampaignDate();

    void setLastShownCampaignDate(DateTime date);

    String getLastShownCampaignId();

    void setLastShownCampaignId(String campaignId);

    long getBookingFlowEnteredBackgroundTimestamp();

    void updateBookingFlowEnteredBackgroundTimestamp();
}
