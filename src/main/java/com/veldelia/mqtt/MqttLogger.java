/*
 * Routes Paho Android service trace output to Logcat: debug traces at info level, errors and
 * exceptions at error level, with the exception's stack trace included.
 */
package com.veldelia.mqtt;

import android.util.Log;

import org.eclipse.paho.android.service.MqttTraceHandler;

public class MqttLogger implements MqttTraceHandler {
    @Override
    public void traceDebug(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void traceError(String tag, String message) {
        Log.e(tag, message);

    }

    @Override
    public void traceException(String tag, String message, Exception e) {
        Log.e(tag, message, e);

    }
}
