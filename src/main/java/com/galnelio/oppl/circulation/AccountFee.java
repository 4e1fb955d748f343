/*
 * Holds one outstanding-fee row read from a JSON object. The constructor copies five string
 * fields. The transaction date goes through PolarisDates.formatDate, and the amounts stay as the
 * raw strings the server sent.
 */
package com.galnelio.oppl.circulation;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountFee {

	String transactionDate, branchName, feeDescription, transactionAmount, outstandingAmount;

	public AccountFee(JSONObject holdFee) throws JSONException {
		// org.json's getString throws when a key is absent, so a row missing any of these five
		// keys fails the whole constructor.
		this.transactionDate = PolarisDates.formatDate(holdFee.getString("TransactionDate"));
		this.branchName = holdFee.getString("BranchName");
		this.feeDescription = holdFee.getString("FeeDescription");
		this.transactionAmount = holdFee.getString("TransactionAmount");
		this.outstandingAmount = holdFee.getString("OutstandingAmount");
	}

	public String getTransactionDate() {
		return this.transactionDate;
	}

	public String getBranchName() {
		return this.branchName;
	}

	public String getFeeDescription() {
		return this.feeDescription;
	}

	public String getOutstandingAmount() {
		return this.outstandingAmount;
	}
}
