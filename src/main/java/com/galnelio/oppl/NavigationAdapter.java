package com.galnelio.oppl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter over the drawer's NavigationItem list; an item's position is also its id.
 */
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
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A fresh row is inflated on every call.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.fragment_navigation_drawer_item, viewGroup, false);

        TextView titleText = (TextView) view.findViewById(R.id.label);
        ImageView iconImage = (ImageView) view.findViewById(R.id.icon);
        // A header swaps to the title layout and re-reads titleText. Without that re-read the text
        // would go to the discarded view. Headers get no icon.
        if (items.get(i).isHeader) {
            view = inflater.inflate(R.layout.fragment_navigation_drawer_item_title, viewGroup, false);
            titleText = (TextView) view.findViewById(R.id.label);
        } else {
            iconImage.setImageResource(items.get(i).iconRes);
        }
        titleText.setText(items.get(i).title);

        return view;
    }
}
