/*
 * Listener that delivers one DateDetails object to its receiver.
 */
package com.veldelia.callbacks;

import com.veldelia.apis.model.DateDetails;

public interface ItemCallback {

    void onItem(DateDetails dateDetails);
}
