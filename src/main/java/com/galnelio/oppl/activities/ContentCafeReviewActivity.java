/*
 * Shows reviews for the ISBN passed in the "isbn" extra. onCreate binds the list view and two
 * statistics views, then starts a LoadContentCafeReviewsTask. That task fills reviewsList with an
 * adapter under a progress dialog and finally calls onReviewsLoaded.
 */
package com.galnelio.oppl.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelio.alerts.EventTracker;
import com.galnelio.oppl.BaseActivity;
import com.galnelio.oppl.R;
import com.galnelio.oppl.Reviews.ContentCafeReviewClient;

import java.util.ArrayList;

public class ContentCafeReviewActivity
        extends BaseActivity {

    /**
     * Package-private so LoadContentCafeReviewsTask can set its adapter.
     */
    ListView reviewsList;

    private TextView positiveStatsView;
    private TextView negativeStatsView;

    private ArrayList reviews = new ArrayList();

    private String isbn;

    /**
     * Set and dismissed by LoadContentCafeReviewsTask.
     */
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        EventTracker.trackStringId(this, R.string.view_reviews);
        setContentView(R.layout.chilifresh_review_view);
        reviewsList = (ListView) findViewById(R.id.results_list_view);
        positiveStatsView = (TextView) findViewById(R.id.positive_statistics_text_view);
        negativeStatsView = (TextView) findViewById(R.id.negative_statistics_text_view);
        Intent i = getIntent();
        isbn = i.getStringExtra("isbn");
        Log.d("OWL ILIBRARY",isbn);
        new LoadContentCafeReviewsTask(this).execute(new ContentCafeReviewClient(isbn));
    }

    /**
     * Called by the task after the adapter is set. It currently does nothing further.
     */
    final void onReviewsLoaded() {
        // Do nothing
    }
}
