/*
 * Drives the photo-editing activity under Robolectric with native graphics, starting each test
 * from a two-colour photo handed over through static fields. Panels, list taps, effect filters,
 * transforms and the saved JPEG are checked by drawing views into bitmaps and reading pixels. Taps
 * and swipes are raw MotionEvents followed by idling the main looper, so posted work finishes
 * before any assertion. setUp resets the shared statics every time, or tests would inherit each
 * other's saved path and interstitial flag.
 */
package callername.backgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPhotoTest {

    private Edit_photo activity;

    /** A 200x100 photo, red on the left half and blue on the right. */
    @Before
    public void setUp() {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Blue first, then the left 100x100 is overwritten with red, so any pixel at x < 100 is
        // red.
        photo.eraseColor(Color.BLUE);
        int[] red = new int[100 * 100];
        Arrays.fill(red, Color.RED);
        photo.setPixels(red, 0, 100, 0, 0, 100, 100);
        AppConstants.sharedBitmap = photo;
        // Cleared so the save tests read a path written by their own save.
        AppConstants.finalImagePath = null;
        // Reset so the share test sees the flag turned on by the save itself.
        Share_Activity.showInterstitial = false;
        activity = Robolectric.buildActivity(Edit_photo.class).setup().get();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a finger down at fromX, moved to toX in two steps, and lifted. */
    private static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Down at fromX, a move halfway, a move at toX, then the lift at toX; y is always 30, and
        // the event times step by 10 ms.
        float[] xs = {fromX, (fromX + toX) / 2, toX, toX};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 10 * i, actions[i], xs[i], 30, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    /** Taps the middle of row i of a list of 56 px rows that has not been scrolled. */
    private static void tapRow(View list, int i) {
        // A zero-length swipe acts as a tap; row i's centre is 56 * i + 28, so row 2 is tapped at
        // x = 140.
        swipe(list, 56 * i + 28, 56 * i + 28);
    }

    private boolean shows(Drawable drawable, int resId) {
        Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), resId);
        // Compares pixels with a fresh decode of the resource, so the match holds although the
        // view has its own Bitmap object.
        return ((BitmapDrawable) drawable).getBitmap().sameAs(expected);
    }

    /** The tapped row alone has the highlight; the others are transparent. */
    private void assertHighlighted(HorizontalListView list, int row) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Drawable bg = list.getChildAt(i).getBackground();
            // Every other row must hold a ColorDrawable of colour 0, fully transparent, or the
            // cast or the assertion fails.
            if (i == row) assertTrue(shows(bg, R.drawable.highlight));
            else assertEquals(0, ((ColorDrawable) bg).getColor());
        }
    }

    private Bitmap draw(View v) {
        // The bitmap takes the view's laid-out size, so this works only after setup() has measured
        // it.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static Bitmap decode(String path) throws IOException {
        byte[] jpeg = Files.readAllBytes(Paths.get(path));
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void backgroundRowTappedAfterScrollingShowsBehindPhoto() {
        click(R.id.frame);
        HorizontalListView list = view(R.id.framelist);
        assertEquals(View.VISIBLE, list.getVisibility());
        swipe(list, 250, 50);
        // The 200 px drag from 250 to 50 scrolls the list by the full 200 px.
        assertEquals(200, list.getScrollX());
        // 228 px into the rows is row 4: th15 / b15.
        swipe(list, 28, 28);
        assertTrue(shows(((ImageView) view(R.id.background)).getDrawable(), R.drawable.b15));
        assertHighlighted(list, 4);
        // A second tap on the same toolbar button hides its panel again.
        click(R.id.frame);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void borderListStartsWithNoneAndHidesOtherPanels() {
        click(R.id.frame);
        // Opening another panel closes the first, shown by framelist turning GONE.
        click(R.id.bg);
        assertEquals(View.GONE, view(R.id.framelist).getVisibility());
        HorizontalListView list = view(R.id.backlist);
        assertEquals(View.VISIBLE, list.getVisibility());
        ImageView border = view(R.id.border);
        tapRow(list, 3);
        assertTrue(shows(border.getDrawable(), R.drawable.border_1));
        // Row 0 puts back the transparent drawable, so a border can be taken off again.
        tapRow(list, 0);
        assertTrue(shows(border.getDrawable(), R.drawable.trans));
        assertHighlighted(list, 0);
    }

    @Test
    public void overlayRowShowsAtHalfOpacity() {
        click(R.id.overlay);
        assertEquals(View.VISIBLE, view(R.id.both).getVisibility());
        HorizontalListView list = view(R.id.overlaylist);
        tapRow(list, 2);
        ImageView overlay = view(R.id.overlay1);
        assertTrue(shows(overlay.getDrawable(), R.drawable.o_2));
        assertEquals(0.5f, overlay.getAlpha(), 0f);
        assertHighlighted(list, 2);
    }

    @Test
    public void effectsPreviewOnThumbnailsAndOriginalClears() {
        click(R.id.effect);
        assertEquals(View.VISIBLE, view(R.id.effectlist).getVisibility());
        int[] ids = {R.id.ef_1, R.id.ef_2, R.id.ef_4, R.id.ef_5, R.id.ef_6, R.id.ef_7, R.id.ef_9,
                R.id.ef_10, R.id.ef_11, R.id.ef_12, R.id.ef_13, R.id.ef_14, R.id.ef_15};
        Set<String> matrices = new HashSet<>();
        for (int id : ids) {
            ColorMatrix m = new ColorMatrix();
            ((ColorMatrixColorFilter) ((ImageView) view(id)).getColorFilter()).getColorMatrix(m);
            matrices.add(Arrays.toString(m.getArray()));
        }
        // The set must be as large as the id list, so no two effects share a colour matrix.
        assertEquals(ids.length, matrices.size());
        assertNull(((ImageView) view(R.id.original)).getColorFilter());

        ImageView photo = view(R.id.imagesave);
        click(R.id.ef_1);
        // Sampled a quarter across, inside the red half; after ef_1 the pixel has equal red, green
        // and blue, a grey, and is no longer pure red.
        int c = draw(photo).getPixel(photo.getWidth() / 4, photo.getHeight() / 2);
        assertNotEquals(Color.RED, c);
        assertEquals(Color.red(c), Color.green(c));
        assertEquals(Color.green(c), Color.blue(c));
        click(R.id.original);
        assertNull(photo.getColorFilter());
        assertEquals(Color.RED, draw(photo).getPixel(photo.getWidth() / 4, photo.getHeight() / 2));
    }

    @Test
    public void flipMirrorsOpacitySetsAlphaAndDragMoves() {
        View frame = view(R.id.main_frame);
        // A quarter across the frame is red; a flip mirrors the blue half onto it, and a second
        // flip brings the red back.
        int x = frame.getWidth() / 4, y = frame.getHeight() / 2;
        assertEquals(Color.RED, draw(frame).getPixel(x, y));
        click(R.id.flip);
        assertEquals(Color.BLUE, draw(frame).getPixel(x, y));
        click(R.id.flip);
        assertEquals(Color.RED, draw(frame).getPixel(x, y));

        click(R.id.opacity);
        SeekBar bar = view(R.id.seek_brightness);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(255, bar.getMax());
        // Progress is divided by the 255 maximum: 51 / 255 = 0.2 alpha.
        bar.setProgress(51);
        assertEquals(0.2f, view(R.id.imagesave).getAlpha(), 1e-6f);

        // A 40 px drag on the photo must translate it by exactly 40 px.
        swipe(view(R.id.imagesave), 100, 140);
        assertEquals(40f, view(R.id.imagesave).getTranslationX(), 0f);
    }

    @Test
    public void saveWritesFrameSizedJpegAndOpensShare() throws IOException {
        click(R.id.frame);
        tapRow(view(R.id.framelist), 0);
        click(R.id.save);
        String path = AppConstants.finalImagePath;
        File dir = new File(Environment.getExternalStorageDirectory(), AppConstants.folderName);
        // The file must sit directly in the app folder on external storage.
        assertEquals(dir.getAbsolutePath(), new File(path).getParent());
        Bitmap saved = decode(path);
        View frame = view(R.id.main_frame);
        // With a background chosen the output has the frame's full size.
        assertEquals(frame.getWidth(), saved.getWidth());
        assertEquals(frame.getHeight(), saved.getHeight());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Share_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(Share_Activity.showInterstitial);
    }

    /** With no background the transparent margins around the photo are cropped away. */
    @Test
    public void saveWithoutBackgroundKeepsOnlyThePhoto() throws IOException {
        click(R.id.save);
        Bitmap saved = decode(AppConstants.finalImagePath);
        assertNotNull(saved);
        // The output is the photo's own 200x100, not the frame size.
        assertEquals(200, saved.getWidth());
        assertEquals(100, saved.getHeight());
    }
}
