// Stand-in for Firebase Authentication: com.google.firebase.auth.FirebaseAuth.
// Email/password accounts live in memory for the process: sign-in fails for an unknown email or a
// wrong password, and creating an account signs it in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        FirebaseUser user = users.get(email);
        if (user == null) {
            // Failures here are plain Exception, where Firebase throws
            // FirebaseAuthInvalidUserException, FirebaseAuthInvalidCredentialsException or
            // FirebaseAuthUserCollisionException.
            source.setException(new Exception("There is no user record corresponding to this identifier. The user may have been deleted."));
        } else if (!passwords.get(email).equals(password)) {
            source.setException(new Exception("The password is invalid or the user does not have a password."));
        } else {
            currentUser = user;
            source.setResult(result(user));
        }
        return source.getTask();
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        // There is no check of password strength or email format here, unlike Firebase, which
        // rejects a password shorter than six characters.
        if (users.containsKey(email)) {
            source.setException(new Exception("The email address is already in use by another account."));
        } else {
            FirebaseUser user = new FirebaseUser(newUid(), email);
            users.put(email, user);
            passwords.put(email, password);
            currentUser = user;
            source.setResult(result(user));
        }
        return source.getTask();
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private static AuthResult result(final FirebaseUser user) {
        return new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        };
    }

    private static String newUid() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            uid.append(chars.charAt(random.nextInt(chars.length())));
        }
        return uid.toString();
    }
}
