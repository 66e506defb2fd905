// Stand-in for txusballesteros Bubbles: com.txusballesteros.bubbles.OnInitializedCallback.
package com.txusballesteros.bubbles;

public interface OnInitializedCallback {
    void onInitialized();
}
