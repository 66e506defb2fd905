/*
 * Serves as the Paho listener for each connect, disconnect, subscribe and publish. On every
 * outcome it looks up the current handle from MqttManager rather than keeping one. A successful
 * connect sets the flag, message and state, then always asks MqttManager to subscribe, even when
 * there is no handle. A failed connect or subscribe resets the matching flag. Every other outcome
 * is only logged.
 */
package com.veldelia.mqtt;

import android.content.Context;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * Reports the end of an MQTT action to the connection held by MqttManager. A connect that
 * succeeds marks the connection connected and subscribes to the own topic. args: the client id
 * for CONNECT, the topic for SUBSCRIBE, the text and "topic;qos:0;retained:false" for PUBLISH.
 */
public class MqttActionCallback implements IMqttActionListener {

    public enum ActionType {CONNECT, DISCONNECT, SUBSCRIBE, PUBLISH}

    private final ActionType action;
    private final String[] args;

    public MqttActionCallback(Context context, ActionType action, String[] args) {
        this.action = action;
        this.args = args;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        // The handle is looked up when Paho reports back, so it can be null here.
        MqttClientHandle clientHandle = MqttManager.getInstance().getClientHandle();
        switch (action) {
            case CONNECT:
                if (clientHandle != null) {
                    clientHandle.setConnected(true);
                    clientHandle.setStatusMessage("Connected");
                    clientHandle.setConnectionState(MqttClientHandle.ConnectionState.CONNECTED);
                }
                // This runs whether or not a handle was found.
                MqttManager.getInstance().subscribe();
                break;
            case SUBSCRIBE:
                // For SUBSCRIBE, args[0] is the topic.
                Log.i("MqttActionCallback", "Subscribed to " + args[0]);
                break;
            case PUBLISH:
                // For PUBLISH, args[1] is the "topic;qos:0;retained:false" string.
                Log.i("MqttActionCallback", "Published to " + args[1]);
                break;
            case DISCONNECT:
                Log.i("MqttActionCallback", "Disconnected");
                break;
        }
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        // Every failure is logged. After that, only CONNECT and SUBSCRIBE change the handle.
        Log.e("MqttActionCallback", action + " failed", exception);
        MqttClientHandle clientHandle = MqttManager.getInstance().getClientHandle();
        if (clientHandle == null) {
            return;
        }
        switch (action) {
            case CONNECT:
                clientHandle.setConnected(false);
                clientHandle.setErrorMessage("Client failed to connect");
                clientHandle.setConnectionState(MqttClientHandle.ConnectionState.ERROR);
                break;
            case SUBSCRIBE:
                clientHandle.setSubscribed(false);
                break;
        }
    }
}
