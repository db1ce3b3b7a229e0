// Stand-in for Braintree's data collector callback; see BraintreeClient.java.
package com.braintreepayments.api;

import androidx.annotation.Nullable;

public interface DataCollectorCallback {
    void onResult(@Nullable String deviceData, @Nullable Exception error);
}
