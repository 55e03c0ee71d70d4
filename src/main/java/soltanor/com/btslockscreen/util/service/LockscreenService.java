/*
 * Keeps a foreground service alive that restarts the lock-view service each time the screen goes
 * off while the phone is idle. onCreate first promotes the service to the foreground with a
 * notification, creating a notification channel on Android O and later. It then builds the
 * lock-view intent and registers a screen-off receiver. onStartCommand and that receiver both
 * drive LockscreenViewService through the same intent, and onDestroy unregisters the receiver.
 */
package soltanor.com.btslockscreen.util.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;

import soltanor.com.btslockscreen.R;
import soltanor.com.btslockscreen.SplashScreenActivity;

public class LockscreenService extends Service {
    /**
     * Boolean extra read in onStartCommand: true shows the lock view straight away, while false or
     * a missing extra only removes any lock view already shown.
     */
    public static final String START_LOCK_VIEW = "startlockview";
    private int notifId = 642587;
    /**
     * Channel id used by both notification builders and by the channel created on Android O and
     * later.
     */
    private String notifChannelId = "64576";
    private BroadcastReceiver screenOffReceiver;
    private Intent lockViewService;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O a notification needs a channel, so that path creates one first;
        // NotificationCompat ignores the channel id on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startAboveOreoForeground();
        } else {
            startBelowOreoForeground();
        }
        // One intent reused for every stop and start, so all calls here name the same service.
        lockViewService = new Intent(this, LockscreenViewService.class);
        // Built and registered once in onCreate so that onDestroy unregisters the same receiver
        // instance.
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() != null) {
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        // A call state other than CALL_STATE_IDLE, or no telephony service at all,
                        // leaves the screen without a lock view.
                        boolean isPhoneIdle = tm != null && tm.getCallState() == TelephonyManager.CALL_STATE_IDLE;
                        if (isPhoneIdle) {
                            // Stopping first runs the view service's onDestroy, which removes its
                            // overlay, and the start then adds a fresh one; starting alone would
                            // call onStartCommand on the running service and add a second view.
                            stopService(lockViewService);
                            startService(lockViewService);
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command clears any shown lock view first; only an intent carrying
        // START_LOCK_VIEW as true brings it back.
        stopService(lockViewService);
        if (intent != null){
            Bundle extras = intent.getExtras();
            if (extras != null){
                boolean isRun = extras.getBoolean(START_LOCK_VIEW,false);
                if (isRun) {
                    startService(lockViewService);
                }
            }
        }
        // START_STICKY lets the system recreate the service after killing it, usually with a null
        // intent, which the checks above treat as stop-only.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The lock-view service is not stopped here, so an overlay already shown stays on screen.
        unregisterReceiver(screenOffReceiver);
    }

    private void startBelowOreoForeground(){
        Intent intent = new Intent(this, SplashScreenActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Notification notification = new NotificationCompat.Builder(this,notifChannelId)
                .setSmallIcon(R.drawable.ic_lock)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.app_name) + " is running in background")
                .setContentIntent(pendingIntent)
                .build();
        startForeground(notifId,notification);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void startAboveOreoForeground(){
        CharSequence name = getString(R.string.app_name);
        // IMPORTANCE_NONE keeps this channel's notifications from being shown, while
        // startForeground still gets the notification it requires.
        int importance = NotificationManager.IMPORTANCE_NONE;
        NotificationChannel mChannel = new NotificationChannel(notifChannelId, name, importance);
        mChannel.setLightColor(Color.BLUE);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // If the manager is unavailable no channel is made, yet startForeground below still runs
        // with this channel id.
        if (service != null) {
            service.createNotificationChannel(mChannel);
        }

        Intent intent = new Intent(this, SplashScreenActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        Notification notification = new NotificationCompat.Builder(this, notifChannelId)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_lock)
                .setContentIntent(pendingIntent)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.app_name) + " is running in background")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(notifId,notification);
    }
}
