// Stand-in for Google Play services: com.google.android.gms.common.ConnectionResult.
// The GoogleApiClient stand-in always connects, so it never reports one of these; the type is
// here for OnConnectionFailedListener.
package com.google.android.gms.common;

/**
 * Unlike Play services, this holds no error codes.
 */
public final class ConnectionResult {
    private ConnectionResult() {
    }
}
