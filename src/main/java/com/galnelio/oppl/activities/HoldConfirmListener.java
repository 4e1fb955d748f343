/*
 * Reacts to a click in PlaceHoldTask's confirmation dialog by running a new PlaceHoldTask on the
 * activity's same holdRequest, because an AsyncTask instance can be executed only once.
 */
package com.galnelio.oppl.activities;

import android.content.DialogInterface;

class HoldConfirmListener
        implements DialogInterface.OnClickListener {

    final PlaceHoldTask task;

    HoldConfirmListener(PlaceHoldTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PlaceHoldTask r = new PlaceHoldTask(task.activity);
        task.activity.currentTask = r.execute(task.activity.holdRequest);
    }
}
