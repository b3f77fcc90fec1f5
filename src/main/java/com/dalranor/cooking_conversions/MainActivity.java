/*
 * Runs the main converter screen: a toolbar, a banner ad, and three tabs (volume, weight,
 * temperature) whose pages come from SectionsPagerAdapter inside a ViewPager kept in step with the
 * TabLayout. onCreate reads the shared preference file, stores the device language on first run
 * and wires up the tabs. Each tab selection advances a counter that first loads and later shows an
 * interstitial ad. onResume sends the user to the privacy or license screen while the matching
 * flag in the same preference file is still true. The share menu item runs a permission check, a
 * root-view capture, a PNG save to external storage and a chooser intent, in that order.
 */
package com.dalranor.cooking_conversions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.a.b_2;
import com.google.firebase.a.d_2;
import com.google.firebase.a.e_2;
import com.google.firebase.a.j;
import com.dalranor.cooking_conversions.base.BaseActivity;
import com.dalranor.cooking_conversions.settings.AppSettings;
import com.dalranor.cooking_conversions.settings.SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Public and static, so it is not tied to one instance; onCreate replaces it with the editor
     * of the most recently created MainActivity.
     */
    public static SharedPreferences.Editor prefsEditor;
   Locale locale;
   boolean licenseAccepted;
   /**
    * Holds the raw flag read by checkPrivacyAccepted; true here means the policy screen still has
    * to be shown, whatever the name suggests, and the same holds for licenseAccepted.
    */
   boolean privacyAccepted;
    SharedPreferences prefs;
    private String systemUnits;
    /**
     * Counts tab selections within a cycle of four and is reset to 0 when the fourth selection
     * shows an interstitial.
     */
    int tabSelectCount;
    /**
     * Becomes 1 after the first tab-triggered loadAds, so the case-1 branch loads ads only once
     * per activity instance.
     */
    int adShown = 0;
    /**
     * Both external-storage permissions are checked before a screenshot is written to shared
     * storage.
     */
    String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
/**
 * Only its root view is used when capturing, so any view in the window would give the same image.
 */
View mainContainer;
    private AdView adView;
    private InterstitialAd interstitialAD;
    private d_2 remoteConfig;
    private AdRequest adRequest;

    /**
     * Capture screen.
     *
     * @param v - view whose root view is captured
     * @return bitmap Bitmap
     */
    public static Bitmap captureView(View v) {
        // Taking the root view captures the whole window, including toolbar and banner, not just
        // the view passed in.
        View view =  v.getRootView();
        view.setDrawingCacheEnabled(true);
        // The cached bitmap is copied before the cache is disabled, because disabling it discards
        // the bitmap the copy is made from.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Share screen snapshot after it is saved in SD Card.
     *
     * @param file - Screenshot of UI
     */
    private void shareScreenshot(File file) {
        // The authority must match a FileProvider declared in the manifest, and the file must lie
        // under one of its configured paths; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri imageUri = FileProvider.getUriForFile(
                this,
                "com.dalranor.cooking_conversions.com.dalranor.cooking_conversions.provider",
                file);
        Intent share = new Intent();
        // Without this grant the app picked in the chooser could not open the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_SUBJECT, "");
        share.putExtra(Intent.EXTRA_TEXT, "");
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        try {
            // When no installed app accepts an image send, the exception below turns into a short
            // toast instead of a crash.
            startActivity(Intent.createChooser(share, "Share Screenshot"));
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "No App Available", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns true only when both storage permissions are already granted. Otherwise it requests
     * only the missing ones with request code 100 and returns false at once, before the user
     * answers. Example: read granted and write denied gives a request for write alone and false.
     */
    private boolean requestStoragePermissions() {
        List<String> permissionsNeeded = new ArrayList<>();
        for (String permission : storagePermissions) {
            int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission);
            }
        }
        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(
                    this,
                    permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                    100);
            return false;
        }
        return true;
    }

    private void showExitDialog() {
        final AppSettings appSettings = AppSettings.getInstance(this);
        // Applies the light theme to this activity before the builder is created from it, so the
        // dialog resolves its style from that theme.
        if(appSettings.isThemeStyle()){
            setTheme(R.style.AppTheme_Light);
        }
        //Create an Alert Dialog
        AlertDialog.Builder alertExitDialog = new AlertDialog.Builder(MainActivity.this);
        //Alert Dialog Properties
        alertExitDialog.setIcon(R.drawable.ic_launcher).setTitle(R.string.exit)
                .setMessage(R.string.close_dialogue)
                .setPositiveButton(R.string.yes, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(android.content.DialogInterface dialogInterface, int i) {
                        // Yes finishes this activity; No only dismisses the dialog, because it has
                        // no listener.
                        MainActivity.this.finish();
                    }
                })
                .setNegativeButton(R.string.no, null).show();
    }


    /**
     * Does its work only while the flag stored under the key "true" is still true, which is its
     * default when missing, so in practice only on the first launch. It then records the device
     * language under both key_install_lang and key_pref_lang and keeps it in the locale field.
     */
    private void setupLanguage() {
        //sets the preferred language as per user's system language if not set earlier
        //to initialize default preferences
        prefs = getSharedPreferences("com.dalranor.cooking_conversions_preferences", Context.MODE_PRIVATE);
        boolean isInitial = prefs.getBoolean("true", true);
        if (isInitial) {
            //get system locale
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //for Android versions >= Nougat
                String lang = getSystemLocale().getLanguage();
                prefs = getSharedPreferences("com.dalranor.cooking_conversions_preferences", Context.MODE_PRIVATE);//Set app's locale as per the system locale
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putString("key_install_lang", lang);
                prefsEditor.putString("key_pref_lang", lang);
                prefsEditor.apply();
                locale = new Locale(lang);
            } else {
                //For older versions
                String lang = getSystemLanguage().toString();
                prefs = getSharedPreferences("com.dalranor.cooking_conversions_preferences", Context.MODE_PRIVATE);//Set app's locale as per the system locale
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putString("key_install_lang", lang);
                prefsEditor.putString("key_pref_lang", lang);
                prefsEditor.apply();
                locale = new Locale(lang);
                // Only this pre-Nougat branch makes the locale the JVM default; the Nougat branch
                // just stores the language and sets the field.
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
            }
            // Clearing the flag after either branch means later launches never write key_pref_lang
            // here again, so a value changed afterwards is kept.
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("true", false);
            prefsEditor.apply();
        }
    }

    /* Check that the user has accepted privacy requirements of the app*/
    private void checkPrivacyAccepted() {
        // key_privacy_set defaults to true. So on a fresh install, and until the policy screen's
        // OK button stores false, this opens PrivacyPolicyActivity and finishes MainActivity; OK
        // then starts a new MainActivity.
        privacyAccepted = getSharedPreferences("com.dalranor.cooking_conversions_preferences", Context.MODE_PRIVATE)
                .getBoolean("key_privacy_set", true);
        if (privacyAccepted) {
            Intent localeIntent1 = new Intent(this, PrivacyPolicyActivity.class);
            startActivity(localeIntent1);
            finish();
        }
    }

    private void checkLicenseAccepted() {
        // Same pattern with key_license_set: a true or missing flag replaces this activity with
        // LicenseAgreementActivity.
        licenseAccepted = getSharedPreferences("com.dalranor.cooking_conversions_preferences", Context.MODE_PRIVATE)
                .getBoolean("key_license_set", true);
        if (licenseAccepted) {
            Intent localeIntent1 = new Intent(this, LicenseAgreementActivity.class);
            startActivity(localeIntent1);
            finish();
        }
    }
    /**
     * Always writes the same file name, so each share overwrites the previous screenshot. When
     * writing fails, a toast is shown and null is returned, so nothing is shared.
     */
    public File saveScreenshot(Bitmap b) {
        OutputStream fout;
        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Screenshots";
        File folder = new File(folderPath);
        try {
            // The result of mkdirs is not checked; if the folder cannot be made, opening the
            // stream below fails and takes the toast-and-null path.
            if(!folder.exists()) {
                folder.mkdirs();
            }
        } catch (Exception e) {
           e.printStackTrace();
        }

        String screenshotFileName = "CookingConversions.png";

        String pathScreenshot = folderPath + "/" + screenshotFileName;
        File imageFile = new File(pathScreenshot);

        try {
            fout = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value 85 has no effect on the output.
            b.compress(Bitmap.CompressFormat.PNG, 85, fout);
            fout.flush();
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),R.string.external_storage_permission_is_required,Toast.LENGTH_LONG).show();
            return null;
        }
        return imageFile;
    }

    /**
     * Toolbar init
     */
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Tints the three-dot overflow icon white. mutate() gives this drawable its own state, so
        // the tint does not spread to other uses of the same icon resource.
        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            Drawable drawable = DrawableCompat.wrap(overflowIcon);
            DrawableCompat.setTint(drawable.mutate(), getResources().getColor(R.color.white));
            toolbar.setOverflowIcon(drawable);
        }

    }

    /**
     * Builds a fresh request and interstitial, replacing any earlier ones, and registers a
     * callback object on the value of e_2.a().b(). The ad unit id is set, and the ad loaded, only
     * inside that callback. With the first overload the id comes from the "INT_AD_DISPLAY" entry
     * of configData.a(); the second overload uses a fixed literal id. Both overloads load the same
     * adRequest field.
     */
    public void loadAds() {
        adRequest = new AdRequest.Builder().build();
        interstitialAD = new InterstitialAd(this);
        remoteConfig = e_2.a().b();
        remoteConfig.a(new j() {
            @Override
            public void a(com.google.firebase.a.a_2 configData) {
                interstitialAD.setAdUnitId(configData.a().get("INT_AD_DISPLAY").toString());
                interstitialAD.loadAd(adRequest);
            }

            @Override
            public void a(b_2 firebaseRemoteConfigException) {
                interstitialAD.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                interstitialAD.loadAd(adRequest);
            }
        });
    }

    /**
     * Reached only on the fourth tab selection, after the first selection has already run loadAds,
     * so interstitialAD is set by then. When interstitialAD.a() returns true, the ad is shown and
     * a listener is attached whose c() override calls loadAds for a new interstitial. When it
     * returns false, loadAds runs instead and nothing is shown.
     */
    public void showInterstitialAd() {
        if (interstitialAD.a()) {
            interstitialAD.show();
            interstitialAD.setAdListener(new AdListener() {
                @Override
                public void c() {
                    super.c();
                    loadAds();
                }
            });
        } else {
            loadAds();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it always goes through the yes/no exit dialog.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings.getInstance(this).getPreferences().registerOnSharedPreferenceChangeListener(this);

        prefs = getSharedPreferences("com.dalranor.cooking_conversions_preferences", Context.MODE_PRIVATE);
        // This is read before setDefaultValues below, so on a first run the fallback "1" is used
        // rather than any default from the XML.
        systemUnits = prefs.getString("system_units", "1");
        prefsEditor = prefs.edit();
        // With readAgain set to false, the XML defaults are applied only once, and values already
        // stored are not overwritten.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        setContentView(R.layout.activity_main);

        //set default language during installation
        setupLanguage();

        adView= findViewById(R.id.adView);
        // The banner gets its own local request, separate from the adRequest field that loadAds
        // uses for interstitials.
        AdRequest adRequest= new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        //Reset the VM policy to an empty one
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        mainContainer = getWindow().getDecorView().findViewById(R.id.container_main);
//Setup Toolbar
        setupToolbar();

        final TabLayout tabLayout = findViewById(R.id.tabs);
        final TabLayout.Tab tabOne = tabLayout.newTab().setText(R.string.volume);
        tabLayout.addTab(tabOne);
        final TabLayout.Tab tabTwo = tabLayout.newTab().setText(R.string.weight);
        tabLayout.addTab(tabTwo);
        TabLayout.Tab tabThree = tabLayout.newTab().setText(R.string.temperature);
        tabLayout.addTab(tabThree);
        //Give all tabs equal width
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager =  findViewById(R.id.pager);
        // The adapter receives the tab count (3), so pager pages and tabs match one to one.
        final SectionsPagerAdapter pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the tab count keeps all three pages attached, so no page's view is
        // destroyed when switching tabs.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
        // This listener moves the tab indicator on swipes, and the tab listener below moves the
        // pager on taps, so the two stay in sync.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
//Tabs Listener
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                tabSelectCount ++;
                // Selections run in cycles of four. Count 1 loads the interstitial, guarded by
                // adShown; count 0 (the fourth) shows it and resets the counter; counts 2 and 3 do
                // nothing. Example: selections 1 to 4 give load, nothing, nothing, show;
                // selections 5 to 8 give nothing, nothing, nothing, show, because adShown stays 1.
                switch(tabSelectCount % 4){
                    case 1:
                        if (adShown == 0){
                            loadAds();
                            adShown = 1;
                        }
                        break;
                    case 0:
                        showInterstitialAd();
                        tabSelectCount = 0;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        AppSettings.getInstance(this).getPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override
    public void onDestroy() {
        // The banner is destroyed before the superclass teardown runs.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.instructions:
                Intent instructionsIntent = new Intent(this, Instructions.class);
                startActivity(instructionsIntent);
                return true;
            case R.id.activity_settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                return true;
            case R.id.about:
                Intent aboutIntent = new Intent(this, About.class);
                startActivity(aboutIntent);
                return true;
            case R.id.action_share:
                boolean granted = requestStoragePermissions();
                Bitmap b = captureView(mainContainer);//CAPTURE SCREENSHOT
                // When permission has to be requested, the handler stops here with nothing saved,
                // so the user must choose Share again after granting it.
                if (!granted) return true;
                File file = saveScreenshot(b);
                // saveScreenshot has already shown its toast when it returns null, and in that
                // case nothing is shared.
                if (file != null) shareScreenshot(file);
                return true;
            case R.id.bug_report:
                Intent bugReportIntent = new Intent(this, BugReport.class);
                startActivity(bugReportIntent);
                return true;
            case R.id.references:
                Intent referencesIntent = new Intent(this, References.class);
                startActivity(referencesIntent);
                return true;
            case R.id.exit:
                Intent intents = new Intent(Intent.ACTION_MAIN);
                intents.addCategory(Intent.CATEGORY_HOME);
                intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                showExitDialog();
                return true;
            case R.id.privacy_policy:
                Intent privacyIntent = new Intent(this, PrivacyPolicyActivity.class);
                startActivity(privacyIntent);
                return false;
            case R.id.license_agreement:
                Intent licenseIntent = new Intent(this, LicenseAgreementActivity.class);
                startActivity(licenseIntent);
                return true;

        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        prefs = getSharedPreferences("com.dalranor.cooking_conversions_preferences", Context.MODE_PRIVATE);
        //check the privacy policy
        checkPrivacyAccepted();
        // Both checks can act in the same resume; each one starts its own screen and finishes this
        // activity when its flag is true.
        checkLicenseAccepted();

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.d("MainActivity", "onSharedPreferenceChanged: " + key);
        // Keys are compared case-insensitively with string resources. Theme, language and
        // status-bar changes go to applyTheme, applyLanguage and updateStatusBar; any other key is
        // only logged.
        if (key.equalsIgnoreCase(getResources().getString(R.string.key_pref_theme))) {
            applyTheme(true);
        } else if (key.equalsIgnoreCase(getString(R.string.key_pref_lang))) {
            applyLanguage(true);
        } else if (key.equalsIgnoreCase(getString(R.string.key_hide_status_bar))) {
            updateStatusBar();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
