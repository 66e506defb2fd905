/*
 * Listener that passes one int index; AlbumImageDialog uses it to report its layout resource id.
 */
package com.veldelia.callbacks;

public interface IndexCallback {
    void onIndex(int index);
}
