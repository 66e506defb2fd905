/*
 * Listener that receives one SignupRequest object from its caller.
 */
package com.veldelia.callbacks;

import com.veldelia.apis.models.SignupRequest;

public interface QueryCallback {
    void onQuery(SignupRequest query);
}
