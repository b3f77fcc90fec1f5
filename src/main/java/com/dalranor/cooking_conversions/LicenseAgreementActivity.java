package com.dalranor.cooking_conversions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;

import com.dalranor.cooking_conversions.base.BaseActivity;

/**
 * Serves the same two roles as PrivacyPolicyActivity. While the licence flag is still true it is a
 * consent screen with OK and Cancel shown. Once accepted it is a read-only page with a back arrow
 * and no buttons.
 */
public class LicenseAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_agreement);
        Button okButton = findViewById(R.id.btnOk);
        Button cancelButton = findViewById(R.id.btnCancel);
        final SharedPreferences prefs = getSharedPreferences("com.dalranor.cooking_conversions_preferences", Context.MODE_PRIVATE);

        // Storing false marks the licence as accepted. true, the default, means not yet accepted.
        if (!prefs.getBoolean("key_license_set", true)) {
            setupBackToolbar();
            okButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            return;
        }

        // OK stores acceptance and then restarts MainActivity. Its resume check now lets it
        // through instead of redirecting here again.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.edit().putBoolean("key_license_set", false).apply();
                startActivity(new Intent(LicenseAgreementActivity.this, MainActivity.class));
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.finishAffinity(LicenseAgreementActivity.this);
            }
        });
    }
}
