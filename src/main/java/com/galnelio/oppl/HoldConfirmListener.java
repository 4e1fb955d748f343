/*
 * On the yes button, starts a new HoldPlaceTask for the activity's current holdRequest. A new task
 * is needed because an AsyncTask can run only once.
 */
package com.galnelio.oppl;

import android.content.DialogInterface;

import com.galnelio.oppl.circulation.PlaceHoldRequest;

class HoldConfirmListener implements DialogInterface.OnClickListener {
    final HoldPlaceTask task;

    HoldConfirmListener(HoldPlaceTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new HoldPlaceTask(task.activity).execute(new PlaceHoldRequest[]{task.activity.holdRequest});
    }
}
