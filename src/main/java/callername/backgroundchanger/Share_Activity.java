/*
 * Shows the final image at AppConstants.finalImagePath and lets the user send it to one of five
 * apps or move on to Myalbum. Each share button builds an ACTION_SEND image intent pinned to one
 * app package, and a missing app ends in a toast. onCreate may load a Facebook interstitial that
 * shows as soon as it loads. It then creates and starts loading a Google interstitial, which is
 * shown only on the album path. Last, it runs checkRateDialog, which reads "dialog_count" and
 * "isRated" through AppConstants to decide whether to post the rate prompt; the prompt's three
 * buttons rewrite those same values.
 */
package callername.backgroundchanger;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * One onClick handles the five share buttons and the album button, while the back button and the
 * image preview have their own listeners.
 */
public class Share_Activity extends AppCompatActivity implements View.OnClickListener {
    TextView pathText;
    public File imageFile;

    Animation blinkAnimation;
    ImageView imageView;

    ImageView whatsappButton;
    ImageView facebookButton;
    ImageView instagramButton;
    ImageView hikeButton;
    ImageView twitterButton;
    ImageView myAlbumButton;
    ImageView backButton;
    /**
     * Static, so every instance shares it. checkRateDialog loads it from "dialog_count", and the
     * Rate button increments it before storing it again.
     */
    static  int dialogCount;

    /**
     * Static flag checked in onCreate. The Facebook listener's onInterstitialDismissed callback
     * clears it, so later instances skip that ad until code elsewhere sets it again.
     */
    public static boolean showInterstitial;

    /**
     * Assigned in onCreate before the first loadInterstitialAd call, and read again by
     * showInterstitialAd on the album path.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    /**
     * Posts the prompt only when the stored count is 1. Only while "isRated" is true does the
     * count advance and get stored again, so it cycles 1, 2, 3, 4, 5, 1 and the prompt is posted
     * on every fifth call. With "isRated" false the stored count is left as it was, so a stored 1
     * posts the prompt on every call.
     */
    private void checkRateDialog() {
        dialogCount = AppConstants.getInt(Share_Activity.this, "dialog_count");
        Log.d("simple rate", "onCreate: pref" + dialogCount);
        if (dialogCount == 1 && !isFinishing()) {
            Log.d("simple rate", "onCreate: pref");
            // The runnable fires 2000 ms later on the thread that created the Handler. The
            // activity may have finished or, after a rotation, been destroyed by then, so it is
            // checked again inside, because a dialog cannot be shown for either.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed())
                        showRateDialog();
                }
            }, 2000);
        }
        if (AppConstants.getBoolean(Share_Activity.this, "isRated")) {
            dialogCount++;
            // Example: a stored 5 becomes 6 here and is reset to 1, so the next call finds 1 and
            // posts the prompt again.
            if (dialogCount == 6)
                dialogCount = 1;
            AppConstants.putInt(Share_Activity.this, "dialog_count", dialogCount);
        }
    }

    /**
     * The listener's onAdClosed calls loadInterstitialAd, which reloads whatever ad the field holds at
     * that moment, not necessarily newAd.
     */
    private com.google.android.gms.ads.InterstitialAd createInterstitialAd() {
        // The unit id is set before any loadAd, which loadInterstitialAd issues right after this
        // returns.
        com.google.android.gms.ads.InterstitialAd newAd = new com.google.android.gms.ads.InterstitialAd(this);
        newAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        newAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
            }
        });
        return newAd;
    }

    /**
     * Starts a fresh load with a default request into whatever ad the field holds. It needs the
     * field to be assigned already, as onCreate does one line earlier.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    /**
     * Does nothing until a load has finished, so tapping the album button before then skips the
     * ad.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Builds a translucent dialog that fills the display, with the content of
     * R.layout.rate_dialog. Each of its three buttons stores a different count and "isRated" pair,
     * which later calls to checkRateDialog read back. The views and listeners are set up on every
     * call, but the dialog is displayed only while AppConstants.rateDialogEnabled is true.
     */
    public void showRateDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The dialog covers the whole display.
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        // Not cancelable, so Back and outside taps leave it open and only one of the three buttons
        // closes it.
        dialog.setCancelable(false);
        // The window is sized after the background is set and before the content view is attached.
        dialog.getWindow().setBackgroundDrawableResource(R.color.primarytrans);
        dialog.getWindow().setLayout(width, height);
        dialog.setContentView(R.layout.rate_dialog);
        TextView rate = dialog.findViewById(R.id.rate);
        TextView remindlater = dialog.findViewById(R.id.remindlater);
        TextView nothanks = dialog.findViewById(R.id.nothanks);
        ImageView img = dialog.findViewById(R.id.img);

        Animation animation = AnimationUtils.loadAnimation(Share_Activity.this, R.anim.blink);
        img.setAnimation(animation);

        rate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                openPlayStore();


                // Example: from a stored 1 with "isRated" false, the count becomes 2 and "isRated"
                // becomes true. checkRateDialog then advances 2, 3, 4, 5, 1 and posts the prompt
                // again on the fifth later call.
                dialogCount++;
                AppConstants.putInt(Share_Activity.this, "dialog_count", dialogCount);
                AppConstants.putBoolean(Share_Activity.this, "isRated", true);
                dialog.dismiss();


            }
        });
        remindlater.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // rateDialogEnabled is static, so showRateDialog stops displaying until code
                // elsewhere sets it back. Meanwhile a count of 1 with "isRated" false makes
                // checkRateDialog keep posting the prompt on every call.
                AppConstants.rateDialogEnabled = false;
                AppConstants.putBoolean(Share_Activity.this, "isRated", false);
                AppConstants.putInt(Share_Activity.this, "dialog_count", 1);
                dialog.cancel();
            }
        });
        nothanks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With count 0 and "isRated" false the count never reaches 1 again, so the prompt
                // is not scheduled on later visits.
                AppConstants.putBoolean(Share_Activity.this, "isRated", false);
                AppConstants.putInt(Share_Activity.this, "dialog_count", 0);
                dialog.cancel();
            }
        });
        if (AppConstants.rateDialogEnabled)
            dialog.show();
    }

    public void openPlayStore() {
        // AppConstants.appLink is opened with ACTION_VIEW. When no installed app can handle it,
        // startActivity throws ActivityNotFoundException and only a toast appears.
        Uri uri = Uri.parse(AppConstants.appLink);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK together with CLEAR_TASK starts the target as the root of a cleared task.
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.whatsapp:
                // The authority has to match a FileProvider declared in the app's manifest, or
                // getUriForFile throws. This call runs on every API level, even where its result
                // is not used.
                Uri uriimage = FileProvider.getUriForFile(this, "callername.backgroundchanger.provider", new File(AppConstants.finalImagePath));
                Intent whatsapp = new Intent(Intent.ACTION_SEND);
                whatsapp.setType("image/*");
                whatsapp.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText + " Created By : " + AppConstants.appLink);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    whatsapp.putExtra(Intent.EXTRA_STREAM, uriimage);
                } else {
                    whatsapp.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(AppConstants.finalImagePath)));
                }
                try {
                    whatsapp.setPackage("com.whatsapp");
                    startActivity(whatsapp);
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.facebook:
                Uri uriimage1 = FileProvider.getUriForFile(this, "callername.backgroundchanger.provider", new File(AppConstants.finalImagePath));
                Intent intentFb = new Intent(Intent.ACTION_SEND);
                intentFb.setType("image/*");
                intentFb.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText + " Created By : " + AppConstants.appLink);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intentFb.putExtra(Intent.EXTRA_STREAM, uriimage1);
                } else {
                    intentFb.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(AppConstants.finalImagePath)));
                }
                try {
                    intentFb.setPackage("com.facebook.katana");
                    startActivity(intentFb);
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "FaceBook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.instragram:
                Uri uri1 = FileProvider.getUriForFile(this, "callername.backgroundchanger.provider", new File(AppConstants.finalImagePath));
                Intent insta = new Intent(Intent.ACTION_SEND);
                insta.setType("image/*");
                insta.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText + " Created By : " + AppConstants.appLink);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    insta.putExtra(Intent.EXTRA_STREAM, uri1);
                } else {
                    insta.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(AppConstants.finalImagePath)));
                }
                try {
                    insta.setPackage("com.instagram.android");
                    startActivity(insta);
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "Instragram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.Hike:
                Uri uri2 = FileProvider.getUriForFile(this, "callername.backgroundchanger.provider", new File(AppConstants.finalImagePath));
                Intent hike = new Intent(Intent.ACTION_SEND);
                hike.setType("image/*");
                hike.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText + " Created By : " + AppConstants.appLink);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    hike.putExtra(Intent.EXTRA_STREAM, uri2);
                } else {
                    hike.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(AppConstants.finalImagePath)));
                }
                try {
                    hike.setPackage("com.bsb.hike");
                    startActivity(hike);
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "Hike doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tiwetter:
                Uri uriimage4 = FileProvider.getUriForFile(this, "callername.backgroundchanger.provider", new File(AppConstants.finalImagePath));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_TEXT, AppConstants.shareText + " Created By : " + AppConstants.appLink);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.putExtra(Intent.EXTRA_STREAM, uriimage4);
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(AppConstants.finalImagePath)));
                }
                try {
                    intent.setPackage("com.twitter.android");
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            // The album case starts Myalbum in a new, cleared task. It then shows the Google
            // interstitial only if it has finished loading, and finishes this activity.
            case R.id.myalbum:
                Intent album = new Intent(Share_Activity.this, Myalbum.class);
                album.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(album);
                showInterstitialAd();
                finish();
                break;

        }
    }

    /**
     * Order matters here. The Google ad field is assigned before loadInterstitialAd uses it.
     * checkRateDialog runs before the views are bound, since the prompt itself is posted 2000 ms
     * later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (showInterstitial) {
            // This local shadows the Google interstitialAd field, so inside this block and its
            // listener, interstitialAd means the Facebook ad.
            final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(Share_Activity.this, getResources().getString(R.string.fb_interstitial_1));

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

        // Every onCreate replaces the field with a new Google ad and starts loading it.
        interstitialAd = createInterstitialAd();
        loadInterstitialAd();

        // Built from the path as it stands at creation, and not updated if finalImagePath changes
        // later.
        imageFile = new File(AppConstants.finalImagePath);

        checkRateDialog();

        imageView = findViewById(R.id.imageview);
        pathText = findViewById(R.id.tvFinalImagePath);
        pathText.setSelected(true);
        pathText.setText(AppConstants.finalImagePath);
        imageView.setImageURI(Uri.parse(AppConstants.finalImagePath));

        whatsappButton = findViewById(R.id.whatsapp);
        facebookButton = findViewById(R.id.facebook);
        instagramButton = findViewById(R.id.instragram);
        hikeButton = findViewById(R.id.Hike);
        twitterButton = findViewById(R.id.tiwetter);
        myAlbumButton = findViewById(R.id.myalbum);
        backButton = findViewById(R.id.Iv_back_save);

        whatsappButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        hikeButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        myAlbumButton.setOnClickListener(this);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Goes through onBackPressed, so it ends up on the same path as the system Back key.
              onBackPressed();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog that re-reads finalImagePath and fills the display,
                // and a touch outside the image closes it.
                final Dialog dialog = new Dialog(Share_Activity.this, android.R.style.Theme_Translucent);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.setContentView(R.layout.activity_full_screen_view1);
                // setLayout comes after setContentView so the full-display size applies to the
                // window that holds the inflated content.
                dialog.getWindow().setLayout(width, height);
                dialog.setCanceledOnTouchOutside(true);
                ImageView img = dialog.findViewById(R.id.iv_image);
                img.setImageURI(Uri.parse(AppConstants.finalImagePath));
                dialog.show();


            }
        });
        // The blink animation is attached to the album button and is not started here.
        blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.blink);
        myAlbumButton.setAnimation(blinkAnimation);


    }
}
