package com.galnelio.oppl.adapter;

import android.view.View;

import com.galnelio.alerts.EventTracker;
import com.galnelio.oppl.R;
import com.galnelio.oppl.circulation.CancelHoldRequest;
import com.galnelio.oppl.circulation.HoldRequest;
import com.galnelio.oppl.keys.KeyManager;

/**
* Listener for a click on the cancel hold button in the hold list. Initiates the cancel request.
*/
class HoldCancelClickListener implements View.OnClickListener
{
    final   HoldListAdapter  adapter;

    HoldCancelClickListener( HoldListAdapter holdListAdapter )
    {
        adapter = holdListAdapter;
    }

    @Override
    public  void    onClick( View view )
    {
        EventTracker.trackStringId( adapter.getContext(), R.string.account_hold_cancel );
        // These are the tags that HoldListAdapter.getView set on this button.
        HoldRequest     request     = (HoldRequest) view.getTag( R.id.record );

        CancelHoldTask      task        = new CancelHoldTask( adapter );
        CancelHoldRequest   holdRequest = new CancelHoldRequest( KeyManager.getAppKeys(), adapter.context, request.getHoldRequestId());

        task.execute( new CancelHoldRequest[]{ holdRequest } );

        // The boxed int stored by getView; onHoldCancelled later removes this index from the
        // hold requests.
        adapter.pendingPosition    = (Integer) view.getTag( R.id.position );
    }
}
