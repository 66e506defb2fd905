/*
 * Shows a list of DateEntry items from getMyDate in a two-column grid, fetched once and kept until
 * refresh drops them. Each load or delete outcome is written to the static emptyState (0 list
 * shown, 1 nothing to show, 2 network failure) and announced with ConnectionEvent(2). The parent
 * MyFrag then reads emptyState to choose what the dates tab shows. A NetworkChangedEvent retries
 * the load only after a network failure, and the EventBus subscription lasts from onCreateView to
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
import com.veldelia.adapters.MyDatesAdapter;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.BaseResponse;
import com.veldelia.apis.model.DateEntry;
import com.veldelia.apis.model.DateEntriesResponse;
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

public class MyDateFrag extends BaseFragment {

    public static final String TAG = MyDateFrag.class.getName();

    private MyDatesAdapter adapter;
    private ArrayList<DateEntry> dates;
    /**
     * Static so MyFrag can read it without an instance, which means every MyDateFrag shares one
     * value: 0 means dates are shown, 1 the list is empty, 2 the last fetch hit an IOException.
     */
    public static int emptyState;
    private boolean isPremium;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.go_pro)
    View goPro;

    public MyDateFrag() { }

    public static MyDateFrag newInstance() {
        return new MyDateFrag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setCurrentScreen(activity, "My Dates");
        // Paid status is read once at creation, so goPro visibility does not follow a change made
        // while this fragment lives.
        if (SessionState.getCurrentUser().getIsPaid() != 0)
            isPremium = true;
        dates = new ArrayList<>();
        adapter = new MyDatesAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_my_connection, container, false);
        initViews(view);
        // Reset before loading, so a failure state left by an earlier view cannot trigger
        // networkEvent retries or a no-network page.
        emptyState = 0;
        // Paired with unregister in onDestroyView; registering the same subscriber twice makes
        // EventBus throw.
        EventBus.getDefault().register(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        int spanCount = 2;
        // 5dp of spacing converted to pixels for the current density; spanCount must match the
        // layout manager's two columns.
        GridSpacingItemDecoration itemDecoration =
                new GridSpacingItemDecoration(spanCount, AppUtils.dpToPx(activity, 5), true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);

        if (isPremium)
            goPro.setVisibility(View.GONE);
        else
            goPro.setVisibility(View.VISIBLE);

        loadDates();
        return view;
    }

    private void loadDates() {
        // Already-loaded dates are kept; refresh drops them first so that it refetches.
        if (dates != null && dates.size() > 0)
            return;
        // Clears any empty or no-network page the parent shows before the fetch starts.
        if (getParentFragment() instanceof MyFrag) ((MyFrag) getParentFragment()).hideEmptyLayout();
        enqueueCall(RestClient.getInstance(activity).getMyDate());
    }

    @OnClick(R.id.go_pro)
    public void goProClick(View view) {
        PaymentActivity.start(activity);
    }

    /**
     * Deletes on the server and, on success, removes the matching entry from the local list
     * (ArrayList.remove compares with equals) and updates the adapter. The spinner is shown once
     * the call is enqueued, and both callbacks hide it.
     */
    public void deleteDate(final DateEntry dateEntry) {
        RestClient.getInstance(activity)
                .deleteDate(dateEntry.getDate().getId())
                .enqueue(new ContextResponseHandler<BaseResponse>() {
                    @Override
                    protected void onContextReady(ContextCallback context) { }

                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        // A null progressFl means the view is gone, so nothing is updated.
                        if (progressFl == null)
                            return;
                        progressFl.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            if (dates != null && adapter != null) {
                                dates.remove(dateEntry);
                                adapter.setDates(dates);
                                // emptyState only moves to 1 here; with entries left it keeps its
                                // value, and ConnectionEvent(2) lets MyFrag refresh the dates tab.
                                if (dates.size() == 0) emptyState = 1;
                                EventBus.getDefault().post(new ConnectionEvent(2));
                                AppUtils.showToast(activity, response.body().getMessage());
                            }
                        } else
                            AppUtils.showErrorResponse(response);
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

    /**
     * Dropping the list defeats the early return in loadDates and forces a new fetch; if that
     * fetch returns nothing, dates stays null.
     */
    public void refresh() { dates = null; loadDates(); }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        Object data = response.body();
        // Only a DateEntriesResponse is handled, and a null or empty list keeps the previous dates
        // but marks the tab empty. For example, three entries replace the list and set emptyState
        // to 0, and MyFrag hides its empty layout if tab 2 is showing.
        if (data instanceof DateEntriesResponse) {
            ArrayList<DateEntry> dates = ((DateEntriesResponse) data).getData();
            if (dates != null && dates.size() > 0 && adapter != null) {
                this.dates = dates;
                adapter.setDates(dates);
                emptyState = 0;
            } else
                emptyState = 1;
            EventBus.getDefault().post(new ConnectionEvent(2));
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
        // Only an IOException sets state 2, which networkEvent later retries; other errors keep
        // the state and show a toast.
        if (t instanceof IOException)
            emptyState = 2;
        else
            AppUtils.showToast(activity, "Something went wrong. Please try after some time");
        EventBus.getDefault().post(new ConnectionEvent(2));
    }

    @Subscribe
    public void networkEvent(NetworkChangedEvent event) {
        // Reloads only after a network failure; loadDates still skips the call when dates are
        // already held.
        if (emptyState == 2)
            loadDates();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
