/*
 * Runs an item renewal off the UI thread and reports back through the RenewListAdapter it was
 * built with. onPreExecute stores a progress dialog in the adapter and doInBackground calls renew
 * on the first request. onPostExecute dismisses the dialog, then calls onRenewSuccess when renew
 * returned null, or shows the returned exception.
 */
package com.galnelio.oppl.adapter;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.galnelio.alerts.AlertHelper;
import com.galnelio.oppl.circulation.RenewItemRequest;

public class RenewTask extends AsyncTask<RenewItemRequest, Void, Exception>
{
    final   RenewListAdapter adapter;

    protected RenewTask( RenewListAdapter renewListAdapter )
    {
        super();
        adapter = renewListAdapter;
    }

    @Override
    public Exception doInBackground(RenewItemRequest... params)
    {
        return( executeRenew( params ) );
    }

    public  Exception   executeRenew(RenewItemRequest... args)
    {
        RenewItemRequest    request;
        // Only the first request is used, so execute must pass at least one, or this throws
        // ArrayIndexOutOfBoundsException.
        request     = args[ 0 ];
        return( request.renew() );
    }

    @Override
    public void  onPostExecute( Exception result )
    {
        onRenewFinished( result );
    }

    public  void    onRenewFinished( Exception result )
    {
        adapter.progressDialog.dismiss();

        if( result == null )
            adapter.onRenewSuccess();
        else
            AlertHelper.showError( adapter.context, "Item Renew", result );
    }


    @Override
    public void  onPreExecute()
    {
        adapter.progressDialog = ProgressDialog.show( adapter.context, null, "Processing...", true );
    }

}
