/*
 * Shows the splash layout for about 800 ms, then opens MainActivity and finishes itself.
 */
package com.dalranor.cooking_conversions;

import android.content.Intent;
import android.os.Bundle;

import com.dalranor.cooking_conversions.base.BaseActivity;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        // The wait runs on a separate thread so the main thread stays free to draw the splash. An
        // interrupt only cuts the wait short, and the hand-off to MainActivity still happens.
        Thread splashThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();

            }
        });
        splashThread.start();
    }
}
