/*
 * Robolectric tests of the ads on MainActivity once both consents are accepted. The banner
 * container holds one child. Every fourth tab selection shows an interstitial dialog whose message
 * names the unit id from the config resource. Closing that dialog sets up a new one for the next
 * fourth selection. When the config resource cannot be found, the message names the default id
 * instead.
 */
package com.dalranor.cooking_conversions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** Taps n tabs, each time the one after the selected one. */
    private static void selectTabs(MainActivity main, int n) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < n; i++) {
            // The modulo wraps the index so taps keep cycling. With three tabs and the last one
            // selected, (2 + 1) % 3 selects the first.
            tabs.getTabAt((tabs.getSelectedTabPosition() + 1) % tabs.getTabCount()).select();
        }
        // Runs the work posted by the selections, so any interstitial is already showing when the
        // caller checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog interstitial) {
        return shadowOf(interstitial).getMessage().toString();
    }

    @Test
    public void bannerLoadsAndEveryFourthTabShowsTheConfiguredInterstitial() {
        MainActivity main = AppFlow.openMainPastConsents();
        // The banner view is added to the adView container during setup, so the container has
        // exactly one child.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.adView)).getChildCount());

        selectTabs(main, 3);
        // Selections one to three show no dialog, and the fourth shows one.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        selectTabs(main, 1);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(first.isShowing());
        assertTrue(message(first).contains("placeholder-interstitial-unit"));

        // Closing it loads a fresh one, which the eighth selection shows.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        selectTabs(main, 3);
        // Selections five to seven create no dialog, so the latest is still the closed first one.
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
        selectTabs(main, 1);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        assertTrue(message(second).contains("placeholder-interstitial-unit"));
    }

    @Test
    public void failedConfigFetchFallsBackToTheDefaultUnitId() {
        MainActivity main = AppFlow.openMainPastConsents();
        // Kept so the finally block can restore it.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // Hides the config file, so the fetch fails.
        Thread.currentThread().setContextClassLoader(new ClassLoader(loader) {
            @Override
            public URL getResource(String name) {
                // Only the config file lookup returns null, and every other resource still
                // resolves through the original loader.
                return name.equals("remote_config.properties") ? null : super.getResource(name);
            }
        });
        try {
            selectTabs(main, 4);
        } finally {
            // Restored even if the selections throw, so later tests still find the config.
            Thread.currentThread().setContextClassLoader(loader);
        }
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).contains("YOUR_INTERSTITIAL_AD_UNIT_ID"));
    }
}
