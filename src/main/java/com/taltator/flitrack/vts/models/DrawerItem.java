package com.taltator.flitrack.vts.models;

/**
 * One entry of the navigation drawer: its label and icon.
 */
public class DrawerItem {

    private String title;
    private int iconRes;

    public DrawerItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
