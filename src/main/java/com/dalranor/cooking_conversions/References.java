/*
 * Displays the static references layout with a toolbar back action and nothing else.
 */
package com.dalranor.cooking_conversions;

import android.os.Bundle;

import com.dalranor.cooking_conversions.base.BaseActivity;

public class References extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.references);

        setupBackToolbar();
    }
}
