/*
 * Shows a Google map of user markers and count bubbles, and lets the user pick an override
 * location by moving the map under a fixed pin. onCreateView binds the views, asks for the map and
 * registers on EventBus; onMapReady then installs listeners, places the camera and adds markers
 * for cached users and any count data already loaded. Two lookups share the marker state:
 * markersByUserId finds a user's marker and userMarkers maps a marker id back to its profile, and
 * addMarker, updateMarker, removeMarker and resetMap keep them in step. The tick stores the camera
 * centre through SessionState, and the bounce animation runs until NearUsersLoadedEvent arrives.
 */
package com.veldelia.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.veldelia.R;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.NearbyLocation;
import com.veldelia.apis.model.NearbyResponse;
import com.veldelia.apis.model.UserProfile;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.events.ClearNearUsersEvent;
import com.veldelia.events.NearUsersLoadedEvent;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.Navigator;
import com.veldelia.helpers.PermissionHelper;
import com.veldelia.helpers.SessionState;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

public class MapFragment extends BaseFragment implements OnMapReadyCallback {

    @BindView(R.id.dragg_result)
    TextView resultText;

    @BindView(R.id.switch_view)
    Switch switchView;

    @BindView(R.id.marker_img)
    View markerImg;

    @BindView(R.id.right_tick)
    View rightTick;

    @BindView(R.id.bounce_img)
    View bounceImg;
    @BindView(R.id.circleView)
    View circleView;

    @BindView(R.id.transparentView)
    View transparentView;

    @BindView(R.id.pin_loc_changed)
    View pinLocChanged;

    private static final String logTag = MapFragment.class.getSimpleName();
    /**
     * Null until onMapReady, so methods that can run earlier check it before use.
     */
    private com.google.android.gms.maps.GoogleMap googleMap;
    /**
     * One entry per user id for profile markers; the count bubbles from addNearUserMarkers are not
     * recorded here.
     */
    private HashMap<Long, com.google.android.gms.maps.model.Marker> markersByUserId;
    /**
     * Keyed by the marker's getId() value so a tap on a marker resolves back to its profile.
     */
    private HashMap<String, UserProfile> userMarkers;
    private Hashtable<String, String> nameCache;
    /**
     * Set once resetMap has run against a live map, so later map-ready callbacks do not wipe
     * markers again. A new view brings a new map, so onDestroyView sets it back.
     */
    private boolean mapCleared;
    /**
     * Placeholder icon each profile marker shows until its picture has loaded.
     */
    private Bitmap girlIcon;
    private int iconSize;
    /**
     * Count data from the last NearbyResponse; while it is null, onMapReady requests it again.
     */
    private List<NearbyLocation> nearUsers;

    private Animation bounceAnimation;
    private Animation scaleAnimation;
    /**
     * Built in setupCameraListeners and handed to the map in onMapReady.
     */
    private com.google.android.gms.maps.GoogleMap.OnCameraIdleListener cameraIdleListener;
    private com.google.android.gms.maps.GoogleMap.OnCameraMoveListener cameraMoveListener;

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_map, container, false);
        // Runs before initMap and updatePinVisibility, which use switchView and pinLocChanged.
        initViews(rootView);
        initMap();
        updatePinVisibility();
        setupCameraListeners();
        // Paired with the unregister in onDestroyView, so each view registers exactly once.
        EventBus.getDefault().register(this);
        return rootView;
    }


    /**
     * Drops a user's marker from the map and from both lookups; a user with no marker is left
     * alone, and any exception, such as from a null profile, is printed and swallowed.
     */
    public void removeMarker(UserProfile upro) {
        try {
            long usrId = upro.getUserId();
            com.google.android.gms.maps.model.Marker marker = markersByUserId.get(usrId);
            if (marker != null) {
                // The userMarkers entry is keyed by the marker id, so it is removed while the
                // marker is still at hand.
                userMarkers.remove(marker.getId());
                marker.remove();
                markersByUserId.remove(usrId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes each profile marker from the map and empties markersByUserId, creating the map first
     * if it was never made.
     */
    public void clearMarkers() {
        if (markersByUserId == null) {
            markersByUserId = new HashMap<Long, com.google.android.gms.maps.model.Marker>();
        }
        try {
            for (Map.Entry<Long, com.google.android.gms.maps.model.Marker> curEntry : markersByUserId.entrySet()) {
                com.google.android.gms.maps.model.Marker marker = curEntry.getValue();
                marker.remove();
            }
            markersByUserId.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Square size, from AppUtils.dpToPx with 20, that Picasso resizes profile pictures to in
        // addMarker.
        iconSize = AppUtils.dpToPx(activity, 20);
        AppUtils.setCurrentScreen(activity, "Map");
        markersByUserId = new HashMap<>();
        userMarkers = new HashMap<>();
        nameCache = new Hashtable<>();
        // Icon and animations are made in onCreate, so they outlive any one view.
        girlIcon = BitmapFactory.decodeResource(getResources(), R.drawable.girl_icon);
        bounceAnimation = AnimationUtils.loadAnimation(activity, R.anim.bounce_anim);
        scaleAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_fade);
    }

    private void initMap() {
        // Expects a SupportMapFragment with id map in the layout; onMapReady is called back once
        // its map is ready.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        switchView.setOnCheckedChangeListener(switchListener);
    }

    /**
     * While the pin is visible, moving the camera hides the tick and any bounce and stopping shows
     * the tick, so a location can only be confirmed once the map is still.
     */
    private void setupCameraListeners() {
        cameraIdleListener = new com.google.android.gms.maps.GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if (markerImg.getVisibility() == View.VISIBLE) {
                    rightTick.setVisibility(View.VISIBLE);
                    hideBounceAnimation();
                }
            }
        };
        cameraMoveListener = new com.google.android.gms.maps.GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                if (markerImg.getVisibility() == View.VISIBLE) {
                    rightTick.setVisibility(View.GONE);
                    hideBounceAnimation();
                }
            }
        };
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        Log.d(logTag, "onMapReady() called with");
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        if (PermissionHelper.hasLocationPermission(activity)) {
            // The my-location layer is only enabled with permission already held; the request is
            // left to requestLocationIfAllowed below.
            this.googleMap.setMyLocationEnabled(true);
        }
        // Caps zoom at 13, the level moveToLastKnownLocation uses for a stored location.
        this.googleMap.setMaxZoomPreference(13f);

        this.googleMap.setOnCameraIdleListener(cameraIdleListener);
        this.googleMap.setOnCameraMoveListener(cameraMoveListener);
        // Any camera move this makes at once is overridden by the next line, which leaves the
        // camera on getCenterLatLng at zoom 10; a move made later through LocationUpdater is not.
        requestLocationIfAllowed();
        this.googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(getCenterLatLng(), 10f));

        com.google.android.gms.maps.MapsInitializer.initialize(activity);
        // Clears the map only on the first ready callback after the view's creation.
        if (!mapCleared) {
            resetMap();
        }
        // Users loaded before the map was ready get their markers now.
        for (UserProfile user : SessionState.getCachedUsers()) {
            updateMarker(user);
        }
        // Count bubbles loaded for an earlier view go onto this view's map.
        addNearUserMarkers();
        // The reply is read in onSuccess when its body is a NearbyResponse.
        if (nearUsers == null) {
            enqueueCall(RestClient.getInstance(activity).getGlobalUserCount());
        }
    }

    private void requestLocationIfAllowed() {
        if (PermissionHelper.checkLocationPermission(activity, this)) {
            moveToLastKnownLocation();
        }
    }

    /**
     * Tries, in order, the location stored in SessionState, the last fix of the best enabled
     * coarse provider, the passive provider's last fix, and finally one GPS fix. A coordinate of
     * exactly 0 counts as unknown: latitude 51.5 with longitude 0 skips the stored value and falls
     * through to LocationManager.
     */
    private void moveToLastKnownLocation() {

        double lat = SessionState.getLatitude();
        double lon = SessionState.getLongitude();

        if (lat != 0 && lon != 0) {
            LatLng latLng = new LatLng(lat, lon);
            // Zoom 13 for the stored location, against 10 for a provider fix below.
            googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 13f));
            if (PermissionHelper.hasLocationPermission(activity)) {
                googleMap.setMyLocationEnabled(true);
            }
        } else {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            String bestProvider = locationManager.getBestProvider(criteria, true);
            // With every provider off there is no best one, and a null provider would throw.
            Location lastKnownLocation = bestProvider == null ? null : locationManager.getLastKnownLocation(bestProvider);
            if (lastKnownLocation == null) {
                lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }

            if (lastKnownLocation == null) {
                // no cached location: wait for a single GPS fix
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, new LocationUpdater(), null);
                return;
            }

            lat = lastKnownLocation.getLatitude();
            lon = lastKnownLocation.getLongitude();

            if (lat != 0 && lon != 0) {
                LatLng latLng = new LatLng(lat, lon);
                googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 10f));
                googleMap.setMyLocationEnabled(true);
            }
        }
    }

    /**
     * Removes everything drawn on the map and empties the lookups so none of them points at a
     * removed marker. With no map or a detached fragment it does nothing and leaves mapCleared
     * unset, so a later ready callback still clears.
     */
    private void resetMap() {
        if (googleMap == null || activity == null || !isAdded()) {
            return;
        }
        mapCleared = true;
        googleMap.clear();
        markersByUserId.clear();
        userMarkers.clear();
        nameCache.clear();
    }

    /**
     * Listener for the single GPS fix; it ignores the Location it gets and reruns
     * requestLocationIfAllowed, which reads SessionState and the providers again.
     */
    class LocationUpdater implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            requestLocationIfAllowed();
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
    }

    /**
     * Adds a marker with the placeholder icon at the user's coordinates, records it in both
     * lookups, then loads the profile picture into it. A missing map or profile, or a detached
     * fragment, skips all of it.
     */
    private void addMarker(UserProfile upro) {
        if (googleMap == null || upro == null || activity == null || !isAdded()) {
            return;
        }
        String profilePicUrl = upro.getProfilePic();
        LatLng latLng = new LatLng(upro.getUserLatt(), upro.getUserLang());
        com.google.android.gms.maps.model.MarkerOptions marker = new com.google.android.gms.maps.model.MarkerOptions().position(latLng)
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(girlIcon)).title(upro.getFName())
                .anchor(0.5f, 1f);
        com.google.android.gms.maps.model.Marker addedMarker = googleMap.addMarker(marker);
        userMarkers.put(addedMarker.getId(), upro);
        markersByUserId.put(upro.getUserId(), addedMarker);
        // Set on every add, always with the same listener, so profile taps work once any profile
        // marker exists.
        googleMap.setOnMarkerClickListener(markerClickListener);
        if (!TextUtils.isEmpty(profilePicUrl)) {
            // An empty URL keeps the placeholder; the square resize lets circularBitmap's circle
            // fill the whole icon.
            Picasso.with(activity).load(profilePicUrl).resize(iconSize, iconSize).into(new MarkerIconTarget(addedMarker));
        }
    }


    /**
     * Opens the profile for a tapped user marker; returning true consumes every tap, so the map
     * opens no info window and does not move the camera, count bubbles included.
     */
    private com.google.android.gms.maps.GoogleMap.OnMarkerClickListener markerClickListener = new com.google.android.gms.maps.GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
            if (userMarkers.containsKey(marker.getId())) {
                UserProfile upro = userMarkers.get(marker.getId());
                Navigator.openUserProfile(activity, upro);
            }
            return true;
        }
    };

    @Override
    public void onSuccess(Response resp) {
        super.onSuccess(resp);
        Object data = resp.body();
        if (data instanceof NearbyResponse) {
            nearUsers = ((NearbyResponse) data).getData();
            addNearUserMarkers();
        }
    }

    /**
     * Draws one count bubble per NearbyLocation. They sit in neither lookup, so only
     * googleMap.clear removes them and markerClickListener opens no profile for them. Without data
     * or a map nothing is drawn, and onMapReady calls this again once the map exists.
     */
    private void addNearUserMarkers() {
        if (nearUsers == null || googleMap == null) {
            return;
        }
        for (NearbyLocation nloc : nearUsers) {
            LatLng latLng = new LatLng(nloc.getUserLatt(), nloc.getUserLang());
            // The count becomes text, e.g. 12 turns into "12", which createCountBitmap renders.
            googleMap.addMarker(
                    new com.google.android.gms.maps.model.MarkerOptions().position(latLng).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createCountBitmap("" + nloc.getCount())))
            );
        }
    }

    /**
     * Renders the map_global_count layout with the given text into a bitmap of the view's natural
     * size: measuring with UNSPECIFIED lets the view take its wrap-content size, the bitmap is
     * made to that measured width and height, and the view then draws onto it.
     */
    public Bitmap createCountBitmap(String text) {
        View customMarkerView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_global_count, null);
        TextView countTv = (TextView) customMarkerView.findViewById(R.id.count_tv);
        countTv.setText(text);

        customMarkerView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        customMarkerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        customMarkerView.layout(0, 0, customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight());
        Bitmap returnedBitmap = Bitmap.createBitmap(customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        customMarkerView.layout(customMarkerView.getLeft(), customMarkerView.getTop(), customMarkerView.getRight(), customMarkerView.getBottom());
        customMarkerView.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Picasso target that replaces the marker's placeholder with a round copy of the loaded
     * picture; an exception while setting the icon is printed and the placeholder stays.
     */
    private class MarkerIconTarget implements Target {
        private com.google.android.gms.maps.model.Marker marker;

        public MarkerIconTarget(com.google.android.gms.maps.model.Marker marker) {
            this.marker = marker;
        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            if (bitmap == null) {
                return;
            }
            try {
                Bitmap tmpBitmap = circularBitmap(bitmap);
                marker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(tmpBitmap));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            Log.e("Fail", "");
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            Log.e("Fail", "");
        }
    }

    /**
     * Clips an image to a circle: an opaque circle of radius width/2 is drawn at the centre, then
     * SRC_IN draws the image only where that circle is, leaving the rest transparent, so the paint
     * colour serves only as the mask. Integer division applies: a 41-pixel-wide image gets centre
     * 20 and radius 20. The radius follows the width, so on a wider-than-tall image the circle is
     * cut off at top and bottom.
     */
    public Bitmap circularBitmap(Bitmap bitmapimg) {
        Bitmap output = Bitmap.createBitmap(bitmapimg.getWidth(),
                bitmapimg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmapimg.getWidth(),
                bitmapimg.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(bitmapimg.getWidth() / 2, bitmapimg.getHeight() / 2,
                bitmapimg.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmapimg, rect, rect, paint);
        return output;
    }

    /**
     * Keeps at most one marker per user in line with the profile: removes it when showOnMap is 0,
     * keeps it when isSimilarTo matches the stored profile, and otherwise replaces it with a fresh
     * one.
     */
    public void updateMarker(UserProfile upro) {
        if (upro.getShowOnMap() == 0) {
            //should not be on map
            removeMarker(upro);
            return;
        }

        long userID = upro.getUserId();
        if (markersByUserId != null && markersByUserId.containsKey(userID)) {
            //already exists, remove and re-add
            UserProfile old = userMarkers.get(markersByUserId.get(userID).getId());
            if (old != null && old.isSimilarTo(upro)) {
                //no need to update marker
                return;
            }
            com.google.android.gms.maps.model.Marker marker = markersByUserId.get(userID);
            marker.remove();
            markersByUserId.remove(userID);
            userMarkers.remove(marker.getId());
        }
        addMarker(upro);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10: {
                // Only the first result is read. An interrupted request has no result.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    moveToLastKnownLocation();
                } else {
                    // Permission denied
                    Toast.makeText(activity, "Location Permission Denied Please enable to Use this App.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * A user with isGlobal 0 who turns the switch on gets the global dialog and the switch is set
     * back off; that nested call also sees 0 and changes nothing. Only users with a non-zero
     * isGlobal reach the pin: on shows it and centres the camera at zoom 10, off hides it and lets
     * updatePinVisibility decide the pin-changed button.
     */
    CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (markerImg == null) {
                return;
            }
            UserDetail user = SessionState.getCurrentUser();
            if (user == null) {
                return;
            }
            int curGlob = user.getIsGlobal();
            if (isChecked && user.getIsGlobal() == 0) {
                Navigator.showGlobalDialog(activity);
                switchView.setChecked(false);
            }
            if (curGlob != 0) {
                if (isChecked) {
                    pinLocChanged.setVisibility(View.GONE);
                    markerImg.setVisibility(View.VISIBLE);
                    rightTick.setVisibility(View.GONE);
                    if (googleMap != null) {
                        float zoom = 10f;
                        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(getCenterLatLng(), zoom));
                    }
                } else {
                    updatePinVisibility();
                    markerImg.setVisibility(View.GONE);
                    rightTick.setVisibility(View.GONE);
                }
                hideBounceAnimation();
            }
        }

    };

    /**
     * Unchecking the switch comes first, so the switch listener's hideBounceAnimation runs before
     * the bounce is shown here rather than cancelling it.
     */
    @OnClick(R.id.right_tick)
    public void tickClick(View view) {
        switchView.setChecked(false);
        showBounceAnimation();
        // Reads the camera center; target is read as latitude and longitude in that order.
        final LatLng center = googleMap.getCameraPosition().target;
        SessionState.setOverrideLocation(center.latitude,center.longitude);
        // The bounce started above keeps running until nearUsersLoaded ends it.
        EventBus.getDefault().post(new ClearNearUsersEvent(true));
        pinLocChanged.setVisibility(View.VISIBLE);
        // The coordinate text doubles as the marker the geocode reply checks before overwriting
        // it.
        final String coordinates = "" + center.latitude + " " + center.longitude;
        resultText.setText(coordinates);
        final Geocoder geocoder = new Geocoder(activity);
        final TextView resultView = resultText;
        // The lookup blocks on the network, so it runs off the UI thread; its text is posted back
        // and replaces only the coordinates of this tap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> addressList = null;
                try {
                    addressList = geocoder.getFromLocation(center.latitude,
                            center.longitude, 1);
                    String str = null;
                    String country = null;
                    if (addressList != null && addressList.size() > 0) {
                        str = addressList.get(0).getAddressLine(0);
                        country = addressList.get(0).getCountryName();
                        // Both the first address line and the country must be non-empty, otherwise
                        // the coordinates stay.
                        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(country)) {
                            final String address = str + "  " + country;
                            resultView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A second tap before this lookup ends changes the text to its
                                    // own coordinates, so this address is dropped.
                                    if (coordinates.equals(resultView.getText().toString()))
                                        resultView.setText(address);
                                }
                            });
                        }
                    }

                } catch (IOException e) {
                    // A failed lookup leaves the coordinates showing.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * bounceImg is null while no view is bound, which makes both animation methods do nothing
     * then.
     */
    private void showBounceAnimation() {
        if (bounceImg == null) {
            return;
        }
        bounceImg.setVisibility(View.VISIBLE);
        circleView.setVisibility(View.VISIBLE);
        transparentView.setVisibility(View.VISIBLE);
        bounceImg.startAnimation(bounceAnimation);
        circleView.startAnimation(scaleAnimation);
    }

    private void hideBounceAnimation() {
        if (bounceImg == null) {
            return;
        }
        bounceImg.clearAnimation();
        circleView.clearAnimation();
        bounceImg.setVisibility(View.GONE);
        circleView.setVisibility(View.GONE);
        transparentView.setVisibility(View.GONE);
    }

    @Subscribe
    public void nearUsersLoaded(NearUsersLoadedEvent nearUsersLoadedEvent) {
        hideBounceAnimation();
        if (googleMap != null) {
            googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(SessionState.getEffectiveLatitude()
                    , SessionState.getEffectiveLongitude()), 10f));
        }
    }

    @OnClick(R.id.pin_loc_changed)
    public void pinLocChangeClick(View view) {
        // The bounce shown here stays until nearUsersLoaded ends it.
        showBounceAnimation();
        SessionState.setOverrideLocation(0.0,0.0);
        EventBus.getDefault().post(new ClearNearUsersEvent(true));
        pinLocChanged.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        mapCleared = false;
    }

    private void updatePinVisibility() {
        // Shows the pin-changed button when the effective location differs from the stored one in
        // either coordinate; the doubles are compared exactly.
        if (SessionState.getEffectiveLongitude() == SessionState.getLongitude()
                && SessionState.getEffectiveLatitude() == SessionState.getLatitude()) {
            pinLocChanged.setVisibility(View.GONE);
        } else {
            pinLocChanged.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only when both coordinates are exactly 0 is the fixed fallback used, so latitude 0 with
     * longitude 12 is kept as it is.
     */
    private LatLng getCenterLatLng() {
        double lat = SessionState.getEffectiveLatitude();
        double lon = SessionState.getEffectiveLongitude();
        if (lat == 0 && lon == 0) {
            // fallback center when no location is known
            lat = 39.951859;
            lon = -100.923799;
        }
        return new LatLng(lat, lon);
    }
}
