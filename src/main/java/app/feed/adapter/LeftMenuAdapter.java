/*
 * Supplies left menu rows from a list of items. Each row shows the item's title in the medium
 * typeface. The title is white when its position equals MainActivity.selectedMenuPosition and uses
 * the unselected color otherwise. Text is 15sp on phones and 19sp on tablets.
 */
package app.feed.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.model.gallery.GalleryItem2;
import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.views.activities.MainActivity;
import com.dispatch.coldispatch.R;

import java.util.ArrayList;

public class LeftMenuAdapter extends BaseAdapter {
    private Context c;
    private ArrayList<GalleryItem2> nameList;
    private DialogHelper fontHelper;

    public LeftMenuAdapter(Context c, ArrayList<GalleryItem2> nameList, DialogHelper fontHelper) {
        this.nameList = nameList;
        this.c = c;
        this.fontHelper = fontHelper;

    }

    @Override
    public int getCount() {
        return nameList.size();
    }

    @Override
    public Object getItem(int position) {
        return nameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(c);

        View v;
        // Row 0 uses its own layout. A fresh row is inflated on every call, so that layout never
        // ends up at another position through reuse.
        if (position == 0) {
            v = inflater.inflate(R.layout.left_menu_items_zero_width, parent, false);

        } else {
            v = inflater.inflate(R.layout.left_menu_items, parent, false);
        }
        TextView tv_name = (TextView) v.findViewById(R.id.tv_left_menu_name);
        tv_name.setText(nameList.get(position).getTitle());
        tv_name.setTypeface(fontHelper.mediumTypeface);

        // The selection is read when the row is bound, so rows already on screen keep their color
        // until they are bound again.
        if (MainActivity.selectedMenuPosition == position) {
            tv_name.setTextColor(ContextCompat.getColor(c, R.color.colorWhite));
        } else {
            tv_name.setTextColor(ContextCompat.getColor(c, R.color.left_menu_text_unselect));
        }

        if (!AppController.isTablet(c)) {
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else {
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        }

        return v;
    }

}
