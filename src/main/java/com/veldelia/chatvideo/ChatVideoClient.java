package com.veldelia.chatvideo;

/**
 * Stand-in for the video-call service's client, which is not part of this build: it places no
 * real call. It records the user it is logged in as, the call it was asked to start and its state.
 */
public class ChatVideoClient {

    public enum State {DISCONNECTED, CONNECTED, CALLING}

    private static ChatVideoClient instance;

    private State state = State.DISCONNECTED;
    private long userId;
    private long otherUserId;
    private String otherUserName;
    private boolean incomingCall;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ChatVideoClient getInstance() {
        if (instance == null) {
            instance = new ChatVideoClient();
        }
        return instance;
    }

    public synchronized void connect(long userId) {
        this.userId = userId;
        state = State.CONNECTED;
    }

    /**
     * The state is not checked first: it becomes CALLING even while DISCONNECTED.
     */
    public synchronized void startCall(long otherUserId, String otherUserName, boolean incomingCall) {
        this.otherUserId = otherUserId;
        this.otherUserName = otherUserName;
        this.incomingCall = incomingCall;
        state = State.CALLING;
    }

    /**
     * Resets every field; afterwards the ids read 0 and the name reads null.
     */
    public synchronized void disconnect() {
        userId = 0;
        otherUserId = 0;
        otherUserName = null;
        incomingCall = false;
        state = State.DISCONNECTED;
    }

    public synchronized State getState() {
        return state;
    }

    public synchronized long getUserId() {
        return userId;
    }

    public synchronized long getOtherUserId() {
        return otherUserId;
    }

    public synchronized String getOtherUserName() {
        return otherUserName;
    }

    public synchronized boolean isIncomingCall() {
        return incomingCall;
    }
}
