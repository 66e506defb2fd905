/*
 * Forwards chat actions from the screen to a MessageSender it creates, and serves as both of that
 * sender's callbacks, turning each result into a view call. An open connection shows loading, a
 * connection error shows an error, an arriving chat is displayed, and a chat error is shown as
 * status text rather than as an error.
 */
package com.veldelia.chat.presenter;

import android.content.Context;

import com.veldelia.chat.chatmodel.Chat;

public class ChatPresenter implements ChatContract.ChatCallback, ChatContract.ConnectionCallback {
    private ChatContract.ChatView view;

    private MessageSender sender;

    public ChatPresenter(ChatContract.ChatView view) {
        this.view = view;
        // Passing this twice makes the presenter both the chat callback and the connection
        // callback; the sender is created here, so every public method can use it right after
        // construction.
        sender = new MessageSender(this, this);
    }

    public void sendChat(Context context, Chat chat, String receiverFirebaseToken) {
        sender.sendChat(context, chat, receiverFirebaseToken);
    }

    public void sendText(String message, String key) {
        sender.sendText(message, key);
    }

    public void getMessages(String senderUid, String receiverUid) {
        sender.getMessages(senderUid, receiverUid);
    }

    public void stop() {
        sender.stop();
    }

    @Override
    public void onConnected() {
        view.showLoading();
    }

    @Override
    public void onConnectionError(String error) {
        view.showError(error);
    }

    @Override
    public void onChat(Chat chat) {
        view.showChat(chat);
    }

    @Override
    public void onChatError(String error) {
        // Chat errors go to showStatus, unlike connection errors, which go to showError.
        view.showStatus(error);
    }

}
