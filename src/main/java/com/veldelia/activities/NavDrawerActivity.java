/*
 * Runs the app's main screen. On creation it binds the layout, shows the near-users fragment, asks
 * for location and overlay access, sends a user with no album items to the album screen, and
 * starts location-driven loading. It listens on the default EventBus from onCreate to onDestroy,
 * showing pop-up messages as snackbars and rechecking overlay access when settings change. Network
 * and location state changes restart loading when they switch on, and are always reposted as
 * events. startLocationServices is the shared gate for loading, so each caller loads only when
 * location permission is granted and the location service is on.
 */
package com.veldelia.activities;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldelia.R;
import com.veldelia.WhoWinkApp;
import com.veldelia.apis.model.MediaItem;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.events.LocationChangedEvent;
import com.veldelia.events.NetworkChangedEvent;
import com.veldelia.events.PopUpEvent;
import com.veldelia.events.SettingsChangedEvent;
import com.veldelia.chatvideo.CallLauncher;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.BubbleManager;
import com.veldelia.helpers.FragmentNavigator;
import com.veldelia.helpers.Navigator;
import com.veldelia.helpers.PermissionHelper;
import com.veldelia.helpers.SessionState;
import com.veldelia.helpers.WinkableLoader;
import com.veldelia.fragments.NearUserFragNew;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NavDrawerActivity extends BaseActivity {

    /**
     * Anchor view for snackbars. It is null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.container)
    View container;

    /**
     * Kept so onBackPressed can pop the fragment's child back stack. It is set in onCreate.
     */
    private NearUserFragNew nearUserFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav_drawer);
        WhoWinkApp.getInstance().setInForeground(true);
        // Binding must follow setContentView, because it looks up R.id.container in the inflated
        // layout. It also comes before EventBus registration, so container is set before any
        // handler can run.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        checkPermissions();
        nearUserFragment = FragmentNavigator.getInstance().showNearUsers(this);
        checkOverlayPermission();
        UserDetail userProfile = SessionState.getCurrentUser();
        ArrayList<MediaItem> album = null;
        if (userProfile != null) {
            album = userProfile.getAlbum();
        }
        // A missing user and a null or empty album give the same result. For example, a new user
        // with zero items is sent to the album screen.
        if (album == null || album.size() == 0) {
            Navigator.openScreen(this, "album_screen", null);
        }

        CallLauncher.init(this);
        startLocationServices();
    }

    @Subscribe
    public void showPopUpView(PopUpEvent popUpEvent) {
        AppUtils.showSnackbar(container, popUpEvent.message);
    }

    public void checkPermissions() {
        // The dialog appears if either check fails. Loading later needs both the location service
        // and the permission.
        if (!AppUtils.isLocationEnabled(getApplicationContext()) || !PermissionHelper.hasLocationPermission(this)) {
            showLocationDialog();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On O and later, overlay access is read again with canDrawOverlays instead of relying on
        // resultCode. Below O the bubble is enabled with no check.
        if (requestCode == FragmentNavigator.defaultRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !Settings.canDrawOverlays(NavDrawerActivity.this)) {
                AppUtils.showToast(NavDrawerActivity.this, "Permission not provided for Overlay");
            } else {
                BubbleManager.getInstance().setBubbleEnabled(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        int fragmentBackStackCount = getSupportFragmentManager().getBackStackEntryCount();
        // Back presses go in this order: the activity's back stack, then the near-users child
        // stack if it holds exactly one entry, and otherwise the exit confirmation dialog.
        if (fragmentBackStackCount > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (nearUserFragment != null && nearUserFragment.getChildFragmentManager().getBackStackEntryCount() == 1) {
            nearUserFragment.getChildFragmentManager().popBackStack();
        } else if (fragmentBackStackCount == 0) {
            Navigator.showExitConfirmDialog(NavDrawerActivity.this, true, null);
        } else {
            nearUserFragment = FragmentNavigator.getInstance().showNearUsers(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        WhoWinkApp.getInstance().release();
        WhoWinkApp.getInstance().setInForeground(false);
    }

    @Subscribe
    public void overLayEvent(SettingsChangedEvent event) {
        checkOverlayPermission();
    }

    private void checkOverlayPermission() {
        final AppPreferences preferences = AppPreferences.getInstance(this);
        // Runs from onCreate and on each SettingsChangedEvent. Overlay access is requested only
        // when local settings ask for the overlay.
        if(preferences.getLocalSettings().shouldShowOverlay()) {
            requestOverlayPermission();
        }
    }

    private void requestOverlayPermission() {
        // From Android O on, the overlay permission has to be granted in the system settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!Settings.canDrawOverlays(this)) {
                final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                // The outcome returns through onActivityResult under the same request code.
                startActivityForResult(intent, FragmentNavigator.defaultRequestCode);
            } else {
                BubbleManager.getInstance().setBubbleEnabled(true);
            }
        } else {
            BubbleManager.getInstance().setBubbleEnabled(true);
        }
    }

    @Override
    protected void onNetworkStateChanged(boolean isConnected) {
        // Loading restarts only when the connection comes back. The event is posted in both cases
        // so subscribers can react to a loss too.
        if(isConnected){
            startLocationServices();
        }
        EventBus.getDefault().post(new NetworkChangedEvent(isConnected));
    }

    @Override
    protected void onLocationStateChanged(boolean isEnabled) {
        if(isEnabled){
            startLocationServices();
        }
        EventBus.getDefault().post(new LocationChangedEvent(isEnabled));
    }

    private void startLocationServices(){
        if(PermissionHelper.hasLocationPermission(this) && AppUtils.isLocationEnabled(this)){
            // State is reset before the winkables load and the app data refresh start.
            resetLocationState();
            WinkableLoader.loadWinkables(this,false);
            WhoWinkApp.getInstance().refreshData();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null location is ignored. Otherwise the device location is stored before the reload,
        // so the reload works from the new coordinates.
        if (location != null) {
            SessionState.setLocation(location.getLatitude(), location.getLongitude());
            startLocationServices();
            updateNearUsers();
        }
    }
}
