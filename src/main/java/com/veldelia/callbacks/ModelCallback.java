/*
 * Listener that receives a single LocationInfo model from its caller.
 */
package com.veldelia.callbacks;

import com.veldelia.models.LocationInfo;

public interface ModelCallback {
    void onModel(LocationInfo model);
}
