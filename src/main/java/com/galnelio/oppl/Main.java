/*
 * Hosts the home screen's navigation drawer. It swaps fragments in R.id.container for the
 * bestseller lists, the account screens and the home page, and launches separate activities for
 * the map and the barcode. Drawer choices arrive by position in onNavigationItemSelected, which
 * also sets currentTitle; restoreActionBar shows that title when the options menu is built.
 * onCreate sets up the drawer and loads the account, and onResume starts InitTask while KeyManager
 * is not initialized.
 */
package com.galnelio.oppl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.galnelio.oppl.activities.AboutActivity;
import com.galnelio.oppl.booklistui.AccountFeesFragment;
import com.galnelio.oppl.booklistui.AccountHoldsFragment;
import com.galnelio.oppl.booklistui.BookListFragment;
import com.galnelio.oppl.booklistui.ItemsOutFragment;
import com.galnelio.oppl.booklistui.LoginFragment;
import com.galnelio.oppl.booklistui.ReadingHistoryFragment;
import com.galnelio.oppl.keys.KeyManager;

public class Main extends ActionBarActivity implements OnNavigationSelectedListener{

	// signature called from XML layout
	public void onTopFicClick(View v){
		showBestsellers(0);
	}

	// signature called from XML layout
	public void onTopNonFicClick(View v){
		showBestsellers(1);
	}

	/**
	 * Index 1 picks the second list's title and URL from resources; 0 and any other value pick the
	 * first. They reach BookListFragment under the same "list_title" and "list_url" keys that
	 * BestSellersBookList reads.
	 */
	private void showBestsellers(int index){
		FragmentManager fragmentManager = getSupportFragmentManager();
		String title, listUrl;

		switch(index){
		case 1:
			title = getResources().getString(R.string.bestsellers_list_two_title);
			listUrl = getResources().getString(R.string.bestsellers_list_two_url);
			break;
		case 0:
		default:
			title = getResources().getString(R.string.bestsellers_list_one_title);
			listUrl = getResources().getString(R.string.bestsellers_list_one_url);
			break;
		}

		Bundle fragmentBundle = new Bundle();
		fragmentBundle.putString("list_title", title);
		fragmentBundle.putString("list_url", listUrl);

		fragmentManager.beginTransaction()
				.replace(R.id.container, BookListFragment.newInstance(fragmentBundle))
				.commit();
	}

	@Override
	public void onNavigationItemSelected(int position){
		// update the main content by replacing fragments
		FragmentManager fragmentManager;

		// Position 0 and any position without a case show the home fragment, and 4 does nothing.
		// Activity launches (3 and 6) leave currentTitle unchanged.
		switch(position){
		case 1:
			// Fiction bestsellers
			showBestsellers(0);
			currentTitle = getResources().getString(R.string.bestsellers_list_one_title);
			break;
		case 2:
			// Non-fiction bestsellers
			showBestsellers(1);
			currentTitle = getResources().getString(R.string.bestsellers_list_two_title);
			break;
		case 3:
			startActivity(new Intent(this, MapActivity.class));
			break;
		case 4:
			break;
		case 5:	// Login/Logoff
			fragmentManager = getSupportFragmentManager();
			currentTitle = getResources().getString(R.string.account_title);
			fragmentManager.beginTransaction()
				.replace(R.id.container, new LoginFragment())
				.commit();
			break;
		case 6:	// Display barcode
			startActivity(new Intent(this, BarcodeActivity.class));
			break;
		case 7: // View items out
	    	fragmentManager = getSupportFragmentManager();
	    	currentTitle = getResources().getString(R.string.view_account_items);
    		fragmentManager.beginTransaction()
				.replace(R.id.container, new ItemsOutFragment())
				.commit();
	    	break;
		case 8: // View fees
	    	fragmentManager = getSupportFragmentManager();
	    	currentTitle = getResources().getString(R.string.view_account_fees);
    		fragmentManager.beginTransaction()
				.replace(R.id.container, new AccountFeesFragment())
				.commit();
	    	break;
		case 9: // View holds
	    	fragmentManager = getSupportFragmentManager();
	    	currentTitle = getResources().getString(R.string.view_account_holds);
    		fragmentManager.beginTransaction()
				.replace(R.id.container, new AccountHoldsFragment())
				.commit();
	    	break;
		case 10: // View reading history
	    	fragmentManager = getSupportFragmentManager();
	    	currentTitle = getResources().getString(R.string.view_account_history);
    		fragmentManager.beginTransaction()
				.replace(R.id.container, new ReadingHistoryFragment())
				.commit();
	    	break;
		default:
			// the main homepage
			fragmentManager = getSupportFragmentManager();
			currentTitle = getResources().getString(R.string.app_name);
			fragmentManager.beginTransaction().replace(R.id.container, MainFragment.newInstance()).commit();
			break;
		}
	}

	public NavigationDrawerFragment mNavigationDrawerFragment;
	/**
	 * Title that restoreActionBar puts on the action bar. It starts as the activity title and is
	 * changed by drawer choices.
	 */
	public CharSequence currentTitle;

	public void restoreActionBar(){
		ActionBar actionBar = getSupportActionBar();
		// Standard mode drops any list or tab navigation so that the plain title shows.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(currentTitle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// The drawer fragment is declared in the layout, so setContentView must run before it is
		// looked up.
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		currentTitle = getTitle();
		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

		// The patron's account data is loaded at start-up; other screens later read
		// AccountDataCache.
		AccountDataCache.loadAccount(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.all_menu, menu);
		// The title is applied here, so a changed currentTitle shows once the options menu is
		// created again.
		restoreActionBar();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Handle action bar item clicks here.
		switch(item.getItemId()){
		case R.id.menu_option_map:
			startActivity(new Intent(this, MapActivity.class));
			break;
		case R.id.menu_option_barcode:
			startActivity(new Intent(this, BarcodeActivity.class));
			break;
		case R.id.menu_option_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.menu_option_home:
			// setup intent to go back to Main as only activity on stack
			Intent home = new Intent(this, Main.class);
			home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);
			break;
		case R.id.menu_option_search:
			Intent search = new Intent(this, Search.class);
			// CLEAR_TOP returns to an existing Search instance on the back stack and closes the
			// activities above it.
			search.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(search);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onResume(){
		super.onResume();
		// Keys are initialized on the first resume and on any later resume while KeyManager still
		// reports them uninitialized.
		if(!KeyManager.isInitialized()){
			new InitTask(this).execute(new Void[0]);
		}
	}
}
