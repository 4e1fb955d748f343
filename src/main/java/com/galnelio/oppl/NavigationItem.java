/*
 * One drawer entry: its title, whether it is a header row, and an icon resource that
 * NavigationAdapter uses only for rows that are not headers.
 */
package com.galnelio.oppl;

public class NavigationItem {
    final NavigationDrawerFragment fragment;
    public String title;
    public boolean isHeader;
    public int iconRes;

    public NavigationItem(NavigationDrawerFragment fragment, String title, boolean isHeader, int iconRes) {
        this.fragment = fragment;
        this.title = title;
        this.isHeader = isHeader;
        this.iconRes = iconRes;
    }
}
