package com.landavik.navigation;

import com.landavik.booking.models.Booking;
import com.landavik.user.ClientConfigEntity;

/**
 * Leaves the app for another one: dialer, mail, web page, calendar.
 */
public interface Navigator {
    void navigateToPhoneDialer(String phone);

    void navigateToMailClient(String email, String subject, String body);

    void navigateToGenericWebview(String url, String title);

    void navigateToCalendar(Booking booking, ClientConfigEntity client);
}
