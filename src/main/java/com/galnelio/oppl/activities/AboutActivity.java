/*
 * Builds the about screen. It records a view event, renders a fixed HTML history text in a
 * transparent WebView, and hides the share button when the key info has no share URL. The menu
 * greys out its barcode option when no barcode is cached. Three layout-bound click handlers each
 * log a tracking event and then hand off to another app: an email chooser carrying a subject and a
 * body with the share link, or a browser opened at a URL from string resources.
 */
package com.galnelio.oppl.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import com.galnelio.alerts.AlertHelper;
import com.galnelio.alerts.ErrorLogger;
import com.galnelio.alerts.EventTracker;
import com.galnelio.oppl.AccountDataCache;
import com.galnelio.oppl.BaseActivity;
import com.galnelio.oppl.R;
import com.galnelio.oppl.keys.KeyInfoData;
import com.galnelio.oppl.keys.KeyManager;

/**
 * Uses BaseActivity's support action bar for the up button. Its public click handlers take a View,
 * the form Android needs for methods named in a layout's onClick attribute.
 */
public class AboutActivity
        extends BaseActivity {

    /**
     * Set in onCreate and read only by onShareThisAppClick, where it fills the placeholder in the
     * email body.
     */
    private String shareUrl;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        // The view event is recorded before the layout is inflated, so it is logged even if a
        // later step in onCreate fails.
        EventTracker.trackStringId(this, R.string.view_about);
        setContentView(R.layout.about);

        WebView wv = (WebView) findViewById(R.id.about_web_view);

        // Disable hardware acceleration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Any exception from setLayerType is swallowed, so the page still renders with the
            // view's default layer type.
            try {
                wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {}
        }

        // A transparent background lets the layout's own background show behind the HTML text
        // instead of the WebView's default white.
        wv.setBackgroundColor(Color.TRANSPARENT);
        // This string is parsed as HTML, so '&' must stay as &amp; and the inline style block sets
        // the text colour, size and line height.
        String content = "<style>body { color: #444; font-size: 12px; line-height: 16px; }</style><p>Known today as one of the best libraries in the state of Louisiana, Cypress Bend Reading Network began modestly in a one-room building with a budget of $50.00 per month. It has evolved into a six branch system with a $4.5 million budget. To make such a phenomenal growth in only 84 years, the people associated with the library over the years had to have worked very diligently toward that goal.</p>\n"
        		+ "<p>The first mention of a library in Monroe was in late 1884. A letter to the editor of the Monroe Bulletin (August 27, 1884) from Mr. Edwin T. Calloway relates the progress of the Public Library Association:</p>\n"
        		+ "<p>\"In the middle of last April, a meeting of the Board of Directors was held at the office of Messrs. Whitfield &amp; Dunmore, Mr. Samuel Ashby presided. At this meeting, among other committees, one was appointed, of which I was chairman, to solicit contributions for repairs of the building and the necessary preparation of it for books.\"</p>\n"
        		+ "<p>It was reported that $125 had been raised in subscriptions, of which $25 was paid to Judge Hartwell for furniture. It was also reported that $200 was needed to buy books, repair the building and buy shelves. We can find no more mention of the library until 1913.</p>\n"
				+ "<p>In early 1913, the Twentieth Century Book Club issued invitations to various clubs and organizations to meet for the \"purpose of obtaining a public library.\" An association was formed to study the matter and on May 12, 1913, the Library Association met with a large number present. The main accomplishment of this meeting was to establish the fact that a library was needed and desired by the citizens of Monroe. No records of further action by this particular association have been found.</p>\n"
				+ "<p>Judge J.R. Hartwell was so interested in the library movement that he searched the archives of the City in 1915, and found the will of Mrs. Eleanor M. Brandt, who had bequeathed to Monroe a little one-room building on Wood Street, opposite the Court House, with the \"hope\" that it would someday be used for a library. The building had been used for storage and to store coal, so it needed lots of repairs. Charter memberships were solicited and the building was repaired. A book shower was held and citizens were asked to bring books or money for the new library. Now all that remained was to hire a librarian to manage the library.</p>\n";
        // With a null base URL, relative links in the markup have nothing to resolve against, and
        // the null history URL means no history entry is named for this page.
        wv.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

        shareUrl = KeyManager.getKeyInfo().shareApkUrl;
        // TextUtils.isEmpty is true for both null and "", so either case removes the share button
        // with GONE, which also frees its space in the layout.
        if (TextUtils.isEmpty(shareUrl)) {
        	findViewById(R.id.share_button).setVisibility(View.GONE);
        }
        
        shareUrl = getString(R.string.default_share_apk_url);

        // Together with setHomeButtonEnabled, this shows the up arrow and makes the home icon
        // clickable.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.about, menu);
        // The null test comes first so length() is never called on null. The item stays visible
        // but disabled when the barcode is missing or empty.
        if (AccountDataCache.barcode == null || AccountDataCache.barcode.length() < 1)
            menu.findItem(R.id.menu_option_barcode).setEnabled(false);
        // Returning true is what makes the inflated menu appear.
        return true;
    }

    public void onShareThisAppClick(View v) {
        EventTracker.trackStringId(this, R.string.about_share_link);
        KeyInfoData k = KeyManager.getKeyInfo();

        String subject = TextUtils.isEmpty(k.shareApkEmailSubject) ? getString(R.string.default_share_apk_subject)
                : k.shareApkEmailSubject;
        String body = TextUtils.isEmpty(k.shareApkEmailBody) ? getString(R.string.default_share_apk_body)
                : k.shareApkEmailBody;
        
        subject = getString(R.string.default_share_apk_subject);
        // The body resource serves as a format string with shareUrl as its only argument. If the
        // resource has no placeholder, String.format silently ignores the extra argument.
        body = String.format(getString(R.string.default_share_apk_body),
        		shareUrl);
        
        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that accept email messages rather
        // than any app that takes plain text.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, body);
        try {
            // createChooser shows the app picker every time, even if the user has set a default
            // sender.
            startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app matches the intent. The failure is logged under this
            // screen's context name and reported in a dialog instead of crashing the activity.
            String context = "About";
            ErrorLogger.logErrorIn(context, "onShareThisAppClick", e);
            AlertHelper.showMessage(this, "Cannot Share", "There are no email clients installed.");
        }
    }

    public void onVisitGalneLioClick(View v) {
        EventTracker.trackStringId(this, R.string.about_hf_link);
        // The target address comes from a string resource. ACTION_VIEW lets the system pick a
        // browser for it.
        Uri uri = Uri.parse(getString(R.string.hf_website_url));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void onVisitOurWebsiteClick(View v) {
        EventTracker.trackStringId(this, R.string.about_web_link);
        String uri = getString(R.string.our_website_url);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
}
