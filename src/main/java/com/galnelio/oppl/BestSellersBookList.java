/*
 * Lists the books of one book list whose title and URL arrive as intent extras. onCreate reads the
 * extras, sets up the list view, adds a footer for URLs containing "-nyt-" and starts
 * BookListLoadTask. loadBooks reads the list from BookDataCache, wires a BookListAdapter and the
 * item click listener, and shows a dialog when the list is empty. onBookLoaded opens
 * BookListDetailsActivity for the stored position once the awaited bib or ISBN arrives;
 * pendingBib, pendingIsbn, position and progressDialog hold the state of that wait.
 */
package com.galnelio.oppl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.galnelio.alerts.AlertHelper;
import com.galnelio.alerts.EventTracker;
import com.galnelio.oppl.activities.BookListDetailsActivity;
import com.galnelio.oppl.adapter.BookListAdapter;
import com.galnelio.oppl.booklists.BookDataCache;
import com.galnelio.oppl.booklists.ItemListener;
import com.galnelio.oppl.booklists.ListBook;

import java.util.List;

public class BestSellersBookList extends BaseActivity implements ItemListener{

	/**
	 * The details screen receives the row position and the list URL as extras.
	 */
	protected void openBookDetails(int position){
		Intent launch_details = new Intent(this, BookListDetailsActivity.class);
		launch_details.putExtra("position", position);
		launch_details.putExtra("list_url", listUrl);
		startActivity(launch_details);
	}

	private ListView listView;
    private LayoutInflater inflater;
    ProgressDialog progressDialog;

    int position;

    String listTitle;
    String listUrl;
    
    final void loadBooks(){
		List<ListBook> books = BookDataCache.getList(this, listUrl);
		// An empty list still goes on below to attach an empty adapter behind the dialog.
		if(books.size()==0){
			AlertHelper.showDialog(this, listTitle, "No books found.", new BestSellersOkListener(this), new BestSellersCancelListener(this));
		}

        // Details opens this screen for related books with a title of this form. Only those lists
        // record whether any related books were found.
        if(listTitle.startsWith("Books similar to")){
            EventTracker.trackStringId(this, books.size()==0 ? R.string.related_unavailable : R.string.related_available);
        }
        BookListAdapter searchAdapter = new BookListAdapter(BestSellersBookList.this, R.layout.search_results_row, books);
        // Each book is handed the adapter and this activity, which is its ItemListener.
        for(ListBook book : books){
            book.loadWithAdapter(searchAdapter, this);
        }
        listView.setOnItemClickListener(new BestSellersItemClickListener(this));
        listView.setAdapter(searchAdapter);

	}

	String pendingBib;
	String pendingIsbn;

	@Override
	public void onBookLoaded(String bib, String isbn){
		// The match compares references (==), so only the very String objects stored in pendingBib
		// or pendingIsbn count, not equal text. Clearing both afterwards stops a second callback
		// from opening details again.
		if((bib!=null && bib==pendingBib) || (isbn!=null && isbn==pendingIsbn)){
			pendingBib=null;
			pendingIsbn=null;
			progressDialog.dismiss();
			openBookDetails(position);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		pendingBib=null;

		Bundle extras = getIntent().getExtras();

		// Without extras the activity only sets a title; it loads no layout or list.
		if(extras == null){
			setTitle("Unsupported list");
		}else{
			listTitle = extras.getString("list_title");
			listUrl = extras.getString("list_url");

			setContentView(R.layout.list_content_with_background);

			listView = (ListView) findViewById(android.R.id.list);
			// Get a LayoutInflater (used to create the list footer view)
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View listFooter = inflater.inflate(R.layout.nyt_footer, null);

			// listUrl is null when Details opens this screen for related books, because it passes
			// no "list_url", hence the null check.
			if((listUrl!=null) && (listUrl.contains("-nyt-"))){
				listView.addFooterView(listFooter, null, false); 
			}

            // Dashes are dropped from the shown title, so "Hard-cover" becomes "Hardcover".
            setTitle(listTitle.replace("-", ""));
            
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            
			new BookListLoadTask(this).execute(new String [][] {});

		}
    }

    @Override
    public void onResume(){
    	super.onResume();
	}

	// SIGNATURE CALLED FROM ANDROID XML LAYOUT
	public void onNYTBrandClick(View view){
		// Opens the list's attribution page in a browser when the footer is tapped.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.nytimes.com")));
	}
}
