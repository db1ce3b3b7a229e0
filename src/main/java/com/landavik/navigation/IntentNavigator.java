/*
 * Turns navigation requests into Android intents launched from the wrapped Activity: phone dialer,
 * email chooser, in-app web view and calendar insert. Launches that may find no handling app are
 * wrapped in a try: the dialer reports through CrashUtil, while mail and calendar show a toast;
 * the web view launch is not guarded. The calendar event's description comes from
 * getCalendarDescFormatted, built from the booking's addresses and contact.
 */
package com.landavik.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.landavik.R;
import com.landavik.booking.models.Booking;
import com.landavik.content.booking.dialog.PhoneNumbersHelper;
import com.landavik.tools.WebViewActivity;
import com.landavik.user.ClientConfigEntity;
import com.landavik.util.CrashUtil;

public class IntentNavigator implements Navigator {

    /**
     * The Activity serves both as the launcher and as the Context for strings and toasts.
     */
    private final Activity context;

    public IntentNavigator(Activity activity) {
        context = activity;
    }

    @Override
    public void navigateToPhoneDialer(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer prefilled with "tel:" plus the number; it places no
        // call.
        intent.setData(Uri.parse("tel:" + phone));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Catches any Exception, not only ActivityNotFoundException, and leaves the outcome to
            // CrashUtil.
            CrashUtil.reportOrCrash("Dialer not installed", e);
        }
    }

    @Override
    public void navigateToMailClient(String email, String subject, String body) {
        Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 MIME type limits the chooser to apps that handle email.
        sendEmailIntent.setType("message/rfc822");
        // EXTRA_EMAIL expects a String array, hence the one-element wrapper.
        sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendEmailIntent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            // Wrapping in a chooser makes the user pick the mail app, with a localized chooser
            // title.
            context.startActivity(Intent.createChooser(sendEmailIntent, context.getString(R.string.intent_send_email_title)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, context.getString(R.string.no_mail_installed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void navigateToGenericWebview(String url, String title) {
        Intent intent = WebViewActivity.getLaunchIntent(context, url, title);
        context.startActivity(intent);
    }

    @Override
    public void navigateToCalendar(Booking booking, ClientConfigEntity client) {
        // Calendar insert intent with the event's title, description, location and times
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setType("vnd.android.cursor.item/event")
                .putExtra("title", context.getString(R.string.calendar_event_title_format, client.getBrand()))
                .putExtra("description", getCalendarDescFormatted(booking))
                .putExtra("eventLocation", booking.fromAddress().getStreetName());
        // Times are optional; a missing pickup or arrival time simply leaves that extra out.
        if (booking.pickupTime() != null) {
            intent.putExtra("beginTime", booking.pickupTime().getMillis());
        }

        if (booking.arrivalTime() != null) {
            intent.putExtra("endTime", booking.arrivalTime().getMillis());
        }

        try {
            context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            Toast.makeText(context, "No calendar app found to handle this action",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds newline-separated lines: heading, origin title, optional destination title, customer
     * full name and nationally formatted phone; for example, a booking without a destination
     * yields four lines and one with a destination yields five.
     */
    private String getCalendarDescFormatted(Booking booking) {
        String notes = context.getString(R.string.calendar_note_title) + "\n"
                + context.getString(R.string.calendar_note_from_format, booking.fromAddress().getTitle());
        if (booking.toAddress() != null) {
            notes += "\n" + context.getString(R.string.calendar_note_to_format, booking.toAddress().getTitle());
        }

        notes += "\n" + context.getString(R.string.calendar_customer_format, booking.contactInfo().getFullName());
        notes += "\n" + context.getString(R.string.calendar_note_phone_number, PhoneNumbersHelper.formatPhoneNumberAsNational(booking.contactInfo().getPhoneNumber()));
        return notes;
    }

}
