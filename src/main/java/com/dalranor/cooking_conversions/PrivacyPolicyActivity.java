/*
 * Shows the privacy policy in one of two modes, chosen by key_privacy_set in the shared preference
 * file. While the flag is true, its default, the screen acts as a gate opened from MainActivity:
 * OK clears the flag and starts a new MainActivity, and Cancel or Back closes the whole task. Once
 * the flag is false the page is read-only, with a back toolbar and no buttons. In both modes three
 * policy sections open fixed web pages through an ACTION_VIEW intent.
 */
package com.dalranor.cooking_conversions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalranor.cooking_conversions.base.BaseActivity;

public class PrivacyPolicyActivity extends BaseActivity {
    SharedPreferences prefs;
    Button okButton;
    Button cancelButton;

    /**
     * Must run after onCreate has found okButton and cancelButton, because it attaches their
     * listeners too; the buttons get listeners even when they are hidden.
     */
    public void setupPolicyLinks () {
        TextView googleAds = findViewById(R.id.policy_sect_07);
        googleAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri adUri = Uri.parse("https://support.google.com/admob/answer/6128543?hl=en");
                Intent adIntent = new Intent(Intent.ACTION_VIEW, adUri);
                startActivity(adIntent);

            }
        });

        TextView googlePrivacyPolicy = findViewById(R.id.policy_sect_08);
        googlePrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri policyUri = Uri.parse("https://policies.google.com/privacy");
                Intent policyIntent = new Intent(Intent.ACTION_VIEW, policyUri);
                startActivity(policyIntent);

            }
        });

        TextView crashTerms = findViewById(R.id.policy_sect_09);
        crashTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri crashlyticsUri = Uri.parse("http://try.crashlytics.com/terms/privacy-policy.pdf");
                Intent crashlyticsIntent = new Intent(Intent.ACTION_VIEW, crashlyticsUri);
                startActivity(crashlyticsIntent);

            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPrivacyFlag();
                Intent okIntent = new Intent(PrivacyPolicyActivity.this, MainActivity.class);
                PrivacyPolicyActivity.this.startActivity(okIntent);
                PrivacyPolicyActivity.this.finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity closes this activity and the ones below it with the same
                // affinity, so declining leaves the app instead of returning to MainActivity.
                ActivityCompat.finishAffinity(PrivacyPolicyActivity.this);
             }
        });
    }

    /**
     * Storing false is what stops MainActivity's privacy check from redirecting here again. apply
     * writes to disk asynchronously but updates the in-memory value at once, so the new
     * MainActivity already reads false.
     */
    public void resetPrivacyFlag () {
        SharedPreferences.Editor prefsEditor;
        SharedPreferences prefs;
        try {
            prefs = getSharedPreferences("com.dalranor.cooking_conversions_preferences", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("key_privacy_set",false);
            prefsEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        try {
            // In gate mode Back closes the whole task, as Cancel does; in read-only mode only this
            // screen closes. The finish() after the try block runs in both cases.
            if (prefs.getBoolean("key_privacy_set", true)) {
                ActivityCompat.finishAffinity(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        cancelButton = findViewById(R.id.btnCancel);
        okButton = findViewById(R.id.btnOk);

        TextView privacyHeader = findViewById(R.id.tvPrivacyHeader);
        privacyHeader.setText(getString(R.string.app_name));
        TextView packageName = findViewById(R.id.policy_sect_19);
        // Section 19 shows the running package name instead of fixed text.
        packageName.setText(getPackageName());

        prefs = getSharedPreferences("com.dalranor.cooking_conversions_preferences", Context.MODE_PRIVATE);

        // True, or missing on a fresh install, means acceptance is still pending, so the accept
        // and decline buttons are shown.
        if (prefs.getBoolean("key_privacy_set", true)) {
            okButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        } else if (!prefs.getBoolean("key_privacy_set", true)) {
            setupBackToolbar();
            okButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
        setupPolicyLinks();
    }

    @Override
    public void onResume() {
        super.onResume();
        prefs = getSharedPreferences("com.dalranor.cooking_conversions_preferences", Context.MODE_PRIVATE);
    }
}
