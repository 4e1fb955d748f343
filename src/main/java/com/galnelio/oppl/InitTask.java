/*
 * Runs KeyManager.initialize for Main off the main thread. When it fails, a dialog offers Retry
 * and Exit, both handled by InitRetryListener; a success shows nothing.
 */
package com.galnelio.oppl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.galnelio.oppl.keys.KeyManager;

public class InitTask extends AsyncTask<Void, Void, Exception> {
    final Main activity;

    public InitTask(Main activity) {
        super();
        this.activity = activity;
    }

    public Exception initialize(Void... params) {
        return KeyManager.initialize(activity);
    }

    public void showError(Exception ex) {
        if (ex != null) {
            // The exception's message is the dialog text as it stands; a null message leaves the
            // body empty.
            final String message = ex.getMessage();
            final DialogInterface.OnClickListener listener = new InitRetryListener(this);
            new AlertDialog.Builder(activity).setTitle("Initialization Error")
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("Retry", listener)
                    .setNegativeButton("Exit", listener)
                    .create().show();
        }
    }

    @Override
    public Exception doInBackground(Void... params) {
        return initialize(params);
    }

    @Override
    public void onPostExecute(Exception ex) {
        showError(ex);
    }
}
