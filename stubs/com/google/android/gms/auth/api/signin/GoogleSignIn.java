package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for play-services-auth's GoogleSignIn (not served). The signed-in account is the one
 * held in signedInAccount (a local account by default; null means signed out): silent sign-in and
 * the sign-in intent's result give it, or fail while it is null.
 */
public final class GoogleSignIn {
    public static GoogleSignInAccount signedInAccount =
            GoogleSignInAccount.fromAccount(new Account("user@localhost", "com.google"));

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return accountTask();
    }

    static Task<GoogleSignInAccount> accountTask() {
        GoogleSignInAccount account = signedInAccount;
        if (account == null)
            return Tasks.forException(new IllegalStateException("Not signed in"));
        return Tasks.forResult(account);
    }
}
