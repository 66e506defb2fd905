/*
 * onCreateView starts a lookup of the other user through ChatAccounts. Its answer arrives in
 * onUserLoaded, which starts the message feed through ChatPresenter. The presenter then calls back
 * into showLoading, showChat, showStatus and showError. After onDestroyView the adapter is null,
 * and every callback checks that first, so late answers are ignored. Sending is possible only once
 * the other user is loaded.
 */
package com.veldelia.chat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.veldelia.R;
import com.veldelia.WhoWinkApp;
import com.veldelia.chat.chatmodel.Chat;
import com.veldelia.chat.chatmodel.ChatUser;
import com.veldelia.chat.presenter.ChatContract;
import com.veldelia.chat.presenter.ChatPresenter;
import com.veldelia.fragments.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Chat with one other user. The other user is found by user id ("user_id_arg") or, when opened
 * from a chat push, by Firebase uid ("firebase_user_id_arg"). While the chat shows, WhoWinkApp
 * knows it is open and with whom, so a push from that user comes here as a chat.UserProfile.
 */
public class ChatFragment extends BaseFragment implements ChatContract.ChatView, ChatUserCallback {

    public static final String TAG = "com.veldelia.chat.ChatFragment";

    private ChatPresenter presenter;
    private ChatUser otherUser;
    private String otherUid;
    private String otherName;
    private ArrayAdapter<String> adapter;
    private TextView statusTv;
    private View progress;
    private EditText messageEt;

    public static ChatFragment newInstance(Bundle args) {
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ChatPresenter(this);
        // Null when the chat is opened by user id; onUserLoaded fills it in from the loaded user.
        otherUid = getArguments().getString("firebase_user_id_arg");
        otherName = getArguments().getString("user_name_arg");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_chat, container, false);
        ListView chatList = (ListView) view.findViewById(R.id.chat_list);
        statusTv = (TextView) view.findViewById(R.id.chat_status_tv);
        progress = view.findViewById(R.id.chat_progress);
        messageEt = (EditText) view.findViewById(R.id.chat_message_et);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        chatList.setAdapter(adapter);
        // The status text stands in for the list while the list is empty, so errors and status
        // show until the first message arrives.
        chatList.setEmptyView(statusTv);
        view.findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendClick();
            }
        });
        if (!TextUtils.isEmpty(otherName)) {
            setActivityTitle(otherName);
        }

        // Without a signed-in Firebase user no lookup starts, so otherUser stays null and send
        // does nothing.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            showError("Chat is not available right now");
        } else if (!TextUtils.isEmpty(otherUid)) {
            ChatAccounts.findUserByUid(this, otherUid);
        } else {
            // getLong gives 0 when the argument is missing.
            ChatAccounts.findUserById(this, getArguments().getLong("user_id_arg"));
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        WhoWinkApp.setChatVisible(true);
        // otherUid may still be null here when the chat opened by user id; onUserLoaded sets the
        // id once it is known.
        WhoWinkApp.setChatUserId(otherUid);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        WhoWinkApp.setChatVisible(false);
        // Clearing both values lets pushes go to the notification bar again while the chat is
        // hidden.
        WhoWinkApp.setChatUserId(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.stop();
        // A null adapter is the sign that the views are gone, and every callback below checks it.
        adapter = null;
    }

    @Override
    public void onUserLoaded(ChatUser user) {
        if (adapter == null) return;
        if (user == null) {
            showError("This user is not available for chat");
            return;
        }
        otherUser = user;
        otherUid = user.getUid();
        // The check keeps a lookup that ends after onStop from marking the chat as open again.
        if (WhoWinkApp.isChatVisible()) {
            WhoWinkApp.setChatUserId(otherUid);
        }
        // The current Firebase user is non-null here, because a lookup starts only when one is
        // signed in.
        presenter.getMessages(FirebaseAuth.getInstance().getCurrentUser().getUid(), otherUid);
    }

    /**
     * A push from the other user while the chat shows: the user is looked up again, so that a new
     * push token is used from now on. The message itself arrives through the chat room.
     */
    @Subscribe
    public void onChatPush(UserProfile profile) {
        // Pushes from other users are ignored, and so is any push that comes before otherUid is
        // known.
        if (profile.getUid() != null && profile.getUid().equals(otherUid)) {
            ChatAccounts.findUserByUid(this, otherUid);
        }
    }

    private void sendClick() {
        String text = messageEt.getText().toString().trim();
        // Blank input, or a tap before the other user has loaded, sends nothing and keeps the
        // text.
        if (TextUtils.isEmpty(text) || otherUser == null) {
            return;
        }
        FirebaseUser me = FirebaseAuth.getInstance().getCurrentUser();
        // The arguments run sender email, receiver email, sender uid, receiver uid, text, time.
        // The other user's push token goes to the presenter, so the message can be pushed to that
        // user.
        Chat chat = new Chat(me.getEmail(), otherUser.getEmail(), me.getUid(), otherUser.getUid(), text, System.currentTimeMillis());
        presenter.sendChat(activity, chat, otherUser.getFirebaseToken());
        messageEt.setText("");
    }

    @Override
    public void showLoading() {
        if (adapter == null) return;
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void showChat(Chat chat) {
        if (adapter == null) return;
        progress.setVisibility(View.GONE);
        // A message counts as mine when its sender uid is set and differs from the other user's
        // uid. For example, sender "a" with otherUid "b" shows as "Me", while a null sender uid
        // shows as the other user.
        boolean mine = chat.senderUid != null && !chat.senderUid.equals(otherUid);
        // The other side's label comes from the name argument, or from the chat's sender field
        // when that argument is empty.
        String name = mine ? "Me" : (TextUtils.isEmpty(otherName) ? chat.sender : otherName);
        adapter.add(name + ": " + chat.message);
    }

    @Override
    public void showError(String error) {
        showStatus(error);
    }

    @Override
    public void showStatus(String status) {
        if (adapter == null) return;
        // Hides the spinner, whether the status comes from the presenter or from an error.
        progress.setVisibility(View.GONE);
        statusTv.setText(status);
    }
}
