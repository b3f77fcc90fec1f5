package com.dalranor.cooking_conversions;

import android.os.Bundle;

import com.dalranor.cooking_conversions.base.BaseActivity;

/**
 * Shows how to use the tabs and the keyboard as a static page. The toolbar back arrow finishes it.
 */
public class Instructions extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);

        setupBackToolbar();
    }
}
