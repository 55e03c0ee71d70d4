/*
 * Shows the lock screen as a full-screen overlay window and takes it away once the zipper is
 * pulled open. Each onStartCommand inflates view_lockscreen, hooks the ZipperView's unlock
 * callback to play a click sound and stop this service, and adds the view through WindowManager.
 * onDestroy removes that same view, which also ends the ZipperView's animation thread.
 * LockscreenService stops this service before each start, so each shown view belongs to a fresh
 * run.
 */
package soltanor.com.btslockscreen.util.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;

import soltanor.com.btslockscreen.R;
import soltanor.com.btslockscreen.util.LockscreenUtil;
import soltanor.com.btslockscreen.util.view.OnUnlockListener;
import soltanor.com.btslockscreen.util.view.ZipperView;

public class LockscreenViewService extends Service {
    /**
     * The overlay added in onStartCommand and removed in onDestroy; both fields are set only once
     * onStartCommand has run.
     */
    View lockView;
    WindowManager windowManager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean isKeyguardSecure = LockscreenUtil.isKeyguardSecure(this);
        int typeFlag;

        // From Android O apps may only use TYPE_APPLICATION_OVERLAY; before that a secure keyguard
        // picks TYPE_SYSTEM_ERROR and any other case TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            typeFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            if (isKeyguardSecure) {
                typeFlag = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            } else {
                typeFlag = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        Log.i("LockscreenViewService", "window type " + typeFlag);

        // Not focusable, so key events pass to windows behind; fullscreen and translucent status
        // let the view cover the status bar area.
        int layoutFlag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // This flag exists only from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layoutFlag = layoutFlag
                    | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        }

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                typeFlag,
                layoutFlag,
                PixelFormat.TRANSLUCENT);

        // With a null root the XML root's layout attributes are dropped; the window size comes
        // from layoutParams above.
        lockView = LayoutInflater.from(this).inflate(R.layout.view_lockscreen, null);
        ZipperView zipperView = lockView.findViewById(R.id.zipperView);
        zipperView.setOnUnlockListener(new OnUnlockListener() {

            @Override
            public void onZipperUnlocked() {
                try {
                    // The player releases itself when the clip ends, so the clip plays through
                    // after the service stops. An IOException only skips the sound; unlocking
                    // still goes ahead.
                    AssetFileDescriptor descriptor = getAssets().openFd("clek.mp3");
                    MediaPlayer mp = new MediaPlayer();
                    mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    descriptor.close();
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.release();
                        }
                    });
                    mp.prepare();
                    mp.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs on ZipperView's animation thread; stopping leads to onDestroy, which
                // removes the overlay.
                stopSelf();
            }
        });
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(lockView, layoutParams);

        // Not sticky: if killed, the service is not recreated; LockscreenService starts it again
        // on the next screen-off.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        windowManager.removeView(lockView);
    }
}
