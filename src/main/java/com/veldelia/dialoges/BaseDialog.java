/*
 * Base for centered dialogs: it sizes the window to the screen width minus 30 dp with a
 * transparent background, and runs API calls with a shared progress display. enqueueRequest shows
 * the layout's progress panel or a global one and enqueues the call on one lazily made
 * ApiCallback; responses passed to onResponseOk or onResponseFailed are held and handed back to
 * that callback in onResume. onSuccess, onBadResponse and onError hide progress; a 401 logs out
 * with a session-expired message and errors go to AppUtils.
 */
package com.veldelia.dialoges;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.Unbinder;

import com.veldelia.R;
import com.veldelia.apis.ApiCallback;
import com.veldelia.callbacks.ResponseListener;
import com.veldelia.callbacks.RetrofitListener;
import com.veldelia.helpers.AppUtils;

import retrofit2.Call;
import retrofit2.Response;

public class BaseDialog extends DialogFragment implements ResponseListener, RetrofitListener {
    public FragmentActivity activity;
    public boolean isPaused;
    private Unbinder unbinder;
    private ApiCallback callback;
    private boolean hasPendingResult;
    private Response<?> pendingResponse;
    /**
     * The default of 720 is replaced in onCreate by the display's width in pixels.
     */
    private int screenWidth = 720;

    @Nullable @BindView(R.id.progress_ll)
    public View progressFl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // No title bar, styled with the app's DialogTheme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);
    }


    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Leaves a 30 dp margin overall; if that is 90 px, a 1080 px wide screen gives a 990
            // px wide dialog whose height follows its content.
            int width = screenWidth - AppUtils.dpToPx(activity, 30);
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // Delivers the held response once, after resuming, then clears the flag.
        if(hasPendingResult){
            if(pendingResponse!=null){
                if(pendingResponse.isSuccessful()){
                    callback.deliverResponse(pendingResponse);
                }else{
                    callback.deliverResponse(pendingResponse);
                }
            }
            hasPendingResult = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isPaused = true;
    }

    public void enqueueRequest(Call<?> call) {
        if (progressFl != null) {
            progressFl.setVisibility(View.VISIBLE);
        } else {
            AppUtils.showProgress(activity);
        }
        // One callback per dialog, reused for every later request.
        if (callback == null)
            callback = new ApiCallback<>(this, this, this);
        call.enqueue(callback);
    }

    @Override
    public void onResponseOk(Response response) {
        this.hasPendingResult = true;
        this.pendingResponse = response;
    }

    @Override
    public void onResponseFailed(Response response) {
        this.hasPendingResult = true;
        this.pendingResponse = response;
    }

    @Override
    public void onSuccess(Response response) {
        if (progressFl != null) {
            progressFl.setVisibility(View.GONE);
        }
        AppUtils.hideProgress();
    }

    @Override
    public void onBadResponse(Response response) {
        if (progressFl != null) {
            progressFl.setVisibility(View.GONE);
        }
        AppUtils.hideProgress();
        // On 401 the user is logged out and told the session expired.
        if (response.code() == 401) {
            AppUtils.logout(activity, false);
            AppUtils.showToast(activity,"Session Expired. Please login again");
        }
    }


    @Override
    public void onError(Throwable t) {
        if (progressFl != null) {
            progressFl.setVisibility(View.GONE);
        }
        AppUtils.hideProgress();
        AppUtils.handleApiFailure(activity, t);
    }
}
