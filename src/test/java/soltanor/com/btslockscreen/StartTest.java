/*
 * Holds the helpers the other tests share, plus one test of the launch path. openMainScreen
 * follows the manifest's launcher intent, checks that the splash finishes and starts MainActivity
 * once Global.SPLASH_TIME has passed, then sets up that activity and returns it.
 * runNextStartedService takes a start recorded on the application, then creates and starts that
 * service.
 */
package soltanor.com.btslockscreen;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import soltanor.com.btslockscreen.util.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the launcher's activity as a phone does, lets the splash pass and opens what it starts. */
    static MainActivity openMainScreen() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the manifest's intent, not a fixed class, so the test
        // fails if the manifest names another entry.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(SplashScreenActivity.class, splash.getClass());
        // Moving the main looper's clock on by the splash time runs the posted task that starts
        // MainActivity.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Global.SPLASH_TIME));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs whatever the setup posted to the main looper before the caller inspects the screen.
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /** Creates and starts the service that the app last asked to start, as the system does. */
    static ServiceController<? extends Service> runNextStartedService() throws ClassNotFoundException {
        // Takes the oldest start not yet taken from the application's record; with none left,
        // intent is null and the next line throws a NullPointerException.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        // startCommand(0, 1) passes flags 0 and start id 1.
        return Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    @Test
    public void launcherShowsSplashThenMainScreenWithThreeFilledGrids() throws Exception {
        MainActivity main = openMainScreen();
        for (int id : new int[]{R.id.rvBackground, R.id.rvZipper, R.id.rvPendant}) {
            RecyclerView grid = main.findViewById(id);
            // Each grid's adapter holds two items, and both are laid out as children, since three
            // columns fit them in one row.
            assertEquals(2, grid.getAdapter().getItemCount());
            assertEquals(2, grid.getChildCount());
        }
    }
}
