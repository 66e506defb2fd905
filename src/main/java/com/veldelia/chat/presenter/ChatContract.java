/*
 * Declares the three interfaces that connect ChatPresenter to its screen and to MessageSender: a
 * view to render results, plus callbacks for connection events and chat events.
 */
package com.veldelia.chat.presenter;

import com.veldelia.chat.chatmodel.Chat;

public interface ChatContract {

    interface ChatView {
        void showLoading();

        void showChat(Chat chat);

        void showError(String error);

        void showStatus(String status);
    }

    interface ConnectionCallback {
        void onConnected();

        void onConnectionError(String error);
    }

    interface ChatCallback {
        void onChat(Chat chat);

        void onChatError(String error);
    }
}
