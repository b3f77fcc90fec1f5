/*
 * Checks the splash screen end to end under Robolectric: it must show a layout at once, wait at
 * least 0.8 seconds, then start MainActivity and finish itself.
 */
package com.dalranor.cooking_conversions;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashShowsItsScreenThenOpensMainActivityAfterItsWait() throws InterruptedException {
        // Taken before setup, so the measured wait includes the whole launch.
        long start = System.nanoTime();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount() > 0);

        Intent next = null;
        // Polls every 100 ms at most 50 times, about 5 seconds, and stops at the first started
        // intent.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        // 800,000,000 ns is 0.8 s, the shortest splash wait accepted.
        assertTrue(System.nanoTime() - start >= 800_000_000L);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
