/*
 * Lists ContentCafeReview entries, each row showing the supplier, publication and review text,
 * read directly from the review's fields. Rows are recycled through convertView, and all three
 * views are set again on each bind. isEnabled returning false keeps the rows display-only.
 */
package com.galnelio.oppl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galnelio.oppl.R;
import com.galnelio.oppl.Reviews.ContentCafeReview;

import java.util.ArrayList;

public class ReviewSourceListAdapter extends ArrayAdapter<ContentCafeReview>
{
    int layoutResource;

    public ReviewSourceListAdapter(Context context, int layoutResource, ArrayList<ContentCafeReview> objects )
    {
        super   ( context, layoutResource, objects );
        this.layoutResource = layoutResource;
    }


    @Override
    public View    getView( int position, View convertView, ViewGroup parent )
    {
        View    view;
        if( convertView == null )
        {
            LayoutInflater  inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            view    = inflater.inflate( layoutResource, null, true );
        }
        else
            view    = convertView;

        // The three values are public fields on the review, not getters, and are copied into the
        // views as they are.
        final ContentCafeReview review = getItem( position );

        TextView    textView    = (TextView) view.findViewById( R.id.supplier );
        textView.setText( review.supplier );

        textView    = (TextView) view.findViewById( R.id.publication );
        textView.setText( review.publication );

        textView    = (TextView) view.findViewById( R.id.review );
        textView.setText( review.review );

        return( view );
    }

    /**
     * False for every position, so review rows cannot be selected or clicked.
     */
    @Override
    public boolean isEnabled(int position)
    {
        return( false );
    }
}
