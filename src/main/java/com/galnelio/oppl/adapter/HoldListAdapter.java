/*
 * Shows the user's hold requests as rows with title, pickup branch, status, pickup-by date and
 * queue position, plus a cancel button shown only for cancellable holds. getView tags the button
 * with the row's HoldRequest and position and attaches a HoldCancelClickListener, which starts a
 * CancelHoldTask. That task stores its dialog in progressDialog and, on success, calls
 * onHoldCancelled. The listener sets pendingPosition at click time, and onHoldCancelled reads it
 * once the task completes.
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
import com.galnelio.oppl.AccountDataCache;
import com.galnelio.oppl.R;
import com.galnelio.oppl.circulation.HoldRequest;

import java.util.List;

public class HoldListAdapter extends ArrayAdapter<HoldRequest>
{
    /**
     * Kept so CancelHoldTask can show dialogs and alerts against this adapter's context.
     */
    Context             context;
    int                 layoutResource;
    /**
     * Set by CancelHoldTask before the request runs and dismissed by it afterward; null until the
     * first cancel starts.
     */
    ProgressDialog      progressDialog;
    /**
     * A single index, so a second click before the first task completes overwrites the value the
     * first completion will read.
     */
    int                 pendingPosition;

    public HoldListAdapter( Context context, int layoutResource, List<HoldRequest> items )
    {
        super   ( context, layoutResource, items );
        this.context = context;
        this.layoutResource = layoutResource;
    }

    /**
     * Runs after a successful cancel. It removes the row at pendingPosition from
     * AccountDataCache.holdRequests, then redraws the list.
     */
    final   void    onHoldCancelled( )
    {
        AlertHelper.showMessage( context, "Cancel Hold Successful", "Your hold has successfully been cancelled." );
        AccountDataCache.holdRequests.remove( pendingPosition );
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
        HoldRequest     pending     = getItem( position );
        TextView        textView    = (TextView) view.findViewById( R.id.item_title_text_view );
        textView.setText( pending.getTitle() );


        textView    = (TextView) view.findViewById( R.id.pickup_library_text_view );
        textView.setText( pending.getPickupBranchName() );

        textView    = (TextView) view.findViewById( R.id.status_text_view );

        textView.setText( pending.getStatusDescription() );

        textView    = (TextView) view.findViewById( R.id.pickup_date_text_view );
        textView.setText( pending.getPickupByDate() );

        textView    = (TextView) view.findViewById( R.id.queue_position_text_view );
        textView.setText( pending.getQueuePosition() );

        Button  button  = (Button) view.findViewById( R.id.item_hold_cancel );
        button.setTag( R.id.record, pending );
        // Autoboxed to Integer here; the click listener casts it back to read the row index.
        button.setTag( R.id.position, position );
        // Visibility is set in both branches because a recycled row may still carry the other
        // state from the hold it showed before.
        if( !pending.isCancellable() )
            button.setVisibility( View.GONE );
        else
            button.setVisibility( View.VISIBLE );
        // A new listener on each bind only holds this adapter; the row's data travels on the
        // button's tags.
        button.setOnClickListener( new HoldCancelClickListener( this ) );

        return( view );
    }

    /**
     * Rows themselves are not clickable; only the cancel button inside them reacts to taps.
     */
    @Override
    public boolean isEnabled( int position )
    {
        return( false );
    }
}
