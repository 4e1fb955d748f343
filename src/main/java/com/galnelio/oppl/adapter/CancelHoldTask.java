/*
 * Runs a hold cancellation off the UI thread and reports the result through the HoldListAdapter it
 * was built with. onPreExecute puts a progress dialog into the adapter and doInBackground calls
 * cancel on the first request. onPostExecute dismisses that dialog, then calls
 * adapter.onHoldCancelled when cancel returned null, or shows the returned exception.
 */
package com.galnelio.oppl.adapter;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.galnelio.alerts.AlertHelper;
import com.galnelio.oppl.circulation.CancelHoldRequest;

public class CancelHoldTask extends AsyncTask<CancelHoldRequest, Void, Exception>
{
    final   HoldListAdapter  adapter;

    protected CancelHoldTask( HoldListAdapter holdListAdapter )
    {
        super();
        adapter = holdListAdapter;
    }

    @Override
    public Exception doInBackground(CancelHoldRequest... params)
    {
        return( executeCancel( params ) );
    }

    public  Exception   executeCancel(CancelHoldRequest... args)
    {
        CancelHoldRequest   request;
        // Only the first request is used, so execute must be given at least one, or this throws
        // ArrayIndexOutOfBoundsException.
        request     = args[ 0 ];
        return( request.cancel() );
    }


    @Override
    public void  onPostExecute( Exception result )
    {
        onCancelFinished( result );
    }


    public  void    onCancelFinished( Exception result )
    {
        adapter.progressDialog.dismiss();

        if( result == null )
            adapter.onHoldCancelled();
        else
            AlertHelper.showError( adapter.context, "Hold Request Cancel", result );
    }


    @Override
    public void  onPreExecute()
    {
        adapter.progressDialog      = ProgressDialog.show( adapter.context, null, "Processing...", true );
    }

}
