// Stand-in for Twitter Kit: com.twitter.sdk.android.core.SessionManager.
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    /**
     * Memory only; Twitter Kit persists sessions.
     */
    private T activeSession;

    SessionManager() {
    }

    public synchronized T getActiveSession() {
        return activeSession;
    }

    public synchronized void setActiveSession(T session) {
        activeSession = session;
    }
}
