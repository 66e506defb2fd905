/*
 * Ties a numeric app userId to a Firebase Authentication account and to a ChatUser record under
 * the Realtime Database "users" node, then looks those records up again. login tries to sign in
 * first and falls back to register, and both paths end in saveUser, which writes the record keyed
 * by the Firebase uid. findUserById and findUserByUid query that same node by its userId or uid
 * child and report through ChatUserCallback. Every step is asynchronous, so results arrive only
 * inside completion listeners, never as return values.
 */
package com.veldelia.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.veldelia.WhoWinkApp;
import com.veldelia.chat.chatmodel.ChatUser;

public class ChatAccounts {

    /**
     * The email is built from the userId alone, so a given userId always maps to the same account,
     * and register rebuilds the identical address so the fallback creates exactly the account that
     * sign-in looked for.
     */
    public static void login(final long userId) {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.signInWithEmailAndPassword(userId + "@users.example", "YOUR_PASSWORD")
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        Log.e("login", "performFirebaseLogin:onComplete:" + task.isSuccessful());
                        // The application object stands in as the Context for saveUser and
                        // register, because this listener has no Context of its own.
                        WhoWinkApp app = WhoWinkApp.getInstance();

                        // A failed sign-in creates the account instead
                        if (task.isSuccessful()) {
                            FirebaseUser firebaseUser = task.getResult().getUser();
                            // On success the email is rebuilt from the userId here, while register
                            // takes it from the returned FirebaseUser instead; both describe the
                            // same address.
                            saveUser(app, firebaseUser.getUid(), userId+"@users.example", userId);
                        } else {
                            // The failure cause is not inspected, so any unsuccessful sign-in
                            // leads to an account-creation attempt.
                            ChatAccounts.register(app, userId);
                        }
                    }
                });
    }

    /**
     * Creates the account for this userId; if creation fails, nothing further happens: no record
     * is written and nothing is retried.
     */
    private static void register(final Context context, final long userId) {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();

        mAuth.createUserWithEmailAndPassword(userId + "@users.example", "YOUR_PASSWORD")
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        Log.e("register", "performFirebaseRegistration:onComplete:" + task.isSuccessful());


                        if (task.isSuccessful()) {
                            FirebaseUser firebaseUser = task.getResult().getUser();
                            saveUser(context, firebaseUser.getUid(), firebaseUser.getEmail(), userId);
                        }
                    }
                });
    }

    private static void saveUser(Context context, String uid, String email, long userId) {
        // The current instance-id token is stored with the record, and because setValue replaces
        // the whole node at users/uid, each successful login or registration rewrites it.
        ChatUser user = new ChatUser(uid, email, FirebaseInstanceId.getInstance().getToken(), userId);

        FirebaseDatabase.getInstance()
                .getReference()
                .child("users")
                .child(uid)
                .setValue(user)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    // The write's outcome is not passed on, so callers of login get no signal that
                    // the record was saved.
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    /**
     * equalTo returns every record whose userId child matches, and the loop calls the callback
     * once per match, so two records with the same userId produce two calls, while no match
     * produces exactly one null call. A single-value listener reads once and does not follow later
     * changes.
     */
    public static void findUserById(final ChatUserCallback callback, long userId) {
        FirebaseDatabase.getInstance()
                .getReference()
                .child("users")
                .orderByChild("userId")
                .equalTo(userId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            // Deserializes through ChatUser's empty constructor and getters.
                            ChatUser user = child.getValue(ChatUser.class);
                            // The signed-in user's own record is reported as null
                            if (!TextUtils
                                    .equals(
                                            user.getUid(),
                                            FirebaseAuth.getInstance().getCurrentUser().getUid()
                                    )
                            ) {
                                // This comparison dereferences getCurrentUser(), so it needs a
                                // user to be signed in when the result arrives.
                                if (callback != null) callback.onUserLoaded(user);
                            } else {
                                if (callback != null) callback.onUserLoaded(null);
                            }
                        }
                        // No record yet is reported as null as well
                        if (!dataSnapshot.exists() && callback != null) callback.onUserLoaded(null);
                        Log.e("Hweew", dataSnapshot.toString());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e("Hweew", databaseError.toString());
                        // A cancelled query is reported as null, the same as no match, so callers
                        // cannot tell the two apart.
                        if (callback != null) callback.onUserLoaded(null);
                    }
                });
    }

    /**
     * Same flow as findUserById, keyed on the uid child; saveUser stores each record under its own
     * uid, so a lookup normally finds one record, and looking up the signed-in user's own uid
     * yields null.
     */
    public static void findUserByUid(final ChatUserCallback callback, String uid) {
        FirebaseDatabase.getInstance()
                .getReference()
                .child("users")
                .orderByChild("uid")
                .equalTo(uid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            ChatUser user = child.getValue(ChatUser.class);
                            // The signed-in user's own record is reported as null
                            if (!TextUtils
                                    .equals(
                                            user.getUid(),
                                            FirebaseAuth.getInstance().getCurrentUser().getUid()
                                    )
                                    ) {
                                if (callback != null) callback.onUserLoaded(user);
                            } else {
                                if (callback != null) callback.onUserLoaded(null);
                            }
                        }
                        // No record yet is reported as null as well
                        if (!dataSnapshot.exists() && callback != null) callback.onUserLoaded(null);
                        Log.e("Hweew", dataSnapshot.toString());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e("Hweew", databaseError.toString());
                        if (callback != null) callback.onUserLoaded(null);
                    }
                });
    }
}
