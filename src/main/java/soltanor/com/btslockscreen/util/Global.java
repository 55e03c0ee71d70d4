/*
 * Holds app-wide settings as static fields: ad unit identifiers, an ad delay, the
 * shared-preferences file name and a splash duration.
 */
package soltanor.com.btslockscreen.util;

public class Global {

    Global() {
    }

    /**
     * These are not final, so any code can reassign them at runtime; only SHARED_PREF_NAME is
     * fixed.
     */
    public static String ADS_APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    public static String ADS_BANNER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String ADS_INTERSTITIAL_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";

    public static Long ADS_DELAY_TIME = 15000L;

    public static final String SHARED_PREF_NAME = "zipperlock_spf";

    public static int SPLASH_TIME = 1000;
}
