package com.veldelia.chat.chatmodel;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * One chat message as it is stored in a chat room of the Firebase database.
 */
@IgnoreExtraProperties
public class Chat {
    public String sender;
    public String receiver;
    public String senderUid;
    public String receiverUid;
    public String message;
    public long timestamp;

    /**
     * Firebase needs this no-arg constructor to read a stored message back. Public fields map to
     * stored keys by name, so renaming one changes the stored data.
     */
    public Chat() {
        // Default constructor required for calls to DataSnapshot#getValue(Chat.class)
    }

    public Chat(String sender, String receiver, String senderUid, String receiverUid, String message, long timestamp) {
        this.sender = sender;
        this.receiver = receiver;
        this.senderUid = senderUid;
        this.receiverUid = receiverUid;
        this.message = message;
        this.timestamp = timestamp;
    }
}
