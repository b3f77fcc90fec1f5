/*
 * Runs an on-screen KeyboardView inside an activity in place of the system soft keyboard. The
 * constructor loads a keyboard layout into that view, installs the key listener and asks the
 * window to keep the system input method hidden. The bind methods hook focus, click and touch
 * listeners onto a HideHintEditText, so that gaining focus or a tap calls enableKeyboardFor, which
 * shows and enables the view. Each key press reaches onKey, which edits whichever HideHintEditText
 * holds focus at that moment: it inserts characters, deletes, moves the cursor, moves focus or
 * toggles a leading minus. A CustomKeyboard must be constructed before any field is bound, since
 * binding relies on the activity and view it stores.
 */
package com.dalranor.cooking_conversions.keyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.dalranor.cooking_conversions.util.HideHintEditText;

public class CustomKeyboard {

    /**
     * The keyboard view found in the host's layout; it is shown and enabled or disabled, and is
     * never replaced after construction.
     */
    private KeyboardView keyboardView;
    /**
     * Host activity, used to find views, to read the currently focused view in onKey and to reach
     * the input method service.
     */
    private Activity activity;

    //region Key listener
    private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void swipeUp() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onKey(int key, int[] keyCodes) {
            View focusCurrent = activity.getWindow().getCurrentFocus();
            // The exact-class check rejects subclasses of HideHintEditText as well as other views,
            // so key presses are dropped when nothing suitable has focus.
            if( focusCurrent ==null || focusCurrent.getClass()!=HideHintEditText.class) return;
            HideHintEditText edittext = (HideHintEditText) activity.getWindow().getCurrentFocus();
            Editable editable = edittext.getText();
            // The selection start is the cursor position that inserts, deletes and cursor moves
            // all work from.
            int start = edittext.getSelectionStart();

            // The cancel key does not hide anything: showKeyboard leaves the view visible but
            // disabled.
            if (key == Keyboard.KEYCODE_CANCEL) {
                showKeyboard();
            } else if (key == Keyboard.KEYCODE_DELETE) {
                // Removes the one character before the cursor; for example "12.5" with the cursor
                // at 4 loses the range 3 to 4 and becomes "12.", while a cursor at 0 does nothing.
                if (editable != null && start > 0) editable.delete(start - 1, start);
            } else if (key == 55006) {
                // Clear all
                if (editable != null) editable.clear();
            } else if (key == 55002) {
                // Cursor left
                if(start <= 0)
                    return;
                // The check above keeps the cursor at 0 or more; a cursor already at 0 stays put.
                edittext.setSelection(start-1);
            } else if (key == 55003) {
                // Cursor right
                if(start >= edittext.length())
                    return;
                // The check above keeps the cursor at most at the text length.
                edittext.setSelection(start+1);
            } else if (key == 55001) {
                // Cursor to start
                edittext.setSelection(0);
            } else if (key == 55004) {
                // Cursor to end
                edittext.setSelection(edittext.length());
            } else if (key == 55000) {
                // Previous field
                View viewNext = edittext.focusSearch(View.FOCUS_UP);
                // focusSearch gives null when no focusable view lies in that direction, and focus
                // then stays on the current field.
                if(viewNext == null) return;
                viewNext.requestFocus();
            } else if (key == 55005) {
                // Next field
                View viewNext = edittext.focusSearch(View.FOCUS_DOWN);
                if(viewNext == null) return;
                viewNext.requestFocus();
            } else if (key == KeyEvent.KEYCODE_MINUS){
                // Toggle the minus sign
                boolean contains = edittext.getText().toString().contains("-");
                // The insert branch always puts the minus at index 0, so removing the first
                // character undoes it; "3" becomes "-3" and "-3" becomes "3".
                if (contains) editable.delete(0, 1);
                else editable.insert(0, "-");
            } else {
                // Any other code is taken as a character code and inserted at the cursor; for
                // example code 53 inserts "5". The custom codes 55000 to 55006 are handled above
                // and never reach this line.
                editable.insert(start, Character.toString((char) key));
            }
        }
    };
    //endregion

    //region Constructor
    public CustomKeyboard(Activity host, int viewid, int layoutid) {
        activity = host;
        keyboardView = activity.findViewById(viewid);
        // layoutid is the keyboard layout resource the Keyboard is built from.
        Keyboard keyboard = new Keyboard(activity, layoutid);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setPreviewEnabled(true);
        keyboardView.setOnKeyboardActionListener(keyListener);
        // Keeps the system keyboard from showing when the window gains focus, so only this custom
        // view is used for input.
        host.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    //endregion

    //region Show keyboard
    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
        // Unlike enableKeyboardFor, this leaves the view disabled; it runs on the cancel key and
        // whenever a bound field loses focus.
        keyboardView.setEnabled(false);
    }
    //endregion

    //region Bind editText by Id
    public void bindEditTextById(int edittext) {
        // The id must belong to a HideHintEditText in the host activity's layout.
        HideHintEditText hideHintEditText = activity.findViewById(edittext);
        hideHintEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean focused) {
                if (focused)
                    enableKeyboardFor(v);
                else
                    showKeyboard();
            }
        });

        hideHintEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                enableKeyboardFor(v);
            }
        });

        hideHintEditText.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                HideHintEditText textEdit = (HideHintEditText) view;
                int inType = textEdit.getInputType();
                // Setting the input type to TYPE_NULL for the length of the touch lets the field
                // move its cursor without opening the system keyboard, and the saved type is
                // restored right after.
                textEdit.setInputType(InputType.TYPE_NULL);

                textEdit.onTouchEvent(event);

                textEdit.setInputType(inType);

                return true;
            }
        });
        // ORs the no-suggestions flag into the existing type, so every other input type bit is
        // kept.
        hideHintEditText.setInputType(hideHintEditText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }
    //endregion

    //region Bind editText
    public void bindEditText(HideHintEditText hideHintEditText) {
        // Same wiring as bindEditTextById, for a field the caller already holds.
        hideHintEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean focused) {
                if (focused)
                    enableKeyboardFor(v);
                else
                    showKeyboard();
            }
        });

        hideHintEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                enableKeyboardFor(v);
            }
        });

        hideHintEditText.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                HideHintEditText textEdit = (HideHintEditText) view;
                int inType = textEdit.getInputType();
                textEdit.setInputType(InputType.TYPE_NULL);

                textEdit.onTouchEvent(event);

                textEdit.setInputType(inType);

                return true;
            }
        });
        hideHintEditText.setInputType(hideHintEditText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }
    //endregion

    //region Enable keyboard for
    public void enableKeyboardFor(View v)
    {
        // Shows and enables the custom keyboard; with a null view the request to hide the system
        // keyboard is skipped.
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setEnabled(true);
        if( v!=null)
            ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    //endregion
}
