// Stand-in for Braintree's BraintreeClient. The served Braintree 4.49.1 data collector hands
// device data to PayPal's Magnes SDK, which posts it to PayPal's servers on every collection and
// cannot be told not to through the calls the app makes; the app must send nothing off this
// machine. This stand-in keeps those calls and does the collection locally.
package com.braintreepayments.api;

import android.content.Context;

public class BraintreeClient {

    final Context context;
    final String authorization;

    public BraintreeClient(Context context, String authorization) {
        this.context = context.getApplicationContext();
        this.authorization = authorization;
    }
}
