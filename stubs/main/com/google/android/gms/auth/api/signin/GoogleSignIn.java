// A stand-in for Google sign-in (play-services-auth), not the real library.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static SharedPreferences prefs;

    static SharedPreferences prefs(Context context) {
        return prefs = context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        prefs(context);
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = prefs(context).getString(AccountManager.KEY_ACCOUNT_NAME, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null || prefs == null) {
            return Tasks.forException(new Exception("Sign in cancelled"));
        }
        prefs.edit().putString(AccountManager.KEY_ACCOUNT_NAME, email).apply();
        return Tasks.forResult(new GoogleSignInAccount(email));
    }
}
