/*
 * Runs a one-shot timer as a background task. startMonitor reports STATE_START to the listener and
 * executes the task, which sleeps two seconds; when it ends normally, the listener gets
 * STATE_FINISH. finishMonitor and abandonMonitor report their state at once and then call
 * cancel(true). Each callback carries the tag given to the constructor, so one listener can tell
 * monitors apart.
 */
package zealous.framework.asynctask.monitor;

import zealous.framework.asynctask.AsyncTask;
import zealous.framework.util.Util;

/**
 * @File StateMonitor
 * @Function 状态监控类（计时结束一次性监控）
 */
public class StateMonitor extends
		AsyncTask<Void, Void, Void> implements IStateMonitor {

	private final static String TAG = "DeleteStateMonitor";

	private IStateMonitor.OnMonitorStateListener mListener;
	
	private int mTag;

	public StateMonitor(int tag) {
		mTag = tag;
	}

	public void setOnMonitorStateListener(
			IStateMonitor.OnMonitorStateListener l) {
		mListener = l;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Util.i(TAG, "状态监控开始！");
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// The two-second sleep is the whole monitoring window; an interrupt is only logged,
			// and the method still returns null.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			Util.i(TAG, "状态监控被放弃！");
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Util.i(TAG, "状态监控正常结束！");
		if (mListener != null)
			mListener.onMonitorStateChange(mTag, IStateMonitor.STATE_FINISH);
	}

	@Override
	public void finishMonitor() {
		if (mListener != null)
			mListener.onMonitorStateChange(mTag, IStateMonitor.STATE_FINISH);
		// The listener is told before cancel is called, so it hears STATE_FINISH even if the task
		// never got to run.
		cancel(true);
	}

	@Override
	public void abandonMonitor() {
		if (mListener != null)
			mListener.onMonitorStateChange(mTag, IStateMonitor.STATE_ABANDON);
		cancel(true);
	}

	@Override
	public void startMonitor() {
		if (mListener != null)
			mListener.onMonitorStateChange(mTag, IStateMonitor.STATE_START);
		executeOnExecutor(SERIAL_EXECUTOR);
	}
}
