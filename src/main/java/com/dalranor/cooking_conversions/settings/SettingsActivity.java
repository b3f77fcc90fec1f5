package com.dalranor.cooking_conversions.settings;

import android.os.Bundle;

import com.dalranor.cooking_conversions.R;
import com.dalranor.cooking_conversions.base.BaseActivity;

/**
 * Hosts SettingsFragment below a toolbar. The toolbar back arrow finishes it.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setupBackToolbar();

        // A framework PreferenceFragment, so the framework fragment manager holds it. After a
        // recreate the restored fragment is kept.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, SettingsFragment.newInstance())
                    .commit();
        }
    }
}
