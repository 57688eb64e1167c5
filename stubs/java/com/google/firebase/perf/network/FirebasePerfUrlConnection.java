package com.google.firebase.perf.network;

import java.io.IOException;

/**
 * Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection (no registry serves
 * firebase-perf): no monitoring here, instrument() hands the connection back as it is.
 */
public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) throws IOException {
        return connection;
    }
}
