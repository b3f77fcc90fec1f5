/*
 * Robolectric tests of the conversion tabs, the app keyboard and the exit dialog. Keys are sent
 * through the keyboard view's own action listener to whichever field has focus. Each conversion
 * test checks all fields of a tab at once. The typed field keeps its raw text, and the other
 * fields show two decimals.
 */
package com.dalranor.cooking_conversions;

import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tabs, the on-screen keyboard and the exit dialog, used as a user does behind the consent
 * screens: fields are typed into with the app's own keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Each array lists a tab's fields in the order texts() joins them, which is the order of the
     * values in the expected strings.
     */
    private static final int[] VOLUME = {R.id.teaspoon_et, R.id.tablespoon_et, R.id.fluidOunce_et, R.id.cup_et,
            R.id.pint_et, R.id.quart_et, R.id.gallon_et, R.id.milliliter_et, R.id.liter_et};
    private static final int[] WEIGHT = {R.id.ounce_et, R.id.pound_et, R.id.gram_et, R.id.milligram_et,
            R.id.kilogram_et};
    private static final int[] TEMPERATURE = {R.id.fahrenheit_et, R.id.celsius_et, R.id.rankine_et, R.id.kelvin_et};

    private MainActivity main;

    @Before
    public void openMain() {
        main = AppFlow.openMainPastConsents();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openTab(int position) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
        idle();
    }

    /** Presses the keys with these labels on the activity's keyboard view, sending their codes. */
    private void press(String... labels) {
        KeyboardView keyboardView = main.findViewById(R.id.keyboard);
        // KeyboardView's getter for its action listener is protected, so it is called through
        // reflection.
        KeyboardView.OnKeyboardActionListener keys =
                ReflectionHelpers.callInstanceMethod(keyboardView, "getOnKeyboardActionListener");
        for (String label : labels) {
            Keyboard.Key pressed = null;
            for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
                if (label.equals(String.valueOf(key.label))) pressed = key;
            }
            // Only the key's first code is sent, with null for the other key codes.
            keys.onKey(pressed.codes[0], null);
            idle();
        }
    }

    private void type(int field, String text) {
        // Focus decides which field the keys act on, so it is requested before any key press.
        main.findViewById(field).requestFocus();
        for (char c : text.toCharArray()) press(String.valueOf(c));
    }

    private String text(int field) {
        return ((EditText) main.findViewById(field)).getText().toString();
    }

    /** The texts of the given fields, joined by spaces. */
    private String texts(int[] fields) {
        String all = text(fields[0]);
        // The fields "1", "" and "2" give "1  2", so empty fields still add their separator.
        for (int i = 1; i < fields.length; i++) all += " " + text(fields[i]);
        return all;
    }

    @Test
    public void volumeTabConvertsTypedCups() {
        type(R.id.cup_et, "1");
        // One cup gives 48 teaspoons, 16 tablespoons and 8 fluid ounces. The typed "1" stays as it
        // was typed.
        assertEquals("48.00 16.00 8.00 1 0.50 0.25 0.06 236.59 0.24", texts(VOLUME));
    }

    @Test
    public void weightTabConvertsTypedPounds() {
        openTab(1);
        type(R.id.pound_et, "2");
        // Two pounds gives 32 ounces and 907.18 grams. The other fields are scaled from that.
        assertEquals("32.00 2 907.18 907184.74 0.91", texts(WEIGHT));
    }

    @Test
    public void temperatureTabConvertsTypedCelsius() {
        openTab(2);
        type(R.id.celsius_et, "100");
        // 100 Celsius gives 212 Fahrenheit, 671.67 Rankine and 373.15 Kelvin.
        assertEquals("212.00 100 671.67 373.15", texts(TEMPERATURE));
    }

    @Test
    public void keyboardKeysActOnTheFocusedField() {
        KeyboardView keyboardView = main.findViewById(R.id.keyboard);
        EditText teaspoon = main.findViewById(R.id.teaspoon_et);
        type(R.id.teaspoon_et, "12");
        assertEquals("12", text(R.id.teaspoon_et));
        assertTrue(keyboardView.isEnabled());

        // cursor to start, right, end, left
        press("«");
        assertEquals(0, teaspoon.getSelectionStart());
        press("›");
        assertEquals(1, teaspoon.getSelectionStart());
        press("»");
        assertEquals(2, teaspoon.getSelectionStart());
        press("‹");
        // On "12": start goes to 0, right to 1, end to 2 and left back to 1.
        assertEquals(1, teaspoon.getSelectionStart());

        // delete takes the character before the cursor, and the others follow
        press("Del");
        // The cursor is at 1, so Del removes the "1" and leaves "2". The tablespoon field
        // recomputes 2 / 3 as 0.67.
        assertEquals("2", text(R.id.teaspoon_et));
        assertEquals("0.67", text(R.id.tablespoon_et));

        // next and previous field
        press("Next");
        assertSame(main.findViewById(R.id.tablespoon_et), main.getWindow().getCurrentFocus());
        press("Prev");
        assertSame(teaspoon, main.getWindow().getCurrentFocus());

        // clear empties every field
        press("Clear");
        // Nine empty fields joined by eight spaces.
        assertEquals("        ", texts(VOLUME));

        press("Hide");
        assertFalse(keyboardView.isEnabled());
    }

    @Test
    public void exitDialogFinishesOnlyOnYes() {
        // Back opens the dialog, and the negative button only dismisses it.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // The exit menu item opens the dialog too, and its positive button finishes the activity.
        shadowOf(main).clickMenuItem(R.id.exit);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    /**
     * Leading point, second point at the end and inside a number, minus and empty text on a tab
     * whose values have no sign.
     */
    private void checkUnsignedRules(int field, int other) {
        type(field, ".");
        // A leading point is turned into "0.".
        assertEquals("0.", text(field));
        type(field, "5.");
        // Typing "5." after "0." adds the 5 but drops the second point.
        assertEquals("0.5", text(field));
        press("±");
        // The sign key changes nothing on an unsigned tab.
        assertEquals("0.5", text(field));
        press("Del", "Del", "Del");
        assertEquals("", text(field));
        // Emptying the typed field also empties the other fields on the tab.
        assertEquals("", text(other));
        type(field, "12.5");
        // Start then right places the cursor after "1". The point is dropped there because the
        // number already has one.
        press("«", "›", ".");
        assertEquals("12.5", text(field));
    }

    @Test
    public void volumeAndWeightInputRules() {
        // Each call passes a tab's first field and its last one, the field checked for emptying.
        checkUnsignedRules(R.id.teaspoon_et, R.id.liter_et);
        openTab(1);
        checkUnsignedRules(R.id.ounce_et, R.id.kilogram_et);
    }

    @Test
    public void temperatureInputRules() {
        openTab(2);
        // a lone minus stays so a negative number can be typed
        main.findViewById(R.id.celsius_et).requestFocus();
        press("±");
        // The three fields joined: Fahrenheit and Kelvin stay empty while Celsius holds the lone
        // "-".
        assertEquals(" - ", texts(new int[]{R.id.fahrenheit_et, R.id.celsius_et, R.id.kelvin_et}));
        type(R.id.celsius_et, "40");
        // Digits typed after the minus give -40, where Fahrenheit and Celsius agree, with 419.67
        // Rankine and 233.15 Kelvin.
        assertEquals("-40.00 -40 419.67 233.15", texts(TEMPERATURE));
        press("±");
        // The sign key flips -40 to 40, so Fahrenheit becomes 104.
        assertEquals("104.00 40 563.67 313.15", texts(TEMPERATURE));

        // a leading point becomes "0.", and a second point is dropped
        press("Clear");
        type(R.id.celsius_et, ".");
        // "0." converts as zero Celsius, which gives 32 Fahrenheit and 273.15 Kelvin.
        assertEquals("32.00 0. 491.67 273.15", texts(TEMPERATURE));
        type(R.id.celsius_et, "5.");
        assertEquals("0.5", text(R.id.celsius_et));

        // a point typed inside a number that has one is dropped, and the digits stay
        press("Clear");
        type(R.id.celsius_et, "12.5");
        press("«", "›", ".");
        // The point is dropped and 12.5 Celsius still converts, giving 54.50 Fahrenheit.
        assertEquals("54.50 12.5 514.17 285.65", texts(TEMPERATURE));
    }
}
