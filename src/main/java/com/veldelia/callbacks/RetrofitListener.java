/*
 * Generic Retrofit listener with three outcomes: a thrown error, a successful response, or a bad
 * response.
 */
package com.veldelia.callbacks;

import retrofit2.Response;

public interface RetrofitListener<T> {

    void onError(Throwable t);

    void onSuccess(Response<T> response);

    void onBadResponse(Response<T> response);
}
