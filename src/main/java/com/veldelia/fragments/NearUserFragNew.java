package com.veldelia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldelia.R;
import com.veldelia.apis.model.UserProfile;
import com.veldelia.events.ClearNearUsersEvent;
import com.veldelia.events.NearUsersLoadedEvent;
import com.veldelia.helpers.FragmentNavigator;
import com.veldelia.helpers.SessionState;
import com.veldelia.helpers.WinkableLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: near users on a grid and on a map, one shown at a time, and the dashboard menu,
 * which opens in child_container.
 */
public class NearUserFragNew extends BaseFragment implements View.OnClickListener {

    public static final String TAG = NearUserFragNew.class.getName();

    /**
     * Found again by tag in onCreateView, so the tags must match the ones used when they are
     * added.
     */
    private HomeGridFrag gridFrag;
    private MapFragment mapFrag;
    private View gridContainer, mapContainer, gridTab, mapTab;

    public static NearUserFragNew newInstance() {
        return new NearUserFragNew();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered until onDestroy, so loads and live updates also reach the lists while another
        // screen covers this one.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_near_user_new, container, false);
        initViews(view);
        gridContainer = view.findViewById(R.id.grid_container);
        mapContainer = view.findViewById(R.id.map_container);
        gridTab = view.findViewById(R.id.grid_tab);
        mapTab = view.findViewById(R.id.map_tab);
        gridTab.setOnClickListener(this);
        mapTab.setOnClickListener(this);
        view.findViewById(R.id.dashboard_btn).setOnClickListener(this);

        // The children outlive this view (back stack, recreation), so they are added only once.
        gridFrag = (HomeGridFrag) getChildFragmentManager().findFragmentByTag(HomeGridFrag.fragmentTag);
        mapFrag = (MapFragment) getChildFragmentManager().findFragmentByTag(MapFragment.class.getName());
        // If either child is missing, both are created anew.
        if (gridFrag == null || mapFrag == null) {
            gridFrag = HomeGridFrag.newInstance();
            mapFrag = MapFragment.newInstance();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.grid_container, gridFrag, HomeGridFrag.fragmentTag)
                    .add(R.id.map_container, mapFrag, MapFragment.class.getName()).commit();
        }
        // Every newly made view starts on the grid tab.
        showMap(false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The children have their views by now; a load that ended before they had them shows here.
        nearUsersLoaded(null);
    }

    private void showMap(boolean map) {
        gridContainer.setVisibility(map ? View.GONE : View.VISIBLE);
        mapContainer.setVisibility(map ? View.VISIBLE : View.GONE);
        gridTab.setAlpha(map ? 0.5f : 1f);
        mapTab.setAlpha(map ? 1f : 0.5f);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.grid_tab:
                showMap(false);
                break;
            case R.id.map_tab:
                showMap(true);
                break;
            case R.id.dashboard_btn:
                // The same button opens and closes the dashboard.
                if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                    getChildFragmentManager().popBackStack();
                } else {
                    FragmentNavigator.getInstance().showDashboard(this);
                }
                break;
        }
    }

    /**
     * Shows the cached near users, which WinkableLoader has just replaced, on both lists.
     */
    @Subscribe
    public void nearUsersLoaded(NearUsersLoadedEvent event) {
        // Null until the first onCreateView, so an early load is shown from onStart instead.
        if (gridFrag == null || mapFrag == null) return;
        // Both lists are cleared first, so they hold exactly the cached users. Adding with false
        // keeps the cache order on the grid.
        gridFrag.clearItems();
        mapFrag.clearMarkers();
        for (UserProfile user : SessionState.getCachedUsers()) {
            gridFrag.addItem(user, false);
            mapFrag.updateMarker(user);
        }
    }

    /**
     * Pull-to-refresh and a changed search point empty both lists and load the near users again.
     */
    @Subscribe
    public void clearNearUsers(ClearNearUsersEvent event) {
        if (gridFrag != null) gridFrag.clearItems();
        if (mapFrag != null) mapFrag.clearMarkers();
        // The lists are emptied before the load starts, so no old users show while it runs.
        WinkableLoader.loadWinkables(activity, true);
    }

    /**
     * A user that MqttCallbackHandler received live goes on top of the grid and onto the map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userUpdated(UserProfile user) {
        if (gridFrag == null || mapFrag == null) return;
        // True puts a user received live first on the grid.
        gridFrag.addItem(user, true);
        mapFrag.updateMarker(user);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with register in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
