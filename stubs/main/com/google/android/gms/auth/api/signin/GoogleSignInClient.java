// A stand-in for Google sign-in (play-services-auth), not the real library.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN");
    }

    public Task<Void> signOut() {
        GoogleSignIn.prefs.edit().remove(AccountManager.KEY_ACCOUNT_NAME).apply();
        return Tasks.forResult(null);
    }
}
