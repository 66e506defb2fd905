/*
 * Shows the user's gifts in a two-column grid and lets one be deleted by its list position. The
 * result of each load and delete is written to the static emptyState (0 shown, 1 empty, 2 network
 * failure) and followed by ConnectionEvent(1), so the parent MyFrag can show the matching state on
 * the gifts tab. After a network failure a NetworkChangedEvent retries the fetch, but while gifts
 * are held loadGifts does not call the server. EventBus registration spans onCreateView to
 * onDestroyView.
 */
package com.veldelia.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.activities.PaymentActivity;
import com.veldelia.adapters.MyGiftsAdapter;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.BaseResponse;
import com.veldelia.apis.model.FeedItem;
import com.veldelia.apis.model.FeedResponse;
import com.veldelia.callbacks.ContextCallback;
import com.veldelia.callbacks.ContextResponseHandler;
import com.veldelia.events.ConnectionEvent;
import com.veldelia.events.NetworkChangedEvent;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.SessionState;
import com.veldelia.view.GridSpacingItemDecoration;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class MyGiftFrag extends BaseFragment {

    public static final String TAG = MyGiftFrag.class.getName();
    private MyGiftsAdapter adapter;
    private ArrayList<FeedItem> gifts;
    /**
     * Shared by all instances and read directly by MyFrag's pager adapter for page 1.
     */
    public static int emptyState;
    private boolean isPremium;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.go_pro)
    View goPro;

    public MyGiftFrag() { }

    public static MyGiftFrag newInstance() {
        return new MyGiftFrag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setCurrentScreen(activity, "My Gifts");
        // Read once in onCreate, so go_pro stays as set until the fragment is re-created.
        if (SessionState.getCurrentUser().getIsPaid() != 0)
            isPremium = true;
        gifts = new ArrayList<>();
        adapter = new MyGiftsAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_my_connection, container, false);
        initViews(view);
        // Starts each new view as "shown", so an earlier failure cannot trigger a retry or a
        // no-network page.
        emptyState = 0;
        // Must match the unregister in onDestroyView; EventBus throws when the same subscriber
        // registers twice.
        EventBus.getDefault().register(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        int spanCount = 2;
        GridSpacingItemDecoration itemDecoration =
                new GridSpacingItemDecoration(spanCount, AppUtils.dpToPx(activity, 5), true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);

        if (isPremium)
            goPro.setVisibility(View.GONE);
        else
            goPro.setVisibility(View.VISIBLE);

        loadGifts();
        return view;
    }

    private void loadGifts() {
        // A non-empty list means gifts were fetched before, so no call is made.
        if (gifts != null && gifts.size() > 0)
            return;
        // Removes whatever empty or no-network page the parent shows before requesting.
        if (getParentFragment() instanceof MyFrag) ((MyFrag) getParentFragment()).hideEmptyLayout();
        enqueueCall(RestClient.getInstance(activity).getGifts());
    }

    @OnClick(R.id.go_pro)
    public void goProClick(View view) {
        PaymentActivity.start(activity);
    }

    /**
     * position indexes the local list as it was when the delete was requested. The spinner appears
     * once the call is enqueued, and both callbacks hide it.
     */
    public void deleteGift(long id, final int position) {
        RestClient.getInstance(activity)
                .deleteGift(id)
                .enqueue(new ContextResponseHandler<BaseResponse>() {
                    @Override
                    protected void onContextReady(ContextCallback context) { }

                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        if (progressFl == null)
                            return;
                        progressFl.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            // Removal is by index, and only while the index is still inside the
                            // list. For example, three gifts and position 1 leave two and set
                            // emptyState to 0, while position 3 changes nothing and posts no
                            // event.
                            if (gifts != null && gifts.size() > position && adapter != null) {
                                gifts.remove(position);
                                adapter.setGifts(gifts);
                                if (gifts.size() == 0)
                                    emptyState = 1;
                                else
                                    emptyState = 0;
                                EventBus.getDefault().post(new ConnectionEvent(1));
                            }
                        } else
                            AppUtils.showErrorBody(response.errorBody(), response.raw().message());
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        if (progressFl != null) {
                            progressFl.setVisibility(View.GONE);
                            // The loaded list stays as it is, so its state is left alone.
                            if (t instanceof IOException) {
                                AppUtils.showToast(activity, "Slow or No internet connection. Some features may not work as expected");
                            } else {
                                AppUtils.showToast(activity, "Something went wrong. Please try after some time");
                            }
                        }
                    }
                });
        progressFl.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        Object data = response.body();
        // Only a FeedResponse is handled; an empty or null list keeps the previous gifts and marks
        // the tab empty.
        if (data instanceof FeedResponse) {
            ArrayList<FeedItem> gifts = ((FeedResponse) data).getData();
            if (gifts != null && gifts.size() > 0 && adapter != null) {
                this.gifts = gifts;
                adapter.setGifts(this.gifts);
                emptyState = 0;
            } else
                emptyState = 1;
            EventBus.getDefault().post(new ConnectionEvent(1));
        }
    }

    @Override
    public void onBadResponse(Response response) {
        super.onBadResponse(response);
        AppUtils.showErrorResponse(response);
    }

    @Override
    public void onError(Throwable t) {
        if (progressFl != null)
            progressFl.setVisibility(View.GONE);
        // An IOException sets state 2 for networkEvent to retry, while other errors leave the
        // state and show a toast; either way the parent is told to refresh page 1.
        if (t instanceof IOException)
            emptyState = 2;
        else
            AppUtils.showToast(activity, "Something went wrong. Please try after some time");
        EventBus.getDefault().post(new ConnectionEvent(1));
    }

    @Subscribe
    public void networkEvent(NetworkChangedEvent event) {
        // Retries only a failed fetch; other network changes are ignored.
        if (emptyState == 2)
            loadGifts();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
