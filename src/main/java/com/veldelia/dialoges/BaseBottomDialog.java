/*
 * Base for bottom-sheet dialogs that inflates a layout chosen by the subclass, binds its views,
 * and runs API calls with a shared progress display. onCreate asks configureLayout for the layout
 * id through an IndexCallback, and onCreateView inflates that id, binds views and calls setupView.
 * enqueueRequest shows progress and enqueues the call on one lazily made ApiCallback; responses
 * passed to onResponseOk or onResponseFailed are held and handed back to that callback in
 * onResume. onSuccess, onBadResponse and onError hide progress, with logout on a 401 and failure
 * handling on errors.
 */
package com.veldelia.dialoges;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veldelia.R;
import com.veldelia.apis.ApiCallback;
import com.veldelia.callbacks.IndexCallback;
import com.veldelia.callbacks.ResponseListener;
import com.veldelia.callbacks.RetrofitListener;
import com.veldelia.helpers.AppUtils;

import retrofit2.Call;
import retrofit2.Response;

public abstract class BaseBottomDialog extends BottomSheetDialogFragment implements ResponseListener, RetrofitListener {

    public static final String CLASS_NAME = "com.veldelia.dialoges.BaseBottomDialog";
    protected AppCompatActivity activity;
    public boolean isPaused;
    private Unbinder unbinder;
    private ApiCallback callback;
    private boolean hasPendingResult;
    /**
     * Holds only the latest held response; a second one before onResume replaces the first.
     */
    private Response<?> pendingResponse;
    /**
     * Stays 0 unless the subclass's configureLayout calls onIndex, and onCreateView inflates
     * whatever value is here.
     */
    private int layoutId;

    @Nullable @BindView(R.id.progress_ll)
    public View progressFl;

    /**
     * Passed to configureLayout so a subclass reports its layout by calling onIndex instead of
     * returning a value.
     */
    IndexCallback layoutIdListener = new IndexCallback() {
        @Override
        public void onIndex(int layoutId) {
            BaseBottomDialog.this.layoutId = layoutId;
        }
    };

    protected abstract void configureLayout(IndexCallback layoutIdCallback);

    protected abstract void setupView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AppCompatActivity) getActivity();
        configureLayout(layoutIdListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        // The Unbinder is kept so onDismiss can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        setupView();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // Hands a held response back to the callback once the dialog is in the foreground again,
        // then clears the flag so it is delivered once.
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
        // Set when state is saved and cleared again in onResume.
        isPaused = true;
    }

    /**
     * Uses the layout's own progress panel when it has one, otherwise a global progress display
     * from AppUtils.
     */
    public void enqueueRequest(Call<?> call) {
        if (progressFl != null) {
            progressFl.setVisibility(View.VISIBLE);
        } else {
            AppUtils.showProgress(activity);
        }
        // One callback is made per dialog and reused by every later request; this dialog serves as
        // all three of its listeners.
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
        // 401 is taken to mean the session is no longer valid, and the user is logged out.
        if (response.code() == 401) {
            AppUtils.logout(activity, false);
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
