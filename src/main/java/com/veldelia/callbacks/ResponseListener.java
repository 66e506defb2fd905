/*
 * Generic listener with an ok outcome and a failed outcome, each receiving the Retrofit Response.
 */
package com.veldelia.callbacks;

import retrofit2.Response;

public interface ResponseListener<T> {

    void onResponseOk(Response<T> response);

    void onResponseFailed(Response<T> response);
}
