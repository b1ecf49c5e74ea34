/*
 * Runs the free-crop screen on a plain blue photo passed through the shared static bitmap, traces
 * outlines on the newest drawing view, and checks what Done, Reset and Rotate do to the result,
 * the next screen and the layout size. Outline points live in a static list, so the Done test also
 * checks that the list is emptied for the next crop.
 */
package callername.backgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Job 3: free crop. A 200x150 photo is grown to 288x215 on the 320x470 screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeCropTest {

    private FreeCropActivity activity;

    @Before
    public void start() {
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        AppConstants.sharedBitmap = photo;
        activity = Robolectric.buildActivity(FreeCropActivity.class).setup().get();
    }

    /** Traces through the points on the newest PathDrawView and lifts. */
    private void trace(float... xy) {
        ViewGroup crop = activity.findViewById(R.id.crop_it);
        // The last child of the crop group is taken as the active drawing view.
        View view = crop.getChildAt(crop.getChildCount() - 1);
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
        }
        // The lift is sent at the starting point, back where the outline began.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xy[0], xy[1], 0));
    }

    @Test
    public void doneKeepsTheInsideOfTheOutlineAndOpensErase() {
        activity.findViewById(R.id.closeView).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.closeView).getVisibility());
        // Four corners, in screen pixels, of a rectangle from x 120 to 285 and y 10 to 210.
        trace(120, 10, 285, 10, 285, 210, 120, 210);
        activity.findViewById(R.id.done).performClick();
        // Advances the main looper 200 ms so the work posted by Done has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Intent erase = shadowOf(activity).getNextStartedActivity();
        assertEquals(EraseActivity.class.getName(), erase.getComponent().getClassName());
        Bitmap cut = AppConstants.sharedBitmap;
        // Pixel (200, 110) of the result lies inside the outline and stays blue; (30, 100) lies
        // outside and has alpha 0.
        assertEquals(Color.BLUE, cut.getPixel(200, 110));
        assertEquals(0, Color.alpha(cut.getPixel(30, 100)));
        assertTrue("a fresh crop follows", PathDrawView.points.isEmpty());
    }

    @Test
    public void resetClearsTheOutlineAndDoneThenOnlyAsksForOne() {
        trace(120, 10, 285, 10, 285, 210);
        // Reset after an open three-point trace leaves no outline, so Done only shows the snackbar
        // and starts nothing.
        activity.findViewById(R.id.reset).performClick();
        activity.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        TextView snack = activity.findViewById(R.id.snackbar_text);
        assertEquals("Please Crop it", snack.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPhotoUnderTenPixelsStillGrowsToTheScreen() {
        // A new activity is built after the shared bitmap is replaced, because the one from
        // start() has already read it.
        AppConstants.sharedBitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        activity = Robolectric.buildActivity(FreeCropActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.crop_it).getLayoutParams().width > 200);
    }

    @Test
    public void rotateSwapsThePhotosWidthAndHeight() {
        View crop = activity.findViewById(R.id.crop_it);
        assertEquals(288, crop.getLayoutParams().width);
        assertEquals(215, crop.getLayoutParams().height);
        activity.findViewById(R.id.rotate).performClick();
        assertEquals(215, crop.getLayoutParams().width);
        assertEquals(288, crop.getLayoutParams().height);
    }
}
