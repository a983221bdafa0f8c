/*
 * A side-menu entry pairing an icon resource id with its title; both are set in the constructor
 * and there are no setters.
 */
package com.welreria.telematics.asapp.entity.view;

/**
 * 侧边菜单的一项：图标和标题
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
