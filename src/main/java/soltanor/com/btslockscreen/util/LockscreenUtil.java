package soltanor.com.btslockscreen.util;

import android.app.KeyguardManager;
import android.content.Context;

public class LockscreenUtil {

    LockscreenUtil() {
    }

    /**
     * True when the phone's own keyguard asks for a PIN, pattern, password or SIM unlock.
     */
    public static boolean isKeyguardSecure(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing KeyguardManager counts as not secure rather than throwing.
        return keyguardManager != null && keyguardManager.isKeyguardSecure();
    }
}
