package com.dalranor.cooking_conversions;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalranor.cooking_conversions.base.BaseActivity;

/**
 * Shows the references layout as a static page. The toolbar back arrow finishes it and returns to
 * whichever screen opened it.
 */
public class References extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.references);

        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
