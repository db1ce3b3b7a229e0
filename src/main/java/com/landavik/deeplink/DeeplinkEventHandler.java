/*
 * Turns an incoming Intent into deeplink events on a caller's EventCallback. parseIntent creates a
 * handler, wraps the callback and asks Firebase Dynamic Links to resolve the intent. The answer
 * arrives later in a success or failure listener, never before parseIntent returns. The success
 * listener picks a branch by the link's path: booking coordinates, a voucher code, or not found.
 * The wrapper follows each outcome event with onDeeplinkParseComplete and a success flag.
 * handleVoucherIntent adapts a plain Consumer, which receives only voucher codes.
 */
package com.landavik.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.landavik.booking.PresetBookingData;
import com.landavik.location.Coordinate;
import com.landavik.util.CrashUtil;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import io.reactivex.functions.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import timber.log.Timber;

/**
 * Parses deeplinks and fires events via a {@link EventCallback}.
 */
public class DeeplinkEventHandler {

    /**
     * Only deepLinkVoucherCode has no default; the other events fall back to logging, and the
     * error event also goes to CrashUtil.reportOrCrash.
     */
    public interface EventCallback {

        /**
         * @param exception occurred while parsing
         */
        default void onDeeplinkError(@Nonnull Throwable exception) {
            CrashUtil.reportOrCrash(exception);
            Timber.i(exception, "onDeeplinkError");
        }

        /**
         * @param unhandled uri
         */
        default void onDeeplinkNotFound(@Nullable Uri unhandled) {
            // unhandled is null when no dynamic link data or link was found, and is the link when
            // its path matched no known case.
            Timber.i("Unhandled deeplink %s", unhandled);
        }

        /**
         * Parsing of deeplink finished.
         */
        default void onDeeplinkParseComplete(boolean successfullyParsed) {
            Timber.i("onDeeplinkParseComplete");
        }

        /**
         * A new booking should be created.
         *
         * @see #onDeeplinkParseComplete(boolean)
         */
        default void onDeeplinkCreateBooking(@Nonnull PresetBookingData bookingData) {
        }

        /**
         * The value can be null, because parseVoucherCode returns null when the link has no code
         * parameter.
         */
        void deepLinkVoucherCode(String value);
    }

    /**
     * Pairs each outcome with a completion event: booking and voucher report true, error and
     * not-found report false.
     */
    private static class EventCallbackWrapper {
        @Nonnull
        private final DeeplinkEventHandler.EventCallback callback;

        private EventCallbackWrapper(@Nonnull DeeplinkEventHandler.EventCallback callback) {
            this.callback = callback;
        }

        private void deeplinkError(@Nonnull Throwable exception) {
            callback.onDeeplinkError(exception);
            // The outcome event is called before completion, so receivers have the error or data
            // by the time completion arrives.
            callback.onDeeplinkParseComplete(false);
        }

        private void deeplinkCreateBooking(@Nonnull PresetBookingData bookingData) {
            callback.onDeeplinkCreateBooking(bookingData);
            callback.onDeeplinkParseComplete(true);
        }

        private void deeplinkNotFound(@Nullable Uri unhandled) {
            callback.onDeeplinkNotFound(unhandled);
            callback.onDeeplinkParseComplete(false);
        }

        public void deepLinkVoucherCode(String voucherCode) {
            callback.deepLinkVoucherCode(voucherCode);
            // Reports success even when the voucher code is null.
            callback.onDeeplinkParseComplete(true);
        }
    }

    /**
     * Compared by exact string equality with the link path, so a path with a trailing slash, such
     * as "/create_booking/", does not match.
     */
    private static final String PATH_CREATE_BOOKING = "/create_booking";

    private static final String PATH_VOUCHER = "/voucher";

    @Nonnull
    private PresetBookingData parseBookingData(@Nonnull Uri deeplink) throws IllegalArgumentException {
        // Both from and to are required; a missing one throws IllegalArgumentException, which the
        // success listener turns into an error event.
        String paramFrom = deeplink.getQueryParameter("from");
        if (paramFrom == null) {
            throw new IllegalArgumentException("Query param 'from' missing in deeplink " + deeplink.toString());
        }
        String paramTo = deeplink.getQueryParameter("to");
        if (paramTo == null) {
            throw new IllegalArgumentException("Query param 'to' missing in deeplink " + deeplink.toString());
        }
        // A parse failure in either coordinate is rethrown with the whole query in the message and
        // the original exception as its cause.
        try {
            Coordinate from = Coordinate.parse(paramFrom);
            Coordinate to = Coordinate.parse(paramTo);
            Timber.d("Create booking from %s, to %s", from, to);
            return PresetBookingData.create(from, to);
        } catch (IllegalArgumentException parseException) {
            throw new IllegalArgumentException("Got badly formatted parameters in deeplink: " + deeplink.getQuery(), parseException);
        }
    }

    /**
     * The listeners run asynchronously on Firebase's task, so every event reaches the wrapper from
     * inside one of them.
     */
    private void handleFirebaseDynamicLinks(Intent intent, DeeplinkEventHandler.EventCallbackWrapper callback) {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(pendingDynamicLinkData -> {
                    // Null data means the intent held no dynamic link.
                    if (pendingDynamicLinkData == null) {
                        callback.deeplinkNotFound(null);
                        return;
                    }
                    Uri deeplink = pendingDynamicLinkData.getLink();
                    if (deeplink == null) {
                        callback.deeplinkNotFound(null);
                        return;
                    }
                    Timber.d("Got deeplink %s", deeplink);
                    try {
                        // A null path is mapped to an empty string, because switching on a null
                        // String throws NullPointerException; the empty string matches no case and
                        // falls through to not-found.
                        switch (deeplink.getPath() != null ? deeplink.getPath() : "") {
                            case PATH_CREATE_BOOKING:
                                callback.deeplinkCreateBooking(parseBookingData(deeplink));
                                return;
                            case PATH_VOUCHER:
                                callback.deepLinkVoucherCode(parseVoucherCode(deeplink));
                                return;
                        }
                    } catch (IllegalArgumentException e) {
                        callback.deeplinkError(e);
                        return;
                    }
                    // Reached only when the path matched neither case.
                    callback.deeplinkNotFound(deeplink);
                })
                .addOnFailureListener(e -> callback.deeplinkError(e));
    }

    /**
     * A missing code is logged through CrashUtil and null is returned; nothing is thrown, unlike
     * parseBookingData.
     */
    private String parseVoucherCode(Uri deeplink) {
        String voucherCode = deeplink.getQueryParameter("code");
        if (voucherCode == null) {
            CrashUtil.log("Query param 'voucher code' missing in deeplink " + deeplink.toString());
        }

        return voucherCode;
    }

    private void doHandleIntent(@Nonnull Intent intent, @Nonnull EventCallback callback) {
        // A new wrapper per intent; the handler keeps no state between calls.
        handleFirebaseDynamicLinks(intent, new EventCallbackWrapper(callback));
    }

    /**
     * Checks if there's an deeplink-URI in an intent and fires events on the callback.
     *
     * @param callback receives the deeplink events
     */
    public static void parseIntent(@Nonnull Intent intent, @Nonnull EventCallback callback) {
        // A fresh handler for each call, so concurrent intents share nothing.
        new DeeplinkEventHandler().doHandleIntent(intent, callback);
    }

    /**
     * Checks if there's a voucher deeplink in an intent and passes its code to the callback.
     *
     * @param callback receives the voucher code
     */
    public static void handleVoucherIntent(@Nonnull Intent intent, @Nonnull Consumer<String> callback) {
        // Booking and completion are overridden as no-ops, while error and not-found keep their
        // default logging.
        parseIntent(intent, new EventCallback() {
            @Override
            public void deepLinkVoucherCode(String value) {
                // Consumer.accept may throw any Exception; it is passed to CrashUtil.reportOrCrash
                // instead of escaping the listener.
                try {
                    callback.accept(value);
                } catch (Exception e) {
                    CrashUtil.reportOrCrash(e);
                }
            }

            @Override
            public void onDeeplinkParseComplete(boolean successfullyParsed) {

            }

            @Override
            public void onDeeplinkCreateBooking(@Nonnull PresetBookingData bookingData) {

            }
        });
    }
}
