/*
 * Keeps four fields for Fahrenheit, Celsius, Rankine and Kelvin in step. Editing any one of them
 * parses its text, converts it, and writes the other three rounded to two decimals. Each field's
 * TextWatcher detaches all four watchers, runs the matching from* method, and reattaches them. It
 * then moves the caret to the end and highlights the edited field while resetting the others to
 * the layout's default background. Each resume creates a CustomKeyboard and binds the four fields
 * to it, and preference changes are only logged.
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

public class TemperatureFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    TextWatcher celsiusWatcher;
    TextWatcher fahrenheitWatcher;
    TextWatcher rankineWatcher;
    TextWatcher kelvinWatcher;
    CustomKeyboard keyboard;
    private FirebaseAnalytics analytics;
    private HideHintEditText fahrenheitEt;
    private HideHintEditText celsiusEt;
    private HideHintEditText rankineEt;
    private HideHintEditText kelvinEt;
    private Context appContext;
    private View rootView;
    /**
     * Static, so every instance shares one reference. onCreate, onCreateView and onResume each
     * reassign it from the host activity's preferences file.
     */
    public static SharedPreferences preferences;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_temperature, container, false);
        preferences = getActivity().getSharedPreferences("com.dalranor.cooking_conversions_preferences", Context.MODE_PRIVATE);
        bindViews();

        // Captured before any highlight is applied, so it is the layout's default background that
        // applyBackground copies into each field.
        final Drawable background = kelvinEt.getBackground();

        kelvinWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Watchers are removed first because fromKelvin calls setText on all four fields.
                // With them attached, each write would fire another watcher and the fields would
                // keep converting each other.
                removeWatchers();
                fromKelvin(editable.toString());
                addWatchers();
                // setText inside fromKelvin moves the caret, so it is put back at the end for
                // continued typing.
                kelvinEt.setSelection(kelvinEt.getText().length());
                // All four fields get the default background, and then only the edited one gets
                // the highlight, so one field is marked at a time.
                applyBackground(background);
                kelvinEt.setBackgroundResource(R.drawable.edittext_select);

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        };

        rankineWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Same sequence as the Kelvin watcher, driving fromRankine.
                removeWatchers();
                fromRankine(editable.toString());
                addWatchers();
                rankineEt.setSelection(rankineEt.getText().length());
                applyBackground(background);
                rankineEt.setBackgroundResource(R.drawable.edittext_select);

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        };

        fahrenheitWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Same sequence as the Kelvin watcher, driving fromFahrenheit.
                removeWatchers();
                fromFahrenheit(editable.toString());
                addWatchers();
                fahrenheitEt.setSelection(fahrenheitEt.getText().length());
                applyBackground(background);
                fahrenheitEt.setBackgroundResource(R.drawable.edittext_select);

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        };

        celsiusWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Same sequence as the Kelvin watcher, driving fromCelsius.
                removeWatchers();
                fromCelsius(editable.toString());
                addWatchers();
                celsiusEt.setSelection(celsiusEt.getText().length());
                applyBackground(background);
                celsiusEt.setBackgroundResource(R.drawable.edittext_select);

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        };

        // The same listener is also registered in onAttach, on AppSettings' preferences, and again
        // in onResume. The callback only logs.
        preferences.registerOnSharedPreferenceChangeListener(this);



        // Attached last, once the fields are bound and all four watcher objects exist.
        addWatchers();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        AppSettings.getInstance(context).getPreferences()
                .registerOnSharedPreferenceChangeListener(this);

        appContext = context.getApplicationContext();
        analytics = FirebaseAnalytics.getInstance(getContext());
    }

    /**
     * Each of the four fields gets its own copy of the Drawable passed in.
     */
    public void applyBackground(Drawable background) {
        // Each newDrawable call builds a separate instance from the shared constant state, so a
        // state change on one field's background does not show in the others.
        fahrenheitEt.setBackground(background.getConstantState().newDrawable());
        celsiusEt.setBackground(background.getConstantState().newDrawable());
        rankineEt.setBackground(background.getConstantState().newDrawable());
        kelvinEt.setBackground(background.getConstantState().newDrawable());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets AppCompat load vector drawables from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        preferences = getActivity().getSharedPreferences("com.dalranor.cooking_conversions_preferences", Context.MODE_PRIVATE);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


    }

    /**
     * Binds the fields to the keyboard already held in the field, then stores the given keyboard
     * and binds the same fields by view id. When called from onResume, the field already holds the
     * argument, so both rounds target the same keyboard.
     */
    public void setKeyboard(CustomKeyboard keyboard) {
        this.keyboard.bindEditText(fahrenheitEt);
        this.keyboard.bindEditText(celsiusEt);
        this.keyboard.bindEditText(rankineEt);
        this.keyboard.bindEditText(kelvinEt);


        this.keyboard = keyboard;

        this.keyboard.bindEditTextById(R.id.fahrenheit_et);
        this.keyboard.bindEditTextById(R.id.celsius_et);
        this.keyboard.bindEditTextById(R.id.rankine_et);
        this.keyboard.bindEditTextById(R.id.kelvin_et);


    }

    /**
     * With watchers attached, each setText here fires that field's watcher. The watcher reads
     * empty text and clears again with the watchers detached, so the chain ends after one round.
     */
    public void clearInputs() {
        fahrenheitEt.setText("");
        rankineEt.setText("");
        celsiusEt.setText("");
        kelvinEt.setText("");
    }


    /**
     * In the watchers this is called right after removeWatchers and the field writes, restoring
     * the one-watcher-per-field setup.
     */
    public void addWatchers() {
        fahrenheitEt.addTextChangedListener(fahrenheitWatcher);
        celsiusEt.addTextChangedListener(celsiusWatcher);
        rankineEt.addTextChangedListener(rankineWatcher);
        kelvinEt.addTextChangedListener(kelvinWatcher);
    }
    public void removeWatchers() {
        fahrenheitEt.removeTextChangedListener(fahrenheitWatcher);
        celsiusEt.removeTextChangedListener(celsiusWatcher);
        rankineEt.removeTextChangedListener(rankineWatcher);
        kelvinEt.removeTextChangedListener(kelvinWatcher);
    }

    /**
     * Parses Fahrenheit text and fills the other three fields. All four from* methods share these
     * rules: a second point is dropped where it was typed, a leading point, also after "-", gets
     * a "0" before it, a lone "-" is kept, empty text clears everything, and unparsable text
     * clears everything.
     */
    public void fromFahrenheit(String input) {

        try {

            int count = countDecimalPoints(input);
            if (input.contains(".")) {
                // Example: with "1.2" and the caret at the end, typing "." gives "1.2." with
                // selectionStart 4. Index 3 is deleted, giving "1.2". A caret at 0 gives index -1,
                // and the handler below then clears all fields.
                if (count > 1) {

                    // drop a second decimal point
                    input = new StringBuilder(input).deleteCharAt(fahrenheitEt.getSelectionStart() - 1).toString();
                }
            }

            // ".5" becomes "0.5" and "-." becomes "-0.", which parses as 0.
            if (input.startsWith(".") || input.startsWith("-.")) {
                // The pattern is a regex, so the point is escaped. The corrected text is written
                // back so the field shows it.
                input = input.replaceFirst("\\.", "0.");
                fahrenheitEt.setText(input);
            }



            // A lone "-" cannot be parsed. The other fields are cleared and the minus is written
            // back so the user can keep typing a negative number.
            if (input.startsWith("-") && input.length() < 2) {
                clearInputs();
                fahrenheitEt.setText("-");
                return;
            }

            if (input.length() < 1) {

                clearInputs();
                return;
            }
            // Example: 212 gives Rankine 671.67, Celsius (212 - 32) * 5 / 9 = 100.00, and Kelvin
            // 671.67 * 5 / 9 = 373.15.
            double Rankine = Double.parseDouble(input) + 459.67;
            double Cels = (Double.parseDouble(input) - 32) * 5 / 9;
            double Kel = (Double.parseDouble(input) + 459.67) * 5 / 9;
            // Locale.US forces "." as the decimal separator, which is the form Double.parseDouble
            // reads back when the user later edits one of these fields.
            String uncCels = String.format(Locale.US, "%.2f", Cels);
            String uncRan = String.format(Locale.US, "%.2f", Rankine);
            String uncKel = String.format(Locale.US, "%.2f", Kel);

            celsiusEt.setText(uncCels);
            rankineEt.setText(uncRan);
            kelvinEt.setText(uncKel);
            // Written back last so the field shows the cleaned input after the other three are
            // filled.
            fahrenheitEt.setText(input);

        } catch (Exception e) {

            // Any failure, such as "1-2" making parseDouble throw NumberFormatException, clears
            // all four fields, including the one being typed in.
            clearInputs();

        }
    }

    /**
     * Must run after rootView is inflated and before the watchers or backgrounds touch the fields.
     */
    public void bindViews() {
        fahrenheitEt = rootView.findViewById(R.id.fahrenheit_et);
        celsiusEt = rootView.findViewById(R.id.celsius_et);
        rankineEt = rootView.findViewById(R.id.rankine_et);
        kelvinEt = rootView.findViewById(R.id.kelvin_et);


    }
    public void fromCelsius(String input) {

        try {

            int count = countDecimalPoints(input);
            if (input.contains(".")) {
                if (count > 1) {


                    // Removes the character before the cursor, which is the extra point just typed.
                    input = new StringBuilder(input).deleteCharAt(celsiusEt.getSelectionStart() - 1).toString();
                }
            }

            if (input.startsWith(".") || input.startsWith("-.")) {
                input = input.replaceFirst("\\.", "0.");
                celsiusEt.setText(input);
            }

            if (input.startsWith("-") && input.length() < 2) {
                clearInputs();
                celsiusEt.setText("-");
                return;
            }

            if (input.length() < 1) {
                clearInputs();

                return;
            }
            // Example: 100 gives Rankine 373.15 * 9 / 5 = 671.67, Fahrenheit 212.00, and Kelvin
            // 373.15.
            double Rankine = ((Double.parseDouble(input) + 273.15) * 9 / 5);
            double Fahr = (Double.parseDouble(input) * 9 / 5) + 32;
            double Kel = Double.parseDouble(input) + 273.15;
            String uncFahr = String.format(Locale.US, "%.2f", Fahr);
            String uncRan = String.format(Locale.US, "%.2f", Rankine);
            String uncKel = String.format(Locale.US, "%.2f", Kel);

            fahrenheitEt.setText(uncFahr);
            rankineEt.setText(uncRan);
            kelvinEt.setText(uncKel);
            celsiusEt.setText(input);

        } catch (Exception e) {

            clearInputs();

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void fromRankine(String input) {

        try {

            int count = countDecimalPoints(input);
            if (input.contains(".")) {
                if (count > 1) {
                    input = new StringBuilder(input).deleteCharAt(rankineEt.getSelectionStart() - 1).toString();
                }
            }

            if (input.startsWith(".") || input.startsWith("-.")) {
                input = input.replaceFirst("\\.", "0.");
                rankineEt.setText(input);
            }

            if (input.startsWith("-") && input.length() < 2) {
                clearInputs();
                rankineEt.setText("-");
                return;
            }

            if (input.length() < 1) {

                clearInputs();
                return;
            }
            // Example: 491.67 gives Celsius 0.00, Fahrenheit 32.00, and Kelvin 491.67 * 5 / 9 =
            // 273.15.
            double Cels = (Double.parseDouble(input) - 491.67) * 5 / 9;
            double Fahr = Double.parseDouble(input) - 459.67;
            double Kel = Double.parseDouble(input) * 5 / 9;
            String uncFahr = String.format(Locale.US, "%.2f", Fahr);
            String uncCels = String.format(Locale.US, "%.2f", Cels);
            String uncKel = String.format(Locale.US, "%.2f", Kel);

            fahrenheitEt.setText(uncFahr);
            celsiusEt.setText(uncCels);
            kelvinEt.setText(uncKel);
            rankineEt.setText(input);

        } catch (Exception e) {

            clearInputs();

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new keyboard is created on every resume, attached to the activity's R.id.keyboard view
        // with the key_assignments layout.
        keyboard = new CustomKeyboard(getActivity(), R.id.keyboard, R.xml.key_assignments);
        setKeyboard(keyboard);
        preferences = getActivity().getSharedPreferences("com.dalranor.cooking_conversions_preferences", Context.MODE_PRIVATE);

        // preferences was assigned just above, so this only skips registration if
        // getSharedPreferences returned null.
        if (preferences != null) {
            preferences.registerOnSharedPreferenceChangeListener(this);

        }


    }

    public void fromKelvin(String input) {

        try {

            int count = countDecimalPoints(input);
            if (input.contains(".")) {
                if (count > 1) {


                    input = new StringBuilder(input).deleteCharAt(kelvinEt.getSelectionStart() - 1).toString();
                }
            }

            if (input.startsWith(".") || input.startsWith("-.")) {
                input = input.replaceFirst("\\.", "0.");
                kelvinEt.setText(input);
            }

            if (input.startsWith("-") && input.length() < 2) {
                clearInputs();
                kelvinEt.setText("-");
                return;
            }

            if (input.length() < 1) {

                clearInputs();
                return;
            }
            // Example: 273.15 gives Rankine 491.67, Fahrenheit 491.67 - 459.67 = 32.00, and
            // Celsius 0.00.
            double Rank = (Double.parseDouble(input) * 9 / 5);
            double Fahr = (Double.parseDouble(input) * 9 / 5) - 459.67;
            double Cel = Double.parseDouble(input) - 273.15;
            String uncFahr = String.format(Locale.US, "%.2f", Fahr);
            String uncRan = String.format(Locale.US, "%.2f", Rank);
            String uncCel = String.format(Locale.US, "%.2f", Cel);

            this.fahrenheitEt.setText(uncFahr);
            this.rankineEt.setText(uncRan);
            this.celsiusEt.setText(uncCel);
            this.kelvinEt.setText(input);

        } catch (Exception e) {

            clearInputs();

        }
    }

    /**
     * Counts '.' characters. Empty text returns 0, and "1.2." returns 2.
     */
    public int countDecimalPoints(String text) {

        int counter = 0;
        if (text.length() > 0) {
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == '.') {

                    counter += 1;

                }

            }
        } else return 0;


        return counter;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        Log.d("MainActivity", "onSharedPreferenceChanged: " + key);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Gives all four fields a copy of the Fahrenheit field's current background, whether that
        // is the default or the highlight.
        this.applyBackground(fahrenheitEt.getBackground());

    }
}
