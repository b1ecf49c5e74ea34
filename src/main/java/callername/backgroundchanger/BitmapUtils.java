/*
 * Scales bitmaps to fit given bounds.
 */
package callername.backgroundchanger;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    /**
     * The bitmap scaled, up or down, to the largest size that fits inside width x height with its
     * aspect ratio kept. For example, 200x100 into 320x400 gives 320x160.
     */
    public static Bitmap fitBitmap(Bitmap bitmap, int width, int height) {
        // The smaller ratio is the one that keeps both sides inside: for 200x100 into 320x400 the
        // ratios are 1.6 and 4, so 1.6 wins.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Filtering is on, so the scaled pixels are smoothed rather than copied.
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
