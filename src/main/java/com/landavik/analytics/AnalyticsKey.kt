package com.landavik.analytics

import java.util.EnumSet

// Analytics keys are limited to 40 characters
enum class AnalyticsKey {
  // Tracking events for the booking page.
  OPEN,
  /**
   * Constant names become event keys: formatKey lowercases the name and may prepend a prefix, so
   * renaming a constant changes the reported event, and CANCEL alone is sent as "cancel".
   */
  CANCEL,
  CONFIRM,

  UPDATE_POSITION_TAP,
  ACTIVE_TRIP_TAP,
  RATE_TAP,
  ADD_TO_CALENDAR_TAP,
  PRESENT_RETURN_TRIP,
  BOOK_RETURN_TAP,
  MESSAGE_TRY_LATER,
  BOOK_LATER_TAP,

  // A new search filed was entered
  SEARCH_ICON_TAP,
  SEARCH_ADDRESS_TAP,

  BOOK_NOW_TAP,
  SELECT_ADDRESS_TAP,
  MOVE_MAP,
  NO_RESULTS,

  // Favorites, recent past places and places on the map
  MORE_FAV,
  SELECT_FAV,
  SELECT_RECENT,
  SELECT_ADDRESS,

  //*****************
  // Favourites list
  //*****************

  // When the list is opened
  FAVORITE_OPEN,

  // When the list is closed
  FAVORITE_CLOSE,

  FAVORITE_ADD_TAP,
  FAVORITE_ADDED,
  FAVORITE_DELETE,
  FAVORITE_CHANGE,


  //*****************
  // Trip Preview
  //*****************

  // Tap on the main confirm button
  TP_CONFIRM,

  TP_OPEN,
  TP_CANCEL,
  TP_CHANGE_PICKUP,
  TP_CHANGE_ARRIVAL,

  TP_PRESENT_MESSAGE,
  TP_CONFIRM_NOW,


  //*****************
  // Card Tap targets
  //*****************
  CARD_MOVE_UP,
  CARD_TAP_FROM,
  CARD_TAP_VIA,
  CARD_TAP_TO,
  CARD_TAP_TIME,
  CARD_TAP_PAYMENT,
  CARD_TAP_ADD_VIA,

  // OPTIONS
  CARD_TAP_CF,
  CARD_TAP_PRODUCT,
  CARD_TAP_OPTIONS,
  CARD_TAP_MESSAGE,

  // Trip Card func
  CARD_TAP_DETAILS,
  CARD_TAP_BOOK_AGAIN,
  CARD_TAP_BOOK_RETURN,
  CARD_TAP_CALL,
  CARD_TAP_EMAIL_TRIP,
  CARD_TAP_TRAVELLER,
  CARD_TAP_CANCEL,
  CARD_TAP_FLIGHT_NO,
  CARD_TAP_PASSENGERS,
  CARD_TAP_DISCOUNT,
  CARD_TAP_EDIT,
  REMOVE_VIA,


  //*****************
  // Message Driver section
  //*****************
  DRIVER_MESSAGE_OPEN,
  DRIVER_MESSAGE_CANCEL,
  DRIVER_MESSAGE_CONFIRM,

  //*****************
  //  Call CS section
  //*****************
  CALL_CS_OPEN,
  CALL_CS_CONFIRM,

  //*****************
  // Payments section
  //*****************
  PAYMENT_OPEN,
  PAYMENT_CLOSE,
  PAYMENT_CANCEL,
  PAYMENT_CHANGE,

  // Add card section
  PAYMENT_SELECT_EXPIRED,
  PAYMENT_DELETE_EXPIRED,
  PAYMENT_TAP_ADD,
  PAYMENT_ADDED,
  PAYMENT_DELETE,
  PAYMENT_CHANGE_DEFAULT,
  PAYMENT_EDIT_NAME,
  PAYMENT_LOGIN,

  // 3Ds
  PAYMENT_3DS_TRANSACTION_START,
  PAYMENT_3DS_TRANSACTION_RESULT,


  //*****************
  // Custom Fields
  //*****************
  CF_OPEN,
  CF_CANCEL,
  CF_CONFIRM,
  CF_ADD_TO_BOOK,


  //*****************
  // Flight Numbers
  //*****************
  FLIGHT_OPEN,
  FLIGHT_CANCEL,
  FLIGHT_CONFIRM,
  FLIGHT_ADD_TO_BOOK,


  //*****************
  // Street No
  //*****************
  STREETNO_OPEN,
  STREETNO_CANCEL,
  STREETNO_CONFIRM,

  //*****************
  // Traveller
  //*****************
  TRAVELLER_OPEN,
  TRAVELLER_CONFIRM,
  TRAVELLER_CANCEL,
  TRAVELLER_ADD_TO_BOOK,

  //*****************
  // Email Details
  //*****************
  EMAIL_DETAILS_OPEN,
  EMAIL_DETAILS_CANCEL,
  EMAIL_DETAILS_CONFIRM,

  USE_COUNTRY_CODE_FEATURE,
  EDIT_COUNTRY_CODE_FLAG,

  //*****************
  // RATE ORDER
  //*****************
  RATE_OPEN,
  RATE_CANCEL,
  RATE_CONFIRM,

  BOOK_TRIP,


  //*****************
  // BOOK AGAIN [NO RETURN]
  //*****************
  BOOK_AGAIN_OPEN,
  BOOK_AGAIN_CANCEL,
  BOOK_AGAIN_CONFIRM,

  //*****************
  // Add return trip
  //*****************
  BOOK_RETURN_OPEN,
  BOOK_RETURN_CANCEL,
  BOOK_RETURN_CONFIRM,


  //*****************
  // CANCEL BOOKING
  //*****************
  CANCEL_TRIP_OPEN,
  CANCEL_TRIP_CANCEL,
  CANCEL_TRIP_CONFIRM,
  CANCEL_TRIP_CANT_CANCEL,


  //*****************
  // CANCEL BOOKING REASON
  //*****************
  CANCEL_TRIP_REASON_OPEN,
  CANCEL_TRIP_REASON_CANCEL,
  CANCEL_TRIP_REASON_CONFIRM,

  // 3D Touch
  ENTER_FORCE_TOUCH_ADDRESS,

  //*****************
  // Top Bar
  //*****************
  TRIPS_TAP,
  PAYMENTS_TAP,
  FAVORITES_TAP,
  ABOUT_TAP,
  LOGIN_TAP,
  PROFILE_TAP,

  // Trips section
  HISTORY_OPEN,
  HISTORY_CLOSE,
  TRIP_OPEN,
  TRIP_CLOSE,


  //*****************
  // My section
  //*****************
  PROFILE_LEGAL,
  PROFILE_NOTIFICATIONS,
  PROFILE_TAXI_CARD,
  PROFILE_DELETE_ACCOUNT,
  PROFILE_SIGN_OUT,
  PROFILE_SIGN_OUT_CANCEL,

  // Delete Account
  DELETE_ACCOUNT_OPEN,
  DELETE_ACCOUNT_CONFIRM,

  //*****************
  // About Section
  //*****************
  ABOUT_OPEN,
  ABOUT_CLOSE,
  ABOUT_CALL,
  ABOUT_EMAIL,

  LICENSES_TAP,
  TCS_TAP,
  /**
   * At 31 characters, a prefix longer than 7 characters takes this key past 40.
   */
  TRAVEL_TERMS_AND_CONDITIONS_TAP,
  FAQ_TAP,
  ENTERPRISE_TAP,
  ENTERPRISE_SEND,


  //*****************
  // Notifications Section
  //*****************
  ACTIVATE_PUSH,
  DEACTIVATE_PUSH,

  ACTIVATE_SMS,
  DEACTIVATE_SMS,


  // When a user interact with an SMS
  INTERACT_WITH_SMS,

  // Trigered by the opening of a feedback notification
  INTERACT_WITH_FEEDBACK_PUSH,

  // When a user interact with a push (opens the app)
  INTERACT_WITH_ORDER_PUSH,
  /**
   * The three INTERACT_WITH_* keys above are in prefixSkipAnalytics; the pair starting here is
   * not.
   */
  FACEBOOK_EXPRESS_SUCCESS,
  FACEBOOK_EXPRESS_FAIL,


  //*****************
  // Verify phone number Section
  //*****************
  SMS_VERIFY_OPEN,
  SMS_VERIFY_FAIL,
  SMS_VERIFY_SUCCESS,
  SMS_VERIFY_CHANGE,
  SMS_VERIFY_NEWSMS,

  //*****************
  // Profile Section
  //*****************
  PROFILE_OPEN,
  PROFILE_CLOSE,
  PROFILE_EDIT_TAP,
  LOGOUT_TAP,

  //*****************
  // Trip Details section
  //*****************
  TRIP_DETAILS_OPEN,
  TRIP_DETAILS_CLOSE,


  //*****************
  // Edit Profile section
  //*****************
  EDIT_NAME,
  EDIT_EMAIL,
  EDIT_PHONE_NUMBER,
  CHANGE_PASSWORD,


  // Change Password section
  CHANGE_PASSWORD_OPEN,
  CHANGE_PASSWORD_CANCEL,
  CHANGE_PASSWORD_CONFIRM,

  // if a user allows / rejects the location permission
  OPEN_ALLOW_LOCATION,
  /**
   * This and OPEN_ALLOW_LOCATION are in prefixSkipAnalytics; the FIRST_LOCATION_* and
   * LOCATION_SETTING_* keys below are not.
   */
  OPEN_REJECT_LOCATION,


  // User tapped allow
  FIRST_LOCATION_ALLOW,
  FIRST_LOCATION_REJECT,


  LOCATION_SETTING_OPEN,
  LOCATION_SETTING_ALLOW,
  LOCATION_SETTING_CANCEL,


  // Calculation
  TRIP_CALCULATION_SUCCESS,
  TRIP_CALCULATION_FAIL,


  /**
   * All four calculation keys, this pair and the one above, are in prefixSkipAnalytics.
   */
  TRIP_RECALCULATION_SUCCESS,
  TRIP_RECALCULATION_FAIL,


  /**
   * Every key from ETA_START_MAP to CAR_ARRIVED is in prefixSkipAnalytics.
   */
  ETA_START_MAP,
  ETA_BOOKING,

  CAR_ASSIGNED,
  CAR_ARRIVED,

  NO_DISTANCE,

  // No spare quota available for return trip
  // - with time
  NO_QUOTA_WITH_TIME,

  // No spare quota available for return trip
  // - without time
  NO_QUOTA_WITHOUT_TIME,

  TIME_RESTRICTION_WITH_TIME,
  TIME_RESTRICTION_WITHOUT_TIME,
  ORDER_TOO_LONG,
  NO_ROUTE,
  REQUIRES_DEVICE_VERIFICATION,
  /**
   * At 32 characters this leaves room for a prefix of at most 6 characters.
   */
  REQUIRES_DEVICE_VER_RESEND_EMAIL,


  //*****************
  // Products Section
  //*****************
  OPTIONS_OPEN,
  OPTIONS_CLOSE,
  OPTION_ECO,
  OPTION_WAGON,
  OPTION_ELECTRIC,

  PRODUCT_OPEN,
  PRODUCT_CANCEL,
  PRODUCT_CONFIRM,

  PRODUCT_OPTIONS_OPEN,
  PRODUCT_OPTIONS_CLOSE,

  // Discount Code section
  CAMPAIGN_OPEN,
  CAMPAIGN_CLOSE,
  CAMPAIGN_ADD,
  CAMPAIGN_ADD_FAIL,

  DISCARD_CHANGES,
  CONFIRM_CHANGES,

  //*****************
  // Sign Up
  //*****************
  SIGNUP_OPEN,
  SIGNUP_TAP_EMAIL,
  SIGNUP_TAP_FB,
  SIGNUP_TAP_GOOGLE,
  SIGNUP_TAP_SIGNIN,
  SIGNUP_SKIP,

  SIGNUP_EMAIL_OPEN,
  SIGNUP_EMAIL_CANCEL,
  SIGNUP_EMAIL_CONFIRM,

  SIGNUP_PROFILE_OPEN,
  SIGNUP_PROFILE_CANCEL,
  SIGNUP_PROFILE_CONFIRM,

  SIGNUP_SUCCESS,
  SIGNUP_FAIL,

  //*****************
  // Sign In
  //*****************
  LOGIN_OPEN,
  LOGIN_TAP_EMAIL,
  LOGIN_TAP_FB,
  LOGIN_TAP_GOOGLE,
  LOGIN_TAP_SIGNUP,

  LOGIN_EMAIL_FOUND,
  LOGIN_EMAIL_CANCEL,
  LOGIN_EMAIL_CONFIRM,
  LOGIN_PASSWORD_CANCEL,
  LOGIN_PASSWORD_CONFIRM,
  LOGIN_FORGOT_TAP,
  LOGIN_FORGOT_SEND,

  LOGIN_SUCCESS,
  LOGIN_FAIL,
  LOGIN_WRONG_PASSWORD,


  //*****************
  // Account Exists
  //*****************
  ACCOUNT_EXISTS_OPEN,
  ACCOUNT_EXISTS_CANCEL,
  ACCOUNT_EXISTS_CONFIRM,

  //*****************
  // Add Payment
  //*****************
  ADD_PAYMENT_OPEN,
  ADD_PAYMENT_CANCEL,
  ADD_PAYMENT_CONFIRM,
  ADD_PAYMENT_SUCCESS,
  ADD_PAYMENT_FAIL,

  //*****************
  // Add User Details
  //*****************
  ADD_USER_DETAILS_OPEN,
  ADD_USER_DETAILS_CANCEL,
  ADD_USER_DETAILS_SAVE,
  ADD_USER_DETAILS_TAP_SIGNIN,

  //*****************
  // Add Email
  //*****************
  ADD_EMAIL_OPEN,
  ADD_EMAIL_CANCEL,
  ADD_EMAIL_SAVE,

  //*****************
  // Add Email Duplicate
  //*****************
  ADD_EMAIL_DUPLICATE_OPEN,
  ADD_EMAIL_DUPLICATE_CANCEL,
  ADD_EMAIL_DUPLICATE_CHANGE,
  ADD_EMAIL_DUPLICATE_SIGNIN,

  //*****************
  // Add Email For Logged Out users
  //*****************
  LOGOUT_ADD_EMAIL_OPEN,
  LOGOUT_ADD_EMAIL_CANCEL,
  LOGOUT_ADD_EMAIL_SAVE,
  LOGOUT_ADD_EMAIL_FAIL,
  LOGOUT_ADD_EMAIL_SKIP,
  LOGOUT_ADD_EMAIL_SKIP_CONFIRM,
  LOGOUT_ADD_EMAIL_SKIP_CANCEL,

  //*****************
  // Add Email Duplicate For Logged Out users
  //*****************
  LOGOUT_ADD_EMAIL_DUPLICATE_OPEN,
  LOGOUT_ADD_EMAIL_DUPLICATE_CANCEL,
  /**
   * At 33 characters this name, like LOGOUT_ADD_EMAIL_DUPLICATE_LOGOUT, leaves room for a prefix
   * of at most 5 characters; prefix, "__" and name together must stay within 40 or formatKey logs
   * an error.
   */
  LOGOUT_ADD_EMAIL_DUPLICATE_CHANGE,
  LOGOUT_ADD_EMAIL_DUPLICATE_LOGOUT,

  //*****************
  // Add Password For Guest Users
  //*****************
  LOGOUT_ADD_PASSWORD_OPEN,
  LOGOUT_ADD_PASSWORD_CANCEL,
  LOGOUT_ADD_PASSWORD_SKIP,
  LOGOUT_ADD_PASSWORD_SAVE,


  /**
   * Unlike the LOGOUT_ADD_* keys above, which are all in prefixSkipAnalytics, this one is not.
   */
  LOGGED_OUT_SHOW_DIALOG,

  // HH + Tier
  HAPPY_HOUR_TAP,
  /**
   * This name already contains the "__" separator used by formatKey, so without a prefix it is
   * sent as "hh__open", the same string that prefix "hh" with OPEN produces.
   */
  HH__OPEN,
  CARD_TAP_CAMPAIGN_WARN,


  // Called when user taps on an address in location unavailable modal
  LOCATION_UNAVAILABLE_ADDRESS_TAP,

  // Called when dialog with location unavailable message is shown. This happens when app starts without location access
  OPEN_LOCATION_UNAVAILABLE,

  // Called when network connection is very slow and there is timeout on network request
  POOR_NET,

  ADD_VOUCHER_CODE_OPEN,
  VOUCHER_SUGGESTION_DIALOG_OPEN,
  ADD_VOUCHER_CODE_FAIL,
  ADD_VOUCHER_CODE_SUCCESS,
  VOUCHER_PAGE_OPEN,
  ADD_VOUCHER_FROM_LINK_FAIL,
  ADD_VOUCHER_FROM_LINK_SUCCESS,
  VOUCHER_SUG_ADD_PAYMENT_TAP,
  VOUCHER_SUG_PAYMENT_SELECTED_TAP,

  // trigger when user tap on payment list which is a part of VOUCHER_SUGGESTION_DIALOG
  VOUCHER_SUG_SELECT_PAYMENT_LIST_TAP,
  /**
   * VOUCHER_SUG_SELECT_PAYMENT_LIST_TAP, just above, is 35 characters, so only a prefix of 3
   * characters or fewer keeps the formatted key within 40.
   */
  VOUCHER_SUG_SELECT_VOUCHER_TAP,
  VOUCHER_SUG_USE_LATER_TAP,

  // Trigger when tap happen on voucher part of trip_card
  CARD_VOUCHER_TAP,

  // Events which are a part of available voucher dialog
  SELECT_VOUCHER_LIST_OPEN,
  SELECT_VOUCHER_LIST_DISMISSED,
  SELECT_VOUCHER_LIST_VOUCHER_SELECTED,
  SELECT_VOUCHER_LIST_VOUCHER_REMOVED,

  // Events regarding dialog which is shown when user arrives in booking view with removed voucher
  VOUCHER_RECREATE_ORDER_ACCEPT,
  VOUCHER_RECREATE_ORDER_OPEN,
  VOUCHER_RECREATE_ORDER_REJECT,

  TERMS_OPEN,
  TERMS_ACCEPT,
  /**
   * The semicolon ends the constants; new keys go before it, and the companion object must follow
   * it.
   */
  TERMS_CANCEL;


  companion object {
    /**
     * EnumSet keeps one entry per constant, so a repeated key would be harmless, and membership
     * tests are cheap bit checks. formatKey does not consult this set and adds the prefix whenever
     * it is non-empty, so a key here only goes out unprefixed when tracked with an empty prefix or
     * through track(key, data) directly.
     */
    val prefixSkipAnalytics = EnumSet.of(
        AnalyticsKey.INTERACT_WITH_SMS,
        AnalyticsKey.INTERACT_WITH_FEEDBACK_PUSH,
        AnalyticsKey.INTERACT_WITH_ORDER_PUSH,
        AnalyticsKey.OPEN_ALLOW_LOCATION,
        AnalyticsKey.OPEN_REJECT_LOCATION,
        AnalyticsKey.TRIP_CALCULATION_SUCCESS,
        AnalyticsKey.TRIP_CALCULATION_FAIL,
        AnalyticsKey.TRIP_RECALCULATION_SUCCESS,
        AnalyticsKey.TRIP_RECALCULATION_FAIL,
        AnalyticsKey.HH__OPEN,
        AnalyticsKey.LOGOUT_ADD_EMAIL_OPEN,
        AnalyticsKey.LOGOUT_ADD_EMAIL_CANCEL,
        AnalyticsKey.LOGOUT_ADD_EMAIL_SAVE,
        AnalyticsKey.LOGOUT_ADD_EMAIL_FAIL,
        AnalyticsKey.LOGOUT_ADD_EMAIL_SKIP,
        AnalyticsKey.LOGOUT_ADD_EMAIL_SKIP_CONFIRM,
        AnalyticsKey.LOGOUT_ADD_EMAIL_SKIP_CANCEL,
        AnalyticsKey.LOGOUT_ADD_EMAIL_DUPLICATE_OPEN,
        AnalyticsKey.LOGOUT_ADD_EMAIL_DUPLICATE_CANCEL,
        AnalyticsKey.LOGOUT_ADD_EMAIL_DUPLICATE_CHANGE,
        AnalyticsKey.LOGOUT_ADD_EMAIL_DUPLICATE_LOGOUT,
        AnalyticsKey.LOGOUT_ADD_PASSWORD_OPEN,
        AnalyticsKey.LOGOUT_ADD_PASSWORD_CANCEL,
        AnalyticsKey.LOGOUT_ADD_PASSWORD_SKIP,
        AnalyticsKey.LOGOUT_ADD_PASSWORD_SAVE,
        AnalyticsKey.ETA_START_MAP,
        AnalyticsKey.ETA_BOOKING,
        AnalyticsKey.CAR_ASSIGNED,
        AnalyticsKey.CAR_ARRIVED
    )
  }
}
