package callername.backgroundchanger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import callername.backgroundchanger.MyTouch.TouchListener;
import callername.backgroundchanger.editor.EditStateListener;
import callername.backgroundchanger.editor.FontAdapter;
import callername.backgroundchanger.editor.FontLoader;
import callername.backgroundchanger.editor.ShaderFactory;
import callername.backgroundchanger.editor.StickerAdapter;
import callername.backgroundchanger.editor.StickerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Serves as the click listener for the toolbar buttons and for every effect thumbnail, so all of
 * those views are routed by id through the single switch in onClick.
 */
public class Edit_photo extends AppCompatActivity implements View.OnClickListener {

    /**
     * Stickers on mainFrame in stacking order, filled from both the sticker list and the text
     * dialog. A new sticker is appended, onBringToFront moves one to the end, and onRemove drops
     * it together with its view.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();

    ImageView photoView;
    LinearLayout frameButton;
    LinearLayout effectButton;
    LinearLayout stickerButton;
    LinearLayout textButton;
    ImageView saveButton,backSaveView;
    LinearLayout overlayButton;
    LinearLayout flipButton;
    LinearLayout opacityButton;
    FrameLayout mainFrame;
    /**
     * Static so other classes can reach the list as Edit_photo.frameList. bindViews reassigns it
     * on each onCreate, and it holds the choices for backgroundView.
     */
    public static HorizontalListView frameList;
    /**
     * Thumbnail and image pairs for backgroundView, rebuilt by setupBackgroundList on every tap of
     * the frame button. A list position indexes it directly.
     */
    ArrayList<BackgroundItem> frameItems;
    public static HorizontalListView backList;

    /**
     * Pairs shown in backList for borderView. Index 0 pairs the none thumbnail with the trans
     * image.
     */
    ArrayList<BackgroundItem> borderItems;

    LinearLayout bgButton;
    ImageView backgroundView;
    BackgroundListAdapter borderAdapter;
    ImageView borderView;
    private int photoWidth;
    private int photoHeight;
    /**
     * The bitmap handed over in AppConstants.sharedBitmap. Its width and height feed
     * createScaledBitmap, and showPhoto puts it, unscaled, in photoView.
     */
    private Bitmap photoBitmap;
    /**
     * Result of createScaledBitmap, computed once in onCreate.
     */
    private Bitmap scaledBitmap;
    /**
     * Mirror image of scaledBitmap, computed once in onCreate by flipHorizontal.
     */
    private Bitmap flippedBitmap;
    ImageView overlayView;


    /**
     * Effect thumbnails. Each shows its own effect as a preview and, when tapped, applies that
     * same effect to photoView through onClick.
     */
    ImageView originalView, effect1View, effect2View, effect4View, effect5View;
    ImageView effect6View, effect7View, effect9View, effect10View, effect11View;
    ImageView effect12View, effect13View, effect14View, effect15View;
    BackgroundListAdapter frameAdapter;
    public static HorizontalListView stickerList;
    private StickerAdapter stickerAdapter;
    /**
     * Drawable id of the sticker most recently added from the sticker list.
     */
    private Integer selectedStickerId;
    /**
     * The sticker currently in edit mode. Selecting another sticker first calls setInEdit(false)
     * on this one.
     */
    private StickerView selectedSticker;
    ArrayList<Integer> stickerIds;
    /**
     * A new dialog is created on each tap of the text button, so its views are inflated again each
     * time.
     */
    private TextDialog textDialog;
    /**
     * The colour both colour pickers start from. It is never reassigned in this class.
     */
    private int textColor = Color.WHITE;
    private Spinner fontSpinner;
    private FontAdapter fontAdapter;

    /**
     * Shader last chosen by the random shader button. applyTextureShader uses a local variable of
     * the same name and leaves this field unchanged.
     */
    private Shader textShader;
    private ShaderFactory shaderFactory;
    /**
     * Size of textView at the moment the random shader button is tapped, passed to ShaderFactory
     * as the shader size.
     */
    private int textWidth;
    private int textHeight;
    private Random random = new Random();
    /**
     * Text last applied by the Done button; the random shader button writes it back into textView.
     */
    public String textValue;
    /**
     * Cropped drawing of the dialog's text frame. It is taken on close, just before addTextSticker
     * turns it into a sticker.
     */
    public Bitmap textBitmap;
    private SeekBar opacitySeekBar;
    private SeekBar sizeSeekBar;
    private SeekBar brightnessSeekBar;
    /**
     * True while photoView has its unflipped rotation. The flip case alternates photoView between
     * 180 and 360 degrees around the Y axis and toggles this flag.
     */
    private boolean flipped = true;
    /**
     * Asset paths of the form folder/name for the texture list; a list position indexes this
     * directly.
     */
    private ArrayList<String> texturePaths;
    private TextureAdapter textureAdapter;
    HorizontalListView textureList;
    LinearLayout bothPanel;
    public static HorizontalListView overlayList;
    ArrayList<BackgroundItem> overlayItems;
    public static Boolean flagOff=false,flagOn=true;
    /**
     * The 24 typefaces from FontLoader in order, given to FontAdapter for the spinner.
     */
    ArrayList<Typeface> fonts;
    FrameLayout textFrame;
    LinearLayout editLayer,textSettingsPanel;
    /**
     * The text of textView as read at the end of the dialog's onCreate, before the user enters
     * anything.
     */
    public String originalText;
    TextView closeButton,textView;
    ImageView randomShaderButton,colorPickView,textBackColorView,closeView;
    RadioGroup styleGroup;
    TextView doneButton;
    private EditText textInput;
    /**
     * Text size in sp. It starts at 30 to match the size seek bar's initial progress and follows
     * that bar afterwards.
     */
    int textSize = 30;
    ImageView editTextButton;

    /**
     * Draws the view at its current laid-out size into a new ARGB_8888 bitmap and returns it
     * cropped to its opaque pixels. The view must have been laid out, since a width or height of
     * zero makes createBitmap throw.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(
                view.getWidth(),
                view.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        // Crop away the fully transparent borders
        return cropTransparent(bitmap);
    }

    /**
     * Clears edit mode on the previous sticker before marking the new one. It needs a non-null
     * sticker because it calls setInEdit on it.
     */
    private void setSelectedSticker(StickerView sticker) {

        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }

        selectedSticker = sticker;
        selectedSticker.setInEdit(true);
    }

    /**
     * Turns off edit mode on the selected sticker but keeps the reference, so a later selection
     * still resets it. Toolbar taps and taps on mainFrame call it.
     */
    EditStateListener editDeselector =
            new EditStateListener() {
                @Override
                public void onDeselect() {
                    if (selectedSticker != null) {
                        selectedSticker.setInEdit(false);
                    }
                }
            };

    /**
     * Mirrors the bitmap left to right. preScale(-1, 1) negates x, and createBitmap applies the
     * matrix to the full source rectangle, so a 300 by 200 bitmap gives a new 300 by 200 mirror.
     * Filtering is off because nothing is scaled, and the density is set to the 160 dpi default.
     */
    private Bitmap flipHorizontal(Bitmap original) {

        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);

        Bitmap flipped = Bitmap.createBitmap(
                original,
                0,
                0,
                original.getWidth(),
                original.getHeight(),
                matrix,
                false
        );

        flipped.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return flipped;
    }


    /**
     * captureView runs first. formatJPEG then sets AppConstants.finalImagePath, and only after both is
     * Share_Activity started, and only when the JPEG was written. The flag and the path are set
     * before the new screen starts. If every pixel of mainFrame is transparent, captureView returns
     * null; the null reaches formatJPEG, where the catch-all handles the exception thrown by
     * compress, and the user stays on this screen.
     */
    private void shareImage() {
        // Overwrites the shared bitmap with the composed capture; photoBitmap keeps its own
        // reference to the bitmap read in onCreate.
        AppConstants.sharedBitmap = captureView(mainFrame);
        if (!saveImageToCache(AppConstants.sharedBitmap))
            return;
        Share_Activity.showInterstitial = true;
        // Start new activity
        startActivity(new Intent(this, Share_Activity.class));
    }

    /**
     * Despite its name, this writes through formatJPEG into the external-storage folder named by
     * AppConstants, not into an app cache directory, and passes back its result.
     */
    private boolean saveImageToCache(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        return formatJPEG(finalBitmap);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named after the current time into
     * AppConstants.folderName on external storage, and stores the full path in
     * AppConstants.finalImagePath. The path is assigned before the write, so it is set even when the
     * write fails; the result tells whether the write succeeded.
     */
    private boolean formatJPEG(Bitmap bitmap) {
        File file = null;

        File path = Environment.getExternalStorageDirectory();
        // The target folder sits directly under the external storage root.
        file = new File(path.getAbsolutePath() + "/" + AppConstants.folderName);


        // Creates the folder and any missing parents; when the folder already exists nothing
        // changes.
        file.mkdirs();
        // The name has one-second resolution, so two saves in the same second get the same name
        // and the second file replaces the first.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDateandTime = sdf.format(new Date());

        String fname = currentDateandTime + ".jpeg";

        file = new File(file, fname);
        // The file URI form of the same path, used only for the log line below.
        String finalUri = "file://" + path.getAbsolutePath() + "/" + AppConstants.folderName + "/" + fname;
        AppConstants.finalImagePath = path.getAbsolutePath() + "/" + AppConstants.folderName + "/" + fname;
        Log.d("cache uri=", finalUri);
        try {

            OutputStream stream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. compress reports false when it could not
            // write, and that value becomes the result once the stream is closed.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
            // Asks the media scanner to index the new file so gallery apps can list it. The
            // broadcast is sent even when compress reported false.
            Intent scanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            sendBroadcast(scanIntent);
            return written;

        } catch (Exception e) {
            // Any exception while opening, writing or closing the file ends here and yields false,
            // which keeps shareImage from opening the share screen.
            e.printStackTrace();
            return false;
        }

    }


    /**
     * Binds the fourteen thumbnails, the original plus thirteen effects, to this activity's click
     * handler, then draws each one's preview with the matching EffectApplier call.
     */
    private void bindEffectViews() {
        originalView = (ImageView) findViewById(R.id.original);
        originalView.setOnClickListener(this);

        effect1View = (ImageView) findViewById(R.id.ef_1);
        effect1View.setOnClickListener(this);

        effect2View = (ImageView) findViewById(R.id.ef_2);
        effect2View.setOnClickListener(this);

        effect4View = (ImageView) findViewById(R.id.ef_4);
        effect4View.setOnClickListener(this);

        effect5View = (ImageView) findViewById(R.id.ef_5);
        effect5View.setOnClickListener(this);

        effect6View = (ImageView) findViewById(R.id.ef_6);
        effect6View.setOnClickListener(this);

        effect7View = (ImageView) findViewById(R.id.ef_7);
        effect7View.setOnClickListener(this);

        effect9View = (ImageView) findViewById(R.id.ef_9);
        effect9View.setOnClickListener(this);

        effect10View = (ImageView) findViewById(R.id.ef_10);
        effect10View.setOnClickListener(this);

        effect11View = (ImageView) findViewById(R.id.ef_11);
        effect11View.setOnClickListener(this);

        effect12View = (ImageView) findViewById(R.id.ef_12);
        effect12View.setOnClickListener(this);

        effect13View = (ImageView) findViewById(R.id.ef_13);
        effect13View.setOnClickListener(this);

        effect14View = (ImageView) findViewById(R.id.ef_14);
        effect14View.setOnClickListener(this);

        effect15View = (ImageView) findViewById(R.id.ef_15);
        effect15View.setOnClickListener(this);



        /*preview each effect on its own thumbnail*/
        EffectApplier.applyOriginal(originalView);

        EffectApplier.applyEffect1(effect1View);
        EffectApplier.applyEffect2(effect2View);
        EffectApplier.applyEffect4(effect4View);
        EffectApplier.applyEffect5(effect5View);
        EffectApplier.applyEffect6(effect6View);
        EffectApplier.applyEffect7(effect7View);
        EffectApplier.applyEffect9(effect9View);
        EffectApplier.applyEffect10(effect10View);
        EffectApplier.applyEffect11(effect11View);
        EffectApplier.applyEffect12(effect12View);
        EffectApplier.applyEffect13(effect13View);
        EffectApplier.applyEffect14(effect14View);
        EffectApplier.applyEffect15(effect15View);

    }

    /**
     * Looks up the toolbar buttons and layer views and attaches click handlers; it must run before
     * any other method reads these fields. brightnessSeekBar is bound later in onCreate, so the
     * hide helpers depend on onCreate having finished.
     */
    private void bindViews() {
        photoView = (ImageView) findViewById(R.id.imagesave);

        // Gestures on the photo go to MyTouch.TouchListener.
        photoView.setOnTouchListener(new TouchListener());
        backgroundView = (ImageView) findViewById(R.id.background);
        frameButton = (LinearLayout) findViewById(R.id.frame);
        frameButton.setOnClickListener(this);
        effectButton = (LinearLayout) findViewById(R.id.effect);
        effectButton.setOnClickListener(this);
        stickerButton = (LinearLayout) findViewById(R.id.sticker);
        stickerButton.setOnClickListener(this);
        textButton = (LinearLayout) findViewById(R.id.text);
        textButton.setOnClickListener(this);
        saveButton = (ImageView) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        overlayButton = (LinearLayout) findViewById(R.id.overlay);
        overlayButton.setOnClickListener(this);
        flipButton = (LinearLayout) findViewById(R.id.flip);
        flipButton.setOnClickListener(this);
        opacityButton = (LinearLayout) findViewById(R.id.opacity);
        opacityButton.setOnClickListener(this);
        mainFrame = (FrameLayout) findViewById(R.id.main_frame);
        frameList = (HorizontalListView) findViewById(R.id.framelist);
        backList = (HorizontalListView) findViewById(R.id.backlist);
        stickerList = (HorizontalListView) findViewById(R.id.stickerlist);
        effectScroll = (HorizontalScrollView) findViewById(R.id.effectlist);
        overlayList = (HorizontalListView) findViewById(R.id.overlaylist);
        overlayView = (ImageView) findViewById(R.id.overlay1);
        bothPanel = (LinearLayout) findViewById(R.id.both);
        bgButton = (LinearLayout) findViewById(R.id.bg);
        bgButton.setOnClickListener(this);
        borderView = (ImageView) findViewById(R.id.border);
        backSaveView = (ImageView) findViewById(R.id.Iv_back_save);
    }

    /**
     * Builds the fifteen border choices and attaches the list's adapter and tap handler. It runs
     * again on every tap of the bg button, replacing the adapter each time.
     */
    private void setupBorderList() {
        borderItems = new ArrayList<BackgroundItem>();

        // Index 0 pairs the none thumbnail with the trans image. The bh_10 pair appears at both
        // index 2 and index 11, so those two rows set the same border.
        borderItems.add(new BackgroundItem(R.drawable.none, R.drawable.trans));
        borderItems.add(new BackgroundItem(R.drawable.bh_2, R.drawable.border_2));
        borderItems.add(new BackgroundItem(R.drawable.bh_10, R.drawable.border_10));
        borderItems.add(new BackgroundItem(R.drawable.bh_1, R.drawable.border_1));
        borderItems.add(new BackgroundItem(R.drawable.bh_3, R.drawable.border_3));
        borderItems.add(new BackgroundItem(R.drawable.bh_4, R.drawable.border_4));
        borderItems.add(new BackgroundItem(R.drawable.bh_5, R.drawable.border_5));
        borderItems.add(new BackgroundItem(R.drawable.bh_6, R.drawable.border_6));
        borderItems.add(new BackgroundItem(R.drawable.bh_7, R.drawable.border_7));
        borderItems.add(new BackgroundItem(R.drawable.bh_8, R.drawable.border_8));
        borderItems.add(new BackgroundItem(R.drawable.bh_9, R.drawable.border_9));
        borderItems.add(new BackgroundItem(R.drawable.bh_10, R.drawable.border_10));
        borderItems.add(new BackgroundItem(R.drawable.bh_11, R.drawable.border_11));
        borderItems.add(new BackgroundItem(R.drawable.bh_13, R.drawable.border_13));
        borderItems.add(new BackgroundItem(R.drawable.thumb_frame_12, R.drawable.frame_12));

        borderAdapter = new BackgroundListAdapter(this, borderItems);
        backList.setAdapter(borderAdapter);
        backList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Resets every currently attached row, then highlights the tapped one, so only one
                // attached row is highlighted. position indexes borderItems directly, so the list
                // order is the on-screen order.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    parent.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.tran));
                }
                view.setBackgroundResource(R.drawable.highlight);
                // The item's resource id is the image borderView shows; the border stays until
                // another row is tapped.
                int resId = borderItems.get(position).getResId();
                borderView.setImageResource(resId);

            }
        });
    }

    /**
     * Builds the sixteen overlay choices, starting with the none and trans pair, and attaches the
     * adapter and tap handler. It runs again on each tap of the overlay button.
     */
    private void setupOverlayList() {

        overlayItems = new ArrayList<BackgroundItem>();

        overlayItems.add(new BackgroundItem(R.drawable.none, R.drawable.trans));
        overlayItems.add(new BackgroundItem(R.drawable.t1,R.drawable.o_1));
        overlayItems.add(new BackgroundItem(R.drawable.t2,R.drawable.o_2));
        overlayItems.add(new BackgroundItem(R.drawable.t3,R.drawable.o_3));
        overlayItems.add(new BackgroundItem(R.drawable.t4,R.drawable.o_4));
        overlayItems.add(new BackgroundItem(R.drawable.t5,R.drawable.o_5));
        overlayItems.add(new BackgroundItem(R.drawable.t6,R.drawable.o_6));
        overlayItems.add(new BackgroundItem(R.drawable.t7,R.drawable.o_7));
        overlayItems.add(new BackgroundItem(R.drawable.t8,R.drawable.o_8));
        overlayItems.add(new BackgroundItem(R.drawable.t9,R.drawable.o_9));
        overlayItems.add(new BackgroundItem(R.drawable.t10,R.drawable.o_10));
        overlayItems.add(new BackgroundItem(R.drawable.t11,R.drawable.o_11));
        overlayItems.add(new BackgroundItem(R.drawable.t12,R.drawable.o_12));
        overlayItems.add(new BackgroundItem(R.drawable.t13,R.drawable.o_13));
        overlayItems.add(new BackgroundItem(R.drawable.t14,R.drawable.o_14));
        overlayItems.add(new BackgroundItem(R.drawable.t15,R.drawable.o_15));



        // Unlike the other lists, this adapter gets the application context rather than the
        // activity.
        BackgroundListAdapter overlayAdapter = new BackgroundListAdapter(getApplicationContext(), overlayItems);

        overlayList.setAdapter(overlayAdapter);

        overlayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same single-highlight pattern as the other lists: every attached row is reset,
                // then the tapped row is highlighted.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    parent.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.tran));
                }
                view.setBackgroundResource(R.drawable.highlight);
                int resId = overlayItems.get(position).getResId();
                overlayView.setImageResource(resId);
                // Every tap sets the overlay's alpha back to 0.5, so each overlay, the trans one
                // included, shows at half strength.
                overlayView.setAlpha(0.5f);
            }
        });
    }


    /**
     * Builds the twenty-eight background choices for backgroundView and attaches them to
     * frameList. There is no none entry, and the first row shows th2 before th1.
     */
    private void setupBackgroundList() {
        frameItems = new ArrayList<BackgroundItem>();

        frameItems.add(new BackgroundItem(R.drawable.th2, R.drawable.b2));
        frameItems.add(new BackgroundItem(R.drawable.th1, R.drawable.b1));
        frameItems.add(new BackgroundItem(R.drawable.th3, R.drawable.b3));
        frameItems.add(new BackgroundItem(R.drawable.th4, R.drawable.b4));
        frameItems.add(new BackgroundItem(R.drawable.th15, R.drawable.b15));
        frameItems.add(new BackgroundItem(R.drawable.th18, R.drawable.b18));
        frameItems.add(new BackgroundItem(R.drawable.th19, R.drawable.b19));
        frameItems.add(new BackgroundItem(R.drawable.th20, R.drawable.b20));
        frameItems.add(new BackgroundItem(R.drawable.th21, R.drawable.b21));
        frameItems.add(new BackgroundItem(R.drawable.th22, R.drawable.b22));
        frameItems.add(new BackgroundItem(R.drawable.th23, R.drawable.b23));
        frameItems.add(new BackgroundItem(R.drawable.th24, R.drawable.b24));
        frameItems.add(new BackgroundItem(R.drawable.th25, R.drawable.b25));
        frameItems.add(new BackgroundItem(R.drawable.th26, R.drawable.b26));
        frameItems.add(new BackgroundItem(R.drawable.th27, R.drawable.b27));
        frameItems.add(new BackgroundItem(R.drawable.th28, R.drawable.b28));
        frameItems.add(new BackgroundItem(R.drawable.th29, R.drawable.b29));
        frameItems.add(new BackgroundItem(R.drawable.th30, R.drawable.b30));
        frameItems.add(new BackgroundItem(R.drawable.th31, R.drawable.b31));
        frameItems.add(new BackgroundItem(R.drawable.th32, R.drawable.b32));
        frameItems.add(new BackgroundItem(R.drawable.th33, R.drawable.b33));
        frameItems.add(new BackgroundItem(R.drawable.th34, R.drawable.b34));
        frameItems.add(new BackgroundItem(R.drawable.th35, R.drawable.b35));
        frameItems.add(new BackgroundItem(R.drawable.th36, R.drawable.b36));
        frameItems.add(new BackgroundItem(R.drawable.th37, R.drawable.b37));
        frameItems.add(new BackgroundItem(R.drawable.th38, R.drawable.b38));
        frameItems.add(new BackgroundItem(R.drawable.th39, R.drawable.b39));
        frameItems.add(new BackgroundItem(R.drawable.th40, R.drawable.b40));

        frameAdapter = new BackgroundListAdapter(this, frameItems);
        frameList.setAdapter(frameAdapter);
        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                for (int i = 0; i < parent.getChildCount(); i++) {
                    parent.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.tran));
                }
                view.setBackgroundResource(R.drawable.highlight);
                int resId = frameItems.get(position).getResId();
                // Replaces the image behind the photo; it stays until another row is tapped.
                backgroundView.setImageResource(resId);

            }
        });
    }

    /**
     * Shows the full photoBitmap, not the scaled or mirrored copies.
     */
    private void showPhoto() {
        photoView.setImageBitmap(photoBitmap);
    }

    /**
     * Returns a canvas 80 percent as wide and 70 percent as tall as the photo, with the whole
     * photo stretched into a rectangle 90 percent of its size at the top-left corner. For a 1000
     * by 1000 photo that is an 800 by 700 canvas and a 900 by 900 drawing, so the right 100 and
     * bottom 200 pixels of the drawing fall outside the canvas and are clipped.
     */
    private Bitmap createScaledBitmap() {
        // The int casts truncate. A photo under 2 pixels wide or under 2 pixels tall gives a zero
        // size, which createBitmap rejects with an exception.
        Bitmap temp = Bitmap.createBitmap((int) (photoWidth * 0.8), (int) (photoHeight * 0.7), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(temp);
        // Although named src, this rectangle is the destination; the null source means the whole
        // photo is drawn into it.
        Rect src = new Rect(0, 0, (int) (photoWidth * 0.9), (int) (photoHeight * 0.9));
        c.drawBitmap(photoBitmap, null, src, new Paint());
        return temp;
    }

    /**
     * Loads the sticker ids, replaces the list adapter, and sets a tap handler that adds one new
     * sticker per tap. It runs on every tap of the sticker button.
     */
    private void setupStickerList() {
        loadStickerIds();
        stickerAdapter = new StickerAdapter(this, stickerIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                for (int i = 0; i < parent.getChildCount(); i++) {
                    parent.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.tran));
                }
                view.setBackgroundResource(R.drawable.highlight);
                // Each tap creates a separate sticker, so tapping the same row twice puts two
                // copies on the frame.
                final StickerView stickerView = new StickerView(Edit_photo.this);

                selectedStickerId = stickerIds.get(position);
                stickerView.setImageResource(selectedStickerId);

                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onRemove() {
                        // Removal drops the sticker from both the order list and mainFrame, so the
                        // two stay in step.
                        stickerViews.remove(stickerView);
                        mainFrame.removeView(stickerView);
                    }

                    @Override
                    public void onSelect(StickerView stickerView) {
                        // selectedSticker is already set here, because adding any sticker selects
                        // it and no shown code sets it back to null.
                        selectedSticker.setInEdit(false);
                        selectedSticker = stickerView;
                        selectedSticker.setInEdit(true);
                    }

                    // The sticker has already brought itself to the front of mainFrame; here it
                    // moves to the end of stickerViews too. If it is already last, nothing
                    // happens.
                    @Override
                    public void onBringToFront(StickerView stickerView) {
                        // For stickers A, B, C, bringing B forward finds index 1, removes B to
                        // leave A, C, and appends it to give A, C, B.
                        int currentIndex = stickerViews.indexOf(stickerView);
                        if (currentIndex == stickerViews.size() - 1) {
                            return;
                        }
                        StickerView lastSticker = (StickerView) stickerViews.remove(currentIndex);
                        // Adding at index size is the same as appending.
                        stickerViews.add(stickerViews.size(), lastSticker);
                    }
                });

                // MATCH_PARENT makes each sticker view span all of mainFrame. FrameLayout draws
                // later children over earlier ones, so the newest sticker is on top.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);

                mainFrame.addView(stickerView, params);
                stickerViews.add(stickerView);
                // Selecting the new sticker clears edit mode on whichever sticker was selected
                // before.
                setSelectedSticker(stickerView);

            }
        });
    }

    /**
     * Fills stickerIds with 34 drawable ids in list order; the sticker adapter and the tap handler
     * both index it by position.
     */
    private void loadStickerIds() {

        stickerIds = new ArrayList<Integer>();
        stickerIds.add(R.drawable.s1);
        stickerIds.add(R.drawable.s2);
        stickerIds.add(R.drawable.s3);
        stickerIds.add(R.drawable.s4);
        stickerIds.add(R.drawable.s5);
        stickerIds.add(R.drawable.s6);
        stickerIds.add(R.drawable.s7);
        stickerIds.add(R.drawable.s8);
        stickerIds.add(R.drawable.s9);
        stickerIds.add(R.drawable.s10);
        stickerIds.add(R.drawable.s11);
        stickerIds.add(R.drawable.s12);
        stickerIds.add(R.drawable.s13);
        stickerIds.add(R.drawable.s14);
        stickerIds.add(R.drawable.s15);
        stickerIds.add(R.drawable.s16);
        stickerIds.add(R.drawable.s17);
        stickerIds.add(R.drawable.s18);
        stickerIds.add(R.drawable.s20);
        stickerIds.add(R.drawable.s21);
        stickerIds.add(R.drawable.s22);
        stickerIds.add(R.drawable.s23);
        stickerIds.add(R.drawable.s24);
        stickerIds.add(R.drawable.s25);
        stickerIds.add(R.drawable.s26);
        stickerIds.add(R.drawable.s27);
        stickerIds.add(R.drawable.s28);
        stickerIds.add(R.drawable.s29);
        stickerIds.add(R.drawable.s30);
        stickerIds.add(R.drawable.s31);
        stickerIds.add(R.drawable.s32);
        stickerIds.add(R.drawable.s33);
        stickerIds.add(R.drawable.s34);
        stickerIds.add(R.drawable.s35);
    }

    /**
     * Hides all six panels, the brightness seek bar included, without clearing sticker edit mode;
     * the text case calls editDeselector itself.
     */
    private void hideAllPanels() {
        frameList.setVisibility(View.GONE);
        stickerList.setVisibility(View.GONE);
        effectScroll.setVisibility(View.GONE);

        brightnessSeekBar.setVisibility(View.GONE);
        bothPanel.setVisibility(View.GONE);
        backList.setVisibility(View.GONE);

    }

    /**
     * Hides every panel except the brightness seek bar, so the opacity case can toggle that bar
     * from its current state, and clears edit mode.
     */
    private void hideListPanels() {
        frameList.setVisibility(View.GONE);
        stickerList.setVisibility(View.GONE);
        effectScroll.setVisibility(View.GONE);
        bothPanel.setVisibility(View.GONE);
        backList.setVisibility(View.GONE);
        editDeselector.onDeselect();
    }

    /**
     * Hides every panel except backList, leaving it for the bg case to toggle. It does not clear
     * edit mode.
     */
    private void hideBasicPanels() {
        frameList.setVisibility(View.GONE);
        stickerList.setVisibility(View.GONE);
        effectScroll.setVisibility(View.GONE);
        brightnessSeekBar.setVisibility(View.GONE);
        bothPanel.setVisibility(View.GONE);
    }

    /**
     * Hides the same six views as hideAllPanels; the flip case uses it.
     */
    private void hideOverlayPanels(){
        frameList.setVisibility(View.GONE);
        stickerList.setVisibility(View.GONE);
        effectScroll.setVisibility(View.GONE);
        brightnessSeekBar.setVisibility(View.GONE);
        bothPanel.setVisibility(View.GONE);
        backList.setVisibility(View.GONE);
    }

    /**
     * Hides every panel except bothPanel, leaving it for the overlay case to toggle, and clears
     * edit mode.
     */
    private void hideBackListPanels() {
        frameList.setVisibility(View.GONE);
        stickerList.setVisibility(View.GONE);
        effectScroll.setVisibility(View.GONE);
        brightnessSeekBar.setVisibility(View.GONE);
        backList.setVisibility(View.GONE);
        editDeselector.onDeselect();
    }

    /**
     * Hides every panel except effectScroll, leaving it for the effect case to toggle, and clears
     * edit mode.
     */
    private void hideFramePanels() {
        frameList.setVisibility(View.GONE);
        stickerList.setVisibility(View.GONE);
        bothPanel.setVisibility(View.GONE);
        brightnessSeekBar.setVisibility(View.GONE);
        backList.setVisibility(View.GONE);
        editDeselector.onDeselect();
    }

    /**
     * Hides every panel except stickerList, leaving it for the sticker case to toggle, and clears
     * edit mode.
     */
    private void hideStickerPanels() {
        frameList.setVisibility(View.GONE);
        effectScroll.setVisibility(View.GONE);
        bothPanel.setVisibility(View.GONE);
        brightnessSeekBar.setVisibility(View.GONE);
        backList.setVisibility(View.GONE);
        editDeselector.onDeselect();
    }

    /**
     * Hides every panel except frameList, leaving it for the frame case to toggle, and clears edit
     * mode. Each toggle needs its own panel left untouched; otherwise the check that follows would
     * always see it hidden and could never close it.
     */
    private void hideEffectPanels() {
        effectScroll.setVisibility(View.GONE);
        stickerList.setVisibility(View.GONE);
        bothPanel.setVisibility(View.GONE);
        brightnessSeekBar.setVisibility(View.GONE);
        backList.setVisibility(View.GONE);
        editDeselector.onDeselect();
    }

    /**
     * Horizontal strip of effect thumbnails, bound in bindViews.
     */
    HorizontalScrollView effectScroll;

    // Crops the bitmap to the bounds of its non-transparent pixels; null if every pixel is transparent.
    Bitmap cropTransparent(Bitmap bitmap) {

        // Starting the minimums at the bitmap's size and the maximums at -1 means the first opaque
        // pixel sets all four bounds.
        int minX = bitmap.getWidth();
        int minY = bitmap.getHeight();
        int maxX = -1;
        int maxY = -1;

        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // The top byte of the ARGB value is alpha. Reading one pixel at a time visits
                // width times height pixels.
                int alpha = (bitmap.getPixel(x, y) >> 24) & 0xFF;

                // For a 4 by 3 bitmap whose only opaque pixels are (1, 0) and (2, 2), the bounds
                // become x from 1 to 2 and y from 0 to 2.
                if (alpha > 0) { // any non-transparent pixel
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }

        if (maxX < minX || maxY < minY) return null;

        // The size counts both edge pixels, so the example above yields a 2 by 3 crop starting at
        // (1, 0).
        return Bitmap.createBitmap(
                bitmap,
                minX,
                minY,
                maxX - minX + 1,
                maxY - minY + 1
        );
    }


    /**
     * Routes toolbar and effect taps by view id. Toolbar cases hide the other panels, clear edit
     * mode, then toggle their own panel; effect cases only change photoView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frame:
                // hideEffectPanels leaves frameList alone, so the visibility check below sees its
                // real state.
                hideEffectPanels();
                editDeselector.onDeselect();
                if (frameList.getVisibility() == View.VISIBLE)
                    frameList.setVisibility(View.GONE);
                else
                    frameList.setVisibility(View.VISIBLE);
                // The background list and its adapter are rebuilt even when this tap hides the
                // list.
                setupBackgroundList();
                break;
            case R.id.bg:
                // hideBasicPanels keeps backList as it is, so it can be toggled here.
                hideBasicPanels();
                editDeselector.onDeselect();
                if (backList.getVisibility() == View.VISIBLE)
                    backList.setVisibility(View.GONE);
                else
                    backList.setVisibility(View.VISIBLE);
                setupBorderList();
                break;
            case R.id.sticker:
                // hideStickerPanels keeps stickerList as it is, so it can be toggled here;
                // setupStickerList then rebuilds its adapter.
                hideStickerPanels();
                editDeselector.onDeselect();
                if (stickerList.getVisibility() == View.VISIBLE)
                    stickerList.setVisibility(View.GONE);
                else
                    stickerList.setVisibility(View.VISIBLE);
                setupStickerList();
                break;
            case R.id.effect:
                // hideFramePanels keeps effectScroll as it is. The effect strip has no adapter to
                // rebuild.
                hideFramePanels();
                editDeselector.onDeselect();
                if (effectScroll.getVisibility() == View.VISIBLE)
                    effectScroll.setVisibility(View.GONE);
                else
                    effectScroll.setVisibility(View.VISIBLE);
                break;
            case R.id.text:
                hideAllPanels();
                editDeselector.onDeselect();

                // A fresh dialog each time, with a transparent window background and dismissal on
                // a touch outside it.
                textDialog = new TextDialog(this);
                textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                textDialog.setCanceledOnTouchOutside(true);
                textDialog.show();
                break;
            case R.id.flip:
                hideOverlayPanels();
                editDeselector.onDeselect();
                // Rotating 180 degrees around the Y axis shows the photo mirrored; 360 is a full
                // turn and looks the same as the start.
                if (flipped) {
                    photoView.setRotationY(180);
                    flipped = false;
                } else {
                    photoView.setRotationY(360);
                    flipped = true;
                }
                break;
            case R.id.overlay:
                // hideBackListPanels keeps bothPanel as it is, so it can be toggled here.
                hideBackListPanels();
                editDeselector.onDeselect();
                if (bothPanel.getVisibility() == View.VISIBLE)
                    bothPanel.setVisibility(View.GONE);
                else
                    bothPanel.setVisibility(View.VISIBLE);
                setupOverlayList();
                break;
            case R.id.opacity:
                // hideListPanels keeps the brightness seek bar as it is, so it can be toggled
                // here.
                hideListPanels();
                if (brightnessSeekBar.getVisibility() == View.VISIBLE)
                    brightnessSeekBar.setVisibility(View.GONE);
                else
                    brightnessSeekBar.setVisibility(View.VISIBLE);
                editDeselector.onDeselect();
                break;
            // Each effect id calls, on photoView, the EffectApplier method that drew its
            // thumbnail. These cases leave the panels and the sticker selection as they are.
            case R.id.ef_1:
                EffectApplier.applyEffect1(photoView);
                break;
            case R.id.ef_2:
                EffectApplier.applyEffect2(photoView);
                break;
            case R.id.ef_4:
                EffectApplier.applyEffect4(photoView);
                break;
            case R.id.ef_5:
                EffectApplier.applyEffect5(photoView);
                break;
            case R.id.ef_6:
                EffectApplier.applyEffect6(photoView);
                break;
            case R.id.ef_7:
                EffectApplier.applyEffect7(photoView);
                break;
            case R.id.ef_9:
                EffectApplier.applyEffect9(photoView);
                break;
            case R.id.ef_10:
                EffectApplier.applyEffect10(photoView);
                break;
            case R.id.ef_11:
                EffectApplier.applyEffect11(photoView);
                break;
            case R.id.ef_12:
                EffectApplier.applyEffect12(photoView);
                break;
            case R.id.ef_13:
                EffectApplier.applyEffect13(photoView);
                break;
            case R.id.ef_14:
                EffectApplier.applyEffect14(photoView);
                break;
            case R.id.ef_15:
                EffectApplier.applyEffect15(photoView);
                break;
            case R.id.original:
                EffectApplier.applyOriginal(photoView);
                break;
            case R.id.save:
                // Edit mode is cleared before mainFrame is drawn into the saved image.
                editDeselector.onDeselect();
                shareImage();

                break;
        }
    }


    /**
     * Sets up the screen in a fixed order: content view, full-screen window, view binding, photo
     * bitmaps, effect thumbnails, click handlers and finally the seek bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo);

        // Full screen hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bindViews();

        // AppConstants.sharedBitmap must be set before this activity starts, because its size is
        // read straight away. bindViews must already have run, since showPhoto uses photoView.
        photoBitmap = AppConstants.sharedBitmap;
        photoWidth = photoBitmap.getWidth();
        photoHeight = photoBitmap.getHeight();
        // The scaled and mirrored copies are made once here from the photo's size.
        scaledBitmap = createScaledBitmap();
        flippedBitmap = flipHorizontal(scaledBitmap);

        showPhoto();

        bindEffectViews();
        // A tap on the empty frame clears sticker edit mode.
        mainFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDeselector.onDeselect();
            }
        });

        // Back opens Start_Activity; no finish call or intent flags are used here.
        backSaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Edit_photo.this,Start_Activity.class);
                startActivity(i);
            }
        });


        // The seek bar starts hidden and appears through the opacity button.
        brightnessSeekBar = (SeekBar) findViewById(R.id.seek_brightness);
        brightnessSeekBar.setVisibility(View.GONE);
        brightnessSeekBar.setOnSeekBarChangeListener(brightnessChangeListener);

    }
    /**
     * Despite its name, this listener changes photoView's alpha to progress divided by 255. So 0
     * is fully transparent, 255 is fully opaque and 128 gives about 0.5.
     */
    private SeekBar.OnSeekBarChangeListener brightnessChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            float alpha = progress / 255f;
            photoView.setAlpha(alpha);
            Log.e("alpha", "onProgressChanged: "+photoView.getAlpha());

            // Keeps the bar visible while it is being moved.
            brightnessSeekBar.setVisibility(View.VISIBLE);

        }
    };
    /**
     * Dialog for composing a text sticker. As an inner class it reads and writes the activity's
     * fields directly, including textView, textInput, fonts, selectedSticker and stickerViews. The
     * user types text and taps Done, styles it with the colour, texture, font, size, shader and
     * emboss controls, then taps close to draw the text frame into textBitmap and add it to
     * mainFrame. The image close button dismisses without adding anything.
     */
    public class TextDialog extends Dialog implements View.OnClickListener{

        /**
         * The owning activity, used for toasts, the input method service, font loading and the
         * font adapter.
         */
        public Activity activity;

        public TextDialog(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        /**
         * Same capture as the activity's captureView, but the call below resolves to this dialog's
         * own cropTransparent.
         */
        private Bitmap captureView(View view) {
            Bitmap bitmap = Bitmap.createBitmap(
                    view.getWidth(),
                    view.getHeight(),
                    Bitmap.Config.ARGB_8888
            );

            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);

            // Crop away the fully transparent borders
            return cropTransparent(bitmap);
        }

        /**
         * Stores the typed text in textValue, shows it in textView and empties the input, so the
         * edit layer starts blank next time.
         */
        private void applyTextValue() {

            textValue = textInput.getText().toString();
            textView.setText(textInput.getText().toString());
            textInput.getText().clear();
        }

        /**
         * Same selection rule as setSelectedSticker: the previous sticker leaves edit mode first.
         */
        private void selectSticker(StickerView stickerView) {
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
            selectedSticker = stickerView;
            selectedSticker.setInEdit(true);
        }

        /**
         * Lists the asset folder and stores each entry as folder/name in a new texturePaths list.
         * On an IOException the list stays empty or partly filled.
         */
        private void loadTextures(String folder) {

            texturePaths = new ArrayList<String>();

            texturePaths.clear();

            AssetManager am = getResources().getAssets();
            try {

                String[] files = am.list(folder);
                if (files != null) {
                    //with full path
                    for (int i = 0; i < files.length; i++) {
                        texturePaths.add(folder + "/" + files[i]);

                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Opens a colour wheel that starts at textColor. OK clears the text paint's mask filter
         * and shader, which drops any texture, random shader or emboss, then sets the picked
         * colour as the text view's background. Cancel changes nothing.
         */
        private void pickTextBackColor() {
            ColorPickerDialogBuilder.with(Edit_photo.this)
                    .initialColor(textColor)
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            textView.getPaint().setMaskFilter(null);
                            textView.getPaint().setShader(null);
                            textView.setBackgroundColor(selectedColor);
                            if (allColors != null) {
                                StringBuilder sb = null;
                                for (Integer color : allColors) {
                                    if (color == null)
                                        continue;
                                    if (sb == null)
                                        sb = new StringBuilder("Color List:");
                                    sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                }
                            }
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .showColorEdit(true)
                    .setColorEditTextColor(getResources().getColor(R.color.colorPrimary))
                    .build()
                    .show();
        }

        /**
         * Tiles the bitmap in both directions across the text and switches textView to a software
         * layer, which no shown code reverts. The local textShader hides the field of the same
         * name, so the field is not updated.
         */
        private void applyTextureShader(Bitmap bitmap) {
            Shader textShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            textView.getPaint().setShader(textShader);
        }

        /**
         * Same colour wheel as pickTextBackColor, but OK sets the text colour. The shader is
         * cleared first because a paint with a shader draws with the shader instead of its colour.
         */
        private void pickTextColor() {
            ColorPickerDialogBuilder.with(Edit_photo.this)
                    .initialColor(textColor)
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            textView.getPaint().setMaskFilter(null);
                            textView.getPaint().setShader(null);
                            textView.setTextColor(selectedColor);
                            if (allColors != null) {
                                StringBuilder sb = null;
                                for (Integer color : allColors) {
                                    if (color == null)
                                        continue;
                                    if (sb == null)
                                        sb = new StringBuilder("Color List:");
                                    sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                }
                            }
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .showColorEdit(true)
                    .setColorEditTextColor(getResources().getColor(R.color.colorPrimary))
                    .build()
                    .show();
        }

        /**
         * Wraps textBitmap in a new StickerView with the same remove, select and bring-to-front
         * handling as stickers from the list, adds it over all of mainFrame and selects it.
         */
        private void addTextSticker() {

            final StickerView stickerView = new StickerView(Edit_photo.this);
            stickerView.setBitmap(textBitmap);
            stickerView.setOperationListener(new StickerView.OperationListener() {
                @Override
                public void onRemove() {
                    stickerViews.remove(stickerView);
                    mainFrame.removeView(stickerView);
                }

                @Override
                public void onSelect(StickerView stickerView) {
                    selectedSticker.setInEdit(false);
                    selectedSticker = stickerView;
                    selectedSticker.setInEdit(true);
                }

                @Override
                public void onBringToFront(StickerView stickerView) {
                    int currentIndex = stickerViews.indexOf(stickerView);
                    // Already last in the order list, so nothing moves.
                    if (currentIndex == stickerViews.size() - 1) return;
                    StickerView lastSticker = (StickerView) stickerViews.remove(currentIndex);
                    stickerViews.add(stickerViews.size(), lastSticker);
                }
            });

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            mainFrame.addView(stickerView, params);
            stickerViews.add(stickerView);
            selectSticker(stickerView);
        }

        /**
         * Loads the 24 fonts in order into the activity's fonts list: index 0 holds loadFont1 and
         * index 23 holds loadFont24, the same mapping the spinner handler uses.
         */
        private void loadFontList() {
            fonts = new ArrayList<Typeface>();
            fonts.add(FontLoader.loadFont1(getApplicationContext()));
            fonts.add(FontLoader.loadFont2(getApplicationContext()));
            fonts.add(FontLoader.loadFont3(getApplicationContext()));
            fonts.add(FontLoader.loadFont4(getApplicationContext()));
            fonts.add(FontLoader.loadFont5(getApplicationContext()));
            fonts.add(FontLoader.loadFont6(getApplicationContext()));
            fonts.add(FontLoader.loadFont7(getApplicationContext()));
            fonts.add(FontLoader.loadFont8(getApplicationContext()));
            fonts.add(FontLoader.loadFont9(getApplicationContext()));
            fonts.add(FontLoader.loadFont10(getApplicationContext()));
            fonts.add(FontLoader.loadFont11(getApplicationContext()));
            fonts.add(FontLoader.loadFont12(getApplicationContext()));
            fonts.add(FontLoader.loadFont13(getApplicationContext()));
            fonts.add(FontLoader.loadFont14(getApplicationContext()));
            fonts.add(FontLoader.loadFont15(getApplicationContext()));
            fonts.add(FontLoader.loadFont16(getApplicationContext()));
            fonts.add(FontLoader.loadFont17(getApplicationContext()));
            fonts.add(FontLoader.loadFont18(getApplicationContext()));
            fonts.add(FontLoader.loadFont19(getApplicationContext()));
            fonts.add(FontLoader.loadFont20(getApplicationContext()));
            fonts.add(FontLoader.loadFont21(getApplicationContext()));
            fonts.add(FontLoader.loadFont22(getApplicationContext()));
            fonts.add(FontLoader.loadFont23(getApplicationContext()));
            fonts.add(FontLoader.loadFont24(getApplicationContext()));
        }

        // Crops the bitmap to the bounds of its non-transparent pixels; null if every pixel is transparent.
        Bitmap cropTransparent(Bitmap bitmap) {

            // Same bounds search as the activity's cropTransparent: the minimums start at the size
            // and the maximums at -1.
            int minX = bitmap.getWidth();
            int minY = bitmap.getHeight();
            int maxX = -1;
            int maxY = -1;

            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    int alpha = (bitmap.getPixel(x, y) >> 24) & 0xFF;

                    if (alpha > 0) { // any non-transparent pixel
                        if (x < minX) minX = x;
                        if (x > maxX) maxX = x;
                        if (y < minY) minY = y;
                        if (y > maxY) maxY = y;
                    }
                }
            }

            if (maxX < minX || maxY < minY) return null;

            // Width and height count both edge pixels, hence the plus 1.
            return Bitmap.createBitmap(
                    bitmap,
                    minX,
                    minY,
                    maxX - minX + 1,
                    maxY - minY + 1
            );
        }

        /**
         * Handles the dialog's buttons by id. The two colour buttons need text already shown, Done
         * applies the typed text, close captures and adds the sticker, and the edit button reopens
         * the input layer.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.colorpic:
                    // The check reads textView, so it passes only after Done has applied text or
                    // when the layout's own text is not empty.
                    if (textView.getText().toString().isEmpty()){
                        Toast.makeText(activity, "Text Is Not Found, Please Insert Text First.", Toast.LENGTH_LONG).show();
                    }else{
                        pickTextColor();
                    }
                    break;
                case R.id.dailog_close:
                    // textFrame is captured before dismiss, while it is still laid out on screen.
                    textBitmap = captureView(textFrame);
                    addTextSticker();
                    dismiss();
                    break;
                case R.id.ed_done:
                    // Empty input shows an error on the field and leaves the dialog as it is.
                    if(textInput.getText().toString().isEmpty()){
                        textInput.setError("Please Enter Text");
                    }else{
                        // Hides the keyboard, swaps the input layer for the settings panel and the
                        // close button, then applies the text.
                        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(doneButton.getWindowToken(), 0);
                        editLayer.setVisibility(View.GONE);
                        closeButton.setVisibility(View.VISIBLE);
                        closeView.setVisibility(View.GONE);
                        textSettingsPanel.setVisibility(View.VISIBLE);
                        applyTextValue();
                    }
                    break;
                case R.id.text_back_color:
                    if (textView.getText().toString().isEmpty()){
                        Toast.makeText(activity, "Text Is Not Found, Please Insert Text First.", Toast.LENGTH_LONG).show();
                    }else{
                        pickTextBackColor();
                    }
                    break;
                // Reopens the input layer and hides the close button and settings, so close cannot
                // be tapped while the text is being edited.
                case R.id.edittxt:
                    editLayer.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    textSettingsPanel.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Builds the dialog's views and handlers. requestWindowFeature has to come before
         * setContentView, as Android requires for window features.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Lets compat resources load vector drawables; this setting is static and applies to
            // the whole process.
            android.support.v7.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            setContentView(R.layout.custom_dailog);

            textInput = (EditText) findViewById(R.id.ET_text);
            editLayer = (LinearLayout) findViewById(R.id.ll_Editlayer);
            doneButton = (TextView) findViewById(R.id.ed_done);
            doneButton.setOnClickListener(this);

            textView = (TextView) findViewById(R.id.TV_Text);
            closeButton = (TextView) findViewById(R.id.dailog_close);
            colorPickView = (ImageView) findViewById(R.id.colorpic);
            textBackColorView = (ImageView) findViewById(R.id.text_back_color);
            closeButton.setOnClickListener(this);
            colorPickView.setOnClickListener(this);
            textBackColorView.setOnClickListener(this);
            editTextButton = (ImageView) findViewById(R.id.edittxt);
            editTextButton.setOnClickListener(this);
            randomShaderButton = (ImageView) findViewById(R.id.btn);
            styleGroup = (RadioGroup) findViewById(R.id.rg);
            textFrame = (FrameLayout) findViewById(R.id.FLText);
            textSettingsPanel = (LinearLayout) findViewById(R.id.setdata);
            closeView = (ImageView) findViewById(R.id.imageView1);
            opacitySeekBar = (SeekBar) findViewById(R.id.opacity);
            textureList = (HorizontalListView) findViewById(R.id.hlvTexture);
            // The close button starts visible, so the frame can be captured even before any text
            // is applied.
            closeButton.setVisibility(View.VISIBLE);
            // Must run before the adapter is built, since the adapter receives texturePaths.
            loadTextures("textture");

            textureAdapter = new TextureAdapter(texturePaths, Edit_photo.this);
            textureList.setAdapter(textureAdapter);
            textureList.setVisibility(View.VISIBLE);
            textureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Position 0 never loads its asset. It removes the shader, and setting the
                    // same text again makes the view redraw.
                    if (position == 0) {
                        textView.getPaint().setShader(null);
                        textView.setText(textView.getText().toString());
                        return;
                    }
                    AssetManager am = getAssets();
                    try {
                        // Opens the asset by its stored path, decodes it and closes the stream
                        // before the shader is made from the bitmap.
                        InputStream inputStream = am.open(texturePaths.get(position));
                        final Bitmap bitmapTexture = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();

                        applyTextureShader(bitmapTexture);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Must run before FontAdapter is built from fonts.
            loadFontList();
            fontSpinner = (Spinner) findViewById(R.id.spinnerFont);
            fontAdapter = new FontAdapter(activity, fonts, "Font");
            fontSpinner.setAdapter(fontAdapter);
            fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position n loads font n plus 1 from FontLoader again rather than reusing the
                    // fonts list, and a position above 23 changes nothing. A Spinner also reports
                    // its initial selection, so font 1 is applied once the spinner is laid out.
                    if (position == 0) {
                        textView.setTypeface(FontLoader.loadFont1(activity));
                    } else if (position == 1) {
                        textView.setTypeface(FontLoader.loadFont2(activity));
                    } else if (position == 2) {
                        textView.setTypeface(FontLoader.loadFont3(activity));
                    } else if (position == 3) {
                        textView.setTypeface(FontLoader.loadFont4(activity));
                    } else if (position == 4){
                        textView.setTypeface(FontLoader.loadFont5(activity));
                    } else if (position == 5){
                        textView.setTypeface(FontLoader.loadFont6(activity));
                    } else if (position == 6){
                        textView.setTypeface(FontLoader.loadFont7(activity));
                    } else if (position == 7){
                        textView.setTypeface(FontLoader.loadFont8(activity));
                    } else if (position == 8){
                        textView.setTypeface(FontLoader.loadFont9(activity));
                    } else if (position == 9){
                        textView.setTypeface(FontLoader.loadFont10(activity));
                    } else if (position == 10){
                        textView.setTypeface(FontLoader.loadFont11(activity));
                    } else if (position == 11){
                        textView.setTypeface(FontLoader.loadFont12(activity));
                    } else if (position == 12){
                        textView.setTypeface(FontLoader.loadFont13(activity));
                    } else if (position == 13){
                        textView.setTypeface(FontLoader.loadFont14(activity));
                    } else if (position == 14){
                        textView.setTypeface(FontLoader.loadFont15(activity));
                    } else if (position == 15){
                        textView.setTypeface(FontLoader.loadFont16(activity));
                    } else if (position == 16){
                        textView.setTypeface(FontLoader.loadFont17(activity));
                    } else if (position == 17){
                        textView.setTypeface(FontLoader.loadFont18(activity));
                    } else if (position == 18){
                        textView.setTypeface(FontLoader.loadFont19(activity));
                    } else if (position == 19){
                        textView.setTypeface(FontLoader.loadFont20(activity));
                    } else if (position == 20){
                        textView.setTypeface(FontLoader.loadFont21(activity));
                    } else if (position == 21){
                        textView.setTypeface(FontLoader.loadFont22(activity));
                    } else if (position == 22){
                        textView.setTypeface(FontLoader.loadFont23(activity));
                    } else if (position == 23) {
                        textView.setTypeface(FontLoader.loadFont24(activity));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Captured from the layout's text, before any user edit.
            originalText = textView.getText().toString();

            sizeSeekBar = (SeekBar) findViewById(R.id.size);
            // Sizes run from 0 to 70 sp, starting at 30 to match textSize; progress 0 makes the
            // text size zero.
            sizeSeekBar.setMax(70);
            sizeSeekBar.setProgress(30);
            sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    textSize = progress;
                    textView.setTextSize(textSize);

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            randomShaderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The shader is sized to textView's current laid-out size, so it matches the
                    // text area at the moment of the tap.
                    textWidth = textView.getWidth();
                    textHeight = textView.getHeight();

                    Point shaderSize = new Point(textWidth, textHeight);
                    shaderFactory = new ShaderFactory(activity, shaderSize);
                    // nextInt(3) gives 0, 1 or 2, picking one of the three shaders with equal
                    // chance.
                    int textStyleId = random.nextInt(3);
                    if (textStyleId == 0) {
                        textShader = shaderFactory.createShader1();
                    } else if (textStyleId == 1) {
                        textShader = shaderFactory.createShader2();
                    } else {
                        textShader = shaderFactory.createShader3();
                    }


                    // Puts back the text last applied by Done.
                    textView.setText(textValue);

                    // Switches to software drawing before the shader is set, as applyTextureShader
                    // does.
                    textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    textView.getPaint().setShader(textShader);

                }
            });

            styleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Normal removes the mask filter. Emboss lights from direction (1, 5, 1) with
                    // ambient 0.8, specular 8 and blur radius 7. Deboss lights from (0, -1, 0.5),
                    // the opposite vertical side, with a stronger specular of 13.
                    if (checkedId == R.id.rb_normal) {
                        textView.getPaint().setMaskFilter(null);
                    } else if (checkedId == R.id.rb_emboss) {
                        float[] lightSource = new float[]{1, 5, 1};
                        float ambient = 0.8f;
                        float specular = 8f;
                        float blurRadius = 7f;

                        MaskFilter emboss = new EmbossMaskFilter(lightSource, ambient, specular, blurRadius);

                        textView.getPaint().setMaskFilter(emboss);

                    } else if (checkedId == R.id.rb_deboss) {
                        float[] dLightSource = new float[]{0, -1, 0.5f};
                        float ambient = 0.8f;
                        float specular = 13f;

                        float blurRadius = 7f;

                        MaskFilter deboss = new EmbossMaskFilter(dLightSource, ambient, specular, blurRadius);

                        textView.getPaint().setMaskFilter(deboss);
                    }
                }
            });

            // The image close button dismisses without capturing the text or adding a sticker.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

    }
}
