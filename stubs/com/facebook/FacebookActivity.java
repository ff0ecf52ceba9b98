// Stand-in for the Facebook login screen (Facebook login is a sign-in service, not rebuilt here): it
// returns the account named by the system property "signin.test.account" at once, or else the name
// the user types. Back returns RESULT_CANCELED.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class FacebookActivity extends Activity {

    public static final String EXTRA_ACCOUNT_NAME = "accountName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String testAccount = System.getProperty("signin.test.account");
        if (!TextUtils.isEmpty(testAccount)) {
            finishWithAccount(testAccount);
            return;
        }
        EditText name = new EditText(this);
        name.setHint("Facebook account name");
        Button logIn = new Button(this);
        logIn.setText("Log in");
        logIn.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(name.getText().toString().trim())) {
                finishWithAccount(name.getText().toString().trim());
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(name);
        layout.addView(logIn);
        setContentView(layout);
    }

    private void finishWithAccount(String name) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT_NAME, name));
        finish();
    }
}
