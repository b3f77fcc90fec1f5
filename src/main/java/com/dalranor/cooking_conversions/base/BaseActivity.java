/*
 * Base for the app's activities that applies the saved language, theme and status-bar visibility
 * when a screen is created, and applies them again when the matching preference changes. The
 * language is set twice. attachBaseContext wraps the base context through LocaleHelper before
 * onCreate runs. applyLanguage then updates this activity's resources and the default locale.
 * onCreate builds both AppSettings objects before applyTheme and updateStatusBar, which read them.
 * The activity listens for preference changes from onStart until onDestroy.
 */
package com.dalranor.cooking_conversions.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalranor.cooking_conversions.R;
import com.dalranor.cooking_conversions.settings.AppSettings;
import com.dalranor.cooking_conversions.theme.ThemeResolver;
import com.dalranor.cooking_conversions.util.LocaleHelper;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	// shared
	SharedPreferences preferences;

	/**
	 * Read only by updateStatusBar. It is a separate AppSettings instance from settings, and both
	 * are built on this activity in onCreate.
	 */
	protected AppSettings statusBarSettings;
	/**
	 * Supplies the theme preference and carries this activity's change listener.
	 */
	protected AppSettings settings;

	public BaseActivity() {
	}

	/**
	 * The language comes from key_pref_lang, falling back to key_install_lang and then to "en".
	 * For example, with no preferred language and an install language of "de", the locale becomes
	 * "de". With recreate true the activity restarts so its views reload text in the new language.
	 */
	public void applyLanguage(boolean recreate) {
		preferences = getSharedPreferences("com.dalranor.cooking_conversions_preferences", MODE_PRIVATE);
		String defaultLocale = preferences.getString("key_install_lang", "en");
		String preferredLocale = preferences.getString("key_pref_lang", defaultLocale);
		Locale locale;

		// The stored value "default_language" means follow the install language instead of naming
		// a locale.
		if (preferredLocale.equals("default_language")) {
			locale = new Locale(defaultLocale);
		} else {
			locale = new Locale(preferredLocale);
		}

		Locale.setDefault(locale);

		Configuration config = new Configuration();
		config.locale = locale;
		Resources resources = this.getResources();
		resources.updateConfiguration(config, resources.getDisplayMetrics());

		if (recreate) {
			recreate();
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Runs before onCreate, so preferences are read through newBase.
		SharedPreferences sharedPrefs = newBase.getSharedPreferences("com.dalranor.cooking_conversions_preferences", MODE_PRIVATE);
		String locale = sharedPrefs.getString("key_pref_lang", sharedPrefs.getString("key_install_lang", "en"));
		super.attachBaseContext(LocaleHelper.wrapContext(newBase, locale));
	}


	/**
	 * Reads the stored theme name (empty when unset) and asks ThemeResolver for a style id. A
	 * result of -1 means no match, and the current theme is kept.
	 */
	public void applyTheme(boolean recreate) {
		String theme = this.settings.getStringOrDefault(getResources().getString(R.string.key_pref_theme), "");

		ThemeResolver themeResolver = new ThemeResolver(getApplicationContext());

		String logTag = "AbstractBaseMain";
		int themeId = themeResolver.resolveThemeId(theme);
		if (themeId != -1) {
			super.setTheme(themeId);
			if (recreate) {
				recreate();
			}
			Log.d(logTag, "Theme Set OK");
		} else Log.d(logTag, "Theme Not Set");

	}


	public void updateStatusBar() {

		if (statusBarSettings.isStatusBarHidden()) {
			hideStatusBar();
		} else {
			showStatusBar();
		}

	}

	/**
	 * Sets the layout's toolbar as the action bar without a title, with a back arrow that finishes
	 * this screen.
	 */
	protected void setupBackToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void showStatusBar() {
		// Below API 30 visibility is switched with window flags. From API 30 the decor view's
		// system UI flags are reset to 0.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			getWindow().getDecorView().setSystemUiVisibility(0);
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature only takes effect if it is requested before content is added to the
		// window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		preferences = getSharedPreferences("com.dalranor.cooking_conversions_preferences", MODE_PRIVATE);
		// Both settings objects must exist before applyTheme and updateStatusBar run below.
		settings = new AppSettings(this);
		statusBarSettings = new AppSettings(this);
		applyLanguage(false);

		applyTheme(false);
		updateStatusBar();

	}

	@Override
	protected void onDestroy() {
		if (this.settings != null) this.settings.unregisterChangeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		Log.d("AbstractBaseMain", "onSharedPreferenceChanged: " + key);

		// Keys are matched case-insensitively against the resource strings, and any other key is
		// only logged. A theme or language change recreates the activity, while the status bar is
		// updated in place.
		if (key.equalsIgnoreCase(getResources().getString(R.string.key_pref_theme))) {
			this.applyTheme(true);
		} else if (key.equalsIgnoreCase(getString(R.string.key_pref_lang))) {
			this.applyLanguage(true);
		} else if (key.equalsIgnoreCase(getString(R.string.key_hide_status_bar))) {
			this.updateStatusBar();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Registered on every start; the matching unregister is in onDestroy.
		if (this.settings != null)
			this.settings.registerChangeListener(this);
	}

	public void hideStatusBar() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}




	/**
	 * Reads the device-wide configuration, so it reports the system language even when the app has
	 * applied another one.
	 */
	public String getSystemLanguage() { return Resources.getSystem().getConfiguration().locale.getLanguage(); }

	@TargetApi(24)
	public Locale getSystemLocale() {
		return Resources.getSystem().getConfiguration().getLocales().get(0);
	}

}
