/*
 * Drives LockscreenService and LockscreenViewService under Robolectric, checking drawn pixels and
 * touch handling. Each test starts the lock service, runs the service it asks to start through
 * runNextStartedService, and finds the shown ZipperView through lockViews. It then draws that view
 * to a bitmap or sends it a drag. Picture loading and unlocking finish only after main-looper work
 * runs, so helpers idle the looper and sleep in bounded loops until a condition holds. Colours are
 * compared with a tolerance rather than exactly.
 */
package soltanor.com.btslockscreen;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import soltanor.com.btslockscreen.util.SharedPref;
import soltanor.com.btslockscreen.util.service.LockscreenService;
import soltanor.com.btslockscreen.util.service.LockscreenViewService;
import soltanor.com.btslockscreen.util.view.ZipperView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static soltanor.com.btslockscreen.MainScreenTest.lockViews;
import static soltanor.com.btslockscreen.StartTest.runNextStartedService;

/**
 * NATIVE graphics mode makes Canvas really rasterise the view, which the getPixel checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockTest {
    // The placeholder pictures' colours: background, zipper and pendant, items 0 and 1.
    private static final int[] BACKGROUND = {Color.rgb(30, 58, 138), Color.rgb(155, 28, 28)};
    private static final int[] ZIPPER = {Color.rgb(212, 160, 23), Color.rgb(176, 176, 176)};
    private static final int[] PENDANT = {Color.rgb(46, 125, 50), Color.rgb(106, 27, 154)};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds, creates and starts LockscreenService directly; startCommand(0, 1) passes flags 0 and
     * start id 1. With false the service only waits for broadcasts, as the screen-off test shows.
     * With true it asks for the lock view service, which callers then run themselves.
     */
    private LockscreenService startLockService(boolean startLockView) {
        Intent intent = new Intent(app, LockscreenService.class).putExtra(LockscreenService.START_LOCK_VIEW, startLockView);
        return Robolectric.buildService(LockscreenService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void screenOffShowsTheLockUnlessACallIsOn() throws Exception {
        LockscreenService service = startLockService(false);
        TelephonyManager telephony = (TelephonyManager) service.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        // With a call off-hook, the screen-off broadcast must start nothing, which the null next
        // started service checks.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling runs the broadcast's receiver before the check.
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        // Back to idle, the same broadcast starts LockscreenViewService, and running it adds
        // exactly one zipper view to the window manager.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        assertEquals(LockscreenViewService.class, runNextStartedService().get().getClass());
        assertEquals(1, lockViews(app).size());
    }

    @Test
    public void pullingTheZipperPastHalfUnlocks() throws Exception {
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Every media source reports a 100 ms duration and no preparation delay, so the player the
        // lock creates can reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Records each player's shadow so the test can check the first one's state after the
        // unlock.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        startLockService(true);
        ServiceController<?> lock = runNextStartedService();
        ZipperView zipper = lockViews(app).get(0);
        drawnWhenLoaded(zipper);

        // 0.75 of the height is past half, so letting go unlocks: the lock service stops itself
        // and the first player has been started.
        drag(zipper, 0.75f);
        assertStoppedBySelf(lock);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Destroying the service removes its view, leaving no zipper views in the window manager.
        lock.destroy();
        assertTrue(lockViews(app).isEmpty());
    }

    @Test
    public void lettingGoPastHalfBeforeThePicturesLoadStillUnlocks() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        startLockService(true);
        ServiceController<?> lock = runNextStartedService();
        ZipperView zipper = lockViews(app).get(0);
        shadowOf(getMainLooper()).idle();
        // Glide has not delivered yet, so the background point at x 20, mid height, is still
        // white.
        assertEquals(Color.WHITE, draw(zipper).getPixel(20, zipper.getHeight() / 2));

        drag(zipper, 0.75f);
        // A short pause before polling; assertStoppedBySelf then idles and waits up to about five
        // seconds.
        Thread.sleep(100);
        assertStoppedBySelf(lock);
    }

    @Test
    public void lettingGoAboveHalfSpringsBack() throws Exception {
        startLockService(true);
        ServiceController<?> lock = runNextStartedService();
        ZipperView zipper = lockViews(app).get(0);
        drawnWhenLoaded(zipper);

        // 0.3 is under half, so letting go starts a spring-back instead of an unlock.
        drag(zipper, 0.3f);
        // Inside the open zipper's V the screen is see-through until the zipper is back at the top.
        int x = zipper.getWidth() / 2 - 60;
        // Right after letting go the zipper is still open, so this point near the top is
        // see-through.
        assertEquals(Color.TRANSPARENT, draw(zipper).getPixel(x, 20));
        Bitmap drawn = null;
        // Polls up to 100 times, 50 ms apart (about 5 s), until the point is no longer
        // transparent; drawn keeps the last drawing for the colour check.
        for (int i = 0; i < 100 && (drawn = draw(zipper)).getPixel(x, 20) == Color.TRANSPARENT; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Back at the top, the point shows background item 0, the default; the service has not
        // stopped itself and its single view remains.
        assertColour(BACKGROUND[0], drawn.getPixel(x, 20));
        assertFalse(shadowOf(lock.get()).isStoppedBySelf());
        assertEquals(1, lockViews(app).size());

        // Stopped while locked, as on the next screen-off: the zipper's animation thread ends.
        Field field = ZipperView.class.getDeclaredField("threadYPendant");
        field.setAccessible(true);
        Thread animation = (Thread) field.get(zipper);
        lock.destroy();
        // join waits at most 1 s; isAlive being false shows the thread really ended after destroy
        // rather than the wait timing out.
        animation.join(1000);
        assertFalse(animation.isAlive());
    }

    @Test
    public void lockDrawsTheStoredChoices() throws Exception {
        startLockService(true);
        runNextStartedService();
        // Nothing is stored yet, so the first lock draws item 0 of each picture.
        assertPictures(drawnWhenLoaded(lockViews(app).get(0)), 0);

        // Storing the second item's file names and starting again adds a second view; index 1 is
        // that new view, drawn with item 1's colours.
        SharedPref pref = new SharedPref(app);
        pref.setBgSelected("bg_zipper_1.jpg");
        pref.setZipperSelected("zipper_thumb_1.png");
        pref.setPendantSelected("pendant_thumb_1.png");
        startLockService(true);
        runNextStartedService();
        assertPictures(drawnWhenLoaded(lockViews(app).get(1)), 1);
    }

    private static void assertStoppedBySelf(ServiceController<?> lock) throws InterruptedException {
        // Up to 100 rounds of idle plus a 50 ms sleep, about 5 s, before the final assert.
        for (int i = 0; i < 100 && !shadowOf(lock.get()).isStoppedBySelf(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
    }

    /** The background beside the zipper, the zipper down the middle, the pendant at its top. */
    private static void assertPictures(Bitmap drawn, int item) {
        // Sample points: x 20 at mid height for the background, the centre column at mid height
        // for the zipper, the centre at y 50 for the pendant.
        int middle = drawn.getWidth() / 2;
        assertColour(BACKGROUND[item], drawn.getPixel(20, drawn.getHeight() / 2));
        assertColour(ZIPPER[item], drawn.getPixel(middle, drawn.getHeight() / 2));
        assertColour(PENDANT[item], drawn.getPixel(middle, 50));
    }

    private static void assertColour(int expected, int actual) {
        // Sum of the red, green and blue differences; under 24 passes, and the drawn pixel must be
        // fully opaque. Example: expected (30, 58, 138) against drawn (35, 60, 130) gives 5 + 2 +
        // 8 = 15, a pass, while a transparent pixel fails on alpha whatever its colour.
        int distance = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("expected #%08x, drawn #%08x", expected, actual), distance < 24 && Color.alpha(actual) == 255);
    }

    private static Bitmap draw(ZipperView view) {
        // ARGB_8888 keeps alpha, so see-through pixels can be told apart from drawn ones.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Glide hands its results over on the main looper, so this idles it until the view draws them. */
    private static Bitmap drawnWhenLoaded(ZipperView view) throws InterruptedException {
        // 200 rounds of 50 ms, about 10 s; the pictures count as loaded once the point at x 20,
        // mid height, is no longer white.
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            Bitmap drawn = draw(view);
            if (drawn.getPixel(20, view.getHeight() / 2) != Color.WHITE) {
                return drawn;
            }
            Thread.sleep(50);
        }
        fail("the lock's pictures did not load");
        return null;
    }

    private static void drag(ZipperView view, float toFraction) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The drag starts at the top centre (y 0) and moves down in ten equal steps to toFraction
        // of the height, then lifts there. Example: height 640 and 0.75 give moves at 48, 96, and
        // so on up to 480, with ACTION_UP at 480.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 0, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, view.getHeight() * toFraction * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, view.getHeight() * toFraction, 0));
    }
}
