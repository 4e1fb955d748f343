/*
 * Maps the PrimaryTypeOfMaterial codes of search results, as strings, to display names; SearchItem
 * wraps one instance in an unmodifiable map and looks codes up in getMaterialType.
 */
package com.galnelio.oppl.circulation;

import java.util.HashMap;

final class MaterialTypeMap extends HashMap<String, String>
{
	MaterialTypeMap()
	{
		// The one key that is not a numeric code; it maps to a short abbreviation rather than a
		// name.
		put( "Keyword", "KW" );
		put( "1", "Book" );
		put( "2", "Printed or Manuscript Music" );
		put( "3", "Cartographic Material" );
		put( "4", "Visual Materials" );
		put( "5", "Sound Recording" );
		put( "6", "Electronic Resources" );
		put( "7", "Archival Mixed Materials" );
		put( "8", "Serial" );
		put( "9", "Printed Music" );
		put( "10", "Manuscript Music" );
		put( "11", "Printed Cartographic Material" );
		put( "12", "Manuscript Cartographic Material" );
		put( "13", "Map" );
		put( "14", "Globe" );
		put( "15", "Manuscript Material" );
		put( "16", "Projected Medium" );
		put( "17", "Motion Picture" );
		put( "18", "Video Recording" );
		put( "19", "Two Dimensional Non-projected Graphic" );
		put( "20", "Three Dimensional Object" );
		put( "21", "Musical Sound Recording" );
		put( "22", "Nonmusical Sound Recording" );
		put( "23", "Kit" );
		put( "24", "Periodical" );
		put( "25", "Newspaper" );
		put( "26", "Microform" );
		put( "27", "Large Print" );
		put( "28", "Braille" );
		// Codes 29 to 32 have no entry, so getMaterialType returns null for them.
		put( "33", "DVD" );
		put( "34", "Videotape" );
		put( "35", "Music CD" );
		put( "36", "eBook" );
		put( "37", "Audio Book" );
	}
}
