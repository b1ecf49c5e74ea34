/*
 * Exercises the erase screen on a synthetic cut-out, reading pixels of the mask view's final
 * bitmap in canvas pixels. Touches go to the mask view for manual, auto and restore modes, and to
 * the canvas group itself for zoom, where the group's translation and scale are asserted.
 */
package callername.backgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 4: erasing. A blue 200x200 cut-out with a red square at 60..140 is fitted to the 320x362
 * canvas as 320x320, the square at 96..224. The brush starts 200 px above the finger.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseTest {

    private EraseActivity activity;
    private ViewGroup canvas;
    private MaskPaintView eraseView;

    @Before
    public void start() {
        Bitmap cut = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cut.eraseColor(Color.BLUE);
        for (int x = 60; x < 140; x++) {
            for (int y = 60; y < 140; y++) {
                cut.setPixel(x, y, Color.RED);
            }
        }
        AppConstants.sharedBitmap = cut;
        activity = Robolectric.buildActivity(EraseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        canvas = activity.findViewById(R.id.main_rel);
        // Child 1 of the canvas is taken as the mask view; the cast fails if the layout order
        // changes.
        eraseView = (MaskPaintView) canvas.getChildAt(1);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Undo and Redo run on the UI thread from a worker that then sleeps 500 ms. */
    private void step(int id) throws InterruptedException {
        click(id);
        // 700 ms outlasts the worker's 500 ms sleep before the looper is drained, so the posted
        // undo or redo has run.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int pixel(int x, int y) {
        return eraseView.getFinalBitmap().getPixel(x, y);
    }

    @Test
    public void manualStrokeErasesAtTheOffsetAndUndoRedoStepThroughIt() throws Exception {
        click(R.id.iv_Manual);
        // The finger runs from y 260 to 300 at x 40; with the 200 px offset the brush covers y 60
        // to 100, left of the red square, over blue only.
        touch(eraseView, MotionEvent.ACTION_DOWN, 40, 260);
        touch(eraseView, MotionEvent.ACTION_MOVE, 40, 300);
        touch(eraseView, MotionEvent.ACTION_UP, 40, 300);
        assertEquals(Color.TRANSPARENT, pixel(40, 60));
        assertEquals(Color.TRANSPARENT, pixel(40, 80));
        assertEquals("not under the finger", Color.BLUE, pixel(40, 260));

        step(R.id.iv_Undo);
        assertEquals(Color.BLUE, pixel(40, 60));
        step(R.id.iv_Redo);
        assertEquals(Color.TRANSPARENT, pixel(40, 60));
    }

    @Test
    public void autoClearsTheTouchedColourRestorePaintsItBackAndSaveHandsItOn() {
        click(R.id.iv_Auto);
        // A touch at (20, 220) lands on the blue pixel at (20, 20); auto mode then clears every
        // blue pixel, the far corner at (300, 300) too, and leaves the red square.
        touch(eraseView, MotionEvent.ACTION_DOWN, 20, 220);
        touch(eraseView, MotionEvent.ACTION_UP, 20, 220);
        assertEquals(Color.TRANSPARENT, pixel(20, 20));
        assertEquals(Color.TRANSPARENT, pixel(300, 300));
        assertEquals(Color.RED, pixel(160, 160));

        click(R.id.iv_Restore);
        // Restore at y 260 works at y 60 and puts back the blue at (40, 60).
        touch(eraseView, MotionEvent.ACTION_DOWN, 40, 260);
        touch(eraseView, MotionEvent.ACTION_UP, 40, 260);
        assertEquals(Color.BLUE, pixel(40, 60));

        click(R.id.iv_save);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Edit_photo.class.getName(), edit.getComponent().getClassName());
        // The shared bitmap handed to the edit screen carries the erased and restored pixels at
        // the same coordinates.
        assertEquals(Color.BLUE, AppConstants.sharedBitmap.getPixel(40, 60));
        assertEquals(Color.TRANSPARENT, AppConstants.sharedBitmap.getPixel(20, 20));
        assertEquals(Color.RED, AppConstants.sharedBitmap.getPixel(160, 160));
    }

    @Test
    public void zoomModeMovesAndScalesTheCanvasWithoutErasing() {
        click(R.id.iv_Zoom);
        touch(canvas, MotionEvent.ACTION_DOWN, 40, 300);
        touch(canvas, MotionEvent.ACTION_MOVE, 70, 320);
        touch(canvas, MotionEvent.ACTION_UP, 70, 320);
        // A one-finger drag of (30, 20) translates the canvas by exactly that much.
        assertEquals(30f, canvas.getTranslationX(), 0.01f);
        assertEquals(20f, canvas.getTranslationY(), 0.01f);
        // (40, 100) is where the brush would have been; it is still blue, so zoom mode did not
        // erase.
        assertEquals(Color.BLUE, pixel(40, 100));

        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            at[i] = new MotionEvent.PointerCoords();
            at[i].y = 100;
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
        }
        // The pointers start 50 px apart at y 100 and spread to 100 px, so the expected scale is
        // 100 / 50 = 2.
        at[1].x = 50;
        touch(canvas, MotionEvent.ACTION_DOWN, 0, 100);
        // Pointer index 1 is packed into the action with ACTION_POINTER_INDEX_SHIFT, so the second
        // finger is the one reported as going down.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        at[1].x = 100;
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(2f, canvas.getScaleX(), 0.01f);
        assertEquals(2f, canvas.getScaleY(), 0.01f);
    }
}
