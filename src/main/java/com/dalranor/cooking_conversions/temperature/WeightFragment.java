/*
 * Implements a weight converter in which typing into any of five fields (pounds, ounces, grams,
 * milligrams, kilograms) rewrites the other four with the converted amount to two decimals. Each
 * field has its own TextWatcher, built in onCreateView. On every edit, that watcher detaches all
 * five watchers, runs its field's convert method, reattaches them, moves the cursor to the end and
 * highlights the edited field. Each convert method first cleans the text, then either clears every
 * field on empty input or parses it and fans the results out. On resume the fragment creates a
 * CustomKeyboard and binds the fields to it.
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

public class WeightFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	private View rootView;
	SharedPreferences prefs;
	private HideHintEditText poundEditText;
	private HideHintEditText ounceEditText;
	private HideHintEditText gramEditText;
	private HideHintEditText milligramEditText;
	private HideHintEditText kilogramEditText;
	/**
	 * Static, so it is reachable through the class; it is replaced on each onCreate with an editor
	 * for the most recently fetched preferences.
	 */
	public static SharedPreferences.Editor sharedPrefsEditor;
	private Context appContext;
	CustomKeyboard keyboard;
	private FirebaseAnalytics analytics;

	/**
	 * Kept as fields because removeTextChangedListener matches by reference, so removeWatchers
	 * must pass the same instances that addWatchers attached.
	 */
	TextWatcher ounceWatcher;
	TextWatcher poundWatcher;
	TextWatcher gramWatcher;
	TextWatcher milligramWatcher;
	TextWatcher kilogramWatcher;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_weight, container,
				false);
		prefs = getActivity().getSharedPreferences("com.dalranor.cooking_conversions_preferences",
				Context.MODE_PRIVATE);
		bindViews();

		// Captured before any field is highlighted, so setFieldBackgrounds can later restore the
		// plain look from it.
		final Drawable background = ounceEditText.getBackground();

		ounceWatcher = new TextWatcher() {

			public void afterTextChanged(Editable s) {
				// Detaching first matters because the convert call writes all five fields,
				// including this one; with watchers attached, each setText would start another
				// conversion.
				removeWatchers();
				String str = s.toString();
				convertOunces(str);
				addWatchers();
				// setText in the convert method leaves the cursor at the start, so it is moved
				// back to the end and further typing appends.
				ounceEditText.setSelection(ounceEditText.getText().length());
				// Resets all five fields, then marks only the edited one with the selection
				// drawable.
				setFieldBackgrounds(background);
				ounceEditText.setBackgroundResource(R.drawable.edittext_select);
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
		};

		poundWatcher = new TextWatcher() {

			public void afterTextChanged(Editable s) {
				removeWatchers();
				String str = s.toString();
				convertPounds(str);
				addWatchers();
				poundEditText.setSelection(poundEditText.getText().length());
				setFieldBackgrounds(background);
				poundEditText.setBackgroundResource(R.drawable.edittext_select);
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
		};

		gramWatcher = new TextWatcher() {

			public void afterTextChanged(Editable s) {
				removeWatchers();
				String str = s.toString();
				convertGrams(str);
				addWatchers();
				gramEditText.setSelection(gramEditText.getText().length());
				setFieldBackgrounds(background);
				gramEditText.setBackgroundResource(R.drawable.edittext_select);
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
		};

		milligramWatcher = new TextWatcher() {

			public void afterTextChanged(Editable s) {
				removeWatchers();
				String str = s.toString();
				convertMilligrams(str);
				addWatchers();
				milligramEditText.setSelection(milligramEditText.getText().length());
				setFieldBackgrounds(background);
				milligramEditText.setBackgroundResource(R.drawable.edittext_select);
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
		};
		kilogramWatcher = new TextWatcher() {

			public void afterTextChanged(Editable s) {
				removeWatchers();
				String str = s.toString();
				convertKilograms(str);
				addWatchers();
				kilogramEditText.setSelection(kilogramEditText.getText().length());
				setFieldBackgrounds(background);
				kilogramEditText.setBackgroundResource(R.drawable.edittext_select);
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
		};

		prefs.registerOnSharedPreferenceChangeListener(this);
		// Runs only after all five watchers exist, since addWatchers attaches each of them.
		addWatchers();
		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The callback for this registration only logs the changed key.
		AppSettings.getInstance(context).getPreferences().registerOnSharedPreferenceChangeListener(this);
		this.appContext = context.getApplicationContext();
		analytics = FirebaseAnalytics.getInstance(getContext());
	}

	/**
	 * Each field receives a new drawable from the constant state instead of one shared Drawable
	 * instance, because a single instance holds one set of bounds and state.
	 */
	public void setFieldBackgrounds(Drawable background) {
		poundEditText.setBackground(background.getConstantState().newDrawable());
		ounceEditText.setBackground(background.getConstantState().newDrawable());
		gramEditText.setBackground(background.getConstantState().newDrawable());
		milligramEditText.setBackground(background.getConstantState().newDrawable());
		kilogramEditText.setBackground(background.getConstantState().newDrawable());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets AppCompat load vector drawables from resources, such as the selection background.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		prefs = getActivity().getSharedPreferences("com.dalranor.cooking_conversions_preferences",
				Context.MODE_PRIVATE);
		sharedPrefsEditor = prefs.edit();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

	}



	// Binds the fields to the current keyboard, then switches to the given one and binds them by id.
	public void setKeyboard(CustomKeyboard k) {


		keyboard.bindEditText(ounceEditText);
		keyboard.bindEditText(poundEditText);
		keyboard.bindEditText(gramEditText);
		keyboard.bindEditText(milligramEditText);
		keyboard.bindEditText(kilogramEditText);

		keyboard = k;
		keyboard.bindEditTextById(R.id.ounce_et);
		keyboard.bindEditTextById(R.id.pound_et);
		keyboard.bindEditTextById(R.id.gram_et);
		keyboard.bindEditTextById(R.id.milligram_et);
		keyboard.bindEditTextById(R.id.kilogram_et);

	}

	/**
	 * Only called from the convert methods while the watchers are detached, so emptying the fields
	 * does not trigger any further conversions.
	 */
	public void clearFields() {
		poundEditText.setText("");
		ounceEditText.setText("");
		gramEditText.setText("");
		milligramEditText.setText("");
		kilogramEditText.setText("");
	}

	/**
	 * Callers keep this paired with removeWatchers, because adding a watcher that is already
	 * attached would run it twice for each edit.
	 */
	public void addWatchers() {
		poundEditText.addTextChangedListener(poundWatcher);
		ounceEditText.addTextChangedListener(ounceWatcher);
		gramEditText.addTextChangedListener(gramWatcher);
		milligramEditText.addTextChangedListener(milligramWatcher);
		kilogramEditText.addTextChangedListener(kilogramWatcher);
	}

	public void removeWatchers() {
		poundEditText.removeTextChangedListener(poundWatcher);
		ounceEditText.removeTextChangedListener(ounceWatcher);
		gramEditText.removeTextChangedListener(gramWatcher);
		milligramEditText.removeTextChangedListener(milligramWatcher);
		kilogramEditText.removeTextChangedListener(kilogramWatcher);
	}

	public void convertOunces(String str) {
		// The extra point is the one just typed, before the cursor, so that character is dropped;
		// for example, "1.5." becomes "1.5".
		int decimalPoints = countDecimalPoints(str);
		if (str.contains(".") && decimalPoints > 1) {
			str = new StringBuilder(str).deleteCharAt(ounceEditText.getSelectionStart() - 1).toString();
		}
		// Removes every minus sign, so only non-negative numbers reach parseDouble; for example,
		// "-3" becomes "3".
		if (str.contains("-")) {
			str = str.replace("-", "");
		}
		// Any text starting with '.' gets a leading '0'; for example, ".5" becomes "0.5".
		if (str.startsWith(".")) {
			str = "0" + str;
			// This write happens while the watchers are detached, and the sanitized text is
			// written again at the end of the else branch.
			ounceEditText.setText(str);
		}
		// Empty text, such as after deleting the last digit, clears every field instead of
		// reaching parseDouble.
		if (str.length() < 1) {
			clearFields();
		}
		else {
			// For example, 2 oz gives 2/16 = 0.125 lb, shown as "0.13"; 56.69904 g, shown as
			// "56.70"; and 0.05669904 kg, shown as "0.06".
			double newPounds = Double.parseDouble(str) / 16;
			double newGrams = Double.parseDouble(str) * 28.34952;
			double newMilligrams = Double.parseDouble(str) * 28349.52313;
			double newKilograms = Double.parseDouble(str) * 0.02834952;

			// Locale.US keeps '.' as the decimal separator, so the written values can be parsed
			// again and counted by countDecimalPoints.
			String newPoundsString = String.format(Locale.US, "%.2f", newPounds);
			String newGramsString = String.format(Locale.US, "%.2f", newGrams);
			String newMilligramString = String.format(Locale.US, "%.2f", newMilligrams);
			String newKilogramString = String.format(Locale.US, "%.2f", newKilograms);

			poundEditText.setText(newPoundsString);
			gramEditText.setText(newGramsString);
			milligramEditText.setText(newMilligramString);
			kilogramEditText.setText(newKilogramString);
			// Writes the cleaned text back to the source field, which drops any removed point or
			// minus sign from what the user sees.
			ounceEditText.setText(str);
		}
	}

	/**
	 * Requires rootView to be inflated already; the watchers and every convert method dereference
	 * these fields.
	 */
	public void bindViews() {
		ounceEditText = rootView
				.findViewById(R.id.ounce_et);
		poundEditText = rootView
				.findViewById(R.id.pound_et);
		gramEditText = rootView
				.findViewById(R.id.gram_et);
		milligramEditText = rootView
				.findViewById(R.id.milligram_et);
		kilogramEditText = rootView
				.findViewById(R.id.kilogram_et);



	}

	/**
	 * Uses the same cleaning steps as convertOunces. For example, 2 lb gives "32.00" oz, 907.18474
	 * g shown as "907.18", "907184.74" mg and 0.90718474 kg shown as "0.91".
	 */
	public void convertPounds(String str) {
		int decimalPoints = countDecimalPoints(str);
		if (str.contains(".") && decimalPoints > 1) {
			str = new StringBuilder(str).deleteCharAt(poundEditText.getSelectionStart() - 1).toString();
		}

		if (str.contains("-")) {
			str = str.replace("-", "");
		}
		if (str.startsWith(".")) {
			str = "0" + str;
			poundEditText.setText(str);
		}
		if (str.length() < 1) {
			clearFields();
		}
		else {
			double newOunces = Double.parseDouble(str) * 16;
			double newGrams = Double.parseDouble(str) * 453.59237;
			double newMilligrams = Double.parseDouble(str) * 453592.37;
			double newKilograms = Double.parseDouble(str) * 0.45359237;

			String newOuncesString = String.format(Locale.US, "%.2f", newOunces);
			String newGramsString = String.format(Locale.US, "%.2f", newGrams);
			String newMilligramsString = String.format(Locale.US, "%.2f", newMilligrams);
			String newKilogramsString = String.format(Locale.US, "%.2f", newKilograms);

			ounceEditText.setText(newOuncesString);
			gramEditText.setText(newGramsString);
			milligramEditText.setText(newMilligramsString);
			kilogramEditText.setText(newKilogramsString);
			poundEditText.setText(str);
		}
	}

	/**
	 * For example, 500 g gives 1.1023 lb shown as "1.10", 17.63698 oz shown as "17.64",
	 * "500000.00" mg and "0.50" kg.
	 */
	public void convertGrams(String str) {
		int decimalPoints = countDecimalPoints(str);
		if (str.contains(".") && decimalPoints > 1) {
			str = new StringBuilder(str).deleteCharAt(gramEditText.getSelectionStart() - 1).toString();
		}

		if (str.contains("-")) {
			str = str.replace("-", "");
		}
		if (str.startsWith(".")) {
			str = "0" + str;
			gramEditText.setText(str);
		}
		if (str.length() < 1) {
			clearFields();
		}
		else {
			double newPounds = Double.parseDouble(str) * 0.00220462262185;
			double newOunces = Double.parseDouble(str) * 0.03527396195;
			double newMilligrams = Double.parseDouble(str) * 1000d;
			double newKilograms = Double.parseDouble(str) * 0.001d;

			String newPoundString = String.format(Locale.US, "%.2f", newPounds);
			String newOuncesString = String.format(Locale.US, "%.2f", newOunces);
			String newMilligramsString = String.format(Locale.US, "%.2f", newMilligrams);
			String newKilogramsString = String.format(Locale.US, "%.2f", newKilograms);

			poundEditText.setText(newPoundString);
			ounceEditText.setText(newOuncesString);
			milligramEditText.setText(newMilligramsString);
			kilogramEditText.setText(newKilogramsString);
			gramEditText.setText(str);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// A new keyboard is built on every resume; setKeyboard binds the fields to the keyboard
		// held before this line runs, then switches to the one passed in.
		keyboard = new CustomKeyboard(getActivity(), R.id.keyboard, R.xml.key_assignments);
		setKeyboard(keyboard);
		prefs = getActivity().getSharedPreferences("com.dalranor.cooking_conversions_preferences",
				Context.MODE_PRIVATE);
		if(prefs != null) {
			prefs.registerOnSharedPreferenceChangeListener(this);
		}
	}

	/**
	 * Two decimals hide small results. For example, 1000 mg gives 0.0022 lb shown as "0.00",
	 * "1.00" g, 0.03527 oz shown as "0.04" and 0.001 kg shown as "0.00".
	 */
	public void convertMilligrams(String str) {
		int decimalPoints = countDecimalPoints(str);
		if (str.contains(".") && decimalPoints > 1) {
			str = new StringBuilder(str).deleteCharAt(milligramEditText.getSelectionStart() - 1).toString();
		}

		if (str.contains("-")) {
			str = str.replace("-", "");
		}
		if (str.startsWith(".")) {
			str = "0" + str;
			milligramEditText.setText(str);
		}
		if (str.length() < 1) {
			clearFields();
		}
		else {
			double newPounds = Double.parseDouble(str) * 0.000002204622622;
			double newKilograms = Double.parseDouble(str) * 0.000001d;
			double newGrams = Double.parseDouble(str) * 0.001;
			double newOunces = Double.parseDouble(str) * 0.00003527;

			String newPoundsString = String.format(Locale.US, "%.2f", newPounds);
			String newKilogramsString = String.format(Locale.US, "%.2f", newKilograms);
			String newGramsString = String.format(Locale.US, "%.2f", newGrams);
			String newOuncesString = String.format(Locale.US, "%.2f", newOunces);

			poundEditText.setText(newPoundsString);
			gramEditText.setText(newGramsString);
			ounceEditText.setText(newOuncesString);
			kilogramEditText.setText(newKilogramsString);
			milligramEditText.setText(str);
		}
	}

	/**
	 * For example, 1 kg gives 2.2046 lb shown as "2.20", "1000.00" g, "1000000.00" mg and 35.27396
	 * oz shown as "35.27".
	 */
	public void convertKilograms(String str) {
		int decimalPoints = countDecimalPoints(str);
		if (str.contains(".") && decimalPoints > 1) {
			str = new StringBuilder(str).deleteCharAt(kilogramEditText.getSelectionStart() - 1).toString();
		}

		if (str.contains("-")) {
			str = str.replace("-", "");
		}
		if (str.startsWith(".")) {
			str = "0" + str;
			kilogramEditText.setText(str);
		}
		if (str.length() < 1) {
			clearFields();
		}
		else {
			double newPounds = Double.parseDouble(str) * 2.20462262185;
			double newGrams = Double.parseDouble(str) * 1000d;
			double newMilligrams = Double.parseDouble(str) * 1000000d;
			double newOunces = Double.parseDouble(str) * 35.27396195;

			String newPoundsString = String.format(Locale.US, "%.2f", newPounds);
			String newGramsString = String.format(Locale.US, "%.2f", newGrams);
			String newMilligramsString = String.format(Locale.US, "%.2f", newMilligrams);
			String newOuncesString = String.format(Locale.US, "%.2f", newOunces);

			poundEditText.setText(newPoundsString);
			gramEditText.setText(newGramsString);
			milligramEditText.setText(newMilligramsString);
			ounceEditText.setText(newOuncesString);
			kilogramEditText.setText(str);
		}
	}

	/**
	 * Counts every '.' character, wherever it appears. The convert methods treat a count above one
	 * as a second point just typed; an empty string returns 0.
	 */
	public int countDecimalPoints(String str) {
		if (str.length() > 0) {
			int decimalCount = 0;
			for (int i = 0; i < str.length(); i++) {
				if (str.charAt(i) == '.') {
					decimalCount++;
				}
			}
			return decimalCount;
		} else {
			return 0;
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only logs the key; no field or conversion reacts to a preference change.
		Log.d("MainActivity", "onSharedPreferenceChanged: " + key);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Copies the ounce field's current background onto all five fields as the view is torn
		// down.
		setFieldBackgrounds(ounceEditText.getBackground());

		prefs = getActivity().getSharedPreferences("com.dalranor.cooking_conversions_preferences",
				Context.MODE_PRIVATE);
		// Removes the registration that onCreateView and onResume made on these preferences.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}
}
