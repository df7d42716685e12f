/*
 * Animates a ProgressBar through a queue of target values. startProgress fills the queue, makes an
 * invisible bar visible and slides toward the first target. The smoothIncrement runnable, posted
 * on the bar itself, adds 2 per run until the target is reached, then schedules the next queued
 * value after 400 ms. The bar is held weakly, so each step does nothing once it is gone.
 */
package zealous.framework.progress;

import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

import zealous.framework.util.Util;

/**
 * 进度条处理类
 * 
 * 
 */
public class ProgressStateHandler {

	private WeakReference<ProgressBar> mProgressBarWeakRef;
	private int mProgressValue;
	private long mStartTime;
	private Queue<Integer> mQueue;

	public ProgressStateHandler(ProgressBar progressBar) {
		this.mProgressBarWeakRef = new WeakReference<ProgressBar>(progressBar);
		mQueue = new LinkedList<Integer>();
	}

	public void reset() {
		mQueue.clear();
	}

	/**
	 * 让进度条有个固定范围内的随机变化
	 */
	public void startProgress() {
		// Each target comes from its own range, for example 25, 65, 78 and 88.
		int first = Util.getRandom(20, 30);
		int second = Util.getRandom(60, 70);
		int third = Util.getRandom(75, 80);
		int last = Util.getRandom(85, 90);
		startProgress(first, second, third, last);
	}

	/**
	 * 让进度条开始变化，进度依次为传入的参数 传入多个参数后进度条会依次往后走
	 * 
	 * @param values
	 */
	public void startProgress(int... values) {

		// Clearing first means a new call replaces any targets left from an earlier one; an empty
		// call clears the queue and leaves the bar untouched.
		reset();

		if (values == null || values.length == 0)
			return;

		for (int i : values) {
			mQueue.offer(i);
		}

		ProgressBar bar = mProgressBarWeakRef.get();
		if (bar != null && bar.getVisibility() == View.INVISIBLE) {
			bar.setVisibility(View.VISIBLE);
		}

		startSlide(mQueue.poll());
	}

	private void startSlide(int value) {
		startSlide(value, 0);
	}

	private void startSlide(int value, long delayMilli) {

		ProgressBar bar = mProgressBarWeakRef.get();

		if (bar != null) {
			mProgressValue = value;
			mStartTime = SystemClock.uptimeMillis();
			// Removing first keeps a single increment chain; otherwise a new slide would run
			// beside the old one and the bar would step twice per cycle.
			bar.removeCallbacks(smoothIncrement);
			bar.postDelayed(smoothIncrement, delayMilli);
		}
	}

	private Runnable smoothIncrement = new Runnable() {
		@Override
		public void run() {
			ProgressBar bar = mProgressBarWeakRef.get();
			if (bar != null && bar.getVisibility() == View.VISIBLE) {
				final long timeMilli = mStartTime;
				// The gap between steps equals the time since this slide began, so gaps roughly
				// double. A slide posted with a 400 ms delay first reposts after 400 ms, then
				// after about 800 ms.
				final long interval = SystemClock.uptimeMillis() - timeMilli;

				if (bar.getProgress() < mProgressValue) {
					// A step of 2 can pass an odd target by 1; the next comparison then ends the
					// slide.
					bar.incrementProgressBy(2);
					bar.postDelayed(this, interval);
				} else {

					if (mQueue.size() > 0) {
						startSlide(mQueue.poll(), 400);
					}

				}
			} else if (bar != null) {
				// A bar that is not visible ends the chain; the remaining targets stay queued
				// until the next startProgress clears them.
				bar.removeCallbacks(this);
			}
		}
	};

	/**
	 * Does nothing if the bar is gone or not visible, so an already hidden bar keeps its progress.
	 */
	public void stopProgress() {
		ProgressBar bar = mProgressBarWeakRef.get();
		if (bar != null && bar.getVisibility() == View.VISIBLE) {
			bar.removeCallbacks(smoothIncrement);
			bar.setVisibility(View.INVISIBLE);
			bar.setProgress(0);
		}
	}

}
