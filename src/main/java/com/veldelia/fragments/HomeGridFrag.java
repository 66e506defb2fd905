/*
 * Shows nearby users in a two-column staggered grid with pull-to-refresh, a rotating promotional
 * banner, an empty state and a reconnect row for missing location access. The fragment owns the
 * user list. addItem, removeItem and clearItems change it and tell the adapter, whose positions
 * are one more than the list index. The banner list is fetched once in onCreate, stored in
 * onSuccess, and advanced every 10 seconds by a handler loop while the fragment is resumed.
 * Tapping reconnect asks the hosting activity for permissions and spins an icon until GpsEvent and
 * LocPermissionEvent have both arrived.
 */
package com.veldelia.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.veldelia.R;
import com.veldelia.activities.NavDrawerActivity;
import com.veldelia.adapters.HomeAdapter;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.Banner;
import com.veldelia.apis.model.BannersResponse;
import com.veldelia.apis.model.UserProfile;
import com.veldelia.events.ClearNearUsersEvent;
import com.veldelia.events.GpsEvent;
import com.veldelia.events.LocPermissionEvent;
import com.veldelia.events.NearUsersChangedEvent;
import com.veldelia.events.UserHiddenEvent;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.Navigator;
import com.veldelia.helpers.PermissionHelper;
import com.veldelia.helpers.SessionState;
import com.veldelia.pulltorefresh.CircleRefreshLayout;
import com.veldelia.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

public class HomeGridFrag extends BaseFragment {
    public static final String fragmentTag = HomeGridFrag.class.getName();

    @BindView( R.id.empty_tv )
    TextView emptyTv;
    @BindView( R.id.empty_ll )
    View emptyView;
    @BindView( R.id.recycler_view )
    RecyclerView recyclerView;
    @BindView( R.id.logo_image )
    ImageView logoImage;
    @BindView( R.id.refresh_layout )
    CircleRefreshLayout refreshLayout;
    @BindView( R.id.go_global )
    View goGlobalView;
    @BindView( R.id.reconnect_img )
    ImageView reconnectImg;
    @BindView( R.id.reconnect_ll )
    View reconnectLl;

    /**
     * Created in onCreate and kept across view recreation; the adapter is handed this same list.
     */
    private ArrayList<UserProfile> items;
    private HomeAdapter adapter;
    /**
     * Set in onResume and cleared in onPause, so banners advance only while resumed.
     */
    private boolean resumed;

    private Runnable bannerRunnable;
    private Handler handler;
    /**
     * showNextBanner increments before reading, so with three banners the first one shown is
     * bannerItems[1]; with one banner, 1 wraps straight to 0.
     */
    private int bannerIndex = 0;
    private int[] bannerImages = {R.drawable.banner, R.drawable.banner_1, R.drawable.banner_2};
    private String[] bannerUrls = {"https://www.banner-one.example/",
            "https://www.banner-two.example", "http://www.banner-three.example/"};

    /**
     * Stays null until the promotional response arrives; showNextBanner does nothing while it is
     * null or empty.
     */
    private List<Banner> bannerItems;
    /**
     * These two flags record location state; the spinner stops only when both are true.
     */
    private boolean gpsEnabled;
    private boolean locPermissionGranted;
    /**
     * Created on the first spin and reused after that.
     */
    private Animation rotateAnimation;

    /**
     * Takes no arguments, so all state comes from network calls and events.
     */
    public static HomeGridFrag newInstance(){
        return new HomeGridFrag();
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        AppUtils.setCurrentScreen( activity, "Grid" );

        // Registered for the fragment's whole life; handlers check views because events can arrive
        // while no view exists.
        EventBus.getDefault().register( this );
        items = new ArrayList<>();

        handler = new Handler();
        bannerRunnable = new Runnable() {
            @Override public void run() {
                // recyclerView is null after unbind, so the loop ends until a new view restarts
                // it.
                if ( recyclerView == null || handler == null ) return;

                if ( resumed ) showNextBanner();

                handler.postDelayed( bannerRunnable, 10 * 1000 );
            }
        };

        // bannerItems starts null, so each new instance requests the banner list once. The
        // response is handled in onSuccess.
        if ( bannerItems == null ) {
            enqueueCall( RestClient.getInstance( activity ).getPromotionalList() );
        }
    }

    /**
     * Synchronized with the other list changes. Finding the item uses equals, and the adapter is
     * told about the position one past it. For example, removing list index 0 notifies adapter
     * position 1.
     */
    public synchronized void removeItem( UserProfile item ) {
        int pos = items.indexOf( item );

        if ( pos > -1 ) {
            items.remove( item );
            adapter.notifyItemRemoved( pos + 1 );
        }

        // Runs even when the item was not found, so the empty state matches the list.
        updateEmptyState( items );
    }

    public synchronized void clearItems() {
        if ( items == null ) return;

        items.clear();
        // The adapter gets the same now-empty list object back.
        adapter.setUsers( items );

        updateEmptyState( items );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_grid_view, container, false );
        initViews( view );

        // A view made again (back stack) shows the users this fragment still holds.
        updateEmptyState( items );

        refreshLayout.setOnRefreshListener( refreshListener );

        // Two vertical columns; prefetch is turned off below.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager( 2, StaggeredGridLayoutManager.VERTICAL );

        manager.setItemPrefetchEnabled( false );

        // Each new view gets a new RecyclerView, so the decoration is added once per view.
        recyclerView.addItemDecoration( new GridSpacingItemDecoration( 2,
                AppUtils.dpToPx( activity, 2 ), false ));
        recyclerView.setLayoutManager( manager );

        adapter = new HomeAdapter( activity );
        // Hands over the held list so a recreated view shows users added while it was gone.
        adapter.setUsers( items );
        recyclerView.setAdapter( adapter );

        recyclerView.setHasFixedSize( true );
        recyclerView.setItemViewCacheSize( 20 );
        recyclerView.setDrawingCacheEnabled( true );
        recyclerView.setDrawingCacheQuality( View.DRAWING_CACHE_QUALITY_HIGH );

        // An earlier view's pending rotation is dropped, so only one loop runs.
        handler.removeCallbacks( bannerRunnable );
        handler.postDelayed( bannerRunnable, 10 * 1000 );

        return view;
    }

    private void showNextBanner() {
        if ( bannerItems == null || bannerItems.size() == 0 || adapter == null
                || recyclerView == null ) return;

        int count = bannerItems.size();
        bannerIndex++;

        // Wraps to the first banner once the index passes the end of the list.
        if ( bannerIndex >= count ) bannerIndex = 0;

        adapter.setAd( bannerItems.get( bannerIndex ) );
    }

    private CircleRefreshLayout.RefreshListener refreshListener = new CircleRefreshLayout.RefreshListener() {
        @Override
        public void refreshing() {
            // Waits one second, then asks for the nearby list to be cleared; the spinner stops
            // when NearUsersChangedEvent arrives.
            new Handler().postDelayed( new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post( new ClearNearUsersEvent( false ) );
                }
            }, 1000 );
        }

        @Override
        public void completeRefresh() {
        }
    };

    @Subscribe public void refreshCompleteEvent( NearUsersChangedEvent event ){
        if ( refreshLayout != null ) refreshLayout.finishRefreshing();
    }

    @OnClick( R.id.go_global )
    public void goGlobalClick() {
        Navigator.showGlobalDialog( activity );
    }

    /**
     * An equal user already present is replaced unless isSimilarTo says nothing changed; a new
     * user goes first or last as onTop asks. If adapter is null because no view exists, only the
     * list changes, and onCreateView shows it later.
     */
    public synchronized void addItem( final UserProfile item, boolean onTop ) {
        if ( items == null ) return;

        int pos = items.indexOf( item );
        boolean noUpdate = false;

        if ( pos > -1 ) {
            noUpdate = items.get( pos ).isSimilarTo( item );

            // When isSimilarTo returns true the list keeps the old object and the adapter is not
            // told.
            if ( !noUpdate ) items.set( pos, item );
        } else {
            if ( onTop ) items.add( 0, item );
            else items.add( item );
        }

        updateEmptyState( items );

        if ( adapter != null && !noUpdate ) {
            // A replaced user redraws one cell at list index plus one. A new user resets the whole
            // list, because an insert at index 0 moves every position.
            if ( pos > -1 ) adapter.notifyItemChanged( pos + 1 );
            else adapter.setUsers( items );
        }
    }

    private void updateEmptyState( ArrayList<UserProfile> users ) {
        // No bound views means nothing to show, either before onCreateView or after unbind.
        if ( goGlobalView == null ) return;

        if ( users == null || users.size() == 0 ) {
            // A user who is not global (isGlobal 0) is shown go-global. showEmptyMessage runs after
            // this, so it can still hide go-global when location is unavailable.
            int isGlobal = SessionState.getCurrentUser().getIsGlobal();

            if ( isGlobal == 0 ) goGlobalView.setVisibility( View.VISIBLE );
            else goGlobalView.setVisibility( View.GONE );

            showEmptyMessage( "No winkables found, try looking in a different area.", false );
        } else hideEmptyLayout();
    }

    @Subscribe public void userHiddenEvent( UserHiddenEvent event ){
        if ( items == null || adapter == null ) return;

        int pos = items.indexOf( event.user );
        // Same one-position offset as addItem and removeItem.
        if ( pos > -1 ) adapter.notifyItemChanged( pos + 1 );
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister( this );
    }

    @Override
    public void onSuccess( Response response ) {
        // The base class handles the response first; only a BannersResponse is used here.
        super.onSuccess( response );

        Object object = response.body();

        if ( object instanceof BannersResponse ) {
            bannerItems = ( (BannersResponse) object ).getData();
            // The first banner appears as soon as data arrives, not on the next 10-second tick.
            showNextBanner();
        }
    }

    @Override
    protected void showEmptyMessage( String message, boolean grayOut ) {
        if ( emptyView != null ) {
            // An empty message keeps the current text, and gray is applied but never reset here.
            if ( !TextUtils.isEmpty( message ) ) emptyTv.setText( message );
            if ( grayOut ) emptyTv.setTextColor( Color.GRAY );

            emptyView.setVisibility( View.VISIBLE );

            // The animated logo is loaded each time the empty state is shown.
            Glide.with( activity ).asGif()
                    .load( R.drawable.wwmlogo )
                    .into( logoImage );

            // With both permission and location on, the reconnect row is hidden; otherwise its
            // text replaces the message and go-global is hidden.
            if ( PermissionHelper.hasLocationPermission( activity )
                    && AppUtils.isLocationEnabled( activity ) ) {
                reconnectLl.setVisibility( View.GONE );
            } else {
                reconnectLl.setVisibility( View.VISIBLE );
                emptyTv.setText( "Switch on location services to retrieve nearby winkables" );
                goGlobalView.setVisibility( View.GONE );
            }
        }
    }

    @Override public void hideEmptyLayout() {
        // Only the empty layout is hidden; the reconnect row and go-global keep their last
        // visibility.
        if ( emptyView != null ) emptyView.setVisibility( View.GONE );
    }

    @OnClick( R.id.reconnect_ll )
    public void reconnectClick() {
        // Only a NavDrawerActivity host is asked to check permissions; other hosts get just the
        // spinner.
        if ( activity instanceof NavDrawerActivity )
            ( (NavDrawerActivity) activity ).checkPermissions();

        // Read now, because the events below only ever set these to true.
        gpsEnabled = AppUtils.isLocationEnabled( activity );
        locPermissionGranted = PermissionHelper.hasLocationPermission( activity );
        // Disabled so repeated taps do nothing until stopReconnectSpin enables it again; while the
        // permission or location is still missing it stays enabled, as a denial or location left
        // off sends no event and another tap is how the user asks again.
        reconnectLl.setEnabled( !gpsEnabled || !locPermissionGranted );

        // Spins on every tap, even when both are already granted.
        startReconnectSpin();
    }

    @Subscribe public void gpsEvent( GpsEvent event ) {
        // Any GpsEvent counts as enabled; the spin stops only if permission is also set.
        gpsEnabled = true;
        stopReconnectSpin();
    }

    @Subscribe public void locPermissionEvent( LocPermissionEvent event ) {
        locPermissionGranted = true;
        stopReconnectSpin();
    }

    private void startReconnectSpin() {
        // Without a bound image there is nothing to spin.
        if ( reconnectImg == null ) return;

        // Built once and reused. The pivot is read from the image on the first spin, and an
        // INFINITE repeat count repeats without end.
        if ( rotateAnimation == null ) {
            rotateAnimation = new RotateAnimation( 0, 360,
                    reconnectImg.getPivotX(), reconnectImg.getPivotY() );

            rotateAnimation.setDuration( 1000 );
            rotateAnimation.setRepeatCount( Animation.INFINITE );
            rotateAnimation.setFillAfter( true );
        }

        reconnectImg.setAnimation( rotateAnimation );
    }

    private void stopReconnectSpin() {
        // The spinner stops and the row is enabled only when both GPS and permission are set.
        if ( !gpsEnabled || !locPermissionGranted ) return;

        // reconnectLl and reconnectImg are bound and cleared together, so one null check covers
        // both.
        if ( reconnectImg != null ) {
            reconnectLl.setEnabled( true );
            reconnectImg.clearAnimation();
        }
    }
}
