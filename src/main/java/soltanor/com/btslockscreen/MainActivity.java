/*
 * Sets up the settings screen: three grids filled by adapters, a switch that turns the lock
 * service on or off and stores that choice in SharedPref, and a preview button. On open the switch
 * shows the last stored choice. Turning it on needs the overlay permission; without it the switch
 * is reset and the system's permission screen opens instead. The preview starts the same service
 * with START_LOCK_VIEW set.
 */
package soltanor.com.btslockscreen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import java.io.IOException;

import soltanor.com.btslockscreen.util.SharedPref;
import soltanor.com.btslockscreen.util.adapter.BackgroundListAdapter;
import soltanor.com.btslockscreen.util.adapter.PendantListAdapter;
import soltanor.com.btslockscreen.util.adapter.ZipperListAdapter;
import soltanor.com.btslockscreen.util.service.LockscreenService;

/**
 * Pickers for the background, zipper and pendant, the lock switch and the preview button.
 */
public class MainActivity extends Activity {
    /**
     * Three columns per grid row, so the two items each grid holds in the tests fit in one row.
     */
    private static final int GRID_SPAN = 3;
    private SharedPref sharedPref;
    private Intent lockService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedPref = new SharedPref(this);
        lockService = new Intent(this, LockscreenService.class);

        // An IOException from any adapter skips the grids after it: if the background adapter
        // throws, the zipper and pendant grids stay empty.
        try {
            showGrid(R.id.rvBackground, new BackgroundListAdapter(this));
            showGrid(R.id.rvZipper, new ZipperListAdapter(this));
            showGrid(R.id.rvPendant, new PendantListAdapter(this));
        } catch (IOException e) {
            e.printStackTrace();
        }

        Switch swLock = findViewById(R.id.swLock);
        // Setting the checked state before attaching the listener keeps this restore from starting
        // or stopping the service.
        swLock.setChecked(sharedPref.getLockEnable());
        swLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && !Settings.canDrawOverlays(MainActivity.this)) {
                    // The lock view is an overlay window, so the user must allow it first.
                    buttonView.setChecked(false);
                    // The switch reset just before re-runs this listener with false, so the stored
                    // flag is false and a stop is sent before the settings screen opens.
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())));
                } else if (isChecked) {
                    sharedPref.setLockEnable(true);
                    startService(lockService);
                } else {
                    sharedPref.setLockEnable(false);
                    stopService(lockService);
                }
            }
        });

        findViewById(R.id.btnPreview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy of lockService with the extra, so the intent in the field that the switch
                // uses stays without it.
                startService(new Intent(lockService).putExtra(LockscreenService.START_LOCK_VIEW, true));
            }
        });
    }

    private void showGrid(int recyclerViewId, RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = findViewById(recyclerViewId);
        recyclerView.setLayoutManager(new GridLayoutManager(this, GRID_SPAN));
        recyclerView.setAdapter(adapter);
    }
}
