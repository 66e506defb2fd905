/*
 * Receives a lookup result, or null when nothing usable was found.
 */
package com.veldelia.chat;

import com.veldelia.chat.chatmodel.ChatUser;

public interface ChatUserCallback {
    void onUserLoaded(ChatUser user);
}
