/*
 * Robolectric tests of the photo editor's stickers and its text dialog. setUp puts a green 200x100
 * photo into AppConstants.sharedBitmap before building Edit_photo, then keeps the frame that holds
 * the photo and the stickers. Touches are sent to the frame as real MotionEvent sequences, and
 * views are drawn into bitmaps so single pixels can be read. Stickers are read at frame
 * coordinates: a sticker view's pixel (x, y) matches the frame's. Whether a sticker is selected is
 * judged by the remove handle's colour, drawn above its top-left corner.
 */
package callername.backgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Shader;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import callername.backgroundchanger.editor.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
/**
 * Jobs 8 and 9. Sticker s1 (a red disc, 96 px) starts centred on the 304x254 frame, on
 * 104..200 x 79..175; the frame's four views come before the stickers.
 */
public class StickerTextTest {

    /** The colour of the remove handle. */
    private static final int HANDLE = 0xFFE53935;

    /**
     * Built anew for each test in setUp.
     */
    private Edit_photo activity;
    private FrameLayout frame;

    @Before
    public void setUp() {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        // Edit_photo reads the photo during setup, so it is stored before buildActivity.
        AppConstants.sharedBitmap = photo;
        activity = Robolectric.buildActivity(Edit_photo.class).setup().get();
        // Children 0 to 3 are the frame's own views, so a count of 4 means no sticker and each
        // sticker adds one.
        frame = activity.findViewById(R.id.main_frame);
    }

    private static void idle() {
        // Runs work posted to the main thread, so effects of clicks and touches are visible before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Finger down at (x0, y0), moved through the midpoint to (x1, y1), and lifted. */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // The fourth point repeats the end so ACTION_UP lands where the last move ended; the
        // midpoint gives a listener one step between start and end.
        float[][] at = {{x0, y0}, {(x0 + x1) / 2, (y0 + y1) / 2}, {x1, y1}, {x1, y1}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // All four events share the down time t and are 10 ms apart, at t, t+10, t+20 and
            // t+30, with coordinates in v's own space.
            MotionEvent e = MotionEvent.obtain(t, t + 10 * i, actions[i], at[i][0], at[i][1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    private static void tap(View v, float x, float y) {
        // A zero-length drag: down, two moves at the same point, and up.
        drag(v, x, y, x, y);
    }

    private static Bitmap draw(View v) {
        // The bitmap has the view's size, so the view must be laid out; a width or height of 0
        // makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static int pixel(View v, int x, int y) {
        // The whole view is drawn again for each pixel read.
        return draw(v).getPixel(x, y);
    }

    /** Whether the remove handle (shown in edit only) is drawn on the corner (x, y). */
    private static boolean handleAt(View sticker, int x, int y) {
        // Samples 8 px above the corner; for the starting corner (104, 79) it reads (104, 71).
        return pixel(sticker, x, y - 8) == HANDLE;
    }

    /** Opens the sticker list and taps the given rows (64 px wide); returns the last sticker. */
    private StickerView addStickers(int... rows) {
        activity.findViewById(R.id.sticker).performClick();
        idle();
        for (int row : rows) {
            // Row n's centre is at x = 64n + 32, so rows 0 and 1 are tapped at 32 and 96.
            tap(activity.findViewById(R.id.stickerlist), 64 * row + 32, 32);
        }
        // The newest sticker is the frame's last child.
        return (StickerView) frame.getChildAt(frame.getChildCount() - 1);
    }

    private Dialog openTextDialog() {
        activity.findViewById(R.id.text).performClick();
        idle();
        // The text dialog is taken as the latest dialog shown.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void stickerRowAddsSelectedStickerThatDragsAndRemoves() {
        StickerView sticker = addStickers(0);
        // The four frame views plus one sticker.
        assertEquals(5, frame.getChildCount());
        assertTrue(handleAt(sticker, 104, 79));
        // (222, 127) lies right of the disc, which ends at 200, so it starts transparent.
        assertEquals(0, pixel(sticker, 222, 127));

        // Dragging from the disc's centre by +40 moves it to 144..240, so (222, 127) turns the
        // disc's red, and the photo's translation stays 0 because the sticker took the touch.
        drag(frame, 152, 127, 192, 127);
        assertEquals(0xFFC81C1C, pixel(sticker, 222, 127));
        assertEquals(0f, activity.findViewById(R.id.imagesave).getTranslationX(), 0f);

        // The remove handle moved with the picture's corner, to (144, 79).
        tap(frame, 144, 79);
        // Tapping the handle removes the sticker, leaving the four frame views.
        assertEquals(4, frame.getChildCount());
        assertEquals(-1, frame.indexOfChild(sticker));
    }

    @Test
    public void touchOutsidePictureReachesPhotoAndFrameClickDeselects() {
        StickerView sticker = addStickers(0);
        // (60, 100) is left of the disc, so the drag moves the photo by 30 and leaves the sticker
        // in place and selected.
        drag(frame, 60, 100, 90, 100);
        assertEquals(30f, activity.findViewById(R.id.imagesave).getTranslationX(), 0f);
        assertEquals(0xFFC81C1C, pixel(sticker, 152, 127));
        assertTrue(handleAt(sticker, 104, 79));

        // A tap on empty frame clears the selection; a tap on the disc selects it again.
        tap(frame, 20, 20);
        assertFalse(handleAt(sticker, 104, 79));
        tap(frame, 152, 127);
        assertTrue(handleAt(sticker, 104, 79));
    }

    @Test
    public void touchingLowerStickerSelectsItBringsItToFrontAndDeselectsTheOther() {
        // Both stickers start centred at the same place, so the one added second lies on top.
        StickerView top = addStickers(0, 1);
        // The sticker added first sits just below the last child.
        StickerView lower = (StickerView) frame.getChildAt(frame.getChildCount() - 2);
        assertTrue(handleAt(top, 104, 79));
        assertFalse(handleAt(lower, 104, 79));

        // The top sticker moves left to 4..100, uncovering the lower one.
        drag(frame, 152, 127, 52, 127);
        assertTrue(handleAt(top, 4, 79));
        // With the top sticker moved away, the centre hits only the lower one, which is selected
        // and moved to the last child.
        tap(frame, 152, 127);
        assertTrue(handleAt(lower, 104, 79));
        assertFalse(handleAt(top, 4, 79));
        assertEquals(lower, frame.getChildAt(frame.getChildCount() - 1));
    }

    @Test
    public void handleScalesAndRotatesAroundCentre() {
        StickerView sticker = addStickers(0);
        // Out along the diagonal from (200, 175): 1.625 times larger, no turn.
        drag(frame, 200, 175, 230, 205);
        assertEquals(0xFFC81C1C, pixel(sticker, 208, 127));
        assertTrue(handleAt(sticker, 74, 49));

        // A quarter turn clockwise: the remove handle goes from the top-left to the top-right.
        drag(frame, 230, 205, 74, 205);
        assertFalse(handleAt(sticker, 74, 49));
        assertTrue(handleAt(sticker, 230, 49));
    }

    @Test
    public void textDialogStylesTextAndAddsItAsSticker() {
        Dialog dialog = openTextDialog();
        EditText input = dialog.findViewById(R.id.ET_text);
        TextView text = dialog.findViewById(R.id.TV_Text);
        View settings = dialog.findViewById(R.id.setdata);

        // With no text, Done sets an error on the input and keeps the settings hidden; the colour
        // button shows a toast instead.
        dialog.findViewById(R.id.ed_done).performClick();
        assertEquals("Please Enter Text", input.getError().toString());
        assertEquals(View.GONE, settings.getVisibility());
        dialog.findViewById(R.id.colorpic).performClick();
        assertEquals("Text Is Not Found, Please Insert Text First.", ShadowToast.getTextOfLatestToast());

        input.setText("Hi");
        dialog.findViewById(R.id.ed_done).performClick();
        assertEquals(View.VISIBLE, settings.getVisibility());
        assertEquals("Hi", text.getText().toString());

        ((SeekBar) dialog.findViewById(R.id.size)).setProgress(50);
        // The test expects the text size to equal the seek bar's progress, 50.
        assertEquals(50f, text.getTextSize(), 0f);
        ((Spinner) dialog.findViewById(R.id.spinnerFont)).setSelection(4);
        // The spinner's selection callback is posted, so it runs only once the main looper idles.
        idle();
        assertTrue(text.getTypeface().isBold());

        dialog.findViewById(R.id.btn).performClick();
        Shader gradient = text.getPaint().getShader();
        // The btn button sets a shader on the text's paint that is not a BitmapShader.
        assertTrue(gradient != null && !(gradient instanceof BitmapShader));

        // The picker: tap its first colour (red), then ok.
        dialog.findViewById(R.id.colorpic).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup custom = picker.findViewById(android.R.id.custom);
        ((ViewGroup) ((ViewGroup) custom.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Ok hands red to the dialog, which sets it as the text colour and drops the gradient
        // shader.
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertNull(text.getPaint().getShader());

        View textures = dialog.findViewById(R.id.hlvTexture);
        // A tap at x 60 sets a texture as a BitmapShader; a tap at x 20 clears it.
        tap(textures, 60, 20);
        assertTrue(text.getPaint().getShader() instanceof BitmapShader);
        tap(textures, 20, 20);
        assertNull(text.getPaint().getShader());

        dialog.findViewById(R.id.rb_emboss).performClick();
        assertTrue(text.getPaint().getMaskFilter() instanceof EmbossMaskFilter);
        dialog.findViewById(R.id.rb_normal).performClick();
        assertNull(text.getPaint().getMaskFilter());

        dialog.findViewById(R.id.dailog_close).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Closing adds the styled text as a sticker, the fifth child.
        assertEquals(5, frame.getChildCount());
        Bitmap sticker = draw(frame.getChildAt(4));
        int red = 0;
        for (int x = 0; x < sticker.getWidth(); x++) {
            for (int y = 0; y < sticker.getHeight(); y++) {
                red += sticker.getPixel(x, y) == Color.RED ? 1 : 0;
            }
        }
        // More than 50 pure red pixels show the text kept its picked colour after the texture was
        // cleared and the embossing turned off.
        assertTrue(red > 50);
    }

    @Test
    public void closeImageAddsNothingAndEmptyTextStickerTakesNoTouch() {
        Dialog dialog = openTextDialog();
        // imageView1 closes the dialog without adding a sticker.
        dialog.findViewById(R.id.imageView1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(4, frame.getChildCount());

        openTextDialog().findViewById(R.id.dailog_close).performClick();
        // Close adds a sticker even with no text.
        assertEquals(5, frame.getChildCount());
        drag(frame, 152, 127, 182, 127);
        // The drag starts at the frame's centre yet moves the photo by 30, so an empty text
        // sticker does not take touches.
        assertEquals(30f, activity.findViewById(R.id.imagesave).getTranslationX(), 0f);
    }
}
