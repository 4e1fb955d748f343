/*
 * Displays the copies of a title as rows with collection, shelf location, call number, volume,
 * circulation status and due date. Rows are recycled through convertView and each field is set
 * again on every bind. The status view is also colored by status: only a status of exactly "In"
 * gets a distinct color. isEnabled returning false keeps the rows display-only.
 */
package com.galnelio.oppl.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galnelio.oppl.R;
import com.galnelio.oppl.circulation.HoldingsRecord;

import java.util.LinkedList;

public class HoldingsListAdapter extends ArrayAdapter<HoldingsRecord>
{
    int layoutResource;

    public HoldingsListAdapter( Context context, int layoutResource, LinkedList<HoldingsRecord> objects )
    {
        super   ( context, layoutResource, objects );
        this.layoutResource = layoutResource;
    }

    @Override
    public View    getView( int position, View convertView, ViewGroup parent )
    {
        View        view;
        if( convertView == null )
        {
            LayoutInflater  inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            view    = inflater.inflate( layoutResource, null, true );

        }
        else
            view    = convertView;

        HoldingsRecord  record      = getItem( position );
        TextView        textView    = (TextView) view.findViewById( R.id.collection_name_text_view );
        textView.setText( record.getCollectionName() );

        textView    = (TextView) view.findViewById( R.id.shelf_location_text_view );
        textView.setText( record.getShelfLocation() );

        textView    = (TextView) view.findViewById( R.id.call_number_text_view );
        textView.setText( record.getCallNumber() );

        textView    = (TextView) view.findViewById( R.id.volume_text_view );
        textView.setText( record.getVolumeNumber() );

        // Held in its own variable because its color is set after the other fields are filled.
        TextView        statusView  = (TextView) view.findViewById( R.id.status_text_view );
        statusView.setText( record.getCircStatus() );

        textView    = (TextView) view.findViewById( R.id.due_date_text_view );
        textView.setText( record.getDueDate() );

        // The comparison is exact and case-sensitive, and getCircStatus must not be null here. The
        // else branch restores default_text_color, which a recycled row needs after it showed an
        // "In" record.
        if( record.getCircStatus().equals( "In" ) )
            statusView.setTextColor( Color.rgb( 0, 128, 0 ) );
        else
            statusView.setTextColor( getContext().getResources().getColor( R.color.default_text_color ) );

        return( view );
    }

    /**
     * False for every position, so holdings rows cannot be selected or clicked.
     */
    @Override
    public boolean isEnabled( int position )
    {
        return( false );
    }
}
