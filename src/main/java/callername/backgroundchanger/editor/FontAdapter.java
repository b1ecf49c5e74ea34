/*
 * Feeds a spinner one freshly built TextView per typeface, each showing the same sample string so
 * the fonts can be compared side by side; the position doubles as item id, and getItem hands back
 * the Typeface itself.
 */
package callername.backgroundchanger.editor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the font spinner: the same sample text in each typeface, in the list's order.
 */
public class FontAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Typeface> fonts;
    private String sample;

    public FontAdapter(Context context, ArrayList<Typeface> fonts, String sample) {
        this.context = context;
        this.fonts = fonts;
        this.sample = sample;
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public Object getItem(int position) {
        return fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Padding is 8 dp converted to pixels and truncated by the int cast, so at density 2.0 it
        // is 16 px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        TextView row = new TextView(context);
        row.setPadding(padding, padding, padding, padding);
        // The one-argument setTextSize takes scaled pixels, so 18 follows the user's font scale.
        row.setTextSize(18);
        row.setTextColor(0xFF212121);
        row.setText(sample);
        row.setTypeface(fonts.get(position));
        return row;
    }
}
