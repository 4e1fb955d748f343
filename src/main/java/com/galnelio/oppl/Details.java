/*
 * Shows one search result taken from the static SelectedBook, its results plus a position. From
 * there the user can step through the results, place a hold, or open holdings, related books and
 * reviews. refreshView redraws every field and sets the button states from the selected item and
 * AccountDataCache.validPatron. Every navigation path checks bounds, changes SelectedBook.position
 * and then calls refreshView. onCreate must bind all views before its first refreshView call.
 */
package com.galnelio.oppl;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelio.alerts.EventTracker;
import com.galnelio.oppl.activities.ContentCafeReviewActivity;
import com.galnelio.oppl.circulation.HoldingsRequest;
import com.galnelio.oppl.circulation.PlaceHoldRequest;
import com.galnelio.oppl.circulation.SearchItem;
import com.galnelio.oppl.keys.KeyManager;

public class Details extends BaseActivity{

    final void openHoldingsList(){
        Intent intent = new Intent(this, HoldingsByLibrary.class);
        startActivity(intent);
    }

    public void refreshView(){
        setTitle("Details - Page " + SelectedBook.results.getPage() + " - (" + (SelectedBook.position+1) + "/" + SelectedBook.results.getResults().size() + ")");

        // Position is zero-based, so position 2 of 10 results reads "Details - 3/10".
        setTitle("Details - "  + (SelectedBook.position+1) + "/" + SelectedBook.results.getResults().size());

        SearchItem item = SelectedBook.getSelected();

        // TextUtils.isEmpty treats a null ISBN key as empty. Related items and reviews are looked
        // up by this key, so their buttons are disabled without it.
        boolean hasIsbn = !TextUtils.isEmpty(item.getIsbnKey());

        thumbnailImage.setImageDrawable(item.getThumbnail());
        titleText.setText(item.getTitle());
        authorText.setText(item.getAuthor());
        callNumberText.setText(item.getCallNumber());
        summaryText.setText(item.getSummary());
        publisherText.setText(item.getPublisher());
        publishedText.setText(item.getPublicationDate());
        isbnText.setText(item.getIsbn());
        formatText.setText(item.getMaterialType());
        descriptionText.setText(item.getDescription());

        // Holds and related items need a valid patron login; reviews need only an ISBN key.
        holdButton.setEnabled(AccountDataCache.validPatron);
        relatedItemsButton.setEnabled(hasIsbn && AccountDataCache.validPatron);
        reviewsButton.setEnabled(hasIsbn);
    }

    public boolean hasPreviousItem(){
        // Position 0 is the first result, so it has no previous item.
        return SelectedBook.position > 0;
    }

    public boolean hasNextItem(){
        // With 10 results, positions 0 to 8 have a next item; position 9 does not.
        return (SelectedBook.position+1) < SelectedBook.results.getResults().size();
    }

	public void nextItemButtonClicked(View view){
		if(hasNextItem()){
			// SelectedBook.position is static, so every screen reading SelectedBook sees the newly
			// selected item.
			SelectedBook.position++;
			refreshView();
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Each opening of this screen is recorded as an analytics event.
        EventTracker.trackStringId(this, R.string.view_details);

        setContentView(R.layout.details);

        thumbnailImage = (ImageView) findViewById(R.id.thumbnail_image_view);
        titleText = (TextView) findViewById(R.id.title_text_view);
        authorText = (TextView) findViewById(R.id.author_text_view);
        callNumberText = (TextView) findViewById(R.id.call_number_text_view);
        summaryText = (TextView) findViewById(R.id.summary_text_view);
        publisherText = (TextView) findViewById(R.id.publisher_text_view);
        publishedText = (TextView) findViewById(R.id.published_text_view);
        isbnText = (TextView) findViewById(R.id.isbn_text_view);
        formatText = (TextView) findViewById(R.id.format_text_view);
        descriptionText = (TextView) findViewById(R.id.description_text_view);

		holdButton = (Button) findViewById(R.id.hold_button);
		relatedItemsButton = (Button) findViewById(R.id.related_items_button);
		reviewsButton = (Button) findViewById(R.id.reviews_button);

        // All views above must already be bound, since refreshView writes to each of them.
        refreshView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.details, menu);
        // The search entry is hidden on this screen.
        menu.findItem(R.id.menu_option_search).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
        case android.R.id.home:
            NavUtils.navigateUpFromSameTask(this);
            break;
        // The previous and next menu entries follow the same bounds checks as the on-screen
        // buttons.
        case R.id.menu_previous:
            if(hasPreviousItem()){
                SelectedBook.position--;
                refreshView();
            }
            break;
        case R.id.menu_next:
            if(hasNextItem()){
                SelectedBook.position++;
                refreshView();
            }
            break;
        default:
            return super.onOptionsItemSelected(item);
        }
        // Handled items return true so the default handling does not also run.
        return true;
    }

	// SIGNATURE CALLED FROM ANDROID XML LAYOUT
	public void placeHoldButtonClicked(View view){
		EventTracker.trackStringId(this, R.string.details_place_hold);
		SearchItem item = SelectedBook.getSelected();

		// The request carries the app keys and the item's control number. It is kept in
		// holdRequest as well as being handed to HoldPlaceTask.
		holdRequest = new PlaceHoldRequest(KeyManager.getAppKeys(), this, item.getControlNumber());
		new HoldPlaceTask(this).execute(new PlaceHoldRequest[] { holdRequest });
	}

	PlaceHoldRequest holdRequest;

	ProgressDialog progressDialog;

    public void previousItemButtonClicked(View view){
		if(hasPreviousItem()){
			SelectedBook.position--;
			refreshView();
		}
    }

	/**
	 * The related list is launched with a "related_isbn" extra and no "list_url".
	 * BestSellersBookList recognises it by the "Books similar to" title prefix.
	 */
	public void relatedItemsButtonClicked(View view){
		EventTracker.trackStringId(this, R.string.details_related);
		SearchItem item = SelectedBook.getSelected();
		String isbn = item.getIsbnKey();
		String title = item.getTitle();

		Intent intent = new Intent(this, BestSellersBookList.class);
		intent.putExtra("list_title", "Books similar to " + title);
		intent.putExtra("related_isbn", isbn);
		startActivity(intent);
	}

	public void viewHoldingsButtonClicked(View view){
		SearchItem item = SelectedBook.getSelected();
		// Holdings are fetched only while the item has none. Once its holdings groups are set, the
		// list opens straight away.
		if(item.getHoldingsGroups()==null){
			new HoldingsLoadTask(this).execute(new HoldingsRequest[] { new HoldingsRequest(KeyManager.getAppKeys(), item) });
		}else{
			openHoldingsList();
		}
	}

	public void viewReviewsButtonClicked(View view){
		SearchItem item = SelectedBook.getSelected();
		Intent intent = new Intent(this, ContentCafeReviewActivity.class);
		// Reviews are looked up by the ISBN key, which is why refreshView disables this button
		// when the key is empty.
		intent.putExtra("isbn", item.getIsbnKey());
		startActivity(intent);
	}

    /**
     * View references bound once in onCreate and rewritten by each refreshView.
     */
    private ImageView thumbnailImage;
    private TextView titleText;
    private TextView authorText;
    private TextView callNumberText;
    private TextView summaryText;
    private TextView publisherText;
    private TextView publishedText;
    private TextView isbnText;
    private TextView formatText;
    private TextView descriptionText;

    private Button holdButton;
    private Button relatedItemsButton;
    private Button reviewsButton;
}
