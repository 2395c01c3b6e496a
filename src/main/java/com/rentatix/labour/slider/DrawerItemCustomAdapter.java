/*
 * Supplies the rows of the navigation drawer list, one per entry in the names array. Each row
 * pairs a name with the icon resource at the same index. getCount uses only the names array, so
 * the icons array must be at least as long.
 */
package com.rentatix.labour.slider;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cgg.gov.in.tslabour.R;

public class DrawerItemCustomAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public Activity context;
    public String[] slider_names;
    public int[] slider_icons;

    public DrawerItemCustomAdapter(Activity context, String[] slider_names,
                                   int[] slider_icons) {
        super();
        this.context = context;
        this.slider_names = slider_names;
        this.slider_icons = slider_icons;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return slider_names.length;
    }

    @Override
    public Object getItem(int position) {
        // Both getItem and getItemId return fixed values (null and 0), so callers must work from
        // the position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the row's two views; getView attaches it to the row as its tag.
     */
    public static class ViewHolder {
        TextView slider_title;
        ImageView logo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and does not read convertView. The holder is kept as
        // the row's tag.
        ViewHolder holder = new ViewHolder();

        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied against the list.
        View view = inflater.inflate(R.layout.listview_item_row, null);

        holder.slider_title = (TextView) view.findViewById(R.id.slider_tittle);
        holder.logo = (ImageView) view.findViewById(R.id.slider_icon);

        view.setTag(holder);

        holder.slider_title.setText(slider_names[position]);
        // Throws ArrayIndexOutOfBoundsException when the icons array is shorter than the names
        // array.
        holder.logo.setImageResource(slider_icons[position]);

        return view;
    }

}
