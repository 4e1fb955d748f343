/*
 * Fills the rows of a read-only list with ReadingHistoryItem data: title, author, format
 * description, checkout date and loaning branch name, each set into its own TextView found by id.
 * Rows are recycled when the list hands back a convertView, and all five fields are set again on
 * each call, so no text from another position stays visible.
 */
package com.galnelio.oppl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galnelio.oppl.R;
import com.galnelio.oppl.circulation.ReadingHistoryItem;

import java.util.List;

public class CheckedOutListAdapter extends ArrayAdapter<ReadingHistoryItem>
{
    int layoutResource;

    public CheckedOutListAdapter( Context context, int layoutResource, List<ReadingHistoryItem> items )
    {
        super   ( context, layoutResource, items );
        this.layoutResource = layoutResource;
    }


    @Override
    public View    getView( int position, View convertView, ViewGroup parent )
    {
        View    view;
        // A null convertView means there is no row to recycle, so one is inflated from
        // layoutResource.
        if( convertView == null )
        {
            LayoutInflater  inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            view    = inflater.inflate( layoutResource, null, true );

        }
        else
        {
            view    = convertView;
        }
        // getItem reads from the list passed to the constructor, so the position must lie within
        // that list's size.
        final ReadingHistoryItem    checkedOutItem = getItem( position );

        TextView    textView = (TextView) view.findViewById( R.id.title_text_view );
        textView.setText( checkedOutItem.getTitle() );

        textView    = (TextView) view.findViewById( R.id.author_text_view );
        textView.setText( checkedOutItem.getAuthor() );

        textView    = (TextView) view.findViewById( R.id.format_text_view );
        textView.setText( checkedOutItem.getFormatDescription() );

        textView    = (TextView) view.findViewById( R.id.checked_out_date_text_view );
        textView.setText( checkedOutItem.getCheckOutDate() );

        textView    = (TextView) view.findViewById( R.id.loaning_library_text_view );
        textView.setText( checkedOutItem.getLoaningBranchName() );

        return  view;
    }

    /**
     * Returning false for every position keeps rows from being selected or clicked; the list only
     * displays them.
     */
    @Override
    public boolean isEnabled( int position )
    {
        return( false );
    }
}
