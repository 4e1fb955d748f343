/*
 * Plain holder for one branch: every field is a public String left null unless parsed, coordinates
 * included.
 */
package com.galnelio.oppl.libraries;

/**
 * One library branch from the locations XML. Coordinates are kept as the text that was sent.
 */
public class Branch {
	public String libraryId;
	public String name;
	public String latitude;
	public String longitude;
	public String url;
	public String description;
	public String address;
	public String phone;
	public String hours;
}
