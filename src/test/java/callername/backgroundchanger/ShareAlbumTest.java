/*
 * Robolectric tests of the screen that previews and shares a saved picture, its rate prompt, and
 * the album that lists saved pictures. Static flags in AppConstants, Share_Activity and Myalbum
 * carry state between screens, so reset() sets them before every test. saveJpeg writes real files
 * into the app's folder on external storage, and the screens read them back.
 * AppConstants.finalImagePath must be set before a Share_Activity is built, because the screen
 * reads it during setup. Dialogs are found through ShadowDialog, and started intents through the
 * activity's shadow.
 */
package callername.backgroundchanger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Jobs 13 to 16: preview, share, rate prompt and album. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAlbumTest {

    @Before
    public void reset() {
        // These values are static, so they are set here to keep one test's changes from reaching
        // the next.
        AppConstants.finalImagePath = null;
        AppConstants.rateDialogEnabled = true;
        Share_Activity.showInterstitial = false;
        Myalbum.adReady = false;
        // Frames run only when the test moves the clock, so the endless blink cannot move it.
        ShadowChoreographer.setPaused(true);
    }

    /** Writes a solid JPEG into the app's folder as Edit_photo saves one, and returns it. */
    private File saveJpeg(String name, int color) throws Exception {
        // Myalbum is expected to list this same folder, so files written here are the ones the
        // album test counts.
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.folderName);
        folder.mkdirs();
        File file = new File(folder, name);
        // An 80x60 image; assertRed samples (40, 30), its centre.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }

    private Share_Activity openShare() throws Exception {
        // The path is set first because setup runs onCreate, and the test at once expects the path
        // label and the preview to show this file.
        AppConstants.finalImagePath = saveJpeg("20240101_120000.jpeg", Color.RED).getAbsolutePath();
        return Robolectric.buildActivity(Share_Activity.class).setup().get();
    }

    private static void assertRed(ImageView view) {
        // The cast requires the view to hold a BitmapDrawable; a ranged check follows rather than
        // equality because JPEG compression shifts a solid colour slightly.
        int pixel = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(40, 30);
        // These bounds accept the red files and reject the blue one in the album test.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50);
    }

    @Test
    public void previewShowsImageAndPathAndOpensFullScreen() throws Exception {
        Share_Activity activity = openShare();
        assertEquals(AppConstants.finalImagePath, ((TextView) activity.findViewById(R.id.tvFinalImagePath)).getText().toString());
        ImageView preview = activity.findViewById(R.id.imageview);
        assertRed(preview);

        // Clicking the preview is expected to open a dialog that shows the same image in
        // R.id.iv_image.
        preview.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertRed((ImageView) dialog.findViewById(R.id.iv_image));
    }

    @Test
    public void shareButtonsSendContentUriToTheirAppOrToast() throws Exception {
        Share_Activity activity = openShare();
        // The three arrays run in parallel: index i gives a button, the package its intent must
        // name, and the name its toast uses.
        int[] ids = {R.id.whatsapp, R.id.facebook, R.id.instragram, R.id.Hike, R.id.tiwetter};
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", "com.bsb.hike", "com.twitter.android"};
        String[] toasts = {"WhatsApp", "FaceBook", "Instragram", "Hike", "Twitter"};
        // The file's length is read now so the provider's SIZE column can be checked against it.
        long size = new File(AppConstants.finalImagePath).length();
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            // Only the authority is checked here; the query below shows the URI resolves to the
            // saved file.
            assertEquals("callername.backgroundchanger.provider", uri.getAuthority());
            // The provider maps the URI back to the saved file.
            Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            assertEquals("20240101_120000.jpeg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(size, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            cursor.close();
        }
        // With no app installed to take the intent, each button shows its toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            assertEquals(toasts[i] + " doesn't installed", ShadowToast.getTextOfLatestToast());
        }
    }

    /** Builds Share_Activity again and returns the rate dialog if it appeared after 2 s. */
    private Dialog visit() {
        // The count is taken first so that a dialog left from an earlier visit is not mistaken for
        // a new one.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(Share_Activity.class).setup();
        // The prompt shows after a delay, so the clock is moved 2 s before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return ShadowDialog.getShownDialogs().size() > shown ? ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void ratePromptFollowsItsSchedule() throws Exception {
        Share_Activity activity = openShare();
        // Before the clock moves, no dialog has shown yet.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.rate).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(AppConstants.appLink, store.getDataString());
        assertFalse(dialog.isShowing());
        // Rating dismisses the dialog, opens AppConstants.appLink with ACTION_VIEW, and leaves
        // dialog_count at 2.
        assertEquals(2, AppConstants.getInt(activity, "dialog_count"));

        // Rated: visits 2 to 5 pass quietly, then the count wraps from 6 to 1 and it returns.
        for (int i = 2; i <= 5; i++)
            assertNull(visit());
        dialog = visit();
        assertNotNull(dialog);

        // Remind later keeps it away for the rest of the process.
        dialog.findViewById(R.id.remindlater).performClick();
        // Remind later stores dialog_count 1, and the next visit shows nothing.
        assertEquals(1, AppConstants.getInt(activity, "dialog_count"));
        assertNull(visit());

        // No thanks: later visits no longer ask.
        AppConstants.rateDialogEnabled = true;
        dialog = visit();
        dialog.findViewById(R.id.nothanks).performClick();
        // isRated stays false after No thanks, yet two later visits stay quiet, so that stored
        // flag is not what keeps the prompt away.
        assertFalse(AppConstants.getBoolean(activity, "isRated"));
        assertNull(visit());
        assertNull(visit());
    }

    @Test
    public void aRotationBeforeThePromptShowsItOnlyOnTheNewScreen() throws Exception {
        AppConstants.finalImagePath = saveJpeg("20240101_120000.jpeg", Color.RED).getAbsolutePath();
        // A rotation destroys the screen without finishing it and builds a new one.
        Robolectric.buildActivity(Share_Activity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(Share_Activity.class).setup();
        // Moving the clock runs the delayed work of both screens; exactly one dialog is expected,
        // so the destroyed screen's prompt must not show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void albumListsSavedImagesAndOpensTheTappedOne() throws Exception {
        // One .jpeg and one .jpg file, plus a text file the album must leave out.
        File older = saveJpeg("20240101_120000.jpeg", Color.RED);
        File newer = saveJpeg("20240102_120000.jpg", Color.BLUE);
        new File(older.getParentFile(), "notes.txt").createNewFile();

        Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();
        start.findViewById(R.id.myalbum).performClick();
        Intent open = shadowOf(start).getNextStartedActivity();
        assertEquals(Myalbum.class.getName(), open.getComponent().getClassName());
        // The album button sets Myalbum.adReady before opening the album, and building Myalbum
        // clears it again.
        assertTrue(Myalbum.adReady);

        Myalbum album = Robolectric.buildActivity(Myalbum.class, open).setup().get();
        assertFalse(Myalbum.adReady);
        // The clock moves 100 ms to let work the album posts fill the grid before its children are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GridView grid = album.findViewById(R.id.album_grid);
        // Only the two JPEGs, newest first, each showing its picture.
        assertEquals(2, grid.getChildCount());
        // The adapter's items are the File objects themselves, so equality with the saved file is
        // checked.
        assertEquals(newer, grid.getItemAtPosition(0));
        assertRed((ImageView) grid.getChildAt(1));

        // Tapping position 1 picks the older, red file: its path goes into
        // AppConstants.finalImagePath and Share_Activity is started.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(older.getAbsolutePath(), AppConstants.finalImagePath);
        Intent share = shadowOf(album).getNextStartedActivity();
        assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());

        // My album on the share screen opens the album and closes the share screen.
        Share_Activity activity = Robolectric.buildActivity(Share_Activity.class, share).setup().get();
        // The share screen built from that intent previews the red file that was picked.
        assertRed((ImageView) activity.findViewById(R.id.imageview));
        activity.findViewById(R.id.myalbum).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(Myalbum.class.getName(), back.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
