/*
 * Renders review entries with author, date, title, text and a title color that marks whether the
 * reviewer suggests the item. Rows are recycled through convertView and every field, including the
 * color, is set again on each bind. isEnabled returning false makes the list display-only.
 */
package com.galnelio.oppl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galnelio.oppl.R;
import com.galnelio.oppl.Reviews.ReviewEntry;

import java.util.LinkedList;

public class ReviewListAdapter extends ArrayAdapter<ReviewEntry>
{
    int layoutResource;

    public ReviewListAdapter(Context context, int layoutResource, LinkedList<ReviewEntry> objects )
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


        ReviewEntry     review      = getItem( position );

        TextView        textView    = (TextView) view.findViewById( R.id.review_author_text_view );
        // The author is shown after a dash prefix.
        textView.setText( "—" + review.getAuthor() );

        textView    = (TextView) view.findViewById( R.id.review_date_text_view );
        textView.setText( review.getDate() );

        TextView        titleView   = (TextView) view.findViewById( R.id.review_title_text_view );
        // The suggest symbol goes in parentheses before the title, so a symbol "+" and a title
        // "Great read" show as "(+) Great read".
        titleView.setText( "(" + review.getSuggestSymbol() + ") " + review.getTitle() );

        textView    = (TextView) view.findViewById( R.id.review_content_text_view );
        textView.setText( review.getText() );

        // Both branches set a color, so a recycled title view never keeps the previous review's
        // color.
        if( review.isSuggested() )
            titleView.setTextColor( ReviewEntry.POSITIVE_COLOR );
        else
            titleView.setTextColor( ReviewEntry.NEGATIVE_COLOR );

        return( view );
    }

    @Override
    public boolean isEnabled( int position )
    {
        return( false );
    }
}
