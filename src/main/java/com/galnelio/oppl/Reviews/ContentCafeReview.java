/*
 * Holds one review item read from a ContentCafe XML response.
 */
package com.galnelio.oppl.Reviews;

public class ContentCafeReview {
	
	public String supplier;
	
	public String review;
	
	public String publication;
}
