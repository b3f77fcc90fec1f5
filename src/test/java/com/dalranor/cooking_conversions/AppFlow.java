package com.dalranor.cooking_conversions;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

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
        return next == null ? null : build(next);
    }

    /** Builds (setup()) the activity that the intent names. */
    public static Activity build(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** MainActivity as the launcher starts it on a new install, before any consent. */
    public static MainActivity newInstall() {
        // The singleton would otherwise keep the context of a previous test.
        ReflectionHelpers.setStaticField(AppSettings.class, "sInstance", null);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Presses the toolbar's back arrow. */
    public static void pressBackArrow(Activity screen) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    /**
     * Opens MainActivity as a new install does and presses OK on each consent screen it is sent
     * to, until it stays.
     */
    public static MainActivity openMainPastConsents() {
        Activity screen = newInstall();
        for (int step = 0; screen.isFinishing(); step++) {
            if (step == 8) throw new AssertionError("MainActivity keeps sending the user away");
            screen = follow(screen);
            if (!(screen instanceof MainActivity)) screen.findViewById(R.id.btnOk).performClick();
        }
        return (MainActivity) screen;
    }
}
