/*
 * Login screen for the paywall, with its help text, error texts, contact email, phone and subject
 * all taken from PaywallManager.meterConfig, which must be loaded before onCreate runs. The login
 * button opens a dialog showing the configured login error title and description. Contact us
 * offers email or call in a dialog on devices with telephony, and goes straight to an email
 * chooser on others. Each dialog is kept in a field, so a still-showing one can be dismissed
 * before it is replaced.
 */
package com.ap.sjr.views.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.PaywallManager;
import com.dispatch.coldispatch.R;

public class PayWallLoginActivity extends Activity implements View.OnClickListener {

    private Dialog invalidUserDialog;
    private Dialog contactDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_paywall_login);


        DialogHelper uiHelper = new DialogHelper(this);

        EditText user_name = findViewById(R.id.edit_username);
        EditText password = findViewById(R.id.edit_password);
        Button loginBtn = findViewById(R.id.btn_login);
        TextView ruleTextView = findViewById(R.id.problem_sign_in);
        TextView contactUs = findViewById(R.id.contact_us);

        // meterConfig is read statically; if it is null, onCreate throws here.
        ruleTextView.setText(PaywallManager.meterConfig.getLoginProblemText());

        // The typefaces come from DialogHelper's boldTypeface and italicTypeface fields.
        user_name.setTypeface(uiHelper.boldTypeface);
        password.setTypeface(uiHelper.boldTypeface);
        loginBtn.setTypeface(uiHelper.italicTypeface);

        contactUs.setOnClickListener(this);
        loginBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener and are told apart by view id; any other id is ignored.
        switch (view.getId()) {
            case R.id.btn_login:
                showInvalidUserDialog();
                break;
            case R.id.contact_us:
                // FEATURE_TELEPHONY decides whether calling is offered at all; without it, email
                // is the only route.
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                    showContactChooser();
                } else {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + PaywallManager.meterConfig.getContactEmail())); // only email apps should handle this
                    intent.putExtra(Intent.EXTRA_SUBJECT, PaywallManager.meterConfig.getEmailSubject());
                    // createChooser shows the app picker every time instead of using a default
                    // app.
                    startActivity(Intent.createChooser(intent, "Chooser Title"));
                }
                break;
        }

    }

    private void showContactChooser() {
        // Dismissing a still-showing chooser first keeps only one on screen and avoids leaking its
        // window when the field is reassigned.
        if (contactDialog != null && contactDialog.isShowing()) {
            contactDialog.dismiss();
        }
        contactDialog = new Dialog(this, R.style.DialogTheme);
        contactDialog.setContentView(R.layout.contact_chooser);


        final Button emailBtn = contactDialog.findViewById(R.id.btn_emil);
        final Button callBtn = contactDialog.findViewById(R.id.btn_call);

        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button closes the chooser before starting its intent.
                contactDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + PaywallManager.meterConfig.getContactEmail())); // only email apps should handle this
                intent.putExtra(Intent.EXTRA_SUBJECT, PaywallManager.meterConfig.getEmailSubject());
                startActivity(Intent.createChooser(intent, "Chooser Title"));
            }
        });


        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactDialog.dismiss();
                // ACTION_DIAL only opens the dialer with the number filled in; the user places the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + PaywallManager.meterConfig.getContactPhone()));
                startActivity(intent);
            }
        });


        contactDialog.show();
    }

    private void showInvalidUserDialog() {
        // Same single-dialog rule as the contact chooser.
        if (invalidUserDialog != null && invalidUserDialog.isShowing()) {
            invalidUserDialog.dismiss();
        }
        // This dialog uses the default theme, unlike the chooser, which uses R.style.DialogTheme.
        invalidUserDialog = new Dialog(this);
        invalidUserDialog.setContentView(R.layout.invalid_user_popup);

        final TextView okBtn = invalidUserDialog.findViewById(R.id.dialog_ok);
        final TextView errorTitle = invalidUserDialog.findViewById(R.id.login_error_title);
        final TextView errorDes = invalidUserDialog.findViewById(R.id.login_error_description);

        errorTitle.setText(PaywallManager.meterConfig.getLoginErrorTitle());
        errorDes.setText(PaywallManager.meterConfig.getLoginErrorDescription());


        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK only closes the dialog, leaving the entered fields as they are.
                invalidUserDialog.dismiss();
            }
        });


        invalidUserDialog.show();
    }
}
