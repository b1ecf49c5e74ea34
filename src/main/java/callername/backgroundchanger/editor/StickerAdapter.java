/*
 * Backs a list of sticker choices with drawable resource ids and builds a new ImageView for every
 * row request. The id list is read live on each call, so a caller that changes it must notify the
 * adapter as usual for a BaseAdapter.
 */
package callername.backgroundchanger.editor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Rows of the sticker list: one ImageView per drawable id, as wide as the list is tall.
 */
public class StickerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Integer> stickerIds;

    /**
     * Keeps the caller's list, not a copy.
     */
    public StickerAdapter(Context context, ArrayList<Integer> stickerIds) {
        this.context = context;
        this.stickerIds = stickerIds;
    }

    @Override
    public int getCount() {
        return stickerIds.size();
    }

    @Override
    public Object getItem(int position) {
        return stickerIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 6 dp of padding on each side, converted to pixels and truncated, so at density 3.0 it is
        // 18 px.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        ImageView row = new ImageView(context);
        // Adjusting the view bounds lets the row's size follow the image's aspect ratio.
        row.setAdjustViewBounds(true);
        row.setScaleType(ImageView.ScaleType.FIT_CENTER);
        row.setPadding(padding, padding, padding, padding);
        row.setImageResource(stickerIds.get(position));
        return row;
    }
}
