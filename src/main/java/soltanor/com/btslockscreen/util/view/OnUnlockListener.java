/*
 * Callback ZipperView invokes, from its animation thread, on full unzip.
 */
package soltanor.com.btslockscreen.util.view;

public interface OnUnlockListener {
    void onZipperUnlocked();
}
