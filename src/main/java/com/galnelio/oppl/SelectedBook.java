package com.galnelio.oppl;

import com.galnelio.oppl.circulation.BooleanSearch;
import com.galnelio.oppl.circulation.SearchItem;

/**
 * Static holder for the current search and the index of the chosen result. Both must be set before
 * getSelected is called, and an index outside the results list makes get throw.
 */
public class SelectedBook {
    public static BooleanSearch results;
    public static int position;

    public static SearchItem getSelected() {
        return results.getResults().get(position);
    }
}
