/*
 * Holds one Paho Android client with its fixed identity, its connect options, the connected and
 * subscribed flags, and a state. MqttActionCallback drives the flags and state as actions finish.
 * Only setConnectionState notifies anyone: it fires "connectionStatus" with the old and new state
 * to every registered listener.
 */
package com.veldelia.mqtt;

import android.content.Context;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * Holds one MQTT connection: the Paho Android client with its options, whether it is connected
 * and subscribed, and its state. A state change is reported to the status listener as the
 * property "connectionStatus".
 */
public class MqttClientHandle {

    public enum ConnectionState {CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED, ERROR}

    private final String clientHandle;
    private final String clientId;
    private final String host;
    private final int port;
    private final Context context;
    private final MqttAndroidClient client;
    private final boolean sslConnection;
    private MqttConnectOptions connectOptions;
    /**
     * A new handle starts as DISCONNECTED.
     */
    private ConnectionState connectionState = ConnectionState.DISCONNECTED;
    /**
     * The connected flag is kept apart from connectionState, and a successful connect sets both.
     */
    private boolean connected;
    private boolean subscribed;
    private String statusMessage;
    private String errorMessage;
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public MqttClientHandle(String clientHandle, String clientId, String host, int port, Context context, MqttAndroidClient client, boolean sslConnection) {
        this.clientHandle = clientHandle;
        this.clientId = clientId;
        this.host = host;
        this.port = port;
        this.context = context;
        this.client = client;
        this.sslConnection = sslConnection;
    }

    public MqttAndroidClient getClient() {
        return client;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /**
     * PropertyChangeSupport skips the event when the old and new states are equal, so setting the
     * same state twice notifies listeners once.
     */
    public void setConnectionState(ConnectionState state) {
        ConnectionState old = connectionState;
        connectionState = state;
        changeSupport.firePropertyChange("connectionStatus", old, state);
    }

    /**
     * Each call adds another listener; none are replaced.
     */
    public void setStatusListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public MqttConnectOptions getConnectOptions() {
        return connectOptions;
    }

    public void setConnectOptions(MqttConnectOptions connectOptions) {
        this.connectOptions = connectOptions;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
