/*
 * Robolectric tests of the privacy and licence consent screens on a new install. MainActivity
 * finishes and starts the privacy screen, then the licence screen. OK on either one stores
 * acceptance and restarts MainActivity, which then redirects only to the screen still pending.
 * Cancel finishes with nothing started and stores nothing. Opened from the menu after both are
 * accepted, each screen is a read-only page closed by its back arrow.
 */
package com.dalranor.cooking_conversions;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /** The screens that were started, in start order. */
    private static List<Intent> started(Activity from) {
        List<Intent> intents = new ArrayList<>();
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            // Robolectric returns the newest intent first, so inserting each one at index 0 puts
            // the list in start order.
            intents.add(0, next);
        }
        return intents;
    }

    /**
     * The screens started, each once in order. On a first start MainActivity is recreated (its
     * language setup) and redirects again.
     */
    private static void assertScreens(List<Intent> intents, Class<?>... screens) {
        // A LinkedHashSet drops repeats but keeps first-seen order. The intents privacy, licence,
        // privacy, licence give [privacy, licence].
        Set<String> names = new LinkedHashSet<>();
        for (Intent intent : intents) {
            names.add(intent.getComponent().getClassName());
        }
        List<String> expected = new ArrayList<>();
        for (Class<?> screen : screens) {
            expected.add(screen.getName());
        }
        assertEquals(expected, new ArrayList<>(names));
    }

    @Test
    public void privacyOkPassesThePolicyCheckAndItsLinksOpenTheBrowser() {
        MainActivity main = AppFlow.newInstall();
        assertTrue(main.isFinishing());
        List<Intent> redirects = started(main);
        assertScreens(redirects, PrivacyPolicyActivity.class, LicenseAgreementActivity.class);

        // Index 0 is the privacy screen because started() returns the intents in start order.
        Activity privacy = AppFlow.build(redirects.get(0));
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.btnCancel).getVisibility());
        assertEquals("com.dalranor.cooking_conversions", ((TextView) privacy.findViewById(R.id.policy_sect_19)).getText().toString());
        int[] links = {R.id.policy_sect_07, R.id.policy_sect_08, R.id.policy_sect_09};
        String[] addresses = {"https://support.google.com/admob/answer/6128543?hl=en",
                "https://policies.google.com/privacy", "http://try.crashlytics.com/terms/privacy-policy.pdf"};
        // The two arrays pair up by index. Each click's intent is read before the next click, so
        // every link is checked against its own address.
        for (int i = 0; i < links.length; i++) {
            privacy.findViewById(links[i]).performClick();
            Intent view = shadowOf(privacy).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(addresses[i], view.getDataString());
        }

        privacy.findViewById(R.id.btnOk).performClick();
        // OK finishes the consent screen after starting MainActivity again.
        assertTrue(privacy.isFinishing());
        List<Intent> reopened = started(privacy);
        assertScreens(reopened, MainActivity.class);
        // Only the licence is still pending.
        assertScreens(started(AppFlow.build(reopened.get(0))), LicenseAgreementActivity.class);
    }

    @Test
    public void licenceOkPassesTheLicenceCheckAndBothOksLeadToTheTabs() {
        // Index 1 of the redirects is the licence screen.
        Activity licence = AppFlow.build(started(AppFlow.newInstall()).get(1));
        assertEquals(View.VISIBLE, licence.findViewById(R.id.btnCancel).getVisibility());
        // In consent mode the back toolbar is not set up, so the toolbar has no navigation icon.
        assertNull(((Toolbar) licence.findViewById(R.id.toolbar)).getNavigationIcon());

        licence.findViewById(R.id.btnOk).performClick();
        assertTrue(licence.isFinishing());
        List<Intent> reopened = started(licence);
        assertScreens(reopened, MainActivity.class);
        List<Intent> pending = started(AppFlow.build(reopened.get(0)));
        // Only the policy is still pending; once it is accepted MainActivity stays on the tabs.
        assertScreens(pending, PrivacyPolicyActivity.class);
        Activity privacy = AppFlow.build(pending.get(0));
        privacy.findViewById(R.id.btnOk).performClick();
        Activity tabs = AppFlow.build(started(privacy).get(0));
        // With both accepted, MainActivity no longer finishes itself and its tabs are shown.
        assertFalse(tabs.isFinishing());
        assertTrue(tabs.findViewById(R.id.tabs).isShown());
    }

    @Test
    public void cancelLeavesTheAppAndTheChecksStayInForce() {
        // Each redirect screen is built and cancelled in turn. An empty started list means Cancel
        // did not restart MainActivity.
        for (Intent screen : started(AppFlow.newInstall())) {
            Activity consent = AppFlow.build(screen);
            consent.findViewById(R.id.btnCancel).performClick();
            assertTrue(consent.isFinishing());
            assertTrue(started(consent).isEmpty());
        }
        // A second new-install start still redirects to both screens, because Cancel stored no
        // acceptance.
        assertScreens(started(AppFlow.newInstall()), PrivacyPolicyActivity.class, LicenseAgreementActivity.class);
    }

    @Test
    public void fromTheMenuBothAreReadOnlyPagesWithABackArrow() {
        MainActivity main = AppFlow.openMainPastConsents();
        int[] items = {R.id.privacy_policy, R.id.license_agreement};
        Class<?>[] screens = {PrivacyPolicyActivity.class, LicenseAgreementActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            // follow() builds the screen that the menu item started.
            Activity page = AppFlow.follow(main);
            assertEquals(screens[i], page.getClass());
            // Acceptance is already stored, so both buttons are hidden and only the back arrow
            // remains.
            assertEquals(View.GONE, page.findViewById(R.id.btnOk).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.btnCancel).getVisibility());
            assertFalse(page.isFinishing());
            AppFlow.pressBackArrow(page);
            assertTrue(page.isFinishing());
        }
    }
}
