/*
 * Shows one entry of a cached book list, found by the list URL and index passed as extras, and
 * lets the user step through neighbouring entries. bindDetails reloads the entry from
 * BookDataCache, starts its async load with this activity as listener, and fills the views either
 * from the entry's SearchItem or, when it has none, from the entry itself. onBookLoaded rebinds
 * when that load reports back. The hold, holdings and reviews buttons start AsyncTasks that share
 * the progressDialog, holdRequest, currentTask and bookItem fields, and two of them call back into
 * openHoldings or openReviews.
 */
package com.galnelio.oppl.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelio.alerts.EventTracker;
import com.galnelio.oppl.AccountDataCache;
import com.galnelio.oppl.BaseActivity;
import com.galnelio.oppl.BestSellersBookList;
import com.galnelio.oppl.R;
import com.galnelio.oppl.booklists.BookDataCache;
import com.galnelio.oppl.booklists.HoldingsByLibrary;
import com.galnelio.oppl.booklists.ItemListener;
import com.galnelio.oppl.booklists.ListBook;
import com.galnelio.oppl.booklists.reviews.ReviewActivity;
import com.galnelio.oppl.circulation.HoldingsRequest;
import com.galnelio.oppl.circulation.PlaceHoldRequest;
import com.galnelio.oppl.circulation.SearchItem;
import com.galnelio.oppl.keys.KeyManager;

public class BookListDetailsActivity
        extends BaseActivity
        implements ItemListener {

    /**
     * Package-private so LoadReviewsTask can read its ISBN and store the fetched reviews on it. It
     * is replaced on every bindDetails.
     */
    ListBook bookItem;
    /**
     * Zero-based index into the cached list. hasPrevious and hasNext guard every change, keeping
     * it between 0 and totalCount - 1.
     */
    private int position;
    /**
     * Key for BookDataCache. It is passed on unchanged, together with position, to the holdings
     * and reviews screens.
     */
    private String listUrl;

    /**
     * Read once in onCreate from the cached list's size and never refreshed afterwards.
     */
    private int totalCount;

    private ImageView thumbnailView;
    private TextView titleView;
    private TextView authorView;
    private TextView callNumberView;
    private TextView summaryView;
    private TextView publisherView;
    private TextView publishedView;
    private TextView isbnView;
    private TextView formatView;
    private TextView descriptionView;
    private Button holdButton;
    private Button relatedItemsButton;
    private Button holdingsButton;
    private Button reviewsButton;

    /**
     * Kept on the activity so that PlaceHoldTask can read its message and status after sending,
     * and HoldConfirmListener can send the same request again.
     */
    PlaceHoldRequest holdRequest;
    AsyncTask currentTask;

    /**
     * Each task assigns this in onPreExecute and dismisses it when it finishes. Because there is
     * one field, only the most recently started task's dialog is held here.
     */
    ProgressDialog progressDialog;

    /**
     * For example, position 0 gives false, so the first entry has no previous entry.
     */
    public boolean hasPrevious() {
        return position > 0;
    }

    /**
     * For example, with totalCount 5, position 3 gives 4 < 5, which is true, while position 4
     * gives 5 < 5, which is false.
     */
    public boolean hasNext() {
        return (position + 1) < totalCount;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        EventTracker.trackStringId(this, R.string.view_details);
        setContentView(R.layout.details);

        Bundle extras = getIntent().getExtras();
        // Without extras no views are looked up and bookItem stays null, which onRestart checks
        // for.
        if (extras == null) {
            setTitle("Unsupported list");
            return;
        }

        // getInt returns 0 when the key is absent, so a missing position opens the first entry.
        position = extras.getInt("position");
        listUrl = extras.getString("list_url");
        totalCount = BookDataCache.getList(this, listUrl).size();
        // Without its list in the cache, as after a restart, there is nothing to show.
        if (totalCount == 0) {
            finish();
            return;
        }

        thumbnailView = (ImageView) findViewById(R.id.thumbnail_image_view);
        titleView = (TextView) findViewById(R.id.title_text_view);
        authorView = (TextView) findViewById(R.id.author_text_view);
        callNumberView = (TextView) findViewById(R.id.call_number_text_view);
        summaryView = (TextView) findViewById(R.id.summary_text_view);
        publisherView = (TextView) findViewById(R.id.publisher_text_view);
        publishedView = (TextView) findViewById(R.id.published_text_view);
        isbnView = (TextView) findViewById(R.id.isbn_text_view);
        formatView = (TextView) findViewById(R.id.format_text_view);
        descriptionView = (TextView) findViewById(R.id.description_text_view);
        holdButton = (Button) findViewById(R.id.hold_button);
        relatedItemsButton = (Button) findViewById(R.id.related_items_button);
        holdingsButton = (Button) findViewById(R.id.holdings_button);
        reviewsButton = (Button) findViewById(R.id.reviews_button);

        // The title is one-based: position 2 in a list of 10 shows "Details - 3/10".
        setTitle("Details - " + (position + 1) + "/" + totalCount);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bindDetails();
    }

    /**
     * The bib and ISBN arguments are ignored. The entry at the current position is simply rebound.
     */
    @Override
    public void onBookLoaded(String bib, String isbn) {
        bindDetails();
    }

    /**
     * Reloads bookItem from the cache for the current position and fills every field. Without a
     * SearchItem, the list entry's own fields go into the same views.
     */
    public void bindDetails() {
        bookItem = BookDataCache.getListItem(this, listUrl, position);
        // The load is started on every bind, including the one triggered by onBookLoaded, and
        // reports back to this activity as its ItemListener.
        bookItem.loadAsync(this);

        SearchItem book = bookItem.getBook();
        if (book != null) {
            // Related items need both a non-empty ISBN key and a valid patron.
            boolean hasIsbn = !TextUtils.isEmpty(book.getIsbnKey());

            thumbnailView.setImageDrawable(book.getThumbnail());
            titleView.setText(book.getTitle());
            authorView.setText(book.getAuthor());
            callNumberView.setText(book.getCallNumber());
            summaryView.setText(book.getSummary());
            publisherView.setText(book.getPublisher());
            publishedView.setText(book.getPublicationDate());
            isbnView.setText(book.getIsbn());
            formatView.setText(book.getMaterialType());
            descriptionView.setText(book.getDescription());

            holdButton.setEnabled(AccountDataCache.validPatron);
            relatedItemsButton.setEnabled(hasIsbn && AccountDataCache.validPatron);
            // Holdings are offered for any entry that has a SearchItem, whatever the patron's
            // state.
            holdingsButton.setEnabled(true);
        } else {
            thumbnailView.setImageDrawable(bookItem.getCover());
            titleView.setText(bookItem.getTitle());
            authorView.setText(bookItem.getAuthor());
            callNumberView.setText(bookItem.getCallNumber());
            summaryView.setText(bookItem.getSummary());
            publisherView.setText(bookItem.getPublisher());
            publishedView.setText(bookItem.getPublicationDate());
            isbnView.setText(bookItem.getIsbnText());
            formatView.setText(bookItem.getMaterialType());
            descriptionView.setText(bookItem.getDescription());

            // Both buttons are disabled here because their click handlers read the SearchItem,
            // using its control number and holdings groups, which this branch does not have.
            holdButton.setEnabled(false);
            holdingsButton.setEnabled(false);
        }

        // The row is hidden when there is no tag, so a reason shown for a previous entry does not
        // stay visible after moving to one without a reason.
        String suggestReason = bookItem.getTag();
        if (!TextUtils.isEmpty(suggestReason)) {
            TextView tv = (TextView) findViewById(R.id.suggest_reason_text_view);
            tv.setText(suggestReason);
            findViewById(R.id.suggest_reason_table_row).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.suggest_reason_table_row).setVisibility(View.GONE);
        }

        // Set again here because the previous and next actions change position without going
        // through onCreate.
        setTitle("Details - " + (position + 1) + "/" + totalCount);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.details, menu);
        // The details menu's search item is hidden on this screen only.
        menu.findItem(R.id.menu_option_search).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // If this screen was launched into another app's task, a fresh back stack is built
                // up to the parent. Otherwise CLEAR_TOP returns to the existing parent instance.
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
                } else {
                    upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    NavUtils.navigateUpTo(this, upIntent);
                }
                // Slides back to the left so the transition matches moving up to the parent.
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            // The menu's previous and next actions mirror the on-screen buttons and are ignored at
            // either end of the list.
            case R.id.menu_previous:
                if (hasPrevious()) {
                    position--;
                    bindDetails();
                }
                break;
            case R.id.menu_next:
                if (hasNext()) {
                    position++;
                    bindDetails();
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onRestart() {
        // Patron validity may change while this activity is stopped, so the hold button is
        // re-evaluated on return. Without a list onCreate set no book or views.
        if (bookItem != null && bookItem.getBook() != null) {
            holdButton.setEnabled(AccountDataCache.validPatron);
        } else if (bookItem != null) {
            holdButton.setEnabled(false);
        }
        super.onRestart();
    }

    /**
     * Bound from the layout. At the last entry it does nothing.
     */
    public void nextItemButtonClicked(View v) {
        if (hasNext()) {
            position++;
            bindDetails();
        }
    }

    /**
     * Bound from the layout. At the first entry it does nothing.
     */
    public void previousItemButtonClicked(View v) {
        if (hasPrevious()) {
            position--;
            bindDetails();
        }
    }

    public void placeHoldButtonClicked(View v) {
        EventTracker.trackStringId(this, R.string.details_place_hold);
        SearchItem item = bookItem.getBook();
        // The hold button is only enabled when the entry has a SearchItem, so getBook is expected
        // to be non-null here. The request is stored on the activity before the task runs, because
        // PlaceHoldTask reads it back when it finishes.
        holdRequest = new PlaceHoldRequest(KeyManager.getAppKeys(), this, item.getControlNumber());
        currentTask = new PlaceHoldTask(this).execute(holdRequest);
    }

    public void viewHoldingsButtonClicked(View v) {
        SearchItem item = bookItem.getBook();
        // Holdings groups already on the item mean the holdings are loaded, so the screen opens
        // without a new request.
        if (item.getHoldingsGroups() == null) {
            // LoadHoldingsTask calls openHoldings once loading succeeds, so both branches end on
            // the same screen.
            currentTask = new LoadHoldingsTask(this).execute(new HoldingsRequest(KeyManager.getAppKeys(), item));
        } else {
            openHoldings();
        }
    }

    /**
     * Opens the Reviews activity screen, loading the reviews of the book list item first if needed.
     */
    public void viewReviewsButtonClicked(View v) {
        if (bookItem.getReviews() == null) {
            // Once LoadReviewsTask stores the reviews on bookItem, a later click skips the fetch
            // and opens the screen at once.
            currentTask = new LoadReviewsTask(this).execute();
        } else {
            openReviews();
        }
    }

    public void relatedItemsButtonClicked(View v) {
        EventTracker.trackStringId(this, R.string.details_related);
        // These come from the list entry rather than its SearchItem, so this works even before the
        // book is loaded.
        String isbn = bookItem.getIsbn();
        String title = bookItem.getTitle();
        Intent i = new Intent(this, BestSellersBookList.class);
        i.putExtra("list_title", "Books similar to " + title);
        i.putExtra("related_isbn", isbn);
        startActivity(i);
    }

    /**
     * Passes position and listUrl rather than the item, so the holdings screen reads the same
     * cached entry. Package-private so LoadHoldingsTask can call it.
     */
    final void openHoldings() {
        Intent i = new Intent(this, HoldingsByLibrary.class);
        i.putExtra("position", position);
        i.putExtra("list_url", listUrl);
        startActivity(i);
    }

    /**
     * Same hand-off as openHoldings, called directly or by LoadReviewsTask after the fetch.
     */
    final void openReviews() {
        Intent i = new Intent(this, ReviewActivity.class);
        i.putExtra("position", position);
        i.putExtra("list_url", listUrl);
        startActivity(i);
    }
}
