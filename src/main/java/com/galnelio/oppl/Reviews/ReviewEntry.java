package com.galnelio.oppl.Reviews;

import android.graphics.Color;
import android.text.TextUtils;

import com.galnelio.alerts.ErrorLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewEntry {
	private String author;
	private String date;
	private String title;
	private String text;
	private String rating;
	private boolean suggest;
	
	public static final int POSITIVE_COLOR = Color.rgb(64, 255, 64); 
	public static final int NEGATIVE_COLOR = Color.rgb(255, 96, 96); 
	
	/**
	 * A missing key stops parsing at that field. Later fields stay null, or false for suggest.
	 */
	public ReviewEntry(JSONObject object) {
		try {
			author = cleanText(object.getString("author_nickname"));
			date = formatDate(object.getString("review_date"));
			title = cleanText(object.getString("review_title"));
			text = cleanText(object.getString("review_text"));
			rating = object.getString("review_rating");
			// Any value above zero counts as a suggestion.
			suggest = object.getInt("review_suggest") > 0;
		} catch(JSONException e) {
			ErrorLogger.logError("ChilifreshReviewEntry", e);
		}
	}
	
	private String cleanText(String str) {
		// "&amp;" is replaced last, so "&amp;quot;" becomes "&quot;" rather than a quote mark.
		str = str.replaceAll("\r\n", "\n");
		str = str.replaceAll("&quot;", "\"");
		str = str.replaceAll("&amp;", "&");
		return str;
	}
	
	/**
	 * Returns "" for empty input or when the text does not match the input pattern. The input has
	 * English day and month names; the output's month name follows the default locale.
	 */
	private String formatDate(String str) {
		
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		String result = "";
		SimpleDateFormat inFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
		SimpleDateFormat outFormat = new SimpleDateFormat("MMMM-dd-yyyy");
		
		try {
			result = outFormat.format(inFormat.parse(str));
		} catch (ParseException e) {
			ErrorLogger.logErrorDetail("ChilifreshReviewEntry", "convertReviewDate", str, e);
		}
		
		return result;
	}
	
	public String getAuthor() {
		return author;
	}

	public String getDate() {
		return date;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public Boolean isSuggested() {
		return suggest;
	}
	
	public String getSuggestSymbol() {
		return suggest ? "+" : "\u2013";
	}
}
