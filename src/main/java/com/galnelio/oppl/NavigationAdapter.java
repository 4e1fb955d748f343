/*
 * Supplies navigation drawer rows from a list of NavigationItem, and each item id equals its
 * position. Header items get a title-only layout; the other items get a row with an icon and a
 * label.
 */
package com.galnelio.oppl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class NavigationAdapter extends BaseAdapter {
    final NavigationDrawerFragment fragment;
    private final Context context;
    private final List<NavigationItem> items;

    public NavigationAdapter(NavigationDrawerFragment fragment, Context context, List<NavigationItem> list) {
        super();
        this.fragment = fragment;
        this.context = context;
        this.items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // The item comes back as a NavigationItem typed as Object, so callers cast it.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id refers to a different item if the list changes.
        return position;
    }

    /**
     * A fresh row is inflated on every call.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.fragment_navigation_drawer_item, parent, false);

        TextView titleText = (TextView) view.findViewById(R.id.label);
        ImageView iconImage = (ImageView) view.findViewById(R.id.icon);
        // For a header, the title layout replaces the row inflated above, and titleText is looked
        // up again so the text lands in the view that is returned.
        if (items.get(position).isHeader) {
            view = inflater.inflate(R.layout.fragment_navigation_drawer_item_title, parent, false);
            titleText = (TextView) view.findViewById(R.id.label);
        } else {
            // Only non-header rows set an icon, so iconRes must be a valid drawable id for them.
            iconImage.setImageResource(items.get(position).iconRes);
        }
        titleText.setText(items.get(position).title);

        return view;
    }
}
