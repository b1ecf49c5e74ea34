/*
 * Holds a width and height taken once from a Point and builds a new gradient Shader on every call,
 * its geometry tied to that size, so text drawn at a different size needs a new factory.
 */
package callername.backgroundchanger.editor;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * Gradient shaders for the text, each spanning a rectangle of the given size from the origin.
 */
public class ShaderFactory {

    private int width;
    private int height;

    /**
     * The two ints are copied here, so later changes to the Point do not reach the shaders.
     */
    public ShaderFactory(Context context, Point size) {
        width = size.x;
        height = size.y;
    }

    /**
     * Left to right: red, yellow, green, blue.
     */
    public Shader createShader1() {
        // A null positions array spaces the four colours evenly, and CLAMP repeats the edge
        // colours beyond the rectangle.
        return new LinearGradient(0, 0, width, 0,
                new int[]{0xFFE53935, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5}, null, Shader.TileMode.CLAMP);
    }

    /**
     * Top to bottom: orange into purple.
     */
    public Shader createShader2() {
        return new LinearGradient(0, 0, 0, height, 0xFFFB8C00, 0xFF8E24AA, Shader.TileMode.CLAMP);
    }

    /**
     * From the centre out: white, cyan, then magenta at the half of the longer side.
     */
    public Shader createShader3() {
        return new RadialGradient(width / 2f, height / 2f, Math.max(width, height) / 2f,
                new int[]{0xFFFFFFFF, 0xFF00BCD4, 0xFFD81B60}, null, Shader.TileMode.CLAMP);
    }
}
