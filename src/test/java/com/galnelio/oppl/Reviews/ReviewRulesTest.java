/*
 * Builds replies in the Chilifresh JSON shape, parses them with ReviewFetcher and shows them on
 * ReviewActivity through a one-book list put in BookDataCache. The tests cover the three shapes a
 * reply's reviews can take, date formatting under another locale, percentage rounding and the
 * empty case.
 */
package com.galnelio.oppl.Reviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.galnelio.oppl.R;
import com.galnelio.oppl.booklists.BookDataCache;
import com.galnelio.oppl.booklists.ListBook;
import com.galnelio.oppl.booklists.reviews.ReviewActivity;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Chilifresh replies and the review screen's percentages. */
@RunWith(RobolectricTestRunner.class)
public class ReviewRulesTest {

	/**
	 * review_suggest 1 counts as a positive review and 0 as a negative one; every other field is
	 * fixed.
	 */
	private static String review(int suggest) {
		return "{\"author_nickname\":\"r\",\"review_date\":\"Mon, 03 Nov 2026 18:20:00\",\"review_title\":\"t\",\"review_text\":\"x\","
				+ "\"review_rating\":\"3\",\"review_suggest\":" + suggest + "}";
	}

	private static ReviewFetcher fetched(String item, String results) {
		ReviewFetcher fetcher = new ReviewFetcher("1");
		// parseResponse returns null on success, and a null results argument leaves the results
		// key out entirely, as in a reply with no reviews.
		assertNull(fetcher.parseResponse("{\"response\":{\"item\":" + item + (results == null ? "" : ",\"results\":{\"review\":" + results + "}") + "}}"));
		return fetcher;
	}

	private static ReviewActivity screen(ReviewFetcher fetcher) {
		// The book is given the parsed reviews and cached under its own list key so the screen
		// finds it at position 0.
		ListBook book = new ListBook("", "A Book", "An Author", "1", "", "", "1");
		book.setReviews(fetcher);
		BookDataCache.putList("test:reviews", "Reviews", Arrays.asList(book));
		Intent intent = new Intent().putExtra("position", 0).putExtra("list_url", "test:reviews");
		return Robolectric.buildActivity(ReviewActivity.class, intent).setup().get();
	}

	@Test
	public void roundedPercentagesNeverAddUpToMoreThanAHundred() {
		StringBuilder eight = new StringBuilder("[" + review(1));
		for (int i = 0; i < 7; i++) {
			eight.append(',').append(review(0));
		}
		// One positive in eight is 12.5 percent, shown as 13; the negative 87.5 percent would
		// round to 88 and make 101, so the screen shows 87, the remainder.
		ReviewActivity reviews = screen(fetched("{\"total_review_count\":8,\"suggest_count\":1}", eight + "]"));
		assertEquals("(+)  13%     1/8", ((TextView) reviews.findViewById(R.id.positive_statistics_text_view)).getText().toString());
		assertEquals("(\u2013)  87%     7/8", ((TextView) reviews.findViewById(R.id.negative_statistics_text_view)).getText().toString());
	}

	@Test
	public void oneReviewComesAsAnObjectSeveralAsAnArrayNoneAsACount() {
		// Under a French locale the month name is French, so Mon, 03 Nov 2026 becomes
		// novembre-03-2026.
		Locale.setDefault(Locale.FRANCE);
		// One review comes as a bare object, several as an array, and none with no results at all;
		// each gives a list of the right size.
		ReviewFetcher one = fetched("{\"total_review_count\":1,\"suggest_count\":1}", review(1));
		assertEquals(1, one.getReviews().size());
		assertEquals("novembre-03-2026", ((ReviewEntry) one.getReviews().get(0)).getDate());
		assertEquals(2, fetched("{\"total_review_count\":2,\"suggest_count\":1}", "[" + review(1) + "," + review(0) + "]").getReviews().size());
		ReviewFetcher none = fetched("{\"total_review_count\":0}", null);
		assertTrue(none.getReviews().isEmpty());
		// A reply without a response object is rejected with this message.
		assertEquals("No reviews available. Chilifresh returned something unexpected.", new ReviewFetcher("1").parseResponse("{}").getMessage());

		// With no reviews the screen opens a dialog whose neutral button finishes it.
		ReviewActivity reviews = screen(none);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(reviews.isFinishing());
	}
}
