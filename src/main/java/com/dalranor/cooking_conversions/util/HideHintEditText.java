package com.dalranor.cooking_conversions.util;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * An EditText whose hint is hidden while it has focus and comes back when it loses focus.
 */
public class HideHintEditText extends AppCompatEditText {

    // The hint given in the layout, put back whenever the field loses focus.
    private CharSequence hint;

    public HideHintEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        hint = getHint();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Overridden rather than a focus listener, because CustomKeyboard sets its own listener
        // on these fields and would replace one set here.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setHint(focused ? null : hint);
    }
}
