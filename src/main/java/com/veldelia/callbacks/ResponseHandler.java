/*
 * Retrofit callback base class that hides the progress indicator on every outcome, then routes the
 * response: a 401 shows the error body and logs out, the version check can stop it, 2xx goes to
 * onSuccess, and any other code shows the error body.
 */
package com.veldelia.callbacks;

import android.util.Log;

import com.veldelia.helpers.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that hides the progress indicator and handles
 * unauthorized, update-required and error responses.
 */
public abstract class ResponseHandler<T> implements Callback<T> {


    public abstract void onSuccess(Response<T> response);

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        AppUtils.hideProgress();
        // t.getCause() may be null, in which case the log line reads " null"; the stack trace
        // printed above still shows t itself.
        t.printStackTrace();
        Log.e("Error", " " + t.getCause());
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        AppUtils.hideProgress();

        if (response.raw().code() == 401) {
            AppUtils.showErrorBody(response.errorBody(), response.raw().message());
            // Passes a null context, unlike ContextResponseHandler, which supplies one from its
            // subclass.
            AppUtils.logout(null, true);
        } else if (AppUtils.checkAppVersion(response)) {
            return;
        } else if (response.isSuccessful()) {
            onSuccess(response);
        } else {
            AppUtils.showErrorBody(response.errorBody(), response.raw().message());
        }

    }

}
