/*
 * Routes the outcome of a Retrofit call according to whether the owning screen is paused.
 * onResponse reads a pause flag from the fragment, then sends HTTP results to the ResponseListener
 * while paused and to the RetrofitListener otherwise. Every failure reported through onFailure
 * goes to the RetrofitListener whatever the pause state. deliverResponse lets the caller replay a
 * held response later.
 */
package com.veldelia.apis;

import android.support.v4.app.Fragment;

import com.veldelia.callbacks.ResponseListener;
import com.veldelia.callbacks.RetrofitListener;
import com.veldelia.dialoges.BaseBottomDialog;
import com.veldelia.dialoges.BaseDialog;
import com.veldelia.dialoges.BaseFullDialog;
import com.veldelia.fragments.BaseFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCallback<T> implements Callback<T> {

    private Fragment fragment;
    /**
     * Receives HTTP results while the fragment is active, and every failure.
     */
    private RetrofitListener<T> listener;
    /**
     * Receives HTTP results only while the fragment reports paused, so it must be set wherever
     * that can happen.
     */
    private ResponseListener<T> uiListener;

    public ApiCallback(Fragment fragment, RetrofitListener<T> listener, ResponseListener<T> uiListener) {
        this.fragment = fragment;
        this.listener = listener;
        this.uiListener = uiListener;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Stays false for a null fragment or for one of none of the four checked types, and such a
        // fragment is treated as active.
        boolean isFragmentPause = false;

        if (fragment != null) {
            if (fragment instanceof BaseFragment) {
                // BaseFragment and BaseFullDialog expose stateSaved. BaseDialog and BaseBottomDialog
                // expose isPaused instead.
                isFragmentPause = ((BaseFragment) fragment).stateSaved;
            } else if (fragment instanceof BaseDialog) {
                isFragmentPause = ((BaseDialog) fragment).isPaused;
            } else if (fragment instanceof BaseFullDialog) {
                isFragmentPause = ((BaseFullDialog) fragment).stateSaved;
            } else if (fragment instanceof BaseBottomDialog) {
                isFragmentPause = ((BaseBottomDialog) fragment).isPaused;
            }
        }


        if (response.isSuccessful()) {
            if (isFragmentPause) {
                uiListener.onResponseOk(response);
            } else {
                listener.onSuccess(response);
            }
        } else {
            // The response is not in the response range 2xx
            if (isFragmentPause) {
                uiListener.onResponseFailed(response);
            } else {
                listener.onBadResponse(response);
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // No pause check here: a network or conversion error reaches listener even while the
        // fragment is paused.
        listener.onError(t);
    }


    /**
     * Replays a held response without any pause check, to the success or the bad-response path.
     * This lets a response kept while paused be delivered later.
     */
    public void deliverResponse(Response<T> response) {
        if (response.isSuccessful())
            listener.onSuccess(response);
        else
            listener.onBadResponse(response);
    }

}
