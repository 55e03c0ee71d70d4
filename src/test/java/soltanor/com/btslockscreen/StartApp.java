package soltanor.com.btslockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import soltanor.com.btslockscreen.util.Global;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as the Android host, doing a phone's part and no more: it
 * starts the activity that the manifest's launcher intent names, lets the splash time pass, lays
 * out the screen that comes up at a phone's size and writes it to target/start.png.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Goes by the manifest's launcher entry rather than naming SplashScreenActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        // Advances the looper clock by the splash time so the delayed start of the next activity
        // runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Global.SPLASH_TIME));
        Intent next = shadowOf(first).getNextStartedActivity();
        // If the first activity started nothing, that activity is the one drawn.
        Activity shown = next == null ? first : Robolectric.buildActivity(activityClass(next), next).setup().get();
        // Glide hands its pictures over on the main looper.
        for (int i = 0; i < 40; i++) {
            // 40 rounds of 50 ms, about 2 s, for the pictures to arrive.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        View screen = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target/
        // does not exist there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + shown.getClass().getName() + "; screen written to target/start.png");
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }
}
