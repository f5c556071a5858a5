// Stand-in for the Piano SDK for Android's PianoIdOAuthRedirectActivity (io.piano.android:oauth
// 1.3.x; not served by any registry): the Piano ID sign-in screen. It shows an email and password
// form, posts them to the authorize URL it is given (extra "url"), and finishes with RESULT_OK and
// the token the sign-in service answers (extra "accessToken"); a refused sign-in shows the
// service's error and keeps the form. Back cancels (RESULT_CANCELED). It grants nothing itself.
package io.piano.android.oauth.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The result is preset to RESULT_CANCELED, so leaving before a successful sign-in reports a
 * cancel. Each tap posts the fields on a new thread and switches back to the UI thread to finish
 * or show text. An empty response body is parsed as "{}". An answer with no "access_token" shows
 * its "error" field, which may be empty text, and keeps the form.
 */
public class PianoIdOAuthRedirectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        EditText email = new EditText(this);
        email.setTag("email");
        email.setHint("Email");
        EditText password = new EditText(this);
        password.setTag("password");
        password.setHint("Password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        TextView error = new TextView(this);
        error.setTag("error");
        Button signIn = new Button(this);
        signIn.setTag("sign_in");
        signIn.setText("Sign in");
        form.addView(email);
        form.addView(password);
        form.addView(signIn);
        form.addView(error);
        setContentView(form);
        setResult(RESULT_CANCELED);
        String url = getIntent().getStringExtra("url");
        signIn.setOnClickListener(v -> {
            String fields = "email=" + encode(email.getText().toString()) + "&password=" + encode(password.getText().toString());
            new Thread(() -> {
                String token = null;
                String message;
                try {
                    JSONObject answer = post(url, fields);
                    token = answer.optString("access_token", null);
                    message = answer.optString("error", "");
                } catch (Exception e) {
                    message = "Couldn't connect to server.";
                }
                String accessToken = token;
                String shown = message;
                runOnUiThread(() -> {
                    if (accessToken != null) {
                        setResult(RESULT_OK, new Intent().putExtra("accessToken", accessToken));
                        finish();
                    } else {
                        error.setText(shown);
                    }
                });
            }).start();
        });
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static JSONObject post(String url, String fields) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(fields.getBytes("UTF-8"));
        }
        int code = connection.getResponseCode();
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        connection.disconnect();
        return new JSONObject(body.size() == 0 ? "{}" : body.toString("UTF-8"));
    }
}
