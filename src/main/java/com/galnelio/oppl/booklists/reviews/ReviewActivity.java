/*
 * Shows the reviews of one book from a cached list. onCreate looks the book up from the list URL
 * and the position passed in the intent extras. refresh then fills the title, the positive and
 * negative share lines and the review list. refresh runs again on every resume while a book is
 * loaded, and a one-time dialog closes the activity when the book has no reviews.
 */
package com.galnelio.oppl.booklists.reviews;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelio.alerts.AlertHelper;
import com.galnelio.oppl.BaseActivity;
import com.galnelio.oppl.R;
import com.galnelio.oppl.Reviews.ReviewEntry;
import com.galnelio.oppl.Reviews.ReviewFetcher;
import com.galnelio.oppl.adapter.ReviewListAdapter;
import com.galnelio.oppl.booklists.BookDataCache;
import com.galnelio.oppl.booklists.ListBook;

public class ReviewActivity extends BaseActivity{

	private ListBook book;
	private ListView resultsList;
	private TextView positiveText;
	private TextView negativeText;
	private boolean noReviewsShown;
	
	private void refresh(){
		setTitle("Reviews - " + book.getTitle());
		
		ReviewFetcher reviews = book.getReviews();
		
		int ratings = reviews.getTotalReviewCount();
		int positive = reviews.getSuggestCount();
		
		// With zero ratings both divisions give NaN, and Math.round(NaN) is 0, so both lines show
		// 0%. For example, 1 positive out of 8 gives 12.5 and 87.5, which round to 13 and 88.
		int positivePercentage = Math.round((positive/(float)ratings)*100);
		int negativePercentage = Math.round(((ratings-positive)/(float)ratings)*100);
		
		// Keep the two rounded percentages from adding up to more than 100
		if (positivePercentage + negativePercentage > 100){
			// Continuing the example, 13 + 88 = 101, so the negative share drops to 87 and the two
			// lines add up to 100.
			negativePercentage -= 1;
		}
		
		positiveText.setText("(+)  " + positivePercentage + "%     " + positive + "/" + ratings);
		positiveText.setTextColor(ReviewEntry.POSITIVE_COLOR);
		negativeText.setText("(\u2013)  " + negativePercentage + "%     " + (ratings - positive) + "/" + ratings);
		negativeText.setTextColor(ReviewEntry.NEGATIVE_COLOR);
		
		// A new adapter over the fetcher's current reviews is set on each refresh and replaces the
		// previous one.
		ReviewListAdapter adapter = new ReviewListAdapter(this,R.layout.chilifresh_review_view_row, reviews.getReviews());
		adapter.notifyDataSetChanged();
		resultsList.setAdapter(adapter);	
	
		// With no reviews, the dialog closes the activity whether OK is pressed or the dialog is
		// cancelled. It is shown once, though refresh runs again on resume.
		if (ratings == 0 && !noReviewsShown){
			noReviewsShown = true;
			AlertHelper.showDialog(
					this, 
					"No reviews", 
					"No reviews available for this book.", 
					new FinishOnOkListener(this),
		            new FinishOnCancelListener(this)
		    );
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chilifresh_review_view);

		// Without extras only the title is set. book stays null, so onResume skips refresh.
		Bundle extras = getIntent().getExtras();
		if (extras == null)
			setTitle("Unsupported call");

		else {
			int position = extras.getInt("position");
			String location = extras.getString("list_url");			
			book = BookDataCache.getListItem(this, location, position);
			
			// The views are looked up before refresh runs, because refresh writes to all three of
			// them.
			resultsList = (ListView)findViewById(R.id.results_list_view);
			positiveText = (TextView)findViewById(R.id.positive_statistics_text_view);
			negativeText = (TextView)findViewById(R.id.negative_statistics_text_view);
			
			// Without its list in the cache, as after a restart, there is no book to show.
			if (book == null) {
				finish();
			} else {
				refresh();
			}
		}
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onResume(){
		super.onResume();
		// book is null after an unsupported call. Without this check, refresh would fail at
		// book.getTitle().
		if (book != null) {
			refresh();
		}
	}
	
	
}
