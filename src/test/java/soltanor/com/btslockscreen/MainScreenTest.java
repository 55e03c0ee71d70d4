/*
 * Checks MainActivity through the launcher path of StartTest.openMainScreen. The tests cover
 * picking and storing a choice in each grid, starting and stopping LockscreenService with the
 * switch, the overlay permission, and the preview bringing up a lock view. Service starts are read
 * from the shadow application or activity and run with runNextStartedService. lockViews is shared
 * with LockTest to find zipper views among the window manager's views.
 */
package soltanor.com.btslockscreen;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import soltanor.com.btslockscreen.util.SharedPref;
import soltanor.com.btslockscreen.util.service.LockscreenService;
import soltanor.com.btslockscreen.util.service.LockscreenViewService;
import soltanor.com.btslockscreen.util.view.ZipperView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static soltanor.com.btslockscreen.StartTest.openMainScreen;
import static soltanor.com.btslockscreen.StartTest.runNextStartedService;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void picksABackground() throws Exception {
        picksTheSecondItemAndKeepsIt(R.id.rvBackground, "bg_zipper_1.jpg", pref -> pref.getBgSelected());
    }

    @Test
    public void picksAZipper() throws Exception {
        picksTheSecondItemAndKeepsIt(R.id.rvZipper, "zipper_thumb_1.png", pref -> pref.getZipperSelected());
    }

    @Test
    public void picksAPendant() throws Exception {
        picksTheSecondItemAndKeepsIt(R.id.rvPendant, "pendant_thumb_1.png", pref -> pref.getPendantSelected());
    }

    /**
     * Lets each test say which SharedPref getter holds its grid's choice.
     */
    interface Stored {
        String in(SharedPref pref);
    }

    private static void picksTheSecondItemAndKeepsIt(int gridId, String second, Stored stored) throws Exception {
        MainActivity main = openMainScreen();
        RecyclerView grid = main.findViewById(gridId);
        // On a fresh start only item 0's tick shows, the default choice.
        assertTicked(grid, 0);
        // Clicks the picture inside item 1; idling then runs the resulting updates before the
        // checks.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(second, stored.in(new SharedPref(main)));
        assertTicked(grid, 1);
        // A newly opened screen must also tick item 1, proving the choice is read back from
        // SharedPref rather than kept in the old activity.
        assertTicked(openMainScreen().findViewById(gridId), 1);
    }

    private static void assertTicked(RecyclerView grid, int ticked) {
        // Each item's tick must be VISIBLE for the ticked index and INVISIBLE, not GONE, for the
        // rest; findViewHolderForAdapterPosition needs every item laid out.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View tick = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ivSelected);
            assertEquals("tick at " + i, i == ticked ? View.VISIBLE : View.INVISIBLE, tick.getVisibility());
        }
    }

    @Test
    public void switchTurnsTheLockOnAndOff() throws Exception {
        // Overlays are allowed, so turning the switch on goes straight to storing the flag and
        // starting the service.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = openMainScreen();
        SharedPref pref = new SharedPref(main);
        Switch swLock = main.findViewById(R.id.swLock);
        // Nothing is stored yet, so the switch opens off.
        assertFalse(swLock.isChecked());

        swLock.performClick();
        assertTrue(pref.getLockEnable());
        // Runs the start the switch asked for; the service then posts a foreground notification,
        // whose text and tap intent are checked.
        LockscreenService service = (LockscreenService) runNextStartedService().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(main.getString(R.string.app_name) + " is running in background",
                notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping the notification opens the splash, the launcher's entry, not MainActivity
        // directly.
        assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
        // A new screen reads the stored flag and opens checked.
        assertTrue(((Switch) openMainScreen().findViewById(R.id.swLock)).isChecked());

        swLock.performClick();
        assertFalse(pref.getLockEnable());
        Intent stopped, lastStopped = null;
        // Drains every recorded stop and keeps the last one, which must be for LockscreenService.
        while ((stopped = shadowOf(main).getNextStoppedService()) != null) {
            lastStopped = stopped;
        }
        assertEquals(LockscreenService.class.getName(), lastStopped.getComponent().getClassName());
    }

    @Test
    public void switchAsksForTheOverlayPermissionFirst() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = openMainScreen();
        Switch swLock = main.findViewById(R.id.swLock);

        // The click turns the switch on, and the listener at once turns it back off and opens the
        // system screen for this package instead.
        swLock.performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
        // No service start is recorded, and the stored flag stays false.
        assertNull(shadowOf(main).getNextStartedService());
        assertFalse(new SharedPref(main).getLockEnable());
        assertFalse(swLock.isChecked());
    }

    @Test
    public void previewShowsTheLockView() throws Exception {
        MainActivity main = openMainScreen();
        main.findViewById(R.id.btnPreview).performClick();
        // Runs the start of LockscreenService with START_LOCK_VIEW, which records a start of the
        // view service that the next call runs.
        runNextStartedService();
        LockscreenViewService lock = (LockscreenViewService) runNextStartedService().get();
        assertEquals(1, lockViews(lock).size());
    }

    /** The zipper views that the window manager shows. */
    static List<ZipperView> lockViews(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        List<ZipperView> zipperViews = new ArrayList<>();
        // Goes through every view the shadow window manager holds and keeps the zipperView inside
        // each, in the list's order; views without one are skipped.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.zipperView) != null) {
                zipperViews.add(view.findViewById(R.id.zipperView));
            }
        }
        return zipperViews;
    }
}
