package com.welreria.telematics.asapp.entity.view;

/**
 * One entry of the side menu: its icon and its title.
 */
public class GridMenuItem {

    private int iconRes;
    private String title;

    public GridMenuItem(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

}
