/*
 * Holds one reading history row read from JSON; a missing key throws JSONException, which
 * parseReadingHistory catches and returns. Unlike CheckedOutItem, the check-out date is formatted
 * once here, so getCheckOutDate returns display text.
 */
package com.galnelio.oppl.circulation;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadingHistoryItem
{
	String bibId;
	String formatDescription;
	String title;
	String author;
	String checkOutDate;
	String loaningBranchName;

	public ReadingHistoryItem( JSONObject obj ) throws JSONException
	{
		bibId = obj.getString( "BibID" );
		formatDescription = obj.getString( "FormatDescription" );
		title = obj.getString( "Title" );
		author = obj.getString( "Author" );
		checkOutDate = PolarisDates.formatDate( obj.getString( "CheckOutDate" ) );
		loaningBranchName = obj.getString( "LoaningBranchName" );
	}

	public String getFormatDescription()
	{
		return formatDescription;
	}

	public String getTitle()
	{
		return title;
	}

	public String getAuthor()
	{
		return author;
	}

	public String getCheckOutDate()
	{
		return checkOutDate;
	}

	public String getLoaningBranchName()
	{
		return loaningBranchName;
	}
}
