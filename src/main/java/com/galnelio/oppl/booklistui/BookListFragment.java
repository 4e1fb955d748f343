/*
 * Shows a book list whose URL and title come from the fragment arguments, and opens a details
 * screen for a tapped book. onCreate copies list_title and list_url, and onCreateView starts a
 * BookListFetchTask, which calls populateList once the list is cached. Tapping a book that is not
 * cached yet records it as pending, and onBookLoaded opens its details when that book finishes
 * loading. progressDialog is shared with the fetch task and the click listener, so whichever of
 * them set it last is the dialog that gets dismissed.
 */
package com.galnelio.oppl.booklistui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnelio.oppl.R;
import com.galnelio.oppl.activities.BookListDetailsActivity;
import com.galnelio.oppl.adapter.BookListAdapter;
import com.galnelio.oppl.booklists.BookDataCache;
import com.galnelio.oppl.booklists.ItemListener;
import com.galnelio.oppl.booklists.ListBook;

import java.util.List;

public class BookListFragment extends Fragment implements
		ItemListener {

	ProgressDialog progressDialog;
	Bundle arguments;
	String listTitle;
	String listUrl;
	/**
	 * Together with pendingIsbn and pendingPosition, this identifies the single tapped book whose
	 * details are waiting for it to load.
	 */
	String pendingBib;
	String pendingIsbn;
	int pendingPosition;
    private ListView listView;

	/**
	 * Needs the list already cached under listUrl, so it is only called after a successful fetch.
	 * Each book reports back through onBookLoaded once it has loaded.
	 */
	final void populateList() {
        List<ListBook> items = BookDataCache.getList(this.getActivity(), this.listUrl);
		BookListAdapter adapter = new BookListAdapter(this.getActivity(), R.layout.search_results_row, items);
		for (ListBook book : items) {
			book.loadWithAdapter(adapter, this);
		}
		this.listView.setOnItemClickListener(new BookListItemClickListener(this));
		this.listView.setAdapter(adapter);
	}

	public static BookListFragment newInstance(Bundle args) {
		BookListFragment f = new BookListFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.list_content_with_background, container, false);
        this.listView = (ListView) rootView.findViewById(android.R.id.list);
		View footerView = inflater.inflate(R.layout.nyt_footer, null);
		// The layout's onClick looks on the activity, so the footer's click is handed here.
		footerView.setOnClickListener(this::onNYTBrandClick);
		if (this.listUrl != null && this.listUrl.contains("")) {
			this.listView.addFooterView(footerView, null, false);
		}
		// fetchList takes its inputs from this fragment's fields, so an empty array is passed.
		new BookListFetchTask(this).execute(new String[0][]);
		return rootView;
	}

	/**
	 * Passes only the row position and the list URL as extras, not the book itself.
	 */
	protected void openDetails(int position) {
		Intent i = new Intent(this.getActivity(), BookListDetailsActivity.class);
		i.putExtra("position", position);
		i.putExtra("list_url", this.listUrl);
		this.startActivity(i);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onBookLoaded(String bibId, String isbn) {
		if ((bibId != null && bibId == this.pendingBib) || (isbn != null && isbn == this.pendingIsbn)) {
			// Both identifiers are cleared first, so a later callback for the same book cannot
			// open the details a second time.
			this.pendingBib = null;
			this.pendingIsbn = null;
			this.progressDialog.dismiss();
			this.openDetails(this.pendingPosition);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.pendingBib = null;
		// The arguments bundle must be set, as newInstance does, before onCreate; otherwise the
		// getString call throws NullPointerException.
		this.arguments = this.getArguments();
		this.listTitle = this.arguments.getString("list_title");
		this.listUrl = this.arguments.getString("list_url");
	}

	/**
	 * Opens the attribution page in whichever app handles ACTION_VIEW for that URI; onCreateView
	 * attaches it to the footer.
	 */
	public void onNYTBrandClick(View v) {
		Intent nytIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.nytimes.com"));
		this.startActivity(nytIntent);
	}
}
