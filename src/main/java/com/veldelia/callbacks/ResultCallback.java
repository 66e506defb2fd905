/*
 * Listener that receives a success flag together with a result string.
 */
package com.veldelia.callbacks;

public interface ResultCallback {

	void onResult(boolean result, String resultString);
}
