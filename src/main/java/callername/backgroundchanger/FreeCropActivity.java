/*
 * Lets the user trace a free-form outline over the shared bitmap and cut the image along it. At
 * start the bitmap is scaled to fit the screen and a PathDrawView sized to it is placed in the
 * crop container; its static point list holds the traced outline. On Done, applyCropMask turns
 * those points into a blurred filled path and uses it to keep the pixels inside or outside the
 * outline. After a short delay, SaveAndOpenRunnable draws the root layout into
 * AppConstants.sharedBitmap, opens EraseActivity and resets the crop view. An interstitial ad is
 * loaded at creation and shown after saving.
 */
package callername.backgroundchanger;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class FreeCropActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The working image; onCreate replaces it with scaled copies, each Rotate replaces it with a
     * rotated copy, and setupCropView sizes the crop area from it.
     */
    private Bitmap sourceBitmap;
    private PathDrawView cropView;

    private LinearLayout doneButton;
    private LinearLayout resetButton;
    private ImageView resetImage;

    private TextView resetLabel;


    private ImageView resultImage;
    private ImageView doneImage;

    private TextView doneLabel;

    private LinearLayout rotateButton;

    private ImageView rotateImage;

    private TextView rotateLabel;

    private RelativeLayout cropLayout;
    private ImageView closeImage;
    private RelativeLayout closeLayout;

    private InterstitialAd interstitialAd;

    private RelativeLayout rootLayout;
    private ImageView showImage;

    /**
     * Taken from the display metrics; applyCropMask uses this size for its output bitmap, and
     * onCreate derives the fitting limits from it.
     */
    private int screenWidth;
    private int screenHeight;

    private int imageWidth;
    private int imageHeight;

    private ProgressDialog progressDialog;
    /**
     * Always set to 90 before use, so each Rotate tap turns the current image a further quarter
     * turn.
     */
    int rotation = 0;


    /**
     * A 90-degree turn swaps the width and height; the final true enables filtering when the
     * matrix is applied.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float f) {
        Matrix matrix = new Matrix();
        matrix.postRotate(f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Draws the view's current contents into a new bitmap of its size; Bitmap.createBitmap throws
     * if the view has zero width or height, so this needs a view that has been laid out.
     */
    private Bitmap captureView(View captureView) {
        Bitmap b = Bitmap.createBitmap(captureView.getWidth(), captureView.getHeight(), Bitmap.Config.ARGB_8888);
        captureView.draw(new Canvas(b));
        return b;
    }

    @SuppressLint("WrongConstant")
    private void bindViews() {
        this.cropLayout = findViewById(R.id.crop_it);
        this.resetButton = findViewById(R.id.reset);
        this.resetButton.setOnClickListener(this);
        this.doneButton = findViewById(R.id.done);
        this.doneButton.setOnClickListener(this);
        this.closeLayout = findViewById(R.id.closeView);
        this.closeLayout.setOnClickListener(this);
        this.closeImage = findViewById(R.id.CloseView);
        this.showImage = findViewById(R.id.show);
        this.resultImage = findViewById(R.id.our_image);
        this.rotateButton = findViewById(R.id.rotate);
        this.rotateButton.setOnClickListener(this);
        this.rootLayout = findViewById(R.id.rootRelative);
        this.rootLayout.setVisibility(View.INVISIBLE);
        this.resetLabel = findViewById(R.id.tv_reset);
        this.resetImage = findViewById(R.id.iv_reset);
        this.doneLabel = findViewById(R.id.tv_done);
        this.doneImage = findViewById(R.id.iv_done);
        this.rotateLabel = findViewById(R.id.tv_rotate);
        this.rotateImage = findViewById(R.id.iv_rotate);
    }

    /**
     * The 100 ms delay returns control to the UI thread before the capture runs.
     */
    private void saveCroppedImage() {
        this.progressDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");
        new Handler().postDelayed(new SaveAndOpenRunnable(this), 100);
    }

    /**
     * Sizes the crop container to the bitmap so the path view's coordinates match image pixels. A
     * fresh PathDrawView replaces the previous one on each call.
     */
    private void setupCropView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.cropLayout.getLayoutParams();
        layoutParams.height = this.sourceBitmap.getHeight();
        layoutParams.width = this.sourceBitmap.getWidth();
        this.cropLayout.setLayoutParams(layoutParams);
        this.cropLayout.removeView(this.cropView);
        this.cropView = new PathDrawView(this, this.sourceBitmap);
        this.cropLayout.addView(this.cropView);
    }


    /**
     * Each call builds a new ad object with the unit id from resources; loadAd must run before
     * isLoaded can become true.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd newAd = new InterstitialAd(this);
        newAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        newAd.setAdListener(new AdListener() {
            // Closing the ad loads the next one, so a later showAd can find a loaded ad.
            @Override
            public void onAdClosed() {
                FreeCropActivity.this.loadAd();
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

    private void loadAd() {
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Does nothing when no ad has finished loading, so saving never waits for an ad.
     */
    private void showAd() {
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    /**
     * Builds the path from PathDrawView.points and fills it with a paint whose mask filter has a
     * 40 px NORMAL blur, giving a soft-edged alpha mask. The source is then drawn over the mask:
     * SRC_IN keeps only the pixels inside the outline, while SRC_OUT keeps only those outside. The
     * result goes to resultImage.
     */
    public void applyCropMask(boolean invertMode) {
        System.out.println("ImageCrop=-=-=-=-=-");
        // The output is screen-sized and the source is drawn at the origin, so any area the image
        // does not cover stays transparent.
        Bitmap newImage = Bitmap.createBitmap(this.screenWidth, this.screenHeight, this.sourceBitmap.getConfig());
        Canvas nCanvas = new Canvas(newImage);
        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(40.0f, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);
        Path path = new Path();
        int i = 0;
        while (true) {
            if (i < PathDrawView.points.size()) {
                float f = PathDrawView.points.get(i).x;
                // The outline starts at the first point, not at the origin.
                if (i == 0) {
                    path.moveTo(f, PathDrawView.points.get(i).y);
                } else {
                    path.lineTo(f, PathDrawView.points.get(i).y);
                }
                i++;
            } else {
                System.out.println("points" + PathDrawView.points.size());
                // The path must be drawn first so its alpha becomes the destination that the
                // transfer mode on the next draw compares against.
                nCanvas.drawPath(path, paint);
                if (invertMode) {
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                } else {
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
                }
                nCanvas.drawBitmap(this.sourceBitmap, 0.0f, 0.0f, paint);
                this.resultImage.setImageBitmap(newImage);
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.closeView) {
            this.closeLayout.setVisibility(View.GONE);
        } else if (id == R.id.done) {
            this.rootLayout.setVisibility(View.VISIBLE);
            // An empty outline shows a snackbar and stops before any masking or saving; the root
            // layout has already been made visible at this point.
            if (PathDrawView.points.size() == 0) {
                Snackbar snackbar = Snackbar.make(this.rootLayout, "Please Crop it", Snackbar.LENGTH_SHORT);
                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                snackbar.show();
                return;
            }
            // The traced view decides whether the inside or the outside of the outline is kept.
            boolean invertAble = PathDrawView.isInvertMode();
            System.out.println("boolean_value" + invertAble);
            applyCropMask(invertAble);
            saveCroppedImage();
        } else if (id == R.id.reset || id == R.id.rotate) {
            if (id == R.id.rotate) {
                // The rotated bitmap is not fitted to the screen again; setupCropView sizes the
                // crop area to its new dimensions.
                this.rotation = 90;
                this.sourceBitmap = rotateBitmap(this.sourceBitmap, (float) this.rotation);
            }
            // Both Reset and Rotate clear the previous result and put a fresh crop view in place.
            this.resultImage.setImageBitmap(null);
            setupCropView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);
        this.interstitialAd = createInterstitialAd();
        loadAd();
        // This screen needs the previous activity to have stored a bitmap; reading its width right
        // after bindViews would fail on null.
        this.sourceBitmap = AppConstants.sharedBitmap;
        bindViews();
        this.imageWidth = this.sourceBitmap.getWidth();
        this.imageHeight = this.sourceBitmap.getHeight();
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        this.screenWidth = displaymetrics.widthPixels;
        this.screenHeight = displaymetrics.heightPixels;
        float scale = getResources().getDisplayMetrics().density;
        // Only the integer part of the density is taken off the width, while 60 dp is taken off
        // the height. For example, with density 3 on a 1080 x 1920 screen the limits are 1077 x
        // 1740.
        int viewWidth = this.screenWidth - ((int) scale);
        int viewHeight = this.screenHeight - ((int) (60.0f * scale));
        // Fit the image into the area left on screen
        if (this.imageWidth < viewWidth && this.imageHeight < viewHeight) {
            // This grows the image by 10% per step, and at least one pixel, while it is smaller
            // than the area, keeping a 20 px margin on width.
            while (this.imageWidth < viewWidth - 20 && this.imageHeight < viewHeight) {
                // Tracing 400 x 300 with those limits: eleven steps give 440, 484, 532 and so on
                // up to 1135 x 849, and the loop stops because 1135 is not below 1057.
                this.imageWidth = Math.max(this.imageWidth + 1, (int) (((double) this.imageWidth) * 1.1d));
                this.imageHeight = Math.max(this.imageHeight + 1, (int) (((double) this.imageHeight) * 1.1d));
                System.out.println("mImageWidth" + this.imageWidth + "mImageHeight" + this.imageHeight);
            }
            // The shrink loop below still runs after this branch, so an image that grew too wide
            // is reduced and the crop view is built a second time.
            this.sourceBitmap = Bitmap.createScaledBitmap(this.sourceBitmap, this.imageWidth, this.imageHeight, true);
            System.out.println("mImageWidth" + this.imageWidth + "mImageHeight" + this.imageHeight);
            setupCropView();
        }
        // Continuing the example, one 10% step takes 1135 x 849 down to 1021 x 764 after
        // truncation, which fits 1077 x 1740.
        while (this.imageWidth > viewWidth || this.imageHeight > viewHeight) {
            this.imageWidth = (int) (((double) this.imageWidth) * 0.9d);
            this.imageHeight = (int) (((double) this.imageHeight) * 0.9d);
            System.out.println("mImageWidth" + this.imageWidth + "mImageHeight" + this.imageHeight);
        }
        this.sourceBitmap = Bitmap.createScaledBitmap(this.sourceBitmap, this.imageWidth, this.imageHeight, true);
        System.out.println("mImageWidth" + this.imageWidth + "mImageHeight" + this.imageHeight);
        setupCropView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the UI thread after the dialog is shown. It captures the visible root layout as the
     * new shared bitmap, opens the erase screen, shows an ad if one is loaded, and resets this
     * screen to an empty crop over the same bitmap.
     */
    class SaveAndOpenRunnable implements Runnable {
        final FreeCropActivity activity;

        SaveAndOpenRunnable(FreeCropActivity freeCropActivity) {
            this.activity = freeCropActivity;
        }

        @Override
        public void run() {
            // The capture is taken from the laid-out views, so it holds what is on screen,
            // including resultImage, rather than the raw masked bitmap.
            AppConstants.sharedBitmap = this.activity.captureView(this.activity.rootLayout);
            activity.startActivity(new Intent(this.activity, EraseActivity.class));
            FreeCropActivity.this.showAd();
            this.activity.resultImage.setImageBitmap(null);
            this.activity.setupCropView();
            // The dialog created in saveCroppedImage is dismissed only after all the steps above
            // have run.
            this.activity.progressDialog.dismiss();

        }
    }
}
