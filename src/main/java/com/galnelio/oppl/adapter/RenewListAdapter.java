/*
 * Lists checked-out items with title, format, checkout date, due date and loaning branch, each row
 * carrying a renew button. getView stores the item and its position as tags on that button and
 * attaches a RenewClickListener, which runs a RenewTask against this adapter. The task shares
 * context and progressDialog with the adapter: it creates the dialog before the request and
 * dismisses it afterward. On success it calls onRenewSuccess.
 */
package com.galnelio.oppl.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galnelio.alerts.AlertHelper;
import com.galnelio.oppl.R;
import com.galnelio.oppl.circulation.CheckedOutItem;

import java.util.List;

public class RenewListAdapter extends ArrayAdapter<CheckedOutItem>
{
    /**
     * Read by RenewTask and RenewClickListener for dialogs, alerts and building the request.
     */
    final Context         context;
            /**
             * Written by RenewTask before the request runs and dismissed by it when the request
             * ends.
             */
            ProgressDialog  progressDialog;
            int             layoutResource;

    public RenewListAdapter(Context context, int layoutResource, List<CheckedOutItem> items)
    {
        super           ( context, layoutResource, items );
        this.layoutResource = layoutResource;
        this.context        = context;
    }

    /**
     * Called on the UI thread once renew returns null; notifyDataSetChanged makes the list run
     * getView again so visible rows show what the backing items now hold.
     */
    public  void    onRenewSuccess()
    {
        AlertHelper.showMessage( context, "Item Renew Successful", "Your item has successfully been renewed." );
        notifyDataSetChanged();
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
        CheckedOutItem  item     = getItem( position );
        TextView        textView    = (TextView) view.findViewById( R.id.title );
        textView.setText( item.getTitle() );

        textView    = (TextView) view.findViewById( R.id.format_text_view );
        textView.setText( item.getFormatDescription() );

        textView    = (TextView) view.findViewById( R.id.checked_out_date_text_view );
        textView.setText( item.getCheckOutDate() );

        textView    = (TextView) view.findViewById( R.id.due_date_text_view );
        textView.setText( item.getDueDate() );

        textView    = (TextView) view.findViewById( R.id.loaning_branch_name );
        textView.setText( item.getLoaningBranchName() );

        // Tags are rewritten on each bind, because a recycled row's button would otherwise still
        // point at the item it showed before.
        Button  button  = (Button) view.findViewById( R.id.item_renew );
        button.setTag( R.id.record,     item );
        button.setTag( R.id.position,   position );
        // The listener only keeps this adapter; the item and position come from the tags at click
        // time.
        button.setOnClickListener(  new RenewClickListener( this ) );


        return( view );
    }

    /**
     * Rows are not clickable; only the renew button reacts to taps.
     */
    @Override
    public boolean isEnabled( int position )
    {
        return( false );
    }
}
