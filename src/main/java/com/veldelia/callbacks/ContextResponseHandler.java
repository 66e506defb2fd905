/*
 * Retrofit callback base class that asks its subclass for a Context before each response, then
 * logs out on 401, stops when the version check claims the response, and otherwise calls
 * onSuccess. Because onFailure is not implemented here, each concrete subclass must supply it.
 */
package com.veldelia.callbacks;

import android.content.Context;

import com.veldelia.helpers.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that obtains a context from the subclass before
 * handling unauthorized and update-required responses.
 */
public abstract class ContextResponseHandler<T> implements Callback<T> {

    /**
     * Set only through contextCallback, so it holds whatever the subclass last passed in and stays
     * null until then.
     */
    private Context context;


    ContextCallback contextCallback = new ContextCallback() {
        @Override
        public void onContext(Context c) {
            context = c;
        }
    };

    public abstract void onSuccess(Response<T> response);

    protected abstract void onContextReady(ContextCallback contextCallback);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Runs first so that a subclass calling contextCallback.onContext synchronously has filled
        // in context before the 401 branch uses it.
        onContextReady(contextCallback);
        if (response.raw().code() == 401) {
            AppUtils.showErrorBody(response.errorBody(), response.raw().message());
            AppUtils.logout(context, true);
        } else if (AppUtils.checkAppVersion(response)) {
            return;
        } else {
            // Every response that is not a 401 and is not claimed by the version check arrives
            // here, including non-2xx codes.
            onSuccess(response);
        }
    }
}
