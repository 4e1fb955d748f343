/*
 * Maps the media names shown to users to the material codes BooleanSearch puts in its query, in
 * insertion order.
 */
package com.galnelio.oppl.circulation;

import java.util.LinkedHashMap;

final class MediaTypeMap extends LinkedHashMap<String, String> {
	MediaTypeMap
	()
	{
		put("All Media", "*");
		put("Books", "bks");
		put("DVDs", "dvd");
		put("CDs", "mcd");
		put("Audio Books", "abk");
		put("Large Print", "lpt");
	}
}
