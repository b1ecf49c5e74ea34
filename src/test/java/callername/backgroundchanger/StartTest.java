/*
 * Robolectric tests of the app's first two screens. One test opens Start_Activity from
 * MainActivity, checks the interstitial flag is set and then cleared, and checks that back returns
 * to MainActivity in a fresh task. The others pick a photo through an ACTION_PICK result. A
 * returned URI is decoded into AppConstants.sharedBitmap and FreeCropActivity is opened; a
 * cancelled pick opens nothing. The static fields involved are reset before each test.
 */
package callername.backgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

/**
 * Jobs 1 and 2: opening the app, and picking a photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void reset() {
        // These fields are static and are set by the screens under test, so each test starts from
        // null and false.
        AppConstants.sharedBitmap = null;
        Start_Activity.showInterstitial = false;
        Start_Activity.pickAdPending = false;
    }

    @Test
    public void openingTheAppShowsTheInterstitialOnceAndBackReturnsToTheLauncher() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.open).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Start_Activity.class.getName(), opened.getComponent().getClassName());
        // MainActivity sets the flag before starting Start_Activity.
        assertTrue(Start_Activity.showInterstitial);

        Start_Activity start = Robolectric.buildActivity(Start_Activity.class, opened).setup().get();
        // Running posted work lets the interstitial load; the ad shows and is dismissed at once,
        // which clears the flag.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("cleared when the interstitial is dismissed", Start_Activity.showInterstitial);

        start.onBackPressed();
        Intent back = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The flags must equal exactly NEW_TASK plus CLEAR_TASK; any further flag would fail this
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
        assertTrue(start.isFinishing());
    }

    @Test
    public void aPickedPhotoIsDecodedAndOpensFreeCrop() {
        Start_Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();
        start.findViewById(R.id.start).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Clicking start also marks an interstitial as pending for the pick.
        assertTrue(Start_Activity.pickAdPending);

        // A 40x30 red PNG; PNG is lossless, so the exact colour checks below hold.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // The content resolver's shadow serves these bytes when the activity opens this URI.
        shadowOf(start.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // The result answers the pick intent recorded above, and its data carries the URI.
        shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        assertEquals(40, AppConstants.sharedBitmap.getWidth());
        assertEquals(Color.RED, AppConstants.sharedBitmap.getPixel(20, 15));
        Intent crop = shadowOf(start).getNextStartedActivity();
        assertEquals(FreeCropActivity.class.getName(), crop.getComponent().getClassName());
        // FreeCropActivity is set up from the crop intent while sharedBitmap still holds the
        // decoded photo.
        Robolectric.buildActivity(FreeCropActivity.class, crop).setup();

        // The pick interstitial shows 3 s after it loads, while the pick is pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Start_Activity.pickAdPending);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(Start_Activity.pickAdPending);
    }

    @Test
    public void aCancelledPickStartsNothing() {
        Start_Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();
        start.findViewById(R.id.start).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(start).getNextStartedActivityForResult();
        // Earlier intents are cleared so the null check below sees only what the cancelled result
        // starts.
        shadowOf(start).clearNextStartedActivities();
        // A cancelled result with no data must leave sharedBitmap null and start nothing.
        shadowOf(start).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(AppConstants.sharedBitmap);
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
