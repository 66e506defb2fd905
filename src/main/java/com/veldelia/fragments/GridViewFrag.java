/*
 * Shows nearby users in a three-column grid with pull-to-refresh, plus a banner image that changes
 * every 10 seconds and opens a matching web address when tapped. onCreate registers for EventBus
 * events and builds the banner loop, onCreateView binds views, sets up the grid and starts the
 * loop, and onDestroy unregisters. A pull posts ClearNearUsersEvent after one second, and the next
 * NearUsersChangedEvent ends the spinner. The resumed flag, set in onResume and cleared in
 * onPause, lets the loop keep running while paused but change the image only while the fragment is
 * resumed.
 */
package com.veldelia.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.adapters.UserGridAdapter;
import com.veldelia.apis.model.UserProfile;
import com.veldelia.events.ClearNearUsersEvent;
import com.veldelia.events.NearUsersChangedEvent;
import com.veldelia.events.UserHiddenEvent;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.Navigator;
import com.veldelia.helpers.SessionState;
import com.veldelia.pulltorefresh.CircleRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GridViewFrag extends BaseFragment {
    public static final String fragmentTag =
            GridViewFrag.class.getCanonicalName();

    @BindView( R.id.recycler_view )
    RecyclerView recyclerView;
    @BindView( R.id.banner_img )
    ImageView bannerImg;
    @BindView( R.id.refresh_layout )
    CircleRefreshLayout refreshLayout;
    @BindView( R.id.go_global )
    View goGlobalView;

    private ArrayList<UserProfile> items;
    private UserGridAdapter adapter;
    /**
     * Written by onResume and onPause and read by the banner loop.
     */
    private boolean resumed;

    private Runnable bannerRunnable;
    private Handler bannerHandler;
    /**
     * Points into both bannerImages and bannerUrls and stays in 0..2, so the tapped banner opens
     * the address at the same position.
     */
    private int bannerIndex;
    private int[] bannerImages = {R.drawable.banner, R.drawable.banner_1, R.drawable.banner_2};
    private String bannerUrls[] = {"https://www.banner-one.example/",
            "https://www.banner-two.example", "http://www.banner-three.example/"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setCurrentScreen(activity, "Grid");

        // Registered for the fragment's whole life, not just its view's, so event handlers must
        // check that views are still bound.
        EventBus.getDefault().register(this);
        items = new ArrayList<>();

        bannerHandler = new Handler();
        bannerRunnable = new Runnable() {
            @Override public void run() {
                // After unbind bannerImg is null, and returning without posting again ends the
                // loop.
                if ( bannerImg == null || bannerHandler == null ) return;

                if ( resumed ) {
                    // Wraps after the third image: an index of 2 becomes 3, then resets to 0.
                    bannerIndex++;

                    if ( bannerIndex > 2 ) bannerIndex = 0;

                    bannerImg.setImageResource( bannerImages[bannerIndex] );
                }

                // Posted again even when not resumed, so rotation picks up after a pause without
                // being restarted.
                bannerHandler.postDelayed( bannerRunnable, 10 * 1000 );
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_grid_view, container, false );
        initViews( view );

        // Null counts as empty, so a new view begins with the empty message until users arrive.
        updateEmptyState( null );

        refreshLayout.setOnRefreshListener( refreshListener );

        GridLayoutManager manager = new GridLayoutManager( activity, 3 );
        // Prefetch is turned off for this grid.
        manager.setItemPrefetchEnabled( false );

        recyclerView.setLayoutManager( manager );

        adapter = new UserGridAdapter( activity );
        recyclerView.setAdapter( adapter );

        recyclerView.setHasFixedSize( true );
        recyclerView.setItemViewCacheSize( 20 );
        recyclerView.setDrawingCacheEnabled( true );
        recyclerView.setDrawingCacheQuality( View.DRAWING_CACHE_QUALITY_HIGH );

        // The first rotation happens 10 s after the view is created; an earlier view's pending
        // rotation is dropped, so only one loop runs.
        bannerHandler.removeCallbacks( bannerRunnable );
        bannerHandler.postDelayed( bannerRunnable, 10 * 1000 );

        return view;
    }

    private CircleRefreshLayout.RefreshListener refreshListener = new CircleRefreshLayout.RefreshListener() {
        @Override
        public void refreshing() {
            // The one-second delay runs on a Handler for the current thread before the clear event
            // is posted.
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

    /**
     * The event can arrive after the view is gone, hence the null check.
     */
    @Subscribe public void refreshCompleteEvent( NearUsersChangedEvent event ){
        if ( refreshLayout != null ) refreshLayout.finishRefreshing();
    }

	@OnClick( R.id.banner_img )
	public void bannerClick( View view ) {
        // bannerIndex never exceeds 2 once the loop resets it, but any larger value would open the
        // first address. For example, 1 opens bannerUrls[1].
        int index = bannerIndex > 2 ? 0 : bannerIndex;

		AppUtils.openUrl( activity, bannerUrls[index] );
	}

    @OnClick( R.id.go_global )
    public void goGlobalClick() {
        Navigator.showGlobalDialog( activity );
    }

    private void updateEmptyState( ArrayList<UserProfile> users ) {
        // Does nothing before views are bound or after unbind.
        if ( goGlobalView == null ) return;

        if ( users == null || users.size() == 0 ) {
            // The message is shown first; the go-global view is then set from the current user.
            showEmptyMessage( "No winkables found, try looking in a different area.", false );
            // A user who is not global (isGlobal 0) sees the go-global option. Global users don't.
            int isGlobal = SessionState.getCurrentUser().getIsGlobal();

            if ( isGlobal == 0 ) goGlobalView.setVisibility( View.VISIBLE );
            else goGlobalView.setVisibility( View.GONE );
        } else hideEmptyLayout();
    }

    @Subscribe public void userHiddenEvent( UserHiddenEvent event ){
        // A hidden user redraws in place; a user not in the list is ignored.
        if ( items == null || adapter == null ) return;

        int position = items.indexOf( event.user );
        // List index and adapter position are the same here.
        if ( position > -1 ) adapter.notifyItemChanged( position );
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
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister( this );
    }
}
