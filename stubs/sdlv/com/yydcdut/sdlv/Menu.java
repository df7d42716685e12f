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
	private final boolean mSlideOver;
	private final boolean mTransparentBackground;
	private final List<MenuItem> mItems = new ArrayList<MenuItem>();

	public Menu(boolean slideOver, boolean transparentBackground) {
		mSlideOver = slideOver;
		mTransparentBackground = transparentBackground;
	}

	public void addItem(MenuItem item) {
		mItems.add(item);
	}

	public List<MenuItem> getItems() {
		return mItems;
	}

	public boolean isSlideOver() {
		return mSlideOver;
	}

	public boolean isTransparentBackground() {
		return mTransparentBackground;
	}
}
