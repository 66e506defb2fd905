package com.veldelia.events;

import com.veldelia.apis.model.UserProfile;

/**
 * Posted when a near user is hidden.
 */
public class UserHiddenEvent {

    /**
     * HomeGridFrag looks this user up with indexOf, so it must equal the listed entry.
     */
    public final UserProfile user;

    public UserHiddenEvent(UserProfile user) {
        this.user = user;
    }
}
