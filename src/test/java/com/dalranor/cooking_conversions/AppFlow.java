package com.dalranor.cooking_conversions;

import android.app.Activity;
import android.content.Intent;

import com.dalranor.cooking_conversions.settings.AppSettings;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: moves through the app's screens the way a user does. Robolectric records the
 * activities that are started without launching them, so each step builds the one on top.
 */
public final class AppFlow {

    private AppFlow() {
    }

    /**
     * Builds the activity that was started last (the one a device shows on top) and drops the
     * others; null when nothing was started.
     */
    public static Activity follow(Activity from) {
        // Robolectric hands back the most recent intent first; the older ones lie below it.
        Intent next = shadowOf(from).getNextStartedActivity();
        while (shadowOf(from).getNextStartedActivity() != null) {
        }
        if (next == null) return null;
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens MainActivity as a new install does and presses OK on each consent screen it is sent
     * to, until it stays.
     */
    public static MainActivity openMainPastConsents() {
        // The singleton would otherwise keep the context of a previous test.
        ReflectionHelpers.setStaticField(AppSettings.class, "sAppPreferences", null);
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int step = 0; screen.isFinishing(); step++) {
            if (step == 8) throw new AssertionError("MainActivity keeps sending the user away");
            screen = follow(screen);
            if (!(screen instanceof MainActivity)) screen.findViewById(R.id.btnOk).performClick();
        }
        return (MainActivity) screen;
    }
}
