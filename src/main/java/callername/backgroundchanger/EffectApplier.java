/*
 * Turns an effect picked in the editor into a colour filter on the preview ImageView; the filter
 * changes only how the view draws, not the bitmap it holds. Every effect is a 4x5 colour matrix:
 * each row gives one new channel as a weighted sum of the old red, green, blue and alpha plus an
 * offset on the 0-255 scale. setColorFilter replaces the previous filter, so effects never stack
 * on each other.
 */
package callername.backgroundchanger;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The colour effects of the editor. Each puts its own colour matrix filter on an ImageView,
 * replacing any earlier one; applyOriginal takes the filter off. The numbering skips 3 and 8,
 * matching the ef_* views in Edit_photo.
 */
public class EffectApplier {

    /**
     * Each five-value row is one output channel: four weights for R, G, B and A, then the offset
     * added after them.
     */
    private static void apply(ImageView view, float[] matrix) {
        view.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(matrix)));
    }

    /**
     * Scales the saturation: 0 gives grey, 1 leaves the colours, above 1 makes them stronger.
     */
    private static void applySaturation(ImageView view, float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * Scales the saturation, then multiplies every channel by scale and adds offset to it.
     */
    private static void applySaturationThenScale(ImageView view, float saturation, float scale, float offset) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        // postConcat applies the scale after the saturation change, so the offset acts on the
        // already desaturated colours.
        matrix.postConcat(new ColorMatrix(scaleMatrix(scale, scale, scale, offset)));
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * Multiplies the channels by r, g and b and adds offset to each.
     */
    private static void applyScale(ImageView view, float r, float g, float b, float offset) {
        apply(view, scaleMatrix(r, g, b, offset));
    }

    /**
     * The alpha row is left as identity, so no effect built from this changes transparency.
     */
    private static float[] scaleMatrix(float r, float g, float b, float offset) {
        return new float[]{
                r, 0, 0, 0, offset,
                0, g, 0, 0, offset,
                0, 0, b, 0, offset,
                0, 0, 0, 1, 0};
    }

    public static void applyOriginal(ImageView view) {
        view.clearColorFilter();
    }

    /** Grey. */
    public static void applyEffect1(ImageView view) {
        // Saturation 0 gives all three channels the same weighted brightness.
        applySaturation(view, 0f);
    }

    /** Sepia. */
    public static void applyEffect2(ImageView view) {
        // Every output mixes all three inputs; the row weights sum to about 1.35, 1.20 and 0.94,
        // so white comes out with red and green clipped at 255 and blue near 239.
        apply(view, new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Negative. */
    public static void applyEffect4(ImageView view) {
        // Each channel becomes 255 minus itself: 0 turns to 255 and 200 to 55.
        applyScale(view, -1, -1, -1, 255);
    }

    /** Warmer: more red, less blue. */
    public static void applyEffect5(ImageView view) {
        applyScale(view, 1.2f, 1.05f, 0.8f, 0);
    }

    /** Cooler: less red, more blue. */
    public static void applyEffect6(ImageView view) {
        applyScale(view, 0.8f, 1.0f, 1.25f, 0);
    }

    /** Brighter. */
    public static void applyEffect7(ImageView view) {
        // Adds 50 to every channel; values already above 205 clip at 255.
        applyScale(view, 1, 1, 1, 50);
    }

    /** Darker. */
    public static void applyEffect9(ImageView view) {
        applyScale(view, 0.6f, 0.6f, 0.6f, 0);
    }

    /** More contrast: spreads the values away from the middle grey. */
    public static void applyEffect10(ImageView view) {
        // Middle grey barely moves (128 x 1.6 - 77 = 127.8), while 200 goes to 243 and 50 to 3.
        applyScale(view, 1.6f, 1.6f, 1.6f, -77);
    }

    /** Vivid: stronger colours. */
    public static void applyEffect11(ImageView view) {
        applySaturation(view, 2f);
    }

    /** Faded: half the colour, lifted blacks. */
    public static void applyEffect12(ImageView view) {
        // Black 0 becomes 40 and white 255 becomes 244, so the whole range is squeezed toward the
        // middle.
        applySaturationThenScale(view, 0.5f, 0.8f, 40);
    }

    /** Hard black and white: grey with strong contrast. */
    public static void applyEffect13(ImageView view) {
        // After greying, 76 maps to 0 and 178 to 255 (2.5 x 76 - 190 = 0, 2.5 x 178 - 190 = 255),
        // so most pixels end up near black or white.
        applySaturationThenScale(view, 0f, 2.5f, -190);
    }

    /** Swapped channels: red takes blue, green takes red, blue takes green. */
    public static void applyEffect14(ImageView view) {
        apply(view, new float[]{
                0, 0, 1, 0, 0,
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Green tint. */
    public static void applyEffect15(ImageView view) {
        // Green is raised by a quarter, red and blue lowered by a quarter, and 10 is added to all
        // three.
        applyScale(view, 0.75f, 1.25f, 0.75f, 10);
    }
}
