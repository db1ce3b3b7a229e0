// Stand-in for Braintree's DataCollector; see BraintreeClient.java.
package com.braintreepayments.api;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class DataCollector {

    private final BraintreeClient braintreeClient;

    public DataCollector(BraintreeClient braintreeClient) {
        this.braintreeClient = braintreeClient;
    }

    /**
     * Device data is a JSON object with a new correlation id for each collection and the device
     * model. Without an authorization the collection fails, as Braintree's does.
     */
    public void collectDeviceData(Context context, DataCollectorCallback callback) {
        if (braintreeClient.authorization == null || braintreeClient.authorization.isEmpty()) {
            callback.onResult(null, new IllegalArgumentException("Braintree authorization missing"));
            return;
        }
        try {
            JSONObject deviceData = new JSONObject()
                    .put("correlation_id", UUID.randomUUID().toString().replace("-", ""))
                    .put("device_model", Build.MODEL);
            callback.onResult(deviceData.toString(), null);
        } catch (JSONException e) {
            callback.onResult(null, e);
        }
    }
}
