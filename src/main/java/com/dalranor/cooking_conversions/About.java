package com.dalranor.cooking_conversions;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dalranor.cooking_conversions.base.BaseActivity;

/**
 * Names the app and shows its version. The toolbar back arrow finishes it.
 */
public class About extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        setupBackToolbar();

        // The version comes from the manifest, so it cannot drift from the installed one.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            TextView version = findViewById(R.id.version);
            version.setText(getString(R.string.about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
