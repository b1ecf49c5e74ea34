/*
 * Builds a grid of the images the app has saved, read from the folder on external storage when the
 * screen is created. loadImages fills the images list once; ImageAdapter reads that list by
 * position, and the click listener takes the same position to find the file whose absolute path it
 * stores in AppConstants.finalImagePath before starting Share_Activity. The list is not reloaded
 * while the activity lives, so files saved or deleted in the meantime appear only once the screen
 * is created again.
 */
package callername.backgroundchanger;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Album screen. It lists the JPEGs saved in AppConstants.folderName on external storage; a tap
 * opens that image in Share_Activity.
 */
public class Myalbum extends AppCompatActivity {

    /**
     * Static flag set by Start_Activity before it opens this screen. onCreate shows the AdMob
     * interstitial when it is set and clears it, so the ad shows once.
     */
    public static boolean adReady;

    /**
     * Filled once in onCreate; the adapter and the click listener both index it, so it must not
     * change while the grid shows it.
     */
    List<File> images = new ArrayList<>();

    /**
     * The .jpeg and .jpg files of the folder, newest first (the names are save times). A folder
     * that does not exist yet gives an empty list.
     */
    private void loadImages() {
        // The folder sits directly under the shared storage root.
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.folderName);
        File[] files = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Comparing in lower case also takes names ending in .JPG or .Jpeg.
                String lower = name.toLowerCase();
                return lower.endsWith(".jpeg") || lower.endsWith(".jpg");
            }
        });
        // listFiles gives null when the folder is missing or can't be read, which leaves the list
        // empty.
        if (files != null) {
            // Files compare by their path strings, so reverse order puts the greatest name first,
            // e.g. b.jpg before a.jpg.
            Arrays.sort(files, Collections.reverseOrder());
            images.addAll(Arrays.asList(files));
        }
    }

    /**
     * Builds, loads and shows the interstitial at once.
     */
    private void showInterstitialAd() {
        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        interstitialAd.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myalbum);
        // Hides the status bar for this window only.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The flag is cleared before the ad is asked for, so a recreated activity, for example
        // after a rotation, does not show it again.
        if (adReady) {
            adReady = false;
            showInterstitialAd();
        }

        loadImages();
        GridView grid = findViewById(R.id.album_grid);
        grid.setAdapter(new ImageAdapter());
        // The path is handed on the way Edit_photo hands a fresh save to Share_Activity.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the same list the adapter shows, so the path matches
                // the picture tapped.
                AppConstants.finalImagePath = images.get(position).getAbsolutePath();
                startActivity(new Intent(Myalbum.this, Share_Activity.class));
            }
        });
    }

    /**
     * One 100dp-high thumbnail per file, loaded from its path as Share_Activity loads the preview.
     */
    class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(Myalbum.this);
                // 100dp turned into pixels: at a density of 2 the cell is 200 px high.
                int height = (int) (100 * getResources().getDisplayMetrics().density);
                imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, height));
                // CENTER_CROP fills the cell and trims what spills over, so pictures of any shape
                // line up in the grid.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Set every time, because a reused cell may still show another file.
            imageView.setImageURI(Uri.parse(images.get(position).getAbsolutePath()));
            return imageView;
        }
    }
}
