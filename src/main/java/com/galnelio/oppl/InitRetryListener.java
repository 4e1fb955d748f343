package com.galnelio.oppl;

import android.content.DialogInterface;

/**
 * Serves both buttons, told apart by which. Retry needs a new task because an AsyncTask runs only
 * once; any other button finishes Main.
 */
class InitRetryListener implements DialogInterface.OnClickListener {
    final InitTask task;

    InitRetryListener(InitTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            new InitTask(task.activity).execute(new Void[0]);
        } else {
            task.activity.finish();
        }
    }
}
