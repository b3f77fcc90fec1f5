/*
 * Implements a volume converter with nine linked text fields: teaspoon, tablespoon, fluid ounce,
 * cup, pint, quart, gallon, milliliter and liter. Editing any one field rewrites the other eight.
 * onCreateView inflates the layout, binds the fields and gives each field a watcher. A watcher
 * detaches all nine watchers, runs the matching convertFrom method, reattaches them, moves the
 * cursor to the end and highlights the field being edited. Each onResume builds a new
 * CustomKeyboard and binds the nine fields to it. The preference listener registered in several
 * lifecycle methods only logs changed keys.
 */
package com.dalranor.cooking_conversions.temperature;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalranor.cooking_conversions.R;
import com.dalranor.cooking_conversions.base.BaseFragment;
import com.dalranor.cooking_conversions.keyboard.CustomKeyboard;
import com.dalranor.cooking_conversions.settings.AppSettings;
import com.dalranor.cooking_conversions.util.HideHintEditText;

import java.util.Locale;

/**
 * Implements the shared-preference listener only so that onSharedPreferenceChanged can log the
 * key. The same instance is registered on the named preferences file and on the AppSettings
 * preferences.
 */
public class VolumeFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {


    private FirebaseAnalytics analytics;
    private View rootView;
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor preferencesEditor;
    private Context appContext;

    /**
     * Assigned in bindViews from the inflated layout. They stay null until onCreateView has run,
     * so every method that touches them depends on that call having happened first.
     */
    private HideHintEditText teaspoonEditText;
    private HideHintEditText fluidOunceEditText;
    private HideHintEditText cupEditText;
    private HideHintEditText tablespoonEditText;
    private HideHintEditText quartEditText;
    private HideHintEditText pintEditText;
    private HideHintEditText gallonEditText;
    private HideHintEditText milliliterEditText;
    private HideHintEditText literEditText;
    /**
     * Each watcher is built in onCreateView and paired with the field of the same unit.
     * addWatchers and removeWatchers use these exact references, so a watcher replaced after being
     * attached could no longer be removed.
     */
    TextWatcher teaspoonWatcher;
    TextWatcher tablespoonWatcher;
    TextWatcher fluidOunceWatcher;
    TextWatcher cupWatcher;
    TextWatcher gallonWatcher;
    TextWatcher pintWatcher;
    TextWatcher quartWatcher;
    TextWatcher milliliterWatcher;
    TextWatcher literWatcher;
    /**
     * Replaced with a new instance on every onResume and bound to the nine fields there.
     */
    CustomKeyboard keyboard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager adds the returned view to the container
        // rather than the inflater.
        rootView = inflater.inflate(R.layout.fragment_volume, container, false);
        // The preferences live in static fields, so every instance of this fragment shares them
        // and the most recent assignment wins. The same named file is fetched again in onCreate() and
        // onResume().
        preferences = getActivity().getSharedPreferences("com.dalranor.cooking_conversions_preferences", Context.MODE_PRIVATE);
        // Must run before the background is read below and before any watcher is attached, because
        // both use the bound fields.
        bindViews();


        // The default background is read before any watcher runs, while no field has been
        // highlighted yet. setBackgrounds gives all nine fields a copy of this Drawable whenever
        // the highlight moves.
        final Drawable background = teaspoonEditText.getBackground();

        preferences.registerOnSharedPreferenceChangeListener(this);


        // Every watcher below follows this pattern and differs only in its field and conversion
        // method. Only afterTextChanged does work; the other two callbacks are required by the
        // interface and left empty.
        teaspoonWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The conversion calls setText on all nine fields, including this one. With the
                // watchers still attached, each of those writes would fire another watcher and
                // start a conversion in the opposite direction, over and over.
                removeWatchers();
                convertFromTeaspoon(editable.toString());
                addWatchers();
                // setText inside the conversion rewrote this field, so the cursor is put back at
                // the end of the text to let typing continue from there.
                teaspoonEditText.setSelection(teaspoonEditText.getText().length());
                // The highlight moves by first resetting all nine fields to the default background
                // and then giving only the edited field the selected look. Reversing these two
                // lines would wipe out the highlight straight away.
                setBackgrounds(background);
                teaspoonEditText.setBackgroundResource(R.drawable.edittext_select);

            }
        };

        // Same steps as the teaspoon watcher, with tablespoon as the source unit.
        tablespoonWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                removeWatchers();
                convertFromTablespoon(editable.toString());
                addWatchers();
                tablespoonEditText.setSelection(tablespoonEditText.getText().length());
                setBackgrounds(background);
                tablespoonEditText.setBackgroundResource(R.drawable.edittext_select);

            }
        };

        // Same steps as the teaspoon watcher, with fluid ounce as the source unit.
        fluidOunceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                removeWatchers();
                convertFromFluidOunce(editable.toString());
                addWatchers();
                fluidOunceEditText.setSelection(fluidOunceEditText.getText().length());
                setBackgrounds(background);
                fluidOunceEditText.setBackgroundResource(R.drawable.edittext_select);


            }
        };

        // Same steps as the teaspoon watcher, with cup as the source unit.
        cupWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                removeWatchers();
                convertFromCup(editable.toString());
                addWatchers();
                cupEditText.setSelection(cupEditText.getText().length());
                setBackgrounds(background);
                cupEditText.setBackgroundResource(R.drawable.edittext_select);


            }
        };

        // Same steps as the teaspoon watcher, with quart as the source unit.
        quartWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                removeWatchers();
                convertFromQuart(editable.toString());
                addWatchers();
                quartEditText.setSelection(quartEditText.getText().length());
                setBackgrounds(background);
                quartEditText.setBackgroundResource(R.drawable.edittext_select);


            }
        };

        // Same steps as the teaspoon watcher, with pint as the source unit.
        pintWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                removeWatchers();
                convertFromPint(editable.toString());
                addWatchers();
                pintEditText.setSelection(pintEditText.getText().length());
                setBackgrounds(background);
                pintEditText.setBackgroundResource(R.drawable.edittext_select);


            }
        };

        // Same steps as the teaspoon watcher, with gallon as the source unit.
        gallonWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                removeWatchers();
                convertFromGallon(editable.toString());
                addWatchers();
                gallonEditText.setSelection(gallonEditText.getText().length());
                setBackgrounds(background);
                gallonEditText.setBackgroundResource(R.drawable.edittext_select);


            }
        };

        // Same steps as the teaspoon watcher, with milliliter as the source unit.
        milliliterWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                removeWatchers();
                convertFromMilliliter(editable.toString());
                addWatchers();
                milliliterEditText.setSelection(milliliterEditText.getText().length());
                setBackgrounds(background);
                milliliterEditText.setBackgroundResource(R.drawable.edittext_select);
            }
        };

        // Same steps as the teaspoon watcher, with liter as the source unit.
        literWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                removeWatchers();
                convertFromLiter(editable.toString());
                addWatchers();
                literEditText.setSelection(literEditText.getText().length());
                setBackgrounds(background);
                literEditText.setBackgroundResource(R.drawable.edittext_select);


            }
        };


        // The listener is registered again here, after the one at the top of this method, and also
        // in onAttach and onResume(). The callback only logs the changed key.
        preferences.registerOnSharedPreferenceChangeListener(this);
        // The watchers are attached only after all nine have been created, so each field gets a
        // non-null watcher that removeWatchers can later match.
        addWatchers();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers on the preferences that AppSettings exposes. That can be a different object
        // from the named file registered in onCreateView and onResume.
        AppSettings.getInstance(context).getPreferences().registerOnSharedPreferenceChangeListener(this);

        // The application context is kept because it outlives this fragment's attachment to its
        // activity.
        appContext = context.getApplicationContext();
        analytics = FirebaseAnalytics.getInstance(getContext());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets AppCompat inflate vector drawables from resources. The edittext_select background
        // set by the watchers is loaded that way.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        preferences = getActivity().getSharedPreferences("com.dalranor.cooking_conversions_preferences", Context.MODE_PRIVATE);
        // The editor is taken from the preferences object fetched just above. It is static, so
        // every instance of this fragment shares it.
        preferencesEditor = preferences.edit();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * In onResume the field is set to the same new keyboard before this call. As a result, the
     * direct bindings and the id-based bindings below all go to one keyboard. Called any other
     * way, the first nine calls need a keyboard already in the field.
     */
    public void setKeyboard(CustomKeyboard keyboard) {
        this.keyboard.bindEditText(teaspoonEditText);
        this.keyboard.bindEditText(tablespoonEditText);
        this.keyboard.bindEditText(cupEditText);
        this.keyboard.bindEditText(quartEditText);
        this.keyboard.bindEditText(gallonEditText);
        this.keyboard.bindEditText(fluidOunceEditText);
        this.keyboard.bindEditText(pintEditText);
        this.keyboard.bindEditText(milliliterEditText);
        this.keyboard.bindEditText(literEditText);
        // From here on, the argument is the keyboard, and each field is bound again by its layout
        // id.
        this.keyboard = keyboard;
        this.keyboard.bindEditTextById(R.id.teaspoon_et);
        this.keyboard.bindEditTextById(R.id.tablespoon_et);
        this.keyboard.bindEditTextById(R.id.cup_et);
        this.keyboard.bindEditTextById(R.id.quart_et);
        this.keyboard.bindEditTextById(R.id.gallon_et);
        this.keyboard.bindEditTextById(R.id.fluidOunce_et);
        this.keyboard.bindEditTextById(R.id.pint_et);
        this.keyboard.bindEditTextById(R.id.milliliter_et);
        this.keyboard.bindEditTextById(R.id.liter_et);
    }

    /**
     * Empties all nine fields. The conversions call it when the cleaned input is empty; by then
     * the watchers are detached, so these writes start no conversion.
     */
    public void clearFields() {
        teaspoonEditText.setText("");
        tablespoonEditText.setText("");
        cupEditText.setText("");
        quartEditText.setText("");
        gallonEditText.setText("");
        fluidOunceEditText.setText("");
        pintEditText.setText("");
        milliliterEditText.setText("");
        literEditText.setText("");

    }

    /**
     * TextView keeps a list of listeners, so each call adds one more watcher per field. Calls must
     * alternate with removeWatchers, or a single edit would run its conversion more than once.
     */
    public void addWatchers() {

        teaspoonEditText.addTextChangedListener(teaspoonWatcher);
        tablespoonEditText.addTextChangedListener(tablespoonWatcher);
        cupEditText.addTextChangedListener(cupWatcher);
        quartEditText.addTextChangedListener(quartWatcher);
        gallonEditText.addTextChangedListener(gallonWatcher);
        fluidOunceEditText.addTextChangedListener(fluidOunceWatcher);
        pintEditText.addTextChangedListener(pintWatcher);
        milliliterEditText.addTextChangedListener(milliliterWatcher);
        literEditText.addTextChangedListener(literWatcher);


    }

    /**
     * Detaches the same nine watcher references attached by addWatchers. Removing a watcher that
     * is not attached has no effect.
     */
    public void removeWatchers() {

        teaspoonEditText.removeTextChangedListener(teaspoonWatcher);
        tablespoonEditText.removeTextChangedListener(tablespoonWatcher);
        cupEditText.removeTextChangedListener(cupWatcher);
        quartEditText.removeTextChangedListener(quartWatcher);
        gallonEditText.removeTextChangedListener(gallonWatcher);
        fluidOunceEditText.removeTextChangedListener(fluidOunceWatcher);
        pintEditText.removeTextChangedListener(pintWatcher);
        milliliterEditText.removeTextChangedListener(milliliterWatcher);
        literEditText.removeTextChangedListener(literWatcher);

    }


    /**
     * Cleans the typed teaspoon text, writes the other eight units with two decimals and puts the
     * cleaned text back. With "3", tablespoon is 3 × .333333 = 0.999999, shown as "1.00"; cup is
     * 0.0624999, shown as "0.06"; milliliter is 14.78676, shown as "14.79". Gallon is 0.0039,
     * which rounds to "0.00", so very small results show as zero. The method runs only while the
     * watchers are detached.
     */
    public void convertFromTeaspoon(String enteredValue) {
        String newValue = enteredValue;
        int dp = countDecimalPoints(enteredValue);
        // A second decimal point is the one just typed, so the character before the cursor is
        // dropped: "1.5." becomes "1.5", and a point typed after the "1" of "12.5" leaves "12.5".
        if (enteredValue.contains(".") && dp > 1) {
            newValue = new StringBuilder(enteredValue).deleteCharAt(teaspoonEditText.getSelectionStart() - 1).toString();
        }
        // Every minus sign is removed, so the fields never hold a negative amount: "-2" converts
        // as "2".
        if (newValue.contains("-")) {
            newValue = newValue.replace("-", "");
        }
        // Text that starts with "." gets a leading "0", so ".5" becomes "0.5". The field is
        // rewritten here, while the watchers are detached, so the change does not start another
        // conversion.
        if (newValue.startsWith(".")) {
            newValue = "0" + newValue;
            teaspoonEditText.setText(newValue);
        }
        // An empty field, after cleaning, empties every field instead of being parsed.
        if (newValue.length() < 1) {
            clearFields();
            return;
        }
        // The factors are rounded reciprocals of the other methods' factors. For example, .333333
        // stands for one third and 4.92892 is millilitres per teaspoon.
        double tablespoon = Double.parseDouble(newValue) * .333333;
        double cup = Double.parseDouble(newValue) * .0208333;
        double pint = Double.parseDouble(newValue) * .0104167;
        double quart = Double.parseDouble(newValue) * .00520833;
        double gallon = Double.parseDouble(newValue) * .00130208;
        double fluidOunce = Double.parseDouble(newValue) * .166667;
        double milliliter = Double.parseDouble(newValue) * 4.92892;
        double liter = Double.parseDouble(newValue) * .00492892;

        // Locale.US makes the decimal separator a point whatever the device locale is. That keeps
        // each written value readable by Double.parseDouble when the user later edits that field.
        String convertedTablespoon = String.format(Locale.US, "%.2f", tablespoon);
        String convertedFluidOunce = String.format(Locale.US, "%.2f", fluidOunce);
        String convertedCup = String.format(Locale.US, "%.2f", cup);
        String convertedPint = String.format(Locale.US, "%.2f", pint);
        String convertedQuart = String.format(Locale.US, "%.2f", quart);
        String convertedGallon = String.format(Locale.US, "%.2f", gallon);
        String convertedMilliliter = String.format(Locale.US, "%.2f", milliliter);
        String convertedLiter = String.format(Locale.US, "%.2f", liter);


        tablespoonEditText.setText(convertedTablespoon);
        fluidOunceEditText.setText(convertedFluidOunce);
        cupEditText.setText(convertedCup);
        pintEditText.setText(convertedPint);
        quartEditText.setText(convertedQuart);
        gallonEditText.setText(convertedGallon);
        milliliterEditText.setText(convertedMilliliter);
        literEditText.setText(convertedLiter);

        // The source field is written last, so it shows the cleaned text (no minus, single point,
        // leading zero) and not the raw keystrokes.
        teaspoonEditText.setText(newValue);

    }

    /**
     * Gives each of the nine fields its own copy of the Drawable passed in. Watchers pass the
     * default background captured in onCreateView.
     */
    public void setBackgrounds(Drawable background) {
        // newDrawable gives each field its own Drawable built from the shared constant state. A
        // state change on one field's background therefore does not show on the others.
        teaspoonEditText.setBackground(background.getConstantState().newDrawable());
        tablespoonEditText.setBackground(background.getConstantState().newDrawable());
        cupEditText.setBackground(background.getConstantState().newDrawable());
        quartEditText.setBackground(background.getConstantState().newDrawable());
        gallonEditText.setBackground(background.getConstantState().newDrawable());
        fluidOunceEditText.setBackground(background.getConstantState().newDrawable());
        pintEditText.setBackground(background.getConstantState().newDrawable());
        milliliterEditText.setBackground(background.getConstantState().newDrawable());
        literEditText.setBackground(background.getConstantState().newDrawable());
    }

    /**
     * The ids must match the layout inflated in onCreateView. Each assumes that view is a
     * HideHintEditText.
     */
    public void bindViews() {

        // Each lookup searches the inflated root view, so this must run after rootView is set in
        // onCreateView.
        teaspoonEditText = rootView.findViewById(R.id.teaspoon_et);
        tablespoonEditText = rootView.findViewById(R.id.tablespoon_et);
        cupEditText = rootView.findViewById(R.id.cup_et);
        quartEditText = rootView.findViewById(R.id.quart_et);
        gallonEditText = rootView.findViewById(R.id.gallon_et);
        fluidOunceEditText = rootView.findViewById(R.id.fluidOunce_et);
        pintEditText = rootView.findViewById(R.id.pint_et);
        milliliterEditText = rootView.findViewById(R.id.milliliter_et);
        literEditText = rootView.findViewById(R.id.liter_et);

    }


    /**
     * Same cleaning steps as convertFromTeaspoon, with tablespoon as the source. With "2",
     * teaspoon shows "6.00", cup "0.13" (0.125 rounded half up), fluid ounce "1.00" and milliliter
     * "29.57".
     */
    public void convertFromTablespoon(String enteredValue) {
        String newValue = enteredValue;
        int dp = countDecimalPoints(enteredValue);
        // The character removed is the one just before this field's cursor, so the cursor position
        // must be the one left by the keystroke that added the second point.
        if (enteredValue.contains(".") && dp > 1) {
            newValue = new StringBuilder(enteredValue).deleteCharAt(tablespoonEditText.getSelectionStart() - 1).toString();
        }
        if (newValue.contains("-")) {
            newValue = newValue.replace("-", "");
        }
        if (newValue.startsWith(".")) {
            newValue = "0" + newValue;
            tablespoonEditText.setText(newValue);
        }
        if (newValue.length() < 1) {
            clearFields();
            return;
        }
        // The US-unit factors are exact binary fractions: .0625 = 1/16, .03125 = 1/32, .015625 =
        // 1/64 and .00390625 = 1/256. These conversions produce no rounding error before
        // formatting.
        double teaspoon = Double.parseDouble(newValue) * 3;
        double cup = Double.parseDouble(newValue) * .0625;
        double pint = Double.parseDouble(newValue) * .03125;
        double quart = Double.parseDouble(newValue) * .015625;
        double gallon = Double.parseDouble(newValue) * .00390625;
        double fluidOunce = Double.parseDouble(newValue) * 0.5;
        double milliliter = Double.parseDouble(newValue) * 14.7868;
        double liter = Double.parseDouble(newValue) * 0.0147868;

        String convertedTeaspoon = String.format(Locale.US, "%.2f", teaspoon);
        String convertedFluidOunce = String.format(Locale.US, "%.2f", fluidOunce);
        String convertedCup = String.format(Locale.US, "%.2f", cup);
        String convertedPint = String.format(Locale.US, "%.2f", pint);
        String convertedQuart = String.format(Locale.US, "%.2f", quart);
        String convertedGallon = String.format(Locale.US, "%.2f", gallon);
        String convertedMilliliter = String.format(Locale.US, "%.2f", milliliter);
        String convertedLiter = String.format(Locale.US, "%.2f", liter);

        teaspoonEditText.setText(convertedTeaspoon);
        fluidOunceEditText.setText(convertedFluidOunce);
        cupEditText.setText(convertedCup);
        pintEditText.setText(convertedPint);
        quartEditText.setText(convertedQuart);
        gallonEditText.setText(convertedGallon);
        milliliterEditText.setText(convertedMilliliter);
        literEditText.setText(convertedLiter);

        tablespoonEditText.setText(newValue);
    }

    /**
     * With "2" cups, teaspoon shows "96.00", tablespoon "32.00", pint "1.00", quart "0.50" and
     * gallon "0.13" (0.125 rounded half up). Milliliter is 473.176, shown as "473.18", and liter
     * is 0.473176, shown as "0.47".
     */
    public void convertFromCup(String enteredValue) {
        String newValue = enteredValue;
        int dp = countDecimalPoints(enteredValue);
        if (enteredValue.contains(".") && dp > 1) {
            newValue = new StringBuilder(enteredValue).deleteCharAt(cupEditText.getSelectionStart() - 1).toString();
        }
        if (newValue.contains("-")) {
            newValue = newValue.replace("-", "");
        }
        if (newValue.startsWith(".")) {
            newValue = "0" + newValue;
            cupEditText.setText(newValue);
        }
        if (newValue.length() < 1) {
            clearFields();
            return;
        }

        // The milliliter and liter factors are the same number, 236.588 and .236588, scaled by
        // 1000.
        double teaspoon = Double.parseDouble(newValue) * 48;
        double tablespoon = Double.parseDouble(newValue) * 16;
        double pint = Double.parseDouble(newValue) * .5;
        double quart = Double.parseDouble(newValue) * .25;
        double gallon = Double.parseDouble(newValue) * .0625;
        double fluidOunce = Double.parseDouble(newValue) * 8;
        double milliliter = Double.parseDouble(newValue) * 236.588;
        double liter = Double.parseDouble(newValue) * .236588;

        String convertedTeaspoon = String.format(Locale.US, "%.2f", teaspoon);
        String convertedFluidOunce = String.format(Locale.US, "%.2f", fluidOunce);
        String convertedTablespoon = String.format(Locale.US, "%.2f", tablespoon);
        String convertedPint = String.format(Locale.US, "%.2f", pint);
        String convertedQuart = String.format(Locale.US, "%.2f", quart);
        String convertedGallon = String.format(Locale.US, "%.2f", gallon);
        String convertedMilliliter = String.format(Locale.US, "%.2f", milliliter);
        String convertedLiter = String.format(Locale.US, "%.2f", liter);

        teaspoonEditText.setText(convertedTeaspoon);
        fluidOunceEditText.setText(convertedFluidOunce);
        tablespoonEditText.setText(convertedTablespoon);
        pintEditText.setText(convertedPint);
        quartEditText.setText(convertedQuart);
        gallonEditText.setText(convertedGallon);
        milliliterEditText.setText(convertedMilliliter);
        literEditText.setText(convertedLiter);

        cupEditText.setText(newValue);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Same cleaning steps as the other conversions, with quart as the source. With "1", the fields
     * show 192, 64, 4, 2 and 32 teaspoons, tablespoons, cups, pints and fluid ounces, and 946.35
     * milliliters.
     */
    public void convertFromQuart(String enteredValue) {
        String newValue = enteredValue;
        int dp = countDecimalPoints(enteredValue);
        if (enteredValue.contains(".") && dp > 1) {
            newValue = new StringBuilder(enteredValue).deleteCharAt(quartEditText.getSelectionStart() - 1).toString();
        }
        if (newValue.contains("-")) {
            newValue = newValue.replace("-", "");
        }
        if (newValue.startsWith(".")) {
            newValue = "0" + newValue;
            quartEditText.setText(newValue);
        }
        if (newValue.length() < 1) {
            clearFields();
            return;
        }

        // Each factor is the cup method's factor multiplied by four. For example, 48 × 4 = 192
        // teaspoons.
        double teaspoon = Double.parseDouble(newValue) * 192;
        double tablespoon = Double.parseDouble(newValue) * 64;
        double cup = Double.parseDouble(newValue) * 4;
        double pint = Double.parseDouble(newValue) * 2;
        double gallon = Double.parseDouble(newValue) * .25;
        double fluidOunce = Double.parseDouble(newValue) * 32;
        double milliliter = Double.parseDouble(newValue) * 946.353;
        double liter = Double.parseDouble(newValue) * .946353;

        String convertedTeaspoon = String.format(Locale.US, "%.2f", teaspoon);
        String convertedFluidOunce = String.format(Locale.US, "%.2f", fluidOunce);
        String convertedTablespoon = String.format(Locale.US, "%.2f", tablespoon);
        String convertedPint = String.format(Locale.US, "%.2f", pint);
        String convertedCup = String.format(Locale.US, "%.2f", cup);
        String convertedGallon = String.format(Locale.US, "%.2f", gallon);
        String convertedMilliliter = String.format(Locale.US, "%.2f", milliliter);
        String convertedLiter = String.format(Locale.US, "%.2f", liter);

        teaspoonEditText.setText(convertedTeaspoon);
        fluidOunceEditText.setText(convertedFluidOunce);
        tablespoonEditText.setText(convertedTablespoon);
        pintEditText.setText(convertedPint);
        gallonEditText.setText(convertedGallon);
        cupEditText.setText(convertedCup);
        milliliterEditText.setText(convertedMilliliter);
        literEditText.setText(convertedLiter);

        quartEditText.setText(newValue);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new keyboard is created on every resume and stored in the field before setKeyboard
        // runs. setKeyboard reads that field, so the order of these two lines matters.
        keyboard = new CustomKeyboard(getActivity(), R.id.keyboard, R.xml.key_assignments);
        setKeyboard(keyboard);
        // Fetches the named preferences again, replacing the static reference, and registers this
        // fragment on them.
        preferences = getActivity().getSharedPreferences("com.dalranor.cooking_conversions_preferences", Context.MODE_PRIVATE);
        if (preferences != null) {
            preferences.registerOnSharedPreferenceChangeListener(this);
        }

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Same cleaning steps as the other conversions, with gallon as the source. With "1", teaspoon
     * shows "768.00", fluid ounce "128.00", milliliter "3785.41" and liter "3.79".
     */
    public void convertFromGallon(String enteredValue) {
        String newValue = enteredValue;
        int dp = countDecimalPoints(enteredValue);
        if (enteredValue.contains(".") && dp > 1) {
            newValue = new StringBuilder(enteredValue).deleteCharAt(gallonEditText.getSelectionStart() - 1).toString();
        }
        if (newValue.contains("-")) {
            newValue = newValue.replace("-", "");
        }
        if (newValue.startsWith(".")) {
            newValue = "0" + newValue;
            gallonEditText.setText(newValue);
        }
        if (newValue.length() < 1) {
            clearFields();
            return;
        }

        double teaspoon = Double.parseDouble(newValue) * 768;
        double tablespoon = Double.parseDouble(newValue) * 256;
        double cup = Double.parseDouble(newValue) * 16;
        double pint = Double.parseDouble(newValue) * 8;
        double quart = Double.parseDouble(newValue) * 4;
        double fluidOunce = Double.parseDouble(newValue) * 128;
        double milliliter = Double.parseDouble(newValue) * 3785.41;
        double liter = Double.parseDouble(newValue) * 3.78541;

        String convertedTeaspoon = String.format(Locale.US, "%.2f", teaspoon);
        String convertedFluidOunce = String.format(Locale.US, "%.2f", fluidOunce);
        String convertedTablespoon = String.format(Locale.US, "%.2f", tablespoon);
        String convertedPint = String.format(Locale.US, "%.2f", pint);
        String convertedQuart = String.format(Locale.US, "%.2f", quart);
        String convertedCup = String.format(Locale.US, "%.2f", cup);
        String convertedMilliliter = String.format(Locale.US, "%.2f", milliliter);
        String convertedLiter = String.format(Locale.US, "%.2f", liter);

        teaspoonEditText.setText(convertedTeaspoon);
        fluidOunceEditText.setText(convertedFluidOunce);
        tablespoonEditText.setText(convertedTablespoon);
        pintEditText.setText(convertedPint);
        quartEditText.setText(convertedQuart);
        cupEditText.setText(convertedCup);
        milliliterEditText.setText(convertedMilliliter);
        literEditText.setText(convertedLiter);

        gallonEditText.setText(newValue);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Same cleaning steps as the other conversions, with fluid ounce as the source. With "8",
     * teaspoon shows "48.00", cup "1.00", gallon "0.06" (0.0625 rounded half up) and milliliter
     * "236.59".
     */
    public void convertFromFluidOunce(String enteredValue) {
        String newValue = enteredValue;
        int dp = countDecimalPoints(enteredValue);
        if (enteredValue.contains(".") && dp > 1) {
            newValue = new StringBuilder(enteredValue).deleteCharAt(fluidOunceEditText.getSelectionStart() - 1).toString();
        }
        if (newValue.contains("-")) {
            newValue = newValue.replace("-", "");
        }
        if (newValue.startsWith(".")) {
            newValue = "0" + newValue;
            fluidOunceEditText.setText(newValue);
        }
        if (newValue.length() < 1) {
            clearFields();
            return;
        }
        double teaspoon = Double.parseDouble(newValue) * 6;
        double tablespoon = Double.parseDouble(newValue) * 2;
        double cup = Double.parseDouble(newValue) * .125;
        double pint = Double.parseDouble(newValue) * .0625;
        double quart = Double.parseDouble(newValue) * .03125;
        double gallon = Double.parseDouble(newValue) * .0078125;
        double milliliter = Double.parseDouble(newValue) * 29.5735;
        double liter = Double.parseDouble(newValue) * .0295735;

        String convertedTeaspoon = String.format(Locale.US, "%.2f", teaspoon);
        String convertedCup = String.format(Locale.US, "%.2f", cup);
        String convertedTablespoon = String.format(Locale.US, "%.2f", tablespoon);
        String convertedPint = String.format(Locale.US, "%.2f", pint);
        String convertedQuart = String.format(Locale.US, "%.2f", quart);
        String convertedGallon = String.format(Locale.US, "%.2f", gallon);
        String convertedMilliliter = String.format(Locale.US, "%.2f", milliliter);
        String convertedLiter = String.format(Locale.US, "%.2f", liter);


        teaspoonEditText.setText(convertedTeaspoon);
        cupEditText.setText(convertedCup);
        tablespoonEditText.setText(convertedTablespoon);
        pintEditText.setText(convertedPint);
        quartEditText.setText(convertedQuart);
        gallonEditText.setText(convertedGallon);
        milliliterEditText.setText(convertedMilliliter);
        literEditText.setText(convertedLiter);

        fluidOunceEditText.setText(newValue);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Same cleaning steps as the other conversions, with pint as the source. With "1", cup shows
     * "2.00", quart "0.50", gallon "0.13" (0.125 rounded half up) and milliliter "473.18".
     */
    public void convertFromPint(String enteredValue) {
        String newValue = enteredValue;
        int dp = countDecimalPoints(enteredValue);
        if (enteredValue.contains(".") && dp > 1) {
            newValue = new StringBuilder(enteredValue).deleteCharAt(pintEditText.getSelectionStart() - 1).toString();
        }
        if (newValue.contains("-")) {
            newValue = newValue.replace("-", "");
        }
        if (newValue.startsWith(".")) {
            newValue = "0" + newValue;
            pintEditText.setText(newValue);
        }
        if (newValue.length() < 1) {
            clearFields();
            return;
        }
        double teaspoon = Double.parseDouble(newValue) * 96;
        double tablespoon = Double.parseDouble(newValue) * 32;
        double cup = Double.parseDouble(newValue) * 2;
        double quart = Double.parseDouble(newValue) * .5;
        double gallon = Double.parseDouble(newValue) * .125;
        double fluidOunce = Double.parseDouble(newValue) * 16;
        double milliliter = Double.parseDouble(newValue) * 473.176;
        double liter = Double.parseDouble(newValue) * .473176;

        String convertedTeaspoon = String.format(Locale.US, "%.2f", teaspoon);
        String convertedCup = String.format(Locale.US, "%.2f", cup);
        String convertedTablespoon = String.format(Locale.US, "%.2f", tablespoon);
        String convertedFluidOunce = String.format(Locale.US, "%.2f", fluidOunce);
        String convertedQuart = String.format(Locale.US, "%.2f", quart);
        String convertedGallon = String.format(Locale.US, "%.2f", gallon);
        String convertedMilliliter = String.format(Locale.US, "%.2f", milliliter);
        String convertedLiter = String.format(Locale.US, "%.2f", liter);


        teaspoonEditText.setText(convertedTeaspoon);
        fluidOunceEditText.setText(convertedFluidOunce);
        tablespoonEditText.setText(convertedTablespoon);
        cupEditText.setText(convertedCup);
        quartEditText.setText(convertedQuart);
        gallonEditText.setText(convertedGallon);
        milliliterEditText.setText(convertedMilliliter);
        literEditText.setText(convertedLiter);

        pintEditText.setText(newValue);
    }

    /**
     * Same cleaning steps as the other conversions, with milliliter as the source. With "500",
     * teaspoon shows "101.44", tablespoon "33.81", cup "2.11" (2.113375), pint "1.06", quart
     * "0.53", gallon "0.13", fluid ounce "16.91" and liter "0.50".
     */
    public void convertFromMilliliter(String enteredValue) {
        String newValue = enteredValue;
        int dp = countDecimalPoints(enteredValue);
        if (enteredValue.contains(".") && dp > 1) {
            newValue = new StringBuilder(enteredValue).deleteCharAt(milliliterEditText.getSelectionStart() - 1).toString();
        }
        if (newValue.contains("-")) {
            newValue = newValue.replace("-", "");
        }
        if (newValue.startsWith(".")) {
            newValue = "0" + newValue;
            milliliterEditText.setText(newValue);
        }
        if (newValue.length() < 1) {
            clearFields();
            return;
        }
        // These factors are the liter method's factors divided by 1000; for example, 202.884 /
        // 1000 = 0.202884 teaspoons per milliliter.
        double teaspoon = Double.parseDouble(newValue) * 0.202884;
        double tablespoon = Double.parseDouble(newValue) * .067628;
        double cup = Double.parseDouble(newValue) * .00422675;
        double pint = Double.parseDouble(newValue) * .00211338;
        double quart = Double.parseDouble(newValue) * .00105669;
        double gallon = Double.parseDouble(newValue) * .000264172;
        double fluidOunce = Double.parseDouble(newValue) * .0338140;
        double liter = Double.parseDouble(newValue) * .001;

        String convertedTeaspoon = String.format(Locale.US, "%.2f", teaspoon);
        String convertedCup = String.format(Locale.US, "%.2f", cup);
        String convertedTablespoon = String.format(Locale.US, "%.2f", tablespoon);
        String convertedFluidOunce = String.format(Locale.US, "%.2f", fluidOunce);
        String convertedQuart = String.format(Locale.US, "%.2f", quart);
        String convertedGallon = String.format(Locale.US, "%.2f", gallon);
        String convertedPint = String.format(Locale.US, "%.2f", pint);
        String convertedLiter = String.format(Locale.US, "%.2f", liter);

        teaspoonEditText.setText(convertedTeaspoon);
        fluidOunceEditText.setText(convertedFluidOunce);
        tablespoonEditText.setText(convertedTablespoon);
        pintEditText.setText(convertedPint);
        quartEditText.setText(convertedQuart);
        gallonEditText.setText(convertedGallon);
        cupEditText.setText(convertedCup);
        literEditText.setText(convertedLiter);

        milliliterEditText.setText(newValue);
    }

    /**
     * Same cleaning steps as the other conversions, with liter as the source. With "1", milliliter
     * shows "1000.00", cup "4.23", quart "1.06" and gallon "0.26".
     */
    public void convertFromLiter(String enteredValue) {
        String newValue = enteredValue;
        int dp = countDecimalPoints(enteredValue);
        if (enteredValue.contains(".") && dp > 1) {
            newValue = new StringBuilder(enteredValue).deleteCharAt(literEditText.getSelectionStart() - 1).toString();
        }
        if (newValue.contains("-")) {
            newValue = newValue.replace("-", "");
        }
        if (newValue.startsWith(".")) {
            newValue = "0" + newValue;
            literEditText.setText(newValue);
        }
        if (newValue.length() < 1) {
            clearFields();
            return;
        }
        double teaspoon = Double.parseDouble(newValue) * 202.884;
        double tablespoon = Double.parseDouble(newValue) * 67.628;
        double cup = Double.parseDouble(newValue) * 4.22675;
        double pint = Double.parseDouble(newValue) * 2.11338;
        double quart = Double.parseDouble(newValue) * 1.05669;
        double gallon = Double.parseDouble(newValue) * .2641720;
        double fluidOunce = Double.parseDouble(newValue) * 33.8140;
        double milliliter = Double.parseDouble(newValue) * 1000;

        String convertedTeaspoon = String.format(Locale.US, "%.2f", teaspoon);
        String convertedCup = String.format(Locale.US, "%.2f", cup);
        String convertedTablespoon = String.format(Locale.US, "%.2f", tablespoon);
        String convertedFluidOunce = String.format(Locale.US, "%.2f", fluidOunce);
        String convertedQuart = String.format(Locale.US, "%.2f", quart);
        String convertedGallon = String.format(Locale.US, "%.2f", gallon);
        String convertedPint = String.format(Locale.US, "%.2f", pint);
        String convertedMilliliter = String.format(Locale.US, "%.2f", milliliter);

        teaspoonEditText.setText(convertedTeaspoon);
        fluidOunceEditText.setText(convertedFluidOunce);
        tablespoonEditText.setText(convertedTablespoon);
        pintEditText.setText(convertedPint);
        quartEditText.setText(convertedQuart);
        gallonEditText.setText(convertedGallon);
        milliliterEditText.setText(convertedMilliliter);
        cupEditText.setText(convertedCup);

        literEditText.setText(newValue);
    }

    /**
     * Counts the '.' characters in the text; an empty string gives 0. "1.5." gives 2, which leads
     * the conversions to remove the point just typed.
     */
    public int countDecimalPoints(String text) {
        int decimalPoints = 0;
        if (text.length() > 0) {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '.') {
                    decimalPoints++;
                }
            }
        }
        return decimalPoints;
    }
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The tag "MainActivity" is used here even though this class is a fragment. Filtering the
        // log by that tag shows these lines together with that activity's logs.
        Log.d("MainActivity", "onSharedPreferenceChanged: " + key);
    }


    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Gives every field the teaspoon field's current background
        setBackgrounds(teaspoonEditText.getBackground());

    }
}
