/*
 * Wraps the app's default SharedPreferences. getInstance lazily builds one shared instance on the
 * application context, and the instance methods read or watch that store. The static helpers read
 * the same default store through whatever context they are given, with no need for the instance.
 * The theme and status bar getters return false while their keys are unset.
 */
package com.dalranor.cooking_conversions.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.widget.TextView;

public class AppSettings {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AppSettings sInstance;
    /**
     * Language code used when "language_code" has no stored value.
     */
    public static String defaultLanguage="en";

    private SharedPreferences preferences;

    private Context context;

    public AppSettings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
    }

    //Lazily created singleton instance
    public static AppSettings getInstance(Context context) {
        if(sInstance == null) {
            // The application context keeps the shared instance from holding an activity; the
            // context passed to later calls is ignored.
            sInstance = new AppSettings(context.getApplicationContext());
        }
        return sInstance;
    }

    //region String
    public static String getString(Context context, String key, String defaultValue){
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultSharedPreferences.getString(key, defaultValue);
    }
    //endregion

    //region Apply Language Typeface
    public static void applyLanguageTypeface(Context context, TextView text)
    {
        String strLanguage = AppSettings.getString(context,"language_code",AppSettings.defaultLanguage);
        // Only "km", in any letter case, loads Khmer.ttf from assets, a fresh load on each call;
        // every other code, the "en" default included, gets the default typeface.
        if (strLanguage.equalsIgnoreCase("km")){
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "Khmer.ttf");
            text.setTypeface(tf);
        }
        else{
            Typeface tf = Typeface.DEFAULT;
            text.setTypeface(tf);
        }
    }
    //endregion

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public String getStringOrDefault(String key, String defaultValue) {
        String value;
        try {
            // getString throws when the key holds a value that is not a string, and the catch then
            // returns the default.
            value = preferences.getString(key, defaultValue);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    public void registerChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    //region Theme Style
    public boolean isThemeStyle() {
        return preferences.getBoolean("THEME_STYLE", false);
    }
    //endregion

    //region Hide status bar
    public boolean isStatusBarHidden() {
        return preferences.getBoolean("key_hide_status_bar", false);
    }
    //endregion

}
