/*
 * Static holder for the branch list that LibraryLocationsFetcher fills.
 */
package com.galnelio.oppl.libraries;

import java.util.List;

public class LibraryRegistry {
	static List<Branch> libraries = null;

	/**
	 * Linear search that returns the first exact name match, or null if none matches. The list
	 * must be set before this is called.
	 */
	public static Branch findByName(String name) {
		for (Branch l : libraries) {

			if (l.name.equals(name)) {
				return l;
			}
		}
		return null;
	}

	public static boolean hasLibraries() {
		return libraries != null && libraries.size() != 0;
	}

	public static List<Branch> getLibraries() {
		return libraries;
	}
}
