/*
 * Hosts a background-eraser screen that shows the shared bitmap in stacked MaskPaintView layers
 * and lets the user switch between zoom, manual, auto and restore modes. Once the canvas container
 * has been laid out, a posted runnable fits the bitmap to it and sets the starting brush values
 * through the seek bars. From then on, the seek-bar listeners turn progress values into offset,
 * radius and threshold settings on eraseView, and the mode buttons change its mode and mask flag.
 * Undo and redo run behind a short blocking progress dialog. Save writes the view's final bitmap
 * to AppConstants.sharedBitmap and opens Edit_photo.
 */
package callername.backgroundchanger;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class EraseActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * The editing layer that all seek bars, mode buttons, undo, redo and save act on; it is null
     * until initCanvas runs.
     */
    private MaskPaintView eraseView;
    private RelativeLayout canvasLayout;
    private FrameLayout bootLayer;
    private ImageView manualImage;

    private TextView manualLabel;

    private ImageView autoImage;


    private TextView autoLabel;

    /**
     * Added below eraseView in the container and kept GONE except while restore mode is active.
     */
    private MaskPaintView restoreView;
    private ImageView restoreImage;

    private TextView restoreLabel;

    private ImageView zoomImage;

    private TextView zoomLabel;

    public LinearLayout restoreButton;
    public LinearLayout autoButton;
    public LinearLayout manualButton;
    public LinearLayout zoomButton;
    private LinearLayout thresholdLayout;
    private LinearLayout offsetLayout;
    private SeekBar radiusSeekBar;
    private SeekBar offsetSeekBar;
    private SeekBar autoOffsetSeekBar;
    private SeekBar thresholdSeekBar;

    private ImageView backImage;
    private ImageView saveImage;

    private ImageView redoImage;
    private ImageView undoImage;

    /**
     * Builds both paint views and fits the bitmap to the container's current size, so it must run
     * after layout; it is called from InitialImageRunnable, which bindViews posts.
     */
    @SuppressLint("WrongConstant")
    private void initCanvas(Bitmap bitmap) {

        this.eraseView = new MaskPaintView(this);
        this.restoreView = new MaskPaintView(this);
        // The fit uses the container's measured width and height, which are only non-zero once
        // layout has finished.
        Bitmap iBitmap = BitmapUtils.fitBitmap(bitmap, this.canvasLayout.getWidth(), this.canvasLayout.getHeight());
        this.eraseView.setImageBitmap(iBitmap);
        this.eraseView.setInvertMask(false);
        this.eraseView.setMODE(0);
        this.eraseView.invalidate();
        // These listeners are already attached, so each call goes through them: progress 500
        // becomes offset 500 - 300 = 200, radius 18 becomes 28, and threshold 20 becomes 30.
        this.offsetSeekBar.setProgress(500);
        this.radiusSeekBar.setProgress(18);
        this.thresholdSeekBar.setProgress(20);
        RelativeLayout layout = findViewById(R.id.main_rel_parent);


        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layout.getWidth(), layout.getHeight());
        // Clearing the children and resetting the scale to 1 means a later call starts unzoomed
        // and does not stack extra views.
        this.canvasLayout.removeAllViews();
        this.canvasLayout.setScaleX(1.0f);
        this.canvasLayout.setScaleY(1.0f);
        // Order matters here: restoreView is added first, so eraseView is drawn above it.
        this.canvasLayout.addView(this.restoreView);
        this.canvasLayout.addView(this.eraseView);
        // The parent is pinned to the width and height it had when this ran.
        layout.setLayoutParams(params);
        // The restore layer gets mode 5 and stays hidden until the Restore button shows it.
        this.restoreView.setMODE(5);
        this.restoreView.setInvertMask(false);
        this.eraseView.invalidate();
        this.restoreView.setVisibility(View.GONE);
    }

    /**
     * Looks up every view, registers this activity as the click handler for the toolbar buttons,
     * and attaches the seek-bar listeners; onCreate calls it after setContentView.
     */
    private void bindViews() {
        this.backImage =  findViewById(R.id.iv_Back);
        this.backImage.setOnClickListener(this);
        this.saveImage = findViewById(R.id.iv_save);
        this.saveImage.setOnClickListener(this);
        this.zoomButton = findViewById(R.id.iv_Zoom);
        this.zoomButton.setOnClickListener(this);
        this.restoreButton = findViewById(R.id.iv_Restore );
        this.restoreButton.setOnClickListener(this);
        this.autoButton = findViewById(R.id.iv_Auto);
        this.autoButton.setOnClickListener(this);
        this.manualButton = findViewById(R.id.iv_Manual);
        this.manualButton.setOnClickListener(this);
        this.redoImage = findViewById(R.id.iv_Redo);
        this.redoImage.setOnClickListener(this);
        this.undoImage = findViewById(R.id.iv_Undo);
        this.undoImage.setOnClickListener(this);
        this.offsetLayout = findViewById(R.id.lay_offset_seek);
        this.radiusSeekBar = findViewById(R.id.radius_seekbar);
        this.offsetSeekBar = findViewById(R.id.offset_seekbar);
        this.thresholdLayout = findViewById(R.id.lay_threshold_seek);
        this.thresholdSeekBar = findViewById(R.id.threshold_seekbar);
        this.autoOffsetSeekBar = findViewById(R.id.offset_seekbar1);
        // One listener instance serves both offset bars, so either bar writes the same eraseView
        // offset using the same minus-300 mapping.
        SeekBar.OnSeekBarChangeListener listener = new OffsetListener(this);
        this.autoOffsetSeekBar.setOnSeekBarChangeListener(listener);
        this.offsetSeekBar.setOnSeekBarChangeListener(listener);
        this.canvasLayout = findViewById(R.id.main_rel);
        // Posting to the container delays canvas setup until it has been measured, so initCanvas
        // gets real dimensions.
        this.canvasLayout.post(new InitialImageRunnable(this));
        this.radiusSeekBar.setOnSeekBarChangeListener(new RadiusListener(this));
        this.thresholdSeekBar.setOnSeekBarChangeListener(new ThresholdListener(this));
        this.restoreImage = findViewById(R.id.image_restore);
        this.restoreLabel = findViewById(R.id.ttrestore);
        this.zoomImage = findViewById(R.id.image_zoom);
        this.zoomLabel = findViewById(R.id.ttzoom);
        this.autoImage = findViewById(R.id.image_auto);
        this.autoLabel = findViewById(R.id.ttauto);
        this.manualImage = findViewById(R.id.image_manual);
        this.manualLabel = findViewById(R.id.tt_manual);
        this.bootLayer = findViewById(R.id.bootmlayer);
    }

    @SuppressLint("WrongConstant")
    private void hideSeekLayouts() {
        this.offsetLayout.setVisibility(View.GONE);
        this.thresholdLayout.setVisibility(View.GONE);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        // A slide from 200 px below into place; Auto, Manual and Restore play it on the bottom
        // layer for 500 ms, and setFillAfter keeps the layer at its end position.
        TranslateAnimation translateAnimationDown = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);
        switch (v.getId()) {
            case R.id.iv_Auto:
                hideSeekLayouts();
                this.restoreView.setVisibility(View.GONE);

                // Adding 300 undoes the listener's minus 300, so the bar shows the current offset;
                // for example, offset 200 gives progress 500.
                this.autoOffsetSeekBar.setProgress(this.eraseView.getOffset() + 300);
                this.thresholdLayout.setVisibility(View.VISIBLE);
                                translateAnimationDown.setDuration(500);
                translateAnimationDown.setFillAfter(true);
                this.bootLayer.startAnimation(translateAnimationDown);
                // Editing modes turn the mask inversion on, while Zoom turns it back off.
                this.eraseView.setInvertMask(true);
                // Removing the container's touch listener leaves the zoom handler active only in
                // zoom mode.
                this.canvasLayout.setOnTouchListener(null);
                this.eraseView.setMODE(MaskPaintView.MODE_AUTO);
                this.eraseView.invalidate();
                return;
            case R.id.iv_Back:
                hideSeekLayouts();
                this.restoreView.setVisibility(View.GONE);
                finish();
                return;
            case R.id.iv_Manual:
                hideSeekLayouts();
                this.restoreView.setVisibility(View.GONE);
                this.offsetSeekBar.setProgress(this.eraseView.getOffset() + 300);
                this.eraseView.setInvertMask(true);
                this.canvasLayout.setOnTouchListener(null);
                this.eraseView.setMODE(MaskPaintView.MODE_MANUAL);
                this.eraseView.invalidate();
                this.offsetLayout.setVisibility(View.VISIBLE);
                                translateAnimationDown.setDuration(500);
                translateAnimationDown.setFillAfter(true);
                this.bootLayer.startAnimation(translateAnimationDown);
                return;
            case R.id.iv_Redo:
                // Cancelable is false, so the dialog blocks input until the worker thread
                // dismisses it.
                final ProgressDialog progress = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                progress.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Redo has to touch the view, so it is posted to the UI thread instead
                            // of running on the worker thread.
                            EraseActivity.this.runOnUiThread(new Runnable() {
                                 @Override
                                  public void run() {
                                      EraseActivity.this.eraseView.redo();
                                  }
                            });
                            // The sleep keeps the dialog visible for about half a second after the
                            // redo is queued.
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progress.dismiss();
                    }
                }).start();
                return;
            case R.id.iv_Restore:
                hideSeekLayouts();
                this.restoreView.setVisibility(View.VISIBLE);
                this.offsetSeekBar.setProgress(this.eraseView.getOffset() + 300);
                this.offsetLayout.setVisibility(View.VISIBLE);
                                translateAnimationDown.setDuration(500);
                translateAnimationDown.setFillAfter(true);
                this.bootLayer.startAnimation(translateAnimationDown);
                this.eraseView.setInvertMask(true);
                this.canvasLayout.setOnTouchListener(null);
                this.eraseView.setMODE(MaskPaintView.MODE_RESTORE);
                this.eraseView.invalidate();
                return;
            case R.id.iv_Undo:
                // Uses the same pattern as redo: a non-cancelable dialog, the undo posted to the
                // UI thread, then a 500 ms pause before dismissal.
                final ProgressDialog progress1 = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                progress1.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EraseActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    EraseActivity.this.eraseView.undo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progress1.dismiss();
                    }
                }).start();
                return;
            case R.id.iv_Zoom:
                hideSeekLayouts();
                this.restoreView.setVisibility(View.GONE);
                this.eraseView.setInvertMask(false);
                // This is the only case that installs the container's touch listener; the other
                // modes clear it.
                this.canvasLayout.setOnTouchListener(new MyTouch.TouchListener());
                // Mode 0 matches the mode initCanvas starts with.
                this.eraseView.setMODE(0);
                this.eraseView.invalidate();
                return;
            default:
                return;
            case R.id.iv_save:
                hideSeekLayouts();
                // The result is passed to the next screen through the shared static field, not
                // through the Intent.
                AppConstants.sharedBitmap = this.eraseView.getFinalBitmap();
                this.restoreView.setVisibility(View.GONE);
                startActivity(new Intent(this, Edit_photo.class));
                return;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ereseactivity);
        bindViews();
    }


    /**
     * Maps bar progress to an offset by subtracting 300, so progress 300 gives 0, 250 gives -50
     * and 500 gives 200; it redraws after each change.
     */
    class OffsetListener implements SeekBar.OnSeekBarChangeListener {
      final EraseActivity activity;

        OffsetListener(EraseActivity eraseActivity) {
            this.activity = eraseActivity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.activity.eraseView.setOffset(progress - 300);
            this.activity.eraseView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Runs on the UI thread after the container's layout pass and builds the canvas from the
     * bitmap that the previous screen stored.
     */
    class InitialImageRunnable implements Runnable {
       final EraseActivity activity;

        InitialImageRunnable(EraseActivity eraseActivity) {
            this.activity = eraseActivity;
        }

        @Override
        public void run() {
            this.activity.initCanvas(AppConstants.sharedBitmap);
        }
    }

    /**
     * Adds 10 to the progress, so the smallest radius is 10 (progress 0) and progress 18 gives 28.
     */
    class RadiusListener implements SeekBar.OnSeekBarChangeListener {
       final EraseActivity activity;

        RadiusListener(EraseActivity eraseActivity) {
            this.activity = eraseActivity;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.activity.eraseView.setRadius(progress + 10);
            this.activity.eraseView.invalidate();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Reads the bar's progress and adds 10, so progress 20 gives 30; unlike the other listeners it
     * does not call invalidate, so the view redraws only when something else triggers it.
     */
    class ThresholdListener implements SeekBar.OnSeekBarChangeListener {
       EraseActivity activity;

        ThresholdListener(EraseActivity eraseActivity) {
            this.activity = eraseActivity;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.activity.eraseView.setThreshold(seekBar.getProgress() + 10);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
