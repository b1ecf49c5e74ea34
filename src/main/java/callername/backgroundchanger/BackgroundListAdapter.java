/*
 * Supplies an adapter-backed view with one image row per BackgroundItem. getCount and getItem read
 * the list given to the constructor, and getView inflates R.layout.list_back and fills its
 * ImageView from the item's image resource.
 */
package callername.backgroundchanger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class BackgroundListAdapter extends BaseAdapter {
    Context context;


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids only stay tied to an item while the list keeps
        // its order.
        return  position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = mInflater.inflate(R.layout.list_back,null);

        ImageView listBackground = vi.findViewById(R.id.iv_list_back);

        listBackground.setImageResource(items.get(position).getImageResource());



        return vi;
    }

    ArrayList<BackgroundItem> items;


   public BackgroundListAdapter(Context context, ArrayList<BackgroundItem> items){
       this.context = context;
       // The list is kept by reference, so later changes to the caller's list show through
       // getCount and getItem.
       this.items = items;
    }
}
