/*
 * Shows the reviews of the selected book. Each time the screen resumes, it reads the ReviewFetcher
 * held by SelectedBook, fills two summary lines with positive and negative percentages and counts,
 * and binds the review list to the ListView through ReviewListAdapter. The views are looked up in
 * onCreate, so refreshStatistics needs onCreate to have run first. When the total is zero, a
 * dialog opens, and both its click and cancel listeners finish the activity.
 */
package com.galnelio.oppl.Reviews;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelio.alerts.AlertHelper;
import com.galnelio.alerts.EventTracker;
import com.galnelio.oppl.BaseActivity;
import com.galnelio.oppl.R;
import com.galnelio.oppl.SelectedBook;
import com.galnelio.oppl.adapter.ReviewListAdapter;

import java.util.LinkedList;

public class ChilifreshReviewsView extends BaseActivity {
	
	private ListView reviewsList;
	private TextView positiveStatsView;
	private TextView negativeStatsView;
	
	
	private void refreshStatistics() {
		setTitle("Reviews - "+SelectedBook.getSelected().getTitle());
		ReviewFetcher fetcher = SelectedBook.getSelected().getReviews();
		
		int total = fetcher.getTotalReviewCount();
		int positive = fetcher.getSuggestCount();
		int negative = total - positive;
		
		// Math.round rounds halves up, so 5 positive of 8 gives 63 here and 38 for the negative
		// side, and the check below lowers that to 37. With a total of 0 the float division is
		// NaN, and Math.round turns NaN into 0.
		int positivePercent = Math.round( (float)positive / total * 100);
		int negativePercent = Math.round( (float)negative / total * 100);
		
		// Keep the two rounded percentages from adding up to more than 100
		if (negativePercent + positivePercent > 100)
			negativePercent--;
		
		positiveStatsView.setText("(+) "+" "+positivePercent+"%"+"     "+positive+"/"+total);
		positiveStatsView.setTextColor(ReviewEntry.POSITIVE_COLOR);
		
		negativeStatsView.setText("(\u2013) "+" "+negativePercent+"%"+"     "+negative+"/"+total);
		negativeStatsView.setTextColor(ReviewEntry.NEGATIVE_COLOR);
	
		
		LinkedList<ReviewEntry> reviews = fetcher.getReviews();
		
		ReviewListAdapter adapter  = new ReviewListAdapter(this,
				R.layout.chilifresh_review_view_row, reviews);
		
		adapter.notifyDataSetChanged();
		reviewsList.setAdapter(adapter);
		
		// The dialog opens after the empty adapter is set, so the screen stays consistent until
		// the user closes it.
		if (total == 0)
			AlertHelper.showDialog(this, "No reviews",
					"No reviews available for this book.",
					new FinishOnClickListener(this),
					new FinishOnCancelListener(this));
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		EventTracker.trackStringId(this, R.string.view_reviews);
	    
	    setContentView(R.layout.chilifresh_review_view);
	    reviewsList = (ListView) findViewById(R.id.results_list_view);
	    positiveStatsView = (TextView) findViewById( R.id.positive_statistics_text_view );
	    negativeStatsView = (TextView) findViewById( R.id.negative_statistics_text_view );
	}

	@Override
	public void onPause() {
			super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreate re-reads the fetcher every time the activity
		// comes back to the foreground.
		refreshStatistics();
	}
}
