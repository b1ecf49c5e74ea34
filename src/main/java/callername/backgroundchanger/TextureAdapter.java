/*
 * Supplies the rows of the texture strip, decoding the asset at each position into a new ImageView
 * every time a row is asked for; convertView is never reused. The adapter reads the caller's list
 * directly, so getCount follows any change made to that list.
 */
package callername.backgroundchanger;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Rows of the texture list: each asset path's image, as wide as the list is tall. The first
 * asset is the picture that stands for "no texture".
 */
public class TextureAdapter extends BaseAdapter {

    private ArrayList<String> paths;
    private Context context;

    /**
     * Keeps the caller's list, not a copy.
     */
    public TextureAdapter(ArrayList<String> paths, Context context) {
        this.paths = paths;
        this.context = context;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 4dp turned into pixels, e.g. 12 px at density 3, applied on every side.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        ImageView row = new ImageView(context);
        // adjustViewBounds lets the row size itself to keep the picture's aspect ratio within the
        // height it is given.
        row.setAdjustViewBounds(true);
        row.setScaleType(ImageView.ScaleType.FIT_XY);
        row.setPadding(padding, padding, padding, padding);
        try {
            InputStream inputStream = context.getAssets().open(paths.get(position));
            row.setImageBitmap(BitmapFactory.decodeStream(inputStream));
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return row;
    }
}
