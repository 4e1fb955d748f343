package com.galnelio.oppl;

import android.view.View;
import android.widget.AdapterView;

import com.galnelio.alerts.EventTracker;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final SearchHistory activity;

    HistoryItemClickListener(SearchHistory activity) {
        this.activity = activity;
    }

    /**
     * The term is logged as a history execution and then
     * handed back through returnResult.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventTracker.trackStringId(activity, R.string.search_history_execute);
        String term = activity.historyAdapter.getItem(position);
        activity.returnResult(term);
    }
}
