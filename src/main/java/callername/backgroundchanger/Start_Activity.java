/*
 * Entry screen with Start and My album buttons. Start sets pickAdPending and opens an image
 * picker. A successful pick is decoded into AppConstants.sharedBitmap, a second Facebook
 * interstitial starts loading, and FreeCropActivity opens at once. The ad is shown 3000 ms after
 * it loads, and only while pickAdPending is still true. Separately, onCreate loads the first
 * interstitial when showInterstitial is set and shows it as soon as it loads, while Back always
 * restarts MainActivity in a cleared task.
 */
package callername.backgroundchanger;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Start_Activity extends AppCompatActivity implements View.OnClickListener {

    ImageView startButton;
    ImageView myAlbumButton;
    /**
     * Holds the latest picked URI and is overwritten on each successful result.
     */
    private Uri selectedUri;

    /**
     * Static, so it is shared across instances. The Facebook listener's onInterstitialDismissed
     * callback clears it.
     */
    public static boolean showInterstitial;
    /**
     * Set when Start is tapped and cleared by the pick ad's onInterstitialDismissed callback. The
     * delayed runnable in onActivityResult reads it 3000 ms after onAdLoaded.
     */
    public static boolean pickAdPending;


    private void initButtons() {

        startButton = findViewById(R.id.start);
        startButton.setOnClickListener(this);

        myAlbumButton = findViewById(R.id.myalbum);
        myAlbumButton.setOnClickListener(this);

    }


    public void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        File pictureDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String pictureDirectoryPath = pictureDirectory.getPath();
        Uri data = Uri.parse(pictureDirectoryPath);
        intent.setDataAndType(data, "image/*");
        // The request code 20 must match the check in onActivityResult, or the result is ignored.
        startActivityForResult(intent, 20);
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // A cancelled pick or another request code does nothing. pickAdPending stays as Start left
        // it until some ad is dismissed.
        if (requestCode == 20 && resultCode == RESULT_OK) {

            selectedUri = data.getData();

            // When the stream cannot be opened or read, or decodeStream returns null for
            // undecodable data, nothing opens and the user stays here.
            try {
                InputStream stream = getContentResolver().openInputStream(selectedUri);
                // The decoded bitmap goes into the static AppConstants.sharedBitmap. This is the
                // only way it is passed on, because the intent to FreeCropActivity carries no
                // extras.
                AppConstants.sharedBitmap = BitmapFactory.decodeStream(stream);
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            if (AppConstants.sharedBitmap == null)
                return;


            // A new ad is made for each successful pick. Only this local and its listener hold it,
            // so the delayed runnable reaches it through the captured final variable.
            final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_interstitial_2));

            interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                    Log.e("TAG", "Interstitial ad displayed.");

                }

                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

                    pickAdPending = false;

                    // Interstitial dismissed callback
                    Log.e("TAG", "Interstitial ad dismissed.");
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                    // Ad error callback
                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                    // Show the ad after a delay if the pick is still pending

                    Handler handler = new Handler();

                    // The Handler is created inside the callback and posts to that thread's
                    // looper. After 3000 ms the flag is read again: if this ad or another pick ad
                    // was dismissed in the meantime, nothing is shown.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (pickAdPending) {
                                interstitialAd.show();
                            }

                        }
                    }, 3000);

                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    // Ad clicked callback
                    Log.d("TAG", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    // Ad impression logged callback
                    Log.d("TAG", "Interstitial ad impression logged!");
                }
            });
            interstitialAd.loadAd();


            // Started right after loadAd, without waiting for the ad to load, so the ad's delayed
            // show happens after this activity has been launched.
            Intent intent = new Intent(Start_Activity.this, FreeCropActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Replaces the default Back: MainActivity starts at the root of a cleared task and this
     * activity finishes.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.start:
                // Set before the picker opens, so a pick ad that loads later can still find it
                // true.
                pickAdPending = true;
                openImagePicker();
                break;


            case R.id.myalbum:
                Myalbum.adReady = true;
                Intent intent = new Intent(Start_Activity.this, Myalbum.class);
                startActivity(intent);
                break;

        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initButtons();

        if (showInterstitial) {
            // Shown the moment it loads, with no delay. Dismissing it clears the static flag, so
            // later instances of this screen skip it.
            final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(Start_Activity.this, getResources().getString(R.string.fb_interstitial_1));

            interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                    // Interstitial dismissed callback
                    showInterstitial = false;
                    Log.e("TAG", "Interstitial ad dismissed.");
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                    // Ad error callback
                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                    // Show the ad
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    // Ad clicked callback
                    Log.d("TAG", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    // Ad impression logged callback
                    Log.d("TAG", "Interstitial ad impression logged!");
                }
            });
            interstitialAd.loadAd();

        }

    }
}
