// Stand-in for SimpleCropView: com.isseiaoki.simplecropview.callback.LoadCallback.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback extends Callback {
    void onSuccess();
}
