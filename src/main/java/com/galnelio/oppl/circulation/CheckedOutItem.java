/*
 * Holds one checked-out item read from a JSON object. The constructor reads every field with
 * getString, so a missing key throws JSONException and no item is built. Dates stay as the raw
 * text and are turned into display text by PolarisDates.formatDate on each get, so setDueDate must
 * be given text in a form formatDate accepts.
 */
package com.galnelio.oppl.circulation;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckedOutItem
{
	String itemId;
	String barcode;
	String bibId;
	String formatId;
	String formatDescription;
	String title;
	String callNumber;
	String checkOutDate;
	String dueDate;
	String renewalCount;
	String renewalLimit;
	String assignedBranchId;
	String assignedBranchName;
	String loaningBranchId;
	String loaningBranchName;

	public CheckedOutItem( JSONObject obj ) throws JSONException
	{
		itemId = obj.getString( "ItemID" );
		barcode = obj.getString( "Barcode" );
		bibId = obj.getString( "BibID" );
		formatId = obj.getString( "FormatID" );
		formatDescription = obj.getString( "FormatDescription" );
		title = obj.getString( "Title" );
		callNumber = obj.getString( "CallNumber" );
		checkOutDate = obj.getString( "CheckOutDate" );
		dueDate = obj.getString( "DueDate" );
		renewalCount = obj.getString( "RenewalCount" );
		renewalLimit = obj.getString( "RenewalLimit" );
		assignedBranchId = obj.getString( "AssignedBranchID" );
		assignedBranchName = obj.getString( "AssignedBranchName" );
		loaningBranchId = obj.getString( "LoaningBranchID" );
		loaningBranchName = obj.getString( "LoaningBranchName" );
	}

	public String getItemId()
	{
		return itemId;
	}

	/**
	 * Stores the value raw, so a /Date(millis)/ or ISO text set here is formatted only when
	 * getDueDate is called.
	 */
	public void setDueDate( String newDate )
	{
		dueDate = newDate;
	}

	public String getTitle()
	{
		return title;
	}

	public String getFormatDescription()
	{
		return formatDescription;
	}

	/**
	 * Formats on every call; an empty or "null" date gives an empty string.
	 */
	public String getCheckOutDate()
	{
		return PolarisDates.formatDate( checkOutDate );
	}

	public String getDueDate()
	{
		return PolarisDates.formatDate( dueDate );
	}

	public String getLoaningBranchName()
	{
		return loaningBranchName;
	}
}
