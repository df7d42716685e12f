/*
 * Stand-in for the SlideAndDragListView library (com.yydcdut.sdlv), which no registry serves
 * here: the members the app calls, written for this project.
 */
package com.yydcdut.sdlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A ListView whose rows are reordered by dragging: a long press on a row starts the drag, each
 * row the finger moves over takes the dragged item (moved within the data list, adapter
 * notified), and lifting the finger ends it.
 */
public class DragListView<T> extends ListView {

	public interface OnDragListener {
		void onDragViewStart(int beginPosition);

		void onDragViewMoving(int position);

		void onDragViewDown(int finalPosition);
	}

	private OnDragListener mOnDragListener;
	private List<T> mDataList;
	private int mDragPosition = INVALID_POSITION;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				onItemLongPress(view, position);
				if (mOnDragListener == null || mDataList == null) {
					return false;
				}
				mDragPosition = position;
				mOnDragListener.onDragViewStart(position);
				return true;
			}
		});
	}

	/**
	 * The list the adapter shows; dragging moves its items.
	 */
	public void setOnDragListener(OnDragListener listener, List<T> dataList) {
		mOnDragListener = listener;
		mDataList = dataList;
	}

	/**
	 * Called on every long press on a row, before a drag starts.
	 */
	protected void onItemLongPress(View view, int position) {
	}

	public boolean isDragging() {
		return mDragPosition != INVALID_POSITION;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isDragging() || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isDragging()) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION && position != mDragPosition) {
				mDataList.add(position, mDataList.remove(mDragPosition));
				mDragPosition = position;
				((BaseAdapter) getAdapter()).notifyDataSetChanged();
				mOnDragListener.onDragViewMoving(position);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int finalPosition = mDragPosition;
			mDragPosition = INVALID_POSITION;
			// Lets the list drop its own touch state without treating the lift as a click.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			mOnDragListener.onDragViewDown(finalPosition);
			break;
		default:
			break;
		}
		return true;
	}
}
