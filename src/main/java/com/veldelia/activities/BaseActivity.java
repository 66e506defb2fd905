package com.veldelia.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.veldelia.events.GpsEvent;
import com.veldelia.events.LocPermissionEvent;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.PermissionHelper;
import com.veldelia.helpers.SessionState;
import com.veldelia.helpers.WinkableLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Parent of the screens that follow the device location. It tells its subclass when the network
 * or the location setting changes, asks for the location permission (request code 10) and for
 * location to be switched on, and passes the fixes of LocationManager to onLocationChanged.
 */
public abstract class BaseActivity extends AppCompatActivity implements LocationListener {

    /**
     * onRequestPermissionsResult reacts only to this request code; results for any other code go
     * only to the superclass.
     */
    private static final int LOCATION_PERMISSION_CODE = 10;
    /**
     * 120000 ms is the shortest gap asked for between updates. The 0 passed as distance lets a fix
     * through even when the device has not moved.
     */
    private static final long LOCATION_INTERVAL_MS = 2 * 60 * 1000L;

    private LocationManager locationManager;
    private AlertDialog locationDialog;
    private boolean locationUpdatesActive;

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky state delivered at registration is not a change.
            if (isInitialStickyBroadcast()) return;
            onNetworkStateChanged(AppUtils.isNetworkAvailable(context));
        }
    };

    private BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Subclasses hear about location both turning on and off, but the GpsEvent is posted
            // only when it turns on.
            boolean enabled = AppUtils.isLocationEnabled(context);
            if (enabled) {
                EventBus.getDefault().post(new GpsEvent());
            }
            onLocationStateChanged(enabled);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Each receiver registered here is unregistered in onDestroy. Unregistering one that was
        // never registered throws, so the two calls must stay paired.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(gpsReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
        unregisterReceiver(gpsReceiver);
        // This activity is the one listener for both providers, so this single call ends every
        // registration made in resetLocationState.
        locationManager.removeUpdates(this);
    }

    protected void onNetworkStateChanged(boolean isConnected) {
    }

    protected void onLocationStateChanged(boolean isEnabled) {
    }

    /**
     * Asks for the location permission if it is missing, else for location to be switched on if it
     * is off; does nothing when both are there.
     */
    protected void showLocationDialog() {
        // Returns when the permission check gives false or location is already on, so the dialog
        // appears only with the permission held and location off.
        if (!PermissionHelper.checkLocationPermissionFromActivity(this) || AppUtils.isLocationEnabled(this))
            return;
        // Keeps a second dialog from stacking over one that is already shown.
        if (locationDialog != null && locationDialog.isShowing())
            return;
        locationDialog = new AlertDialog.Builder(this)
                .setTitle("Location")
                .setMessage("Please turn on location to find people near you.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Location is usable again: the location dialog goes and location updates start. The last
     * known fix is stored in the session until the first update arrives.
     */
    protected void resetLocationState() {
        if (locationDialog != null && locationDialog.isShowing())
            locationDialog.dismiss();
        locationDialog = null;
        // locationUpdatesActive is never set back to false, so updates are requested once per
        // activity; later calls only dismiss the dialog.
        if (locationUpdatesActive || !PermissionHelper.hasLocationPermission(this))
            return;
        locationUpdatesActive = true;
        List<String> providers = locationManager.getAllProviders();
        // GPS comes first, then network. When both are present, the network's last known fix is
        // stored after the GPS one and replaces it.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!providers.contains(provider))
                continue;
            locationManager.requestLocationUpdates(provider, LOCATION_INTERVAL_MS, 0, this);
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null)
                SessionState.setLocation(last.getLatitude(), last.getLongitude());
        }
    }

    /**
     * Loads the near users again for the new location.
     */
    protected void updateNearUsers() {
        WinkableLoader.loadWinkables(this, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the permission request is interrupted, so its length is
        // checked before index 0 is read.
        if (requestCode == LOCATION_PERMISSION_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            EventBus.getDefault().post(new LocPermissionEvent());
            // With location already on, the subclass gets the same call it would get when the
            // setting changes.
            if (AppUtils.isLocationEnabled(this))
                onLocationStateChanged(true);
            else
                showLocationDialog();
        }
    }

    // Called below API 30, where LocationListener has no default methods.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
