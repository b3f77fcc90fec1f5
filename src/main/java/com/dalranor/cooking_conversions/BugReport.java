package com.dalranor.cooking_conversions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalranor.cooking_conversions.base.BaseActivity;

/**
 * Lets the user type a bug report and hands it to an app that can send it. The toolbar back arrow
 * finishes it.
 */
public class BugReport extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bug_report);

        setupBackToolbar();

        final EditText bugText = findViewById(R.id.bug_text);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bug_report_subject));
                send.putExtra(Intent.EXTRA_TEXT, bugText.getText().toString());
                // If no app can take the report, a toast is shown instead of letting the exception
                // escape.
                try {
                    startActivity(Intent.createChooser(send, getString(R.string.bug_report_chooser)));
                } catch (android.content.ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), R.string.bug_report_no_app, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
