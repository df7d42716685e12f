/*
 * Stand-in for the SlideAndDragListView library (com.yydcdut.sdlv), which no registry serves
 * here: the members the app calls, written for this project.
 */
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

/**
 * One button of a slide menu, as its Builder was given it. Direction -1 puts it on the right
 * side of the row, 1 on the left.
 */
public class MenuItem {
	public final int width;
	public final Drawable background;
	public final String text;
	public final int direction;
	public final int textColor;
	public final int textSize;

	private MenuItem(Builder builder) {
		width = builder.width;
		background = builder.background;
		text = builder.text;
		direction = builder.direction;
		textColor = builder.textColor;
		textSize = builder.textSize;
	}

	public static class Builder {
		private int width;
		private Drawable background;
		private String text;
		private int direction;
		private int textColor;
		private int textSize;

		public Builder setWidth(int width) {
			this.width = width;
			return this;
		}

		public Builder setBackground(Drawable background) {
			this.background = background;
			return this;
		}

		public Builder setText(String text) {
			this.text = text;
			return this;
		}

		public Builder setDirection(int direction) {
			this.direction = direction;
			return this;
		}

		public Builder setTextColor(int textColor) {
			this.textColor = textColor;
			return this;
		}

		public Builder setTextSize(int textSize) {
			this.textSize = textSize;
			return this;
		}

		public MenuItem build() {
			return new MenuItem(this);
		}
	}
}
