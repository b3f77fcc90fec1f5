/*
 * Drives the settings screen opened from the main menu. A theme pick, hiding the status bar or a
 * language switch must restart settings with the new setting and reach the open main screen too.
 * The rate entry either opens the store or toasts, summaries must track values, and ThemeResolver
 * must map theme names to styles. Each screen test calls openSettings first, since it also sets
 * main, which the later asserts check. choose imitates a user pick: it asks the change listener
 * first and stores the value only if the listener agrees.
 */
package com.dalranor.cooking_conversions.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.view.View;

import com.dalranor.cooking_conversions.AppFlow;
import com.dalranor.cooking_conversions.MainActivity;
import com.dalranor.cooking_conversions.R;
import com.dalranor.cooking_conversions.theme.ThemeResolver;
import com.dalranor.cooking_conversions.util.LocaleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set by openSettings; the tests check that changes also reach this main screen, which is
     * already open.
     */
    private MainActivity main;

    private SettingsActivity openSettings() {
        main = AppFlow.openMainPastConsents();
        shadowOf(main).clickMenuItem(R.id.activity_settings);
        SettingsActivity settings = (SettingsActivity) AppFlow.follow(main);
        // Runs the work queued on the main looper, so the settings screen is settled before the
        // test looks up preferences.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static Preference pref(Activity settings, String key) {
        return ((SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.settings_container))
                .findPreference(key);
    }

    /** Stores a value the way the preference's dialog or check box does once the user picks it. */
    private static void choose(Preference preference, Object value) {
        Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
        // A listener that returns false vetoes the change, as in the framework, so nothing is
        // stored.
        if (listener != null && !listener.onPreferenceChange(preference, value)) return;
        if (preference instanceof ListPreference) ((ListPreference) preference).setValue((String) value);
        else ((TwoStatePreference) preference).setChecked((Boolean) value);
        // Runs the work that the stored change queued on the main looper before the caller checks
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int themeOf(Activity activity) {
        // getThemeResId is not in the public SDK, so it is called by reflection.
        return ReflectionHelpers.<Integer>callInstanceMethod(activity, "getThemeResId");
    }

    private static String languageOf(Context context) {
        // Reads the locale from this context's own configuration, so a wrapped context reports its
        // own language.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    @Test
    public void menuOpensSettingsAndAThemeChoiceRethemesTheApp() {
        SettingsActivity settings = openSettings();
        choose(pref(settings, "key_pref_theme"), "Blue Dark");
        assertTrue(settings.isFinishing());
        // The theme pick finishes settings; the next activity and the existing main screen must
        // both use the Blue Dark style.
        assertEquals(R.style.AppTheme_OxcoreBlueDark_NoActionBar, themeOf(AppFlow.follow(settings)));
        assertEquals(R.style.AppTheme_OxcoreBlueDark_NoActionBar, themeOf(main));
    }

    @Test
    @Config(qualifiers = "fr")
    public void languageAndStatusBarChoicesTakeEffect() {
        SettingsActivity settings = openSettings();
        choose(pref(settings, "key_hide_status_bar"), true);
        Activity again = AppFlow.follow(settings);
        // SYSTEM_UI_FLAG_FULLSCREEN must be set both on the restarted settings screen and on main.
        assertTrue((again.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertTrue((main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        assertEquals("fr", languageOf(again));
        choose(pref(again, "key_pref_lang"), "en");
        assertEquals("en", languageOf(AppFlow.follow(again)));
        assertEquals("en", languageOf(main));
        // wrapContext returns a context whose configuration uses the given language code.
        assertEquals("de", languageOf(LocaleHelper.wrapContext(RuntimeEnvironment.getApplication(), "de")));
    }

    @Test
    public void rateAppOpensTheStorePageOrToastsWithoutAStore() {
        SettingsActivity settings = openSettings();
        Preference rate = pref(settings, "rate_app");
        rate.getOnPreferenceClickListener().onPreferenceClick(rate);
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dalranor.cooking_conversions", store.getDataString());

        // With activity checking on, starting an intent that no installed activity can handle
        // fails, so the second click takes the toast path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rate.getOnPreferenceClickListener().onPreferenceClick(rate);
        assertEquals(settings.getString(R.string.toast_error_google_play), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void summariesShowTheStoredValueOrTheListEntry() {
        SettingsActivity settings = openSettings();
        assertEquals("US customary", pref(settings, "system_units").getSummary());
        assertEquals("English", pref(settings, "key_pref_lang").getSummary());
        // An empty stored name gives an empty summary, while the theme list shows no summary at
        // all.
        assertEquals("", pref(settings, "userName").getSummary());
        assertNull(pref(settings, "key_pref_theme").getSummary());

        Preference units = pref(settings, "system_units");
        // Calling the listener directly shows the summary for a proposed value: "2" maps to the
        // Metric entry, while "9" matches no entry and clears the summary.
        units.getOnPreferenceChangeListener().onPreferenceChange(units, "2");
        assertEquals("Metric", units.getSummary());
        units.getOnPreferenceChangeListener().onPreferenceChange(units, "9");
        assertNull(units.getSummary());
        Preference company = pref(settings, "companyName");
        company.getOnPreferenceChangeListener().onPreferenceChange(company, "Ann's Bakery");
        assertEquals("Ann's Bakery", company.getSummary());
    }

    @Test
    public void themeResolverMapsEachNameToItsStyle() {
        ThemeResolver resolver = new ThemeResolver(RuntimeEnvironment.getApplication());
        // Blank or whitespace-only names give -1. Other names are trimmed and matched case by
        // case, and unmatched ones, like lower-case "blue dark", fall back to the Light style.
        assertEquals(-1, resolver.resolveThemeId(""));
        assertEquals(-1, resolver.resolveThemeId("  "));
        assertEquals(R.style.AppTheme_OxcoreBlueLight_NoActionBar, resolver.resolveThemeId("Blue Light"));
        assertEquals(R.style.AppTheme_OxcoreGreenLight_NoActionBar, resolver.resolveThemeId("Green Light"));
        assertEquals(R.style.AppTheme_OxcoreBlueDark_NoActionBar, resolver.resolveThemeId(" Blue Dark "));
        assertEquals(R.style.AppTheme_OxcoreGreenDark_NoActionBar, resolver.resolveThemeId("Green Dark"));
        assertEquals(R.style.AppTheme_Light_NoActionBar, resolver.resolveThemeId("Light"));
        assertEquals(R.style.AppTheme_Light_NoActionBar, resolver.resolveThemeId("blue dark"));
    }
}
