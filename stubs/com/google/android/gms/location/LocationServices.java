// Stand-in for Google Play services location: com.google.android.gms.location.LocationServices.
// FusedLocationApi hands on to android.location.LocationManager (which the host can feed):
// high accuracy asks the GPS provider, no power the passive one, anything else the network
// provider; updates come on the Looper of the thread that asked, as with Play services.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

        @Override
        public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            removeLocationUpdates(client, listener);
            android.location.LocationListener forwarder = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER
                    : request.getPriority() == LocationRequest.PRIORITY_NO_POWER ? LocationManager.PASSIVE_PROVIDER
                    : LocationManager.NETWORK_PROVIDER;
            // Unlike the fused provider, this works on an unconnected client, and LocationManager
            // throws IllegalArgumentException when the device lacks the chosen provider.
            manager(client).requestLocationUpdates(provider, request.getInterval(), 0f, forwarder);
            forwarders.put(listener, forwarder);
        }

        @Override
        public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forwarder = forwarders.remove(listener);
            if (forwarder != null) {
                manager(client).removeUpdates(forwarder);
            }
        }

        private LocationManager manager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    };
}
