/*
 * A full-screen dialog base that inflates a layout chosen by the subclass, binds its views,
 * installs an optional toolbar and routes network calls through one shared ApiCallback. onCreate
 * asks the subclass for the layout through configureLayout, and onCreateDialog inflates it, binds
 * it and then calls initViews. callApi shows a progress indicator and enqueues the call; the
 * success, bad-response and error handlers hide it again. Responses reported through onResponseOk
 * or onResponseFailed are stored and handed back to the callback in onResume. onDismiss releases
 * the view bindings and can forward a back press to the host activity.
 */
package com.veldelia.dialoges;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;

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

public abstract class BaseFullDialog extends DialogFragment implements View.OnClickListener, ResponseListener, RetrofitListener {

    public static final String TAG = "com.veldelia.dialoges.BaseFullDialog";
    protected AppCompatActivity activity;
    @Nullable @BindView(R.id.progress_ll)
    public View progressFl;
    @Nullable @BindView(R.id.toolbar)
    public Toolbar toolbar;


    /**
     * These defaults are replaced in onCreate by the screen's pixel size, so the window sized in
     * onCreateDialog covers the whole display.
     */
    private int dialogWidth = 720, dialogHeight = 1080;
    /**
     * True from onSaveInstanceState until the next onResume, so other code can check whether the
     * fragment's state has already been saved.
     */
    public boolean stateSaved;


    protected abstract void initViews();
    /**
     * Implementations must call the callback's onIndex with a layout resource; otherwise layoutRes
     * stays 0 and onCreateDialog has no valid layout to inflate.
     */
    protected abstract void configureLayout(IndexCallback callback);
    /**
     * Read from the "back_button_finish_arg" argument or set by dismissDialog; when true,
     * dismissing the dialog also sends a back press to the host activity.
     */
    private boolean finishOnBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogWidth = getResources().getDisplayMetrics().widthPixels;
        dialogHeight = getResources().getDisplayMetrics().heightPixels;
        // The cast requires the host to be an AppCompatActivity, which setupToolbar needs in order
        // to install the toolbar as the action bar.
        activity = (AppCompatActivity) getActivity();
        setHasOptionsMenu(true);
        // onCreate runs before onCreateDialog in the fragment lifecycle, so layoutRes is already
        // set when the layout is inflated.
        configureLayout(layoutSetter);
    }

    private int layoutRes;
    IndexCallback layoutSetter = new IndexCallback() {

        @Override
        public void onIndex(int index) {
            layoutRes = index;
        }
    };

    private Unbinder unbinder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppTheme).create();
        final View layout = getActivity().getLayoutInflater().inflate(layoutRes, null);
        alertDialog.setView(layout);
        // Binding comes right after inflation and before setupToolbar and initViews, because both
        // read the bound view fields; the Unbinder is kept so onDismiss can release it.
        unbinder = ButterKnife.bind(this, layout);
        alertDialog.getWindow().setLayout(dialogWidth, dialogHeight);
        setupToolbar();

        if (getArguments() != null) {
            finishOnBack = getArguments().getBoolean("back_button_finish_arg", false);
        }

        initViews();
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        // A dim amount of zero leaves the content behind the window undarkened.
        params.dimAmount = 0;
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.white);
        alertDialog.getWindow().setAttributes(params);
        // Back presses and outside touches no longer close the dialog, so it closes through the
        // toolbar navigation click (onClick), dismissDialog or a subclass calling dismiss.
        setCancelable(false);
        return alertDialog;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu hides the host's menu items while this dialog's toolbar serves as the
        // action bar.
        menu.clear();
    }

    public int resultCode = Activity.RESULT_OK;

   @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Unbinding sets the bound views to null, which is why subclass callbacks that can arrive
        // after dismissal check their views for null.
        if (unbinder != null)
            unbinder.unbind();
        if (finishOnBack) {
            activity.onBackPressed();
        }
    }

    private void setupToolbar() {
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Lets a subclass decide whether closing the dialog also triggers the host's back press,
     * replacing the value read from the arguments.
     */
    protected  void dismissDialog(boolean finishHost){
        this.finishOnBack = finishHost;
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        stateSaved = false;
        // Deliver a response that was kept while the dialog was not resumed
        if (hasPendingResponse) {
            if (pendingResponse!=null){
                if (pendingResponse.isSuccessful()) {
                    // Both outcomes go to the same apiCallback, and the flag is cleared afterwards
                    // so a stored response is delivered once per resume.
                    apiCallback.deliverResponse(pendingResponse);
                } else {
                    apiCallback.deliverResponse(pendingResponse);
                }
            }
            hasPendingResponse = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    /**
     * Set by onResponseOk and onResponseFailed, which only store the response; onResume does the
     * delivery.
     */
    private boolean hasPendingResponse;
    private Response<?> pendingResponse;
    private ApiCallback apiCallback;

    public void callApi(Call<?> call) {

        // Uses the layout's own progress view when the layout has one, and AppUtils' progress
        // indicator otherwise; each completion handler below hides both.
        if (progressFl != null) {
            progressFl.setVisibility(View.VISIBLE);
        } else {
            AppUtils.showProgress(activity);
        }

        // Created on the first call and reused for every later call, so onResume has a single
        // callback to deliver stored responses to.
        if (apiCallback == null){
            apiCallback = new ApiCallback<>(this, this, this);
        }
        call.enqueue(apiCallback);
    }

    @Override
    public void onResponseOk(Response response) {
        hasPendingResponse = true;
        pendingResponse = response;
    }

    @Override
    public void onResponseFailed(Response response) {
        hasPendingResponse = true;
        pendingResponse = response;
    }

    @Override
    public void onSuccess(Response response) {
        if (progressFl != null) progressFl.setVisibility(View.GONE);
        AppUtils.hideProgress();
    }

    @Override
    public void onBadResponse(Response response) {
        if (progressFl != null) progressFl.setVisibility(View.GONE);
        AppUtils.hideProgress();
        // HTTP 401 is treated as an expired session: the user is logged out and asked to log in
        // again.
        if (response.code() == 401) {
            AppUtils.logout(activity, false);
            AppUtils.showToast(activity,"Session Expired. Please login again");
        }
    }

    @Override
    public void onError(Throwable t) {
        if (progressFl != null) progressFl.setVisibility(View.GONE);
        AppUtils.hideProgress();
        // Reporting the failure to the user is left to AppUtils.handleApiFailure.
        AppUtils.handleApiFailure(activity, t);
    }

}
