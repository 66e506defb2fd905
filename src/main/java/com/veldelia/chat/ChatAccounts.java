package com.veldelia.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.e.g;
import com.google.firebase.a.g_2;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.o;
import com.google.firebase.iid.FirebaseInstanceId;
import com.veldelia.WhoWinkApp;
import com.veldelia.chat.chatmodel.ChatUser;

public class ChatAccounts {

    public static void login(final long userId) {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.a(userId + "@users.example", "YOUR_PASSWORD")
                .a(new com.google.android.gms.e.c_2<com.google.firebase.auth.c_2>() {
                    @Override
                    public void a(g<com.google.firebase.auth.c_2> task) {
                        Log.e("login", "performFirebaseLogin:onComplete:" + task.b());
                        WhoWinkApp app = WhoWinkApp.getInstance();

                        // A failed sign-in creates the account instead
                        if (task.b()) {
                            o firebaseUser = task.d().a();
                            saveUser(app, firebaseUser.a(), userId+"@users.example", userId);
                        } else {
                            ChatAccounts.register(app, userId);
                        }
                    }
                });
    }

    private static void register(final Context context, final long userId) {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();

        mAuth.b(userId + "@users.example", "YOUR_PASSWORD")
                .a(new com.google.android.gms.e.c_2<com.google.firebase.auth.c_2>() {
                    @Override
                    public void a(g<com.google.firebase.auth.c_2> task) {
                        Log.e("register", "performFirebaseRegistration:onComplete:" + task.b());


                        if (task.b()) {
                            o firebaseUser = task.d().a();
                            saveUser(context, firebaseUser.a(), firebaseUser.g(), userId);
                        }
                    }
                });
    }

    private static void saveUser(Context context, String uid, String email, long userId) {
        ChatUser user = new ChatUser(uid, email, FirebaseInstanceId.a().d(), userId);

        g_2.a()
                .b()
                .a("users")
                .a(uid)
                .a(user)
                .a(new com.google.android.gms.e.c_2<Void>() {
                    @Override
                    public void a(g<Void> task) {
                    }
                });
    }

    public static void findUserById(final ChatUserCallback callback, long userId) {
        g_2.a()
                .b()
                .a("users")
                .e("userId")
                .c(userId)
                .a(new com.google.firebase.a.o() {
                    @Override
                    public void a(com.google.firebase.a.b_2 dataSnapshot) {
                        for (com.google.firebase.a.b_2 child : dataSnapshot.c()) {
                            ChatUser user = child.a(ChatUser.class);
                            // The signed-in user's own record is reported as null
                            if (!TextUtils
                                    .equals(
                                            user.getUid(),
                                            FirebaseAuth.getInstance().a().a()
                                    )
                            ) {
                                if (callback != null) callback.onUserLoaded(user);
                            } else {
                                if (callback != null) callback.onUserLoaded(null);
                            }
                        }
                        Log.e("Hweew", dataSnapshot.toString());
                    }

                    @Override
                    public void a(com.google.firebase.a.c_2 databaseError) {
                        Log.e("Hweew", databaseError.toString());
                        if (callback != null) callback.onUserLoaded(null);
                    }
                });
    }

    public static void findUserByUid(final ChatUserCallback callback, String uid) {
        g_2.a()
                .b()
                .a("users")
                .e("uid")
                .d(uid)
                .a(new com.google.firebase.a.o() {
                    @Override
                    public void a(com.google.firebase.a.b_2 dataSnapshot) {
                        for (com.google.firebase.a.b_2 child : dataSnapshot.c()) {
                            ChatUser user = child.a(ChatUser.class);
                            // The signed-in user's own record is reported as null
                            if (!TextUtils
                                    .equals(
                                            user.getUid(),
                                            FirebaseAuth.getInstance().a().a()
                                    )
                                    ) {
                                if (callback != null) callback.onUserLoaded(user);
                            } else {
                                if (callback != null) callback.onUserLoaded(null);
                            }
                        }
                        Log.e("Hweew", dataSnapshot.toString());
                    }

                    @Override
                    public void a(com.google.firebase.a.c_2 databaseError) {
                        Log.e("Hweew", databaseError.toString());
                        if (callback != null) callback.onUserLoaded(null);
                    }
                });
    }
}
