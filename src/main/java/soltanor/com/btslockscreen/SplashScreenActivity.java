/*
 * Posts a single delayed task to a Handler bound to the main looper; the task starts MainActivity
 * and then calls finish(), so pressing Back from the main screen does not return to the splash.
 */
package soltanor.com.btslockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import soltanor.com.btslockscreen.util.Global;

/**
 * The launcher's entry: waits Global.SPLASH_TIME ms, then opens MainActivity and finishes.
 */
public class SplashScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                finish();
            }
        }, Global.SPLASH_TIME);
    }
}
