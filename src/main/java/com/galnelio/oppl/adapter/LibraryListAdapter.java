/*
 * Shows one row per HoldingsGroup with the location name, the number of available items and the
 * total number of items held there. Rows are recycled through convertView and all three fields are
 * set again on each bind. isEnabled is not overridden here, so unlike most of these adapters its
 * rows stay clickable.
 */
package com.galnelio.oppl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galnelio.oppl.R;
import com.galnelio.oppl.circulation.HoldingsGroup;

import java.util.LinkedList;

public class LibraryListAdapter extends ArrayAdapter<HoldingsGroup>
{
    int layoutResource;

    public LibraryListAdapter( Context context, int layoutResource, LinkedList<HoldingsGroup> objects )
    {
        super   ( context, layoutResource, objects );
        this.layoutResource = layoutResource;
    }


    @Override
    public View    getView( int position, View convertView, ViewGroup parent )
    {
        View view;
        if( convertView == null )
        {
            LayoutInflater  inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            view    = inflater.inflate( layoutResource, null, true );

        }
        else
        {
            view    = convertView;
        }

        final HoldingsGroup holdingsGroup = getItem( position );
        TextView    textView    = (TextView) view.findViewById( R.id.library_text_view );

        textView.setText( holdingsGroup.getLocationName() );

        textView    = (TextView) view.findViewById( R.id.items_in_count_text_view );
        // The available count is an int, so it is turned into text before setText; passing a bare
        // int would be taken as a resource id.
        textView.setText( Integer.toString( holdingsGroup.getAvailableCount()  ) );

        textView    = (TextView) view.findViewById( R.id.total_items_count_text_view );
        // The total is the size of the group's holdings list, so a group with 5 holdings of which
        // getAvailableCount reports 2 shows 2 and 5.
        textView.setText( Integer.toString( holdingsGroup.getHoldings().size() ) );

        return( view );
    }
}
