package com.veldelia.callbacks;

import retrofit2.Response;

/**
 * Receives network errors, successes and bad responses separately.
 */
public interface RetrofitListener<T> {

    void onError2(Throwable t);

    void onSuccess2(Response<T> response);

    void onBadResponse(Response<T> response);
}
