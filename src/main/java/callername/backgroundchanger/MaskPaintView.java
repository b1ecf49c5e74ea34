/*
 * Lets the user cut a subject out of a picture by clearing pixels of a mutable ARGB_8888 copy:
 * along finger strokes, by colour match with a touched pixel, or by painting back pixels of the
 * untouched original. setImageBitmap has to come first, since it makes the copy, binds a canvas to
 * it and loads the restore shader; until then onDraw draws nothing and touches are refused. Each
 * down event pushes a full copy of the working bitmap onto the undo stack and empties redo, and
 * undo and redo move whole bitmaps between the stacks. getFinalBitmap hands out a copy, so later
 * edits leave the caller's bitmap alone.
 */
package callername.backgroundchanger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a bitmap at its top-left, unscaled, and edits its transparency with the finger. A working
 * copy is edited; the original is kept, in the restore paint's shader, to restore from. The brush
 * acts offset pixels above the finger, and a ring marks that spot while the finger is down.
 */
public class MaskPaintView extends View {

    /** The finger erases a circle of the radius. */
    public static final int MODE_MANUAL = 1;
    /** A touch erases every pixel whose colour is within the threshold of the touched one. */
    public static final int MODE_AUTO = 2;
    /** The finger paints the original pixels back. */
    public static final int MODE_RESTORE = 4;

    /**
     * The bitmap shown and edited; undo and redo replace it outright, so workingCanvas must be
     * rebound every time it changes.
     */
    private Bitmap working;
    private Canvas workingCanvas;
    /**
     * Each entry is a whole-bitmap snapshot taken at the start of a touch.
     */
    private final List<Bitmap> undoList = new ArrayList<>();
    private final List<Bitmap> redoList = new ArrayList<>();

    private int mode;
    /**
     * Pixels between the finger and the brush point, subtracted from the touch y.
     */
    private int offset;
    /**
     * Brush radius in the view's pixels, which are the bitmap's pixels because the bitmap is drawn
     * unscaled at the top-left; the ring uses it too.
     */
    private int radius;
    /**
     * Largest per-channel difference, on the 0-255 scale, that auto mode still counts as the
     * touched colour.
     */
    private int threshold;
    /**
     * True in the drawing modes: only then does the view take touches and edit the image.
     */
    private boolean invertMask;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint restorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;
    private boolean touching;

    public MaskPaintView(Context context) {
        super(context);
        // CLEAR makes the covered pixels fully transparent whatever the paint's colour.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        // SRC writes the original pixels as they are, their own transparency included.
        restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        restorePaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2.0f);
        ringPaint.setColor(Color.RED);
    }

    public void setImageBitmap(Bitmap bitmap) {
        working = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        workingCanvas = new Canvas(working);
        // The shader is anchored at the top-left like the working copy, so restoring at (x, y)
        // writes the original's pixel at (x, y); CLAMP repeats the edge pixels beyond its bounds.
        restorePaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Snapshots of an earlier image no longer apply, so both stacks are emptied.
        undoList.clear();
        redoList.clear();
        invalidate();
    }

    /**
     * A copy of the image as edited, erased pixels transparent.
     */
    public Bitmap getFinalBitmap() {
        return working.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * 0 zoom and 5 (restoreView's) only draw; 1 manual, 2 auto and 4 restore edit on touch.
     */
    public void setMODE(int mode) {
        this.mode = mode;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setInvertMask(boolean invertMask) {
        this.invertMask = invertMask;
    }

    /**
     * Goes back one stroke or touch.
     */
    public void undo() {
        if (!undoList.isEmpty()) {
            // The current bitmap moves to redo as it is; it is not edited while it waits there.
            redoList.add(working);
            setWorking(undoList.remove(undoList.size() - 1));
        }
    }

    /**
     * Does again the last stroke or touch that undo took back.
     */
    public void redo() {
        if (!redoList.isEmpty()) {
            undoList.add(working);
            setWorking(redoList.remove(redoList.size() - 1));
        }
    }

    /**
     * The canvas is rebuilt so that later strokes land on the new bitmap and not on the one just
     * replaced.
     */
    private void setWorking(Bitmap bitmap) {
        working = bitmap;
        workingCanvas = new Canvas(working);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (working == null) {
            return;
        }
        canvas.drawBitmap(working, 0.0f, 0.0f, null);
        // The ring is drawn at the brush point, above the finger; auto mode acts once per touch
        // and shows none.
        if (touching && mode != MODE_AUTO) {
            canvas.drawCircle(lastX, lastY, radius, ringPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so the parent gets it.
        if (!invertMask || working == null) {
            return false;
        }
        float x = event.getX();
        // A touch at y 500 with offset 150 acts on row 350.
        float y = event.getY() - offset;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each stroke or touch can be undone as one step.
                undoList.add(working.copy(Bitmap.Config.ARGB_8888, true));
                redoList.clear();
                touching = true;
                if (mode == MODE_AUTO) {
                    // Auto mode acts on the down event only; its moves change nothing.
                    eraseColour((int) x, (int) y);
                } else {
                    brush(x, y, x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode != MODE_AUTO) {
                    // Drawing from the last point instead of placing lone circles keeps a fast
                    // stroke free of gaps.
                    brush(lastX, lastY, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            default:
                break;
        }
        // Stored after the switch so the next move draws from here and the ring follows the brush.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /**
     * Erases (manual) or restores (restore) a line of the brush's width from one spot to the next.
     */
    private void brush(float fromX, float fromY, float toX, float toY) {
        Paint paint;
        if (mode == MODE_MANUAL) {
            paint = erasePaint;
        } else if (mode == MODE_RESTORE) {
            paint = restorePaint;
        } else {
            return;
        }
        // The filled circle marks the spot even when the start and end are the same; the line, 2 x
        // radius wide with round caps, covers the way between them.
        paint.setStyle(Paint.Style.FILL);
        workingCanvas.drawCircle(toX, toY, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius * 2);
        workingCanvas.drawLine(fromX, fromY, toX, toY, paint);
    }

    /**
     * Makes transparent every pixel whose red, green and blue each differ from the touched
     * pixel's by at most the threshold, so a half-transparent edge of the touched colour goes too.
     * A touch off the image or on an erased pixel does nothing.
     */
    private void eraseColour(int x, int y) {
        int width = working.getWidth();
        int height = working.getHeight();
        // Checked before any pixel is read, since getPixel throws outside the bitmap.
        if (x < 0 || y < 0 || x >= width || y >= height || Color.alpha(working.getPixel(x, y)) == 0) {
            return;
        }
        int touched = working.getPixel(x, y);
        // One int per pixel, so a 1000 x 1000 image takes a 4 MB array on each auto touch.
        int[] pixels = new int[width * height];
        working.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // The match covers the whole image, not only the area around the touch, and alpha is
            // not compared: with threshold 20 and a touched (100, 150, 200), a pixel of (110, 140,
            // 215) is cleared while (125, 150, 200) is kept.
            if (Math.abs(Color.red(p) - Color.red(touched)) <= threshold
                    && Math.abs(Color.green(p) - Color.green(touched)) <= threshold
                    && Math.abs(Color.blue(p) - Color.blue(touched)) <= threshold) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        working.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
