/*
 * Shows the app's preference screen and keeps the summaries of string preferences in step with
 * their values through one shared change listener. onCreate loads the preferences, binds the
 * summary updater to six keys and opens the store page when "rate_app" is tapped. Between onResume
 * and onPause the fragment listens to the shared preferences held by AppSettings, and a change to
 * the theme, status bar or language key finishes the activity and starts a new SettingsActivity.
 */
package com.dalranor.cooking_conversions.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.widget.Toast;

import com.dalranor.cooking_conversions.R;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    //region Create instance
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }
    //endregion

    // The summary updater
    private static final Preference.OnPreferenceChangeListener summaryUpdater = new Preference.OnPreferenceChangeListener() {
        // Always returns true, so every change is accepted and saved.
        @Override
        public final boolean onPreferenceChange(Preference preference, Object value) {
            // Check-box and two-state preferences keep their own summaries; the SDK check guards
            // the TwoStatePreference test on older platform versions.
            if (preference instanceof CheckBoxPreference || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    && preference instanceof TwoStatePreference)) {
            } else {
                // value must not be null, since toString is called on it.
                String stringValue = value.toString();
                if (preference instanceof ListPreference) {
                    ListPreference listPreference = (ListPreference) preference;
                    // The stored value is matched against the entry values, and the entry at the
                    // same index becomes the summary; for example a value matching the second
                    // entry value gives index 1 and shows entries[1], while no match gives -1 and
                    // clears the summary.
                    int prefIndex = listPreference.findIndexOfValue(stringValue);
                    preference.setSummary(prefIndex >= 0 ? listPreference.getEntries()[prefIndex] : null);
                }
                if (preference instanceof EditTextPreference) {
                    EditTextPreference editTextPreference = (EditTextPreference) preference;
                    // Titles containing "password" show six stars instead of the value; otherwise
                    // the current text is set first and then replaced by the incoming value.
                    if (preference.getTitle().toString().toLowerCase().contains("password")) {
                        stringValue = "******";
                    } else {
                         preference.setSummary(editTextPreference.getText());
                    }
                    // The incoming value, or the mask, is the summary that remains.
                    preference.setSummary(stringValue);
                }
            }
            return true;
        }
    };

    //region Bind summary updater
    static void bindSummaryUpdater(Preference preference) {
        // Each call below overwrites the summary, so the last call decides it. With a stored value
        // every call shows that value. With none, an empty value is passed, so no summary text is
        // shown. getString throws if the key holds a non-string value, so only string preferences
        // may be bound here.
        preference.setOnPreferenceChangeListener(summaryUpdater);
        summaryUpdater.onPreferenceChange(
                preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
        summaryUpdater.onPreferenceChange(
                preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
        summaryUpdater.onPreferenceChange(
                preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
        summaryUpdater.onPreferenceChange(
                preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
        summaryUpdater.onPreferenceChange(
                preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
        summaryUpdater.onPreferenceChange(
                preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }
    //endregion

    //region Open Google Play
    private void openStorePage() {
        // Opens the store listing through the market scheme; when no installed app handles it, the
        // exception is caught and a short error toast is shown.
        try {
            // Try and open google play app
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dalranor.cooking_conversions")));
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getActivity(), R.string.toast_error_google_play,
                    Toast.LENGTH_SHORT).show();
            anfe.printStackTrace();
        }
    }
    //endregion

    //region On Create
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preferences must be loaded before findPreference can find any of the keys below.
        addPreferencesFromResource(R.xml.preferences);

        // Each key must exist in the preferences resource and hold a string, or binding fails.
        bindSummaryUpdater(findPreference("system_units"));
        bindSummaryUpdater(findPreference("userName"));
        bindSummaryUpdater(findPreference("companyName"));
        bindSummaryUpdater(findPreference("yourName"));
        bindSummaryUpdater(findPreference("key_pref_theme"));
        bindSummaryUpdater(findPreference("key_pref_lang"));

        Preference preference = findPreference("rate_app");
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                openStorePage();

                // Returning true marks the click as handled.
                return true;
            }
        });
    }
    //endregion

    //region On Pause
    @Override
    public void onPause() {
        super.onPause();

        AppSettings appSettings = AppSettings.getInstance(getActivity());
        // Pairs with onResume, so changes are only heard while this fragment is in front.
        appSettings.getPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
    //endregion

    //region On Resume
    @Override
    public void onResume() {
        super.onResume();

        AppSettings appSettings = AppSettings.getInstance(getActivity());
        appSettings.getPreferences().registerOnSharedPreferenceChangeListener(this);
    }
    //endregion

    //region On Shared Preference Changed
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Finishing and restarting SettingsActivity lets a new theme, status bar setting or
        // language take effect when the screen is created again; any other key is ignored.
        if(key.equals("key_pref_theme")) {
            getActivity().finish();
            startActivity(new Intent(getActivity(), SettingsActivity.class));
        }
        if(key.equals("key_hide_status_bar")) {
            getActivity().finish();
            startActivity(new Intent(getActivity(), SettingsActivity.class));
        }
        if(key.equals("key_pref_lang")) {
            getActivity().finish();
            startActivity(new Intent(getActivity(), SettingsActivity.class));
        }
    }
    //endregion
}
