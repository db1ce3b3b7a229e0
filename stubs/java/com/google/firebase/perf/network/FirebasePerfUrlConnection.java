// Stand-in for Firebase Performance Monitoring, which no registry here serves. The SDK wraps a
// connection to time it; this stand-in measures nothing and hands the connection back.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
