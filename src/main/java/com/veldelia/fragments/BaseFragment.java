/*
 * Base fragment that binds views, shows a progress indicator around Retrofit calls and reports
 * failures in an optional empty-state area. Subclasses call initViews from onCreateView and start
 * requests with enqueueCall, which routes every call through one shared ApiCallback. onResponseOk
 * and onResponseFailed only park the response; onResume then hands a successful one back to
 * apiCallback.deliverResponse and an unsuccessful one to onBadResponse. onSuccess, onBadResponse
 * and onError hide progress and reset loadState, and onError can swap the empty area for a
 * no-network view.
 */
package com.veldelia.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.veldelia.R;
import com.veldelia.activities.CommonActivity;
import com.veldelia.activities.NavDrawerActivity;
import com.veldelia.apis.ApiCallback;
import com.veldelia.callbacks.ResponseListener;
import com.veldelia.callbacks.RetrofitListener;
import com.veldelia.helpers.AppUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class BaseFragment extends Fragment
        implements ResponseListener, RetrofitListener {
    /**
     * Set in onCreate from getActivity(); used for inflation, toasts, progress, title and logout.
     */
    public FragmentActivity activity;
    private Unbinder unbinder;
    /**
     * Fetched from the activity on first use by showEmptyMessage or showEmptyLayout, then reused.
     */
    private LayoutInflater inflater;
    /**
     * Created by the first enqueueCall and reused by every later call and by onResume.
     */
    private ApiCallback apiCallback;
    /**
     * Only the latest parked response is kept; a newer one overwrites one not yet replayed.
     */
    private Response<?> pendingResponse;
    protected boolean silent;
    /**
     * onSuccess, onBadResponse and onError reset it to 0; onError sets 2 when it shows the
     * no-network view.
     */
    protected int loadState;
    private boolean responsePending;
    /**
     * True from onSaveInstanceState until the next onViewStateRestored or onResume.
     */
    public boolean stateSaved;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    /**
     * Must run from onCreateView before bound views are used; without it the fields stay null and
     * unbinder stays null.
     */
    public void initViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(activity, null);
                // Returning false leaves the touch unconsumed, so child views still receive it.
                return false;
            }
        });
        hideEmptyLayout();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null when initViews never ran; unbinding nulls emptyLL and progressFl, which
        // is why later callbacks null-check them.
        if (unbinder != null) unbinder.unbind();
    }

    @BindView(R.id.empty_layout)
    LinearLayout emptyLL;

    protected void showEmptyMessage(String msg, boolean greyed) {
        if (emptyLL != null) {
            emptyLL.setVisibility(View.VISIBLE);
            // Cleared on each call so repeated messages replace rather than stack.
            emptyLL.removeAllViews();

            if (inflater == null)
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // With a null parent the XML root's layout attributes are dropped; the view is fresh
            // each call, so an earlier grey colour does not carry over.
            View view = inflater.inflate(R.layout.empty_layout, null);
            emptyLL.addView(view);
            TextView emptyTv = (TextView) view.findViewById(R.id.empty_tv);
            ImageView logoIv = (ImageView) view.findViewById(R.id.logo_image);

            // A null or empty msg keeps the layout's default text.
            if (!TextUtils.isEmpty(msg)) emptyTv.setText(msg);

            Glide.with(activity)
                    .asGif()
                    .load(R.drawable.wwmlogo)
                    .into(logoIv);

            if (greyed) emptyTv.setTextColor(Color.GRAY);
        }
    }

    /**
     * Show a fully customized layout in empty layout.
     */
    protected void showEmptyLayout(int layoutId) {
        if (emptyLL != null) {
            emptyLL.setVisibility(View.VISIBLE);
            emptyLL.removeAllViews();

            if (inflater == null)
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(layoutId, null);
            // Needed because inflating with a null parent drops the root's layout params; this
            // makes the custom view fill the empty area.
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            emptyLL.addView(view);
        }
    }

    public void hideEmptyLayout() {
        if (emptyLL != null) {
            emptyLL.setVisibility(View.GONE);
        }
    }

    protected void setActivityTitle(String title) {
        // Null or empty titles are ignored, as are hosts of any other activity type.
        if (!TextUtils.isEmpty(title)) {
            if (activity instanceof NavDrawerActivity) {
                ((NavDrawerActivity) activity).setTitle(title);
            } else if (activity instanceof CommonActivity) {
                ((CommonActivity) activity).setToolbarTitle(title);
            }
        }
    }

    // Proxies to the host activity's progress indicator
    protected void showActivityProgress() {
        if (activity instanceof CommonActivity) {
            AppUtils.showProgress(activity);
        }
    }

    protected void hideActivityProgress() {
        if (activity instanceof CommonActivity) {
            AppUtils.hideProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        stateSaved = false;

        // The flag is cleared even when no response was parked.
        if (responsePending) {
            if (pendingResponse != null) {
                if (pendingResponse.isSuccessful()) {
                    apiCallback.deliverResponse(pendingResponse);
                } else {
                    onBadResponse(pendingResponse);
                }
            }
            responsePending = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        stateSaved = false;
    }

    @BindView(R.id.progress_ll)
    public View progressFl;

    public void enqueueCall(Call<?> call) {
        // Silent loads show no spinner; onSuccess hides none for them.
        if (!silent) {
            if (progressFl != null) {
                progressFl.setVisibility(View.VISIBLE);
            } else {
                AppUtils.showProgress(activity);
            }
        }

        if (apiCallback == null)
            apiCallback = new ApiCallback<>(this, this, this);
        call.enqueue(apiCallback);
    }

    @Override
    public void onResponseOk(Response response) {
        // Handling waits for onResume.
        responsePending = true;
        pendingResponse = response;
    }

    @Override
    public void onResponseFailed(Response response) {
        // Failed responses are parked the same way and replayed to onBadResponse.
        responsePending = true;
        pendingResponse = response;
    }

    @Override
    public void onSuccess(Response response) {
        if (!silent) {
            if (progressFl != null) {
                progressFl.setVisibility(View.GONE);
            }
            // Both indicators are hidden because enqueueCall may have used either one.
            AppUtils.hideProgress();
        }
        loadState = 0;
    }

    @Override
    public void onBadResponse(Response response) {
        // Unlike onSuccess, progress is hidden here even for silent loads.
        if (progressFl != null) {
            progressFl.setVisibility(View.GONE);
        }
        AppUtils.hideProgress();

        // HTTP 401 also logs the user out.
        if (response.code() == 401) {
            AppUtils.logout(activity, false);
        }
        loadState = 0;
    }

    @Override
    public void onError(Throwable t) {
        loadState = 0;
        if (progressFl != null) {
            progressFl.setVisibility(View.GONE);
        }
        AppUtils.hideProgress();
        // An IOException is treated as a connectivity failure; with no empty area only a toast can
        // report it.
        if (t instanceof IOException) {
            if (emptyLL == null) {
                AppUtils.showToast(activity, "Slow or No internet connection. Some features may not work as expected");
            } else {
                // network error state
                loadState = 2;
                showNoNetwork();
            }
        } else {
            AppUtils.showToast(activity, "Something went wrong. Please try after some time");
        }
    }


    /**
     * The empty area's content becomes a bare FrameLayout whose background is the no_network
     * drawable.
     */
    protected void showNoNetwork() {
        if (emptyLL != null) {
            emptyLL.setVisibility(View.VISIBLE);
            emptyLL.removeAllViews();

            FrameLayout layout = new FrameLayout(activity);
            layout.setBackgroundResource(R.drawable.no_network);
            emptyLL.addView(layout);
        }
    }
}
