package com.dalranor.cooking_conversions.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Gives a context whose resources use the stored language. BaseActivity wraps its base context
 * with it before the activity reads any resource.
 */
public class LocaleHelper {

    public static Context wrapContext(Context context, String language) {
        Locale locale = new Locale(language);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            return context.createConfigurationContext(config);
        }
        // Older versions have no configuration context, so the resources are updated in place.
        config.locale = locale;
        Resources resources = context.getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return context;
    }
}
