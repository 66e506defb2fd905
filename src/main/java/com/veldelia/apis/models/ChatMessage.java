/*
 * Gson body for one chat message, carrying both parties' names and uids, the text, a timestamp and
 * an fcmToken. The constructor fills every field. It derives the userTo platform label from a flag
 * and takes senderName from the session instead of from a parameter.
 */
package com.veldelia.apis.models;

import com.google.gson.annotations.SerializedName;
import com.veldelia.helpers.SessionState;

public class ChatMessage {
    @SerializedName("sender")
    public String sender;

    @SerializedName("receiver")
    public String receiver;

    @SerializedName("senderUid")
    public String senderUid;

    @SerializedName("receiverUid")
    public String receiverUid;

    @SerializedName("message")
    public String message;

    @SerializedName("timestamp")
    public long timestamp;

    @SerializedName("fcmToken")
    private String fcmToken;

    @SerializedName("userTo")
    private String userTo;

    @SerializedName("senderName")
    private String senderName;

    public ChatMessage(String sender, String receiver, String senderUid, String receiverUid, String message, long timestamp, String fcmToken, boolean isAndroid)
    {
        this.sender = sender;
        this.receiver = receiver;
        this.senderUid = senderUid;
        this.receiverUid = receiverUid;
        this.message = message;
        this.timestamp = timestamp;
        this.fcmToken = fcmToken;
        // Only two labels are possible: true gives "Android" and false gives "iOS".
        this.userTo = isAndroid ? "Android" : "iOS";
        // The session user is read when the object is built, so senderName reflects whoever is
        // current at that moment.
        this.senderName = SessionState.getCurrentUser().getFName();
    }
}
