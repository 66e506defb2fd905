/*
 * Writes chat messages into a Firebase database room whose key is built from the two users' uids,
 * and streams the messages of one open room to the chat callback. sendChat stores a message and,
 * once the write succeeds, asks the server through RestClient to push it to the receiver.
 * getMessages opens a room and keeps one child listener on it. roomRef and roomListener hold that
 * room between calls, and stop removes the listener, so getMessages for another room first closes
 * the current one.
 */
package com.veldelia.chat.presenter;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.BaseResponse;
import com.veldelia.apis.models.ChatMessage;
import com.veldelia.callbacks.ResponseHandler;
import com.veldelia.chat.chatmodel.Chat;

import retrofit2.Response;

/**
 * Sends chat messages through the Firebase database, into a room named after the two users' uids
 * (chat_rooms/{smaller uid}_{larger uid}), and passes every message of the open room to the chat
 * callback. A sent message is also pushed to the receiver through the server.
 */
public class MessageSender {
    private ChatContract.ConnectionCallback connectionCallback;
    private ChatContract.ChatCallback chatCallback;
    /**
     * The room opened by getMessages and its listener are set together there, and roomRef is null
     * while no room is open.
     */
    private DatabaseReference roomRef;
    private ChildEventListener roomListener;

    public MessageSender(ChatContract.ConnectionCallback connectionCallback, ChatContract.ChatCallback chatCallback) {
        this.connectionCallback = connectionCallback;
        this.chatCallback = chatCallback;
    }

    private static DatabaseReference room(String key) {
        return FirebaseDatabase.getInstance().getReference().child("chat_rooms").child(key);
    }

    /**
     * Orders the two uids with String.compareTo so both users reach the same room: for uids "b7"
     * and "a3", either order gives "a3_b7".
     */
    private static String roomKey(String uid1, String uid2) {
        return uid1.compareTo(uid2) < 0 ? uid1 + "_" + uid2 : uid2 + "_" + uid1;
    }

    public void sendChat(final Context context, final Chat chat, final String receiverFirebaseToken) {
        // push() adds a child under a new unique key, so each message is stored beside the others
        // instead of replacing one.
        room(roomKey(chat.senderUid, chat.receiverUid)).push().setValue(chat).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // When the write fails the callback gets an error and no push notification is
                // requested.
                if (!task.isSuccessful()) {
                    chatCallback.onChatError("Message could not be sent");
                    return;
                }
                // The notification carries the stored message's fields plus the receiver's token,
                // and the server's answer is not used.
                ChatMessage message = new ChatMessage(chat.sender, chat.receiver, chat.senderUid, chat.receiverUid, chat.message, chat.timestamp, receiverFirebaseToken, true);
                RestClient.getInstance(context).sendChatNoti(message).enqueue(new ResponseHandler<BaseResponse>() {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                    }
                });
            }
        });
    }

    /**
     * Writes a plain text from the signed-in user into the room with the given key, with no push.
     */
    public void sendText(String message, String key) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // The sender fields come from the signed-in user, and the receiver fields stay null
        // because only the room key is known here.
        room(key).push().setValue(new Chat(user.getEmail(), null, user.getUid(), null, message, System.currentTimeMillis()));
    }

    /**
     * Opens the room of the two users: each message in it, the ones already there first, goes to
     * the chat callback.
     */
    public void getMessages(String senderUid, String receiverUid) {
        DatabaseReference ref = room(roomKey(senderUid, receiverUid));
        // getKey() is the last path segment, which is the room key. Asking for the room that is
        // already open returns at once, because going through stop and a new listener would
        // deliver every stored message to onChat again.
        if (roomRef != null && ref.getKey().equals(roomRef.getKey())) {
            return;
        }
        stop();
        roomRef = ref;
        connectionCallback.onConnected();
        // onChildAdded fires once for each message already in the room and then once for each new
        // one. Changes, removals and moves are not passed on.
        roomListener = roomRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                chatCallback.onChat(dataSnapshot.getValue(Chat.class));
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                connectionCallback.onConnectionError(databaseError.toString());
            }
        });
        // This is a one-time read of the whole room. When the room has no children, onChildAdded
        // never fires, so this read is what tells the chat callback that there are no messages
        // yet.
        roomRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.exists()) {
                    chatCallback.onChatError("No messages yet");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                connectionCallback.onConnectionError(databaseError.toString());
            }
        });
    }

    public void stop() {
        if (roomRef != null) {
            // Only the child listener needs removing, because the single-value listener ends after
            // its one read. Clearing roomRef lets getMessages open the same room again.
            roomRef.removeEventListener(roomListener);
            roomRef = null;
        }
    }
}
