/*
 * Stand-in for the SlideAndDragListView library (com.yydcdut.sdlv), which no registry serves
 * here: the members the app calls, written for this project.
 */
package com.yydcdut.sdlv;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a row's slide menu holds, with how the row slides over them.
 */
public class Menu {
	public final boolean slideOver;
	public final boolean transparentBackground;
	public final List<MenuItem> items = new ArrayList<MenuItem>();

	public Menu(boolean slideOver, boolean transparentBackground) {
		this.slideOver = slideOver;
		this.transparentBackground = transparentBackground;
	}

	public void addItem(MenuItem item) {
		items.add(item);
	}
}
