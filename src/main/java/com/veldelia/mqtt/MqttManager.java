/*
 * Keeps one MQTT connection per app process for the signed-in user, whose user id is used both as
 * the client id and as the topic the client listens on. ensureConnected and publish create the
 * connection through connect, which builds a MqttClientHandle with the broker address and
 * credentials taken from system properties, stores it in the shared client field and then starts
 * connecting. subscribe listens on the user's own topic, and publish sends the same text to the
 * topic of each cached user. disconnect drops the handle so that the next connect builds a new
 * one; the outcome of each call arrives asynchronously in MqttActionCallback.
 */
package com.veldelia.mqtt;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.veldelia.WhoWinkApp;
import com.veldelia.apis.model.UserProfile;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.helpers.SessionState;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;

public class MqttManager {

    private Context context;
    private static MqttManager instance;
    /**
     * Current connection handle; it is null before the first connect and after disconnect, and the
     * methods here read and replace it without locking.
     */
    private MqttClientHandle client;

    /**
     * One listener shared by every handle this manager creates.
     */
    private ConnectionStatusListener statusListener = new ConnectionStatusListener();

    private MqttManager() {
        context = WhoWinkApp.getContext();
    }

    public static MqttManager getInstance() {
        if (instance == null) {
            instance = new MqttManager();
        }
        return instance;
    }

    /**
     * Does nothing when no user is signed in. A handle that exists but is not connected is reused
     * by connect; without a handle a new client is built.
     */
    public void ensureConnected() {
        UserDetail profile = SessionState.getCurrentUser();

        if (profile == null) {
            return;
        }

        if (client == null || !client.isConnected()) {
            connect("" + profile.getUserId());
        }
    }

    /**
     * Returns without action unless a handle exists, reports itself connected and holds a client.
     */
    public void disconnect() {

        if (client == null || !client.isConnected() || client.getClient() == null) {
            return;
        }

        MqttAndroidClient androidClient = client.getClient();
        if (androidClient.isConnected()) {
            try {
                androidClient.disconnect(null, new MqttActionCallback(context, MqttActionCallback.ActionType.DISCONNECT, null));
                client.setConnectionState(MqttClientHandle.ConnectionState.DISCONNECTING);
                // The reference is dropped right after the disconnect request, so its outcome is
                // reported only to the callback and the next connect starts from a new client.
                client = null;
            } catch (MqttException e) {
                Log.e(this.getClass().getCanonicalName(), "Failed to disconnect the client with the handle " + "clientHandle", e);
                client.setErrorMessage("Client failed to disconnect");
            }
        }
    }

    /**
     * Subscribes to the signed-in user's own id as the topic at QoS 0, at most once per handle.
     */
    public void subscribe() {

        UserDetail profile = SessionState.getCurrentUser();

        if (profile == null) {
            return;
        }

        String id = "" + profile.getUserId();

        if (client == null) {
            return;
        }

        if (client.isSubscribed()) {
            return;
        }

        try {
            String[] actionArgs = new String[1];
            actionArgs[0] = id;
            client.getClient().subscribe(id, 0, null, new MqttActionCallback(context, MqttActionCallback.ActionType.SUBSCRIBE, actionArgs));
            // The flag is set as soon as the request is sent, before the broker confirms it, so
            // repeated calls return early; a thrown exception resets it so that a later call tries
            // again.
            client.setSubscribed(true);
        } catch (MqttSecurityException e) {
            Log.e(this.getClass().getCanonicalName(), "Failed to subscribe to" + id + " the client with the handle " + "clientHandle", e);
            client.setSubscribed(false);
        } catch (Exception e) {
            e.printStackTrace();
            client.setSubscribed(false);
        }
    }

    public void publish(String text) {
        // Iterates over a copy of the cached users, so changes made to the cache during the loop
        // do not affect it.
        CopyOnWriteArrayList<UserProfile> users = new CopyOnWriteArrayList<>(SessionState.getCachedUsers());

        for (UserProfile profile : users) {

            String targetUser = "" + profile.getUserId();
            String[] actionArgs = new String[2];
            actionArgs[0] = text;
            // Description for the callback; for user 42 it reads "42;qos:0;retained:false".
            actionArgs[1] = targetUser + ";qos:" + 0 + ";retained:" + false;

            // Without a client, start connecting and stop publishing
            if (client == null || client.getClient() == null) {
                Context ctx = WhoWinkApp.getContext();
                if (ctx != null) {
                    UserDetail currentUser = SessionState.getCurrentUser();
                    if(currentUser != null) {
                        connect(String.valueOf(currentUser.getUserId()));
                    }
                }
                // Returning here drops the message for this user and for every remaining user; it
                // is not kept for when the connection opens.
                return;
            }

            try {

                MqttAndroidClient androidClient = client.getClient();
                // While the client is not connected, the message for that user is skipped without
                // an error.
                if (androidClient.isConnected()) {

                    if (!client.isSubscribed()) {
                        subscribe();
                    }

                    // Each cached user's id is the topic, the same topic that subscribe uses for
                    // the signed-in user; the text goes out as UTF-8 bytes at QoS 0 and is not
                    // retained.
                    androidClient.publish(targetUser, text.getBytes("UTF-8"), 0, false, null, new MqttActionCallback(context, MqttActionCallback.ActionType.PUBLISH, actionArgs));
                }
            } catch (MqttSecurityException e) {
                Log.e(this.getClass().getCanonicalName(), "Failed to publish a messged from the client with the handle" + " clientHandle", e);
            } catch (MqttException e) {
                Log.e(this.getClass().getCanonicalName(), "Failed to publish a messged from the client with the handle" + " clientHandle", e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both callers check for a signed-in user first, so a client id is always available here.
     */
    private void connect(String clientId) {

        // A client that failed to connect, or lost its connection, connects again
        if (client != null) {
            try {
                // Reconnects with the options stored on the handle, so the clientId argument
                // serves here only as the callback's argument.
                client.getClient().connect(client.getConnectOptions(), WhoWinkApp.getContext(),
                        new MqttActionCallback(context, MqttActionCallback.ActionType.CONNECT, new String[]{clientId}));
            } catch (Exception e) {
                Log.e(this.getClass().getCanonicalName(), "MqttException Occured", e);
            }
            return;
        }

        MqttConnectOptions options = new MqttConnectOptions();
        String serverURI = System.getProperty("veldelia.mqtt.uri", "tcp://127.0.0.1:1883");
        MqttAndroidClient androidClient = new MqttAndroidClient(context, serverURI, clientId);
        String clientHandle = serverURI + clientId;
        Uri broker = Uri.parse(serverURI);
        MqttClientHandle connection = new MqttClientHandle(clientHandle, clientId, broker.getHost(), broker.getPort(), context, androidClient, false);
        connection.setStatusListener(statusListener);
        options.setUserName(System.getProperty("veldelia.mqtt.user"));
        // A missing password property becomes an empty char array.
        options.setPassword(System.getProperty("veldelia.mqtt.password", "").toCharArray());
        String[] actionArgs = new String[1];
        actionArgs[0] = clientId;
        connection.setConnectionState(MqttClientHandle.ConnectionState.CONNECTING);

        // With a clean session the broker keeps no subscriptions between connections. Keep-alive
        // is 90 seconds, a connect attempt times out after 3 seconds, and the client reconnects on
        // its own after it loses the connection.
        options.setCleanSession(true);
        options.setKeepAliveInterval(90);
        options.setConnectionTimeout(3);
        options.setAutomaticReconnect(true);

        MqttActionCallback actionListener = new MqttActionCallback(context, MqttActionCallback.ActionType.CONNECT, actionArgs);

        androidClient.setCallback(new MqttCallbackHandler());
        androidClient.setTraceCallback(new MqttLogger());

        connection.setConnectOptions(options);
        // The handle is stored before connect is called, so calls made while the connection is
        // still pending take the reuse path in connect instead of building a second client.
        client = connection;

        try {
            androidClient.connect(options, WhoWinkApp.getContext(), actionListener);
        } catch (Exception e) {
            Log.e(this.getClass().getCanonicalName(), "MqttException Occured", e);
        }

    }

    /**
     * Returns null before the first connect and after disconnect.
     */
    public MqttClientHandle getClientHandle() {
        return client;
    }


    /**
     * Attached to each new handle in connect; it returns early for any property other than
     * connectionStatus.
     */
    private class ConnectionStatusListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent event) {

            String propertyName = event.getPropertyName();

            if (!propertyName.equals("connectionStatus")) {
                return;
            }

        }
    }
}
