/*
 * Calls the identity service's logout endpoint, passing the client id and user token as query
 * parameters, and shows a DialogHelper progress dialog while the asynchronous OkHttp request runs.
 * The constructors differ only in the fragment type they accept, and each stores it as the
 * TextCallback that receives the result. On any HTTP response, successful or not, the dialog is
 * dismissed and ssoID is delivered to the callback on the main thread. On a network failure only
 * the dialog is dismissed, and the callback is not called.
 */
package com.ap.sjr.utility;

import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.callback.TextCallback;
import app.paywall.ui.PaywallFragment;
import app.paywall.ui.PaywallFragment2;
import app.gallery.ui.ArticleDetailsFragment;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LogoutHelper {
    private TextCallback view;
    private Dialog progressDialog;
    private DialogHelper dialogFactory;
    /**
     * A static handler on the main looper, used to move work from OkHttp's callback threads back
     * to the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LogoutHelper(PaywallFragment view, DialogHelper dialogFactory) {
        this.view = view;
        this.dialogFactory = dialogFactory;
    }

    public void logout(String api_token, String publisher_uid, String ssoID) {
        // Kept in a field so the async callbacks can dismiss it; a second logout started before
        // the first finishes replaces it.
        progressDialog = dialogFactory.showProgressDialog();
        progressDialog.show();
        // Build GET request
        Uri.Builder builder = Uri.parse("https://id.tinypass.com/")
                .buildUpon()
                .encodedPath("id/api/v1/identity/logout")
                .appendQueryParameter("client_id", api_token)

                .appendQueryParameter("token", publisher_uid);

        Request request = new Request.Builder().url(builder.build().toString()).get().build();

        // A new client with 10-second read and write timeouts is built for each logout call.
        HttpClientHolder httpClientHolder = new HttpClientHolder();

        httpClientHolder.client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // The body is never read, so the response is closed at once; its status code is
                // still read afterwards.
                response.close();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (response.isSuccessful()) {
                    mainHandler.post(() -> view.onText(ssoID));

                } else {
                    mainHandler.post(() -> view.onText(ssoID));
                }
            }

        });
    }


    public LogoutHelper(app.paywall.ui.PaywallFragment2 view, DialogHelper dialogFactory) {
        this.view = view;
        this.dialogFactory = dialogFactory;
    }

    public LogoutHelper(ArticleDetailsFragment view, DialogHelper dialogFactory) {
        this.view = view;
        this.dialogFactory = dialogFactory;
    }

    public LogoutHelper(app.gallery.ui.PaywallFragment view, DialogHelper dialogFactory) {
        this.view = view;
        this.dialogFactory = dialogFactory;
    }

    private class HttpClientHolder {
        private OkHttpClient client = new OkHttpClient.Builder().readTimeout(10000, TimeUnit.MILLISECONDS).writeTimeout(10000, TimeUnit.MILLISECONDS).build();
    }

}
