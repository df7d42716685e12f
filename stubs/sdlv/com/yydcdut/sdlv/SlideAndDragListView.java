/*
 * Stand-in for the SlideAndDragListView library (com.yydcdut.sdlv), which no registry serves
 * here: the members the app calls, written for this project.
 */
package com.yydcdut.sdlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

/**
 * The drag-to-reorder list with row click, long-click and scroll callbacks. The slide-out row
 * menu is kept as given but not shown: rows don't slide in this stand-in, so the menu, slide
 * and delete listeners are never called.
 */
public class SlideAndDragListView<T> extends DragListView<T> {

	public interface OnMenuItemClickListener {
		int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
	}

	public interface OnItemDeleteListener {
		void onItemDelete(View view, int position);
	}

	public interface OnListScrollListener extends AbsListView.OnScrollListener {
	}

	public interface OnListItemLongClickListener {
		void onListItemLongClick(View view, int position);
	}

	public interface OnListItemClickListener {
		void onListItemClick(View v, int position);
	}

	public interface OnSlideListener {
		void onSlideOpen(View view, View parentView, int position, int direction);

		void onSlideClose(View view, View parentView, int position, int direction);
	}

	private Menu mMenu;
	private OnListItemLongClickListener mOnListItemLongClickListener;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnItemDeleteListener mOnItemDeleteListener;
	private OnSlideListener mOnSlideListener;

	public SlideAndDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenu(Menu menu) {
		mMenu = menu;
	}

	public void setOnListItemClickListener(final OnListItemClickListener listener) {
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onListItemClick(view, position);
			}
		});
	}

	public void setOnListItemLongClickListener(OnListItemLongClickListener listener) {
		mOnListItemLongClickListener = listener;
	}

	@Override
	protected void onItemLongPress(View view, int position) {
		if (mOnListItemLongClickListener != null) {
			mOnListItemLongClickListener.onListItemLongClick(view, position);
		}
	}

	public void setOnListScrollListener(OnListScrollListener listener) {
		setOnScrollListener(listener);
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public void setOnItemDeleteListener(OnItemDeleteListener listener) {
		mOnItemDeleteListener = listener;
	}

	public void setOnSlideListener(OnSlideListener listener) {
		mOnSlideListener = listener;
	}
}
