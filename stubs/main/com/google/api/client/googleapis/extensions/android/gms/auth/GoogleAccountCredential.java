// A stand-in for google-api-client-android's GoogleAccountCredential, not the real library: no token; drive.rootUrl redirects requests.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential();
    }

    public GoogleAccountCredential setSelectedAccount(Account account) {
        return this;
    }

    @Override
    public void initialize(HttpRequest request) {
        String root = System.getProperty("drive.rootUrl");
        if (root != null) {
            GenericUrl url = request.getUrl();
            GenericUrl to = new GenericUrl(root);
            url.setScheme(to.getScheme());
            url.setHost(to.getHost());
            url.setPort(to.getPort());
        }
    }
}
