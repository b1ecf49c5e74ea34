/*
 * Builds platform typefaces by indexing two constant tables with a single font number, and exposes
 * the numbers 1 to 24 as separate static entry points, each a one-line call to the shared helper.
 * Every call goes through Typeface.create, and the class keeps no Typeface of its own.
 */
package callername.backgroundchanger.editor;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The 24 typefaces of the font spinner, taken from the platform's font families, so no font file
 * is shipped. Font n is family (n - 1) / 3 in style (n - 1) % 3: every family comes normal, bold
 * and italic, in that order. The context is not needed for platform fonts.
 */
public class FontLoader {

    /**
     * Font numbers map to families by position, so inserting or reordering a family shifts every
     * later loadFontN result.
     */
    private static final String[] FAMILIES = {
            "sans-serif", "serif", "monospace", "sans-serif-condensed",
            "sans-serif-light", "casual", "cursive", "sans-serif-medium"
    };
    /**
     * The three styles cycle within each family; a fourth style would need the divisor and modulus
     * in font() changed to 4.
     */
    private static final int[] STYLES = {Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC};

    /**
     * For n = 14 the family index is 13 / 3 = 4, sans-serif-light, and the style index is 13 % 3 =
     * 1, BOLD. Valid n is 1 to 24: n = 0 gives -1 % 3 = -1 and throws
     * ArrayIndexOutOfBoundsException, and n = 25 gives family index 8, past the end.
     */
    private static Typeface font(int n) {
        return Typeface.create(FAMILIES[(n - 1) / 3], STYLES[(n - 1) % 3]);
    }

    public static Typeface loadFont1(Context context) {
        return font(1);
    }

    public static Typeface loadFont2(Context context) {
        return font(2);
    }

    public static Typeface loadFont3(Context context) {
        return font(3);
    }

    public static Typeface loadFont4(Context context) {
        return font(4);
    }

    public static Typeface loadFont5(Context context) {
        return font(5);
    }

    public static Typeface loadFont6(Context context) {
        return font(6);
    }

    public static Typeface loadFont7(Context context) {
        return font(7);
    }

    public static Typeface loadFont8(Context context) {
        return font(8);
    }

    public static Typeface loadFont9(Context context) {
        return font(9);
    }

    public static Typeface loadFont10(Context context) {
        return font(10);
    }

    public static Typeface loadFont11(Context context) {
        return font(11);
    }

    public static Typeface loadFont12(Context context) {
        return font(12);
    }

    public static Typeface loadFont13(Context context) {
        return font(13);
    }

    public static Typeface loadFont14(Context context) {
        return font(14);
    }

    public static Typeface loadFont15(Context context) {
        return font(15);
    }

    public static Typeface loadFont16(Context context) {
        return font(16);
    }

    public static Typeface loadFont17(Context context) {
        return font(17);
    }

    public static Typeface loadFont18(Context context) {
        return font(18);
    }

    public static Typeface loadFont19(Context context) {
        return font(19);
    }

    public static Typeface loadFont20(Context context) {
        return font(20);
    }

    public static Typeface loadFont21(Context context) {
        return font(21);
    }

    public static Typeface loadFont22(Context context) {
        return font(22);
    }

    public static Typeface loadFont23(Context context) {
        return font(23);
    }

    /**
     * The last valid number: (24 - 1) / 3 = 7 selects sans-serif-medium and 23 % 3 = 2 selects
     * ITALIC.
     */
    public static Typeface loadFont24(Context context) {
        return font(24);
    }
}
