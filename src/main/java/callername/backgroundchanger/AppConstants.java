/*
 * Holds process-wide static values that the screens pass on to each other through this class
 * rather than inside intents, and thin wrappers over one private SharedPreferences file named
 * "backgroundchanger". The statics last only as long as the process, so a screen that reads
 * sharedBitmap or finalImagePath depends on an earlier screen having set it first. Each get and
 * put opens the same file, and puts are saved with apply, which returns before the write reaches
 * disk.
 */
package callername.backgroundchanger;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

/**
 * Values the screens hand on to each other, and the app's preferences.
 */
public class AppConstants {

    /**
     * The picture on its way through the screens: picked, cropped, erased, then saved.
     */
    public static Bitmap sharedBitmap;
    /**
     * The saved JPEG that Share_Activity shows and shares.
     */
    public static String finalImagePath;
    /**
     * The folder under external storage that the JPEGs are saved into and the album lists.
     */
    public static String folderName = "BackgroundChanger";
    public static String shareText = "Made with Background Changer.";
    public static String appLink = "https://play.google.com/store/apps/details?id=callername.backgroundchanger";
    /**
     * Remind later turns the rate prompt off for the rest of the process.
     */
    public static boolean rateDialogEnabled = true;

    /**
     * Every accessor goes through this, so all keys share the one private file.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("backgroundchanger", Context.MODE_PRIVATE);
    }

    /**
     * An unset key reads as 1, so the rate prompt's schedule ("dialog_count") starts due.
     */
    public static int getInt(Context context, String key) {
        return preferences(context).getInt(key, 1);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates the in-memory values at once, so a getInt straight after this already sees
        // the new value.
        preferences(context).edit().putInt(key, value).apply();
    }

    /**
     * An unset key reads as false here, unlike getInt's default of 1.
     */
    public static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
