/*
 * Robolectric tests of the screens opened from MainActivity's menu. Each screen is started by a
 * menu item, built with AppFlow.follow and identified by its class and by a text it displays. It
 * is then closed with the toolbar back arrow. The share and bug report tests follow the sending
 * intent into the chooser. They also turn on activity checking so that no app resolves and the
 * toast branches run.
 */
package com.dalranor.cooking_conversions;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    private static boolean shows(View view, String text) {
        // Searches the view tree depth first. It is true only when some TextView's text equals the
        // given text exactly.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Opens a menu screen from MainActivity and checks that it is of the given type and shows the text. */
    private static Activity open(MainActivity main, int menuId, Class<?> type, String text) {
        shadowOf(main).clickMenuItem(menuId);
        Activity screen = AppFlow.follow(main);
        assertEquals(type, screen.getClass());
        // Passing the text as the message shows which text was missing when the assertion fails.
        assertTrue(text, shows(screen.getWindow().getDecorView(), text));
        return screen;
    }

    /** Presses the toolbar's back arrow and checks that it closes the screen. */
    private static void pressBackArrow(Activity screen) {
        AppFlow.pressBackArrow(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void menuOpensInstructionsAboutAndBugReportWhichSendsTheTypedText() {
        MainActivity main = AppFlow.openMainPastConsents();
        pressBackArrow(open(main, R.id.instructions, Instructions.class, main.getString(R.string.instructions_text)));
        // About fills its version line from the manifest version through a formatted string.
        pressBackArrow(open(main, R.id.about, About.class, "Version 1.0"));

        Activity bugReport = open(main, R.id.bug_report, BugReport.class, main.getString(R.string.bug_report_send));
        ((EditText) bugReport.findViewById(R.id.bug_text)).setText("Kelvin field stays empty");
        bugReport.findViewById(R.id.btn_send).performClick();
        // The chooser wraps the send intent in EXTRA_INTENT, so the typed text is read from that
        // inner intent.
        Intent chooser = shadowOf(bugReport).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Kelvin field stays empty", send.getStringExtra(Intent.EXTRA_TEXT));
        pressBackArrow(bugReport);
    }

    @Test
    public void menuOpensReferencesWithABackArrow() {
        MainActivity main = AppFlow.openMainPastConsents();
        pressBackArrow(open(main, R.id.references, References.class, main.getString(R.string.references_text)));
    }

    @Test
    public void shareAsksForStorageThenSavesTheScreenAndOffersItThroughTheProvider() throws Exception {
        MainActivity main = AppFlow.openMainPastConsents();
        File png = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots/CookingConversions.png");
        shadowOf(main).clickMenuItem(R.id.action_share);
        // Without the storage permissions, share only requests them, with request code 100.
        assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);
        // Robolectric records the permission dialog as a started activity; nothing is saved yet.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(png.exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(main).clickMenuItem(R.id.action_share);
        // A PNG file starts with a signature byte followed by the ASCII letters "PNG", so bytes 1
        // to 3 show the screen was saved as PNG.
        assertEquals("PNG", new String(Files.readAllBytes(png.toPath()), 1, 3, "US-ASCII"));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The read grant lets the receiving app open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The stream is a content URI under the provider's screenshots path, not a file path on
        // storage.
        assertEquals(Uri.parse("content://com.dalranor.cooking_conversions.com.dalranor.cooking_conversions.provider"
                + "/screenshots/CookingConversions.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // FileProvider keeps its roots in a static cache, so the no-app branch is tested here, in
        // the one test that shares.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, no app resolves the chooser, so share shows the toast
        // instead.
        shadowOf(main).clickMenuItem(R.id.action_share);
        assertEquals("No App Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bugReportToastsWhenNoAppCanSendIt() {
        MainActivity main = AppFlow.openMainPastConsents();
        shadowOf(main).clickMenuItem(R.id.bug_report);
        Activity bugReport = AppFlow.follow(main);
        // Checking is turned on only after the screen is built, so only the send finds no app and
        // its catch shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        bugReport.findViewById(R.id.btn_send).performClick();
        assertEquals(main.getString(R.string.bug_report_no_app), ShadowToast.getTextOfLatestToast());
    }
}
