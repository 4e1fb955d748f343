/*
 * Handles a tap on a row's renew button. It reads the CheckedOutItem and row position that
 * RenewListAdapter.getView stored as tags on the button, builds a RenewItemRequest from the app
 * keys, the adapter's context, the item id and that position, and starts a RenewTask bound to the
 * same adapter.
 */
package com.galnelio.oppl.adapter;

import android.view.View;

import com.galnelio.oppl.R;
import com.galnelio.oppl.circulation.CheckedOutItem;
import com.galnelio.oppl.circulation.RenewItemRequest;
import com.galnelio.oppl.keys.KeyManager;

class RenewClickListener implements View.OnClickListener
{
    final RenewListAdapter adapter;

    RenewClickListener(RenewListAdapter renewListAdapter)
    {
        adapter = renewListAdapter;
    }

    @Override
    public  void    onClick( View view )
    {
        CheckedOutItem      checkedOutItem  = (CheckedOutItem)  view.getTag( R.id.record );
        // Cast to Integer, then unboxed; getView sets this tag before it attaches the listener.
        int                 position    = (Integer)         view.getTag( R.id.position );

        RenewTask           task            = new RenewTask( adapter );
        RenewItemRequest    request         = new RenewItemRequest( KeyManager.getAppKeys(), adapter.context, checkedOutItem.getItemId(), position );

        task.execute( new RenewItemRequest[]{ request } );
    }
}
