// Stand-in for SimpleCropView: com.isseiaoki.simplecropview.callback.Callback.
package com.isseiaoki.simplecropview.callback;

public interface Callback {
    void onError(Throwable e);
}
