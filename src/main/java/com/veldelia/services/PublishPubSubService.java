/*
 * Publishes the session user's profile and location over MQTT every 15 seconds from a background
 * handler thread. onStartCommand ensures the MQTT connection and loads the session user. It
 * connects a Google API client for low-power fused location updates and schedules a
 * self-rescheduling runnable. Location callbacks only refresh lastLocation. Each tick builds a
 * UserProfile from the cached profile and location, serialises it with Gson and publishes it.
 * onTaskRemoved and onDestroy quit the thread and null the handler, and a tick that still runs
 * then disconnects MQTT instead of rescheduling.
 */
package com.veldelia.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.veldelia.apis.model.UserProfile;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.mqtt.MqttManager;
import com.veldelia.helpers.PermissionHelper;
import com.veldelia.helpers.SessionState;

/**
 * Service to handle PubSub communication.
 */
public class PublishPubSubService extends
        Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Cached separately so that a picture missing at start is retried from profile on later ticks.
     */
    private String profilePic;
    private UserDetail profile;
    protected LocationRequest locationRequest;
    protected GoogleApiClient apiClient;
    private HandlerThread handlerThread;
    private Handler handler;
    private LocationManager locationManager;
    /**
     * Set by fused location callbacks. While it is null, each tick falls back to LocationManager's
     * last known fix.
     */
    private Location lastLocation;
    private Runnable publishRunnable;
    /**
     * 15000 ms = 15 s between publishes, and also the delay before the first one.
     */
    private long publishIntervalMs = 15000L;
    private Gson gson;
    /**
     * Prevents registering for fused updates twice, and lets stopLocationUpdates skip removal when
     * nothing was requested.
     */
    private boolean locationUpdatesActive;

    @Override
    public void onCreate() {
        // A dedicated looper keeps publishing and Gson serialisation off the main thread for the
        // service's lifetime.
        handlerThread = new HandlerThread("Publish");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        gson = new Gson();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, so each start re-ensures the MQTT connection.
        MqttManager.getInstance().ensureConnected();
        // Re-read on each start, so a user who signed in since the last start is picked up. If it
        // is null, ticks retry.
        profile = SessionState.getCurrentUser();
        if (apiClient == null) {
            buildGoogleApiClient();
        }
        // A connected client starts the updates at once; otherwise it reconnects and rebuilds the
        // request, and onConnected starts updates.
        if (apiClient.isConnected() && !locationUpdatesActive) {
            startLocationUpdates();
        } else {
            apiClient.connect();
            createLocationRequest();
        }
        if (profile != null) {
            profilePic = profile.getProfilePic();
        }
        // The runnable is created once, so repeated start commands never schedule a second loop.
        if (publishRunnable == null) {
            publishRunnable = new Runnable() {
                @Override
                public void run() {
                    UserProfile publishRequest = buildPublishRequest();
                    if (publishRequest != null) {
                        String jsonReq = gson.toJson(publishRequest);
                        MqttManager.getInstance().publish(jsonReq);
                    }
                    if (handler != null) {
                        // Rescheduling from inside run keeps one chain of ticks, each 15 s after
                        // the previous one ends.
                        handler.postDelayed(publishRunnable, publishIntervalMs);
                    } else {
                        MqttManager.getInstance().disconnect();
                    }
                }
            };
            if (handler != null) {
                handler.postDelayed(publishRunnable, publishIntervalMs);
            }
        }
        // If the system kills the process, the service isn't recreated until it is explicitly
        // started again.
        return START_NOT_STICKY;
    }

    /**
     * Returns null, which skips this tick's publish, when there is no session user, no location
     * permission, or no location from any source.
     */
    private UserProfile buildPublishRequest() {
        UserProfile publishRequestArgs = null;
        if (profile == null) {
            profile = SessionState.getCurrentUser();
            // Even when the user is found here it returns null, so the first publish waits for the
            // next tick.
            return null;
        }
        if (TextUtils.isEmpty(profilePic)) {
            profilePic = profile.getProfilePic();
        }
        if (lastLocation == null) {
            Criteria criteria = new Criteria();
            // With enabledOnly false this may name a disabled provider. It is only the fallback
            // after the network provider's fix.
            String provider = locationManager.getBestProvider(criteria, false);
            if (!PermissionHelper.hasLocationPermission(this)) {
                return null;
            }
            lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (lastLocation == null) {
                lastLocation = locationManager.getLastKnownLocation(provider);
            }
        }
        if (lastLocation != null) {
            double lat = lastLocation.getLatitude();
            double lang = lastLocation.getLongitude();
            // Also stores the coordinates in SessionState for other readers.
            SessionState.setLocation(lat,lang);
            // build args
            publishRequestArgs = new UserProfile();
            publishRequestArgs.setUserId(profile.getUserId());
            publishRequestArgs.setProfilePic(profilePic);
            publishRequestArgs.setUserLatt(lat);
            publishRequestArgs.setUserLang(lang);
            publishRequestArgs.setFName(profile.getFName());
            publishRequestArgs.setGender(profile.getGender());
            // Age and session gender come from SessionState rather than from the profile.
            publishRequestArgs.setAge(SessionState.getUserAge());
            publishRequestArgs.setSessionGender(SessionState.getGender());
            // The receiving map drops a marker whose showOnMap is 0 (MapFragment.updateMarker).
            publishRequestArgs.setShowOnMap(profile.getShowOnMap());
            publishRequestArgs.setRlStatus(profile.getRlStatus());
            publishRequestArgs.setJobStatus(profile.getJobStatus());
        }
        return publishRequestArgs;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only caches the fix, so a new location reaches subscribers on the next tick, at most 15
        // s later.
        lastLocation = location;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopSelf();
        // Quitting the looper drops any pending tick.
        handlerThread.quit();
        handler = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Updates are removed before the client disconnects, because removal below requires a
        // connected client.
        stopLocationUpdates();
        stopSelf();
        MqttManager.getInstance().disconnect();
        handlerThread.quit();
        if (apiClient != null) apiClient.disconnect();
        handler = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected synchronized void buildGoogleApiClient() {
        // Registers this service for the callbacks, so onConnected starts updates once the
        // asynchronous connect completes.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();
        createLocationRequest();
    }

    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        // 2 * 60 * 1000 = 120000 ms, so at most one update every two minutes, with low-power
        // priority.
        locationRequest.setInterval(2 * 60 * 1000L);
        locationRequest.setFastestInterval(2 * 60 * 1000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
    }

    @Override
    public void onConnected(Bundle bundle) {
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects at once. onConnected then calls startLocationUpdates, which returns early
        // while locationUpdatesActive is still true.
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    protected void startLocationUpdates() {
        if (locationUpdatesActive) {
            return;
        }
        // The flag is set only with permission, so a later start, once it is granted, requests them.
        if (PermissionHelper.hasLocationPermission(this)) {
            locationUpdatesActive = true;
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        }
    }

    protected void stopLocationUpdates() {
        if (!locationUpdatesActive) {
            return;
        }
        // The flag is cleared even when the client is disconnected, so a later start requests
        // updates again.
        locationUpdatesActive = false;
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }
}
