/*
 * Drives StateMonitor instances from messages on this handler's thread and keeps the current one
 * in mMonitor. MONITOR_START finishes any unfinished earlier monitor, then starts a new one with
 * the tag read from the message data under MONITOR_TAG. MONITOR_ABANDON abandons an unfinished
 * monitor and drops the reference. Every monitor shares the listener given to the constructor.
 */
package zealous.framework.asynctask.monitor;

import android.os.Handler;
import android.os.Message;

import zealous.framework.asynctask.AsyncTask;
import zealous.framework.util.Util;

/**
 * @File StateMonitorHandler
 * @Function 监听开启
 */
public class StateMonitorHandler extends Handler {
	public final static String MONITOR_TAG = "tag";

	private final static String TAG = "StateMonitorHandler";

	public final static int MONITOR_START = 1;
	public final static int MONITOR_ABANDON = MONITOR_START + 1;

	private StateMonitor mMonitor;
	private IStateMonitor.OnMonitorStateListener mListener;

	public StateMonitorHandler(IStateMonitor.OnMonitorStateListener l) {
		mListener = l;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {

		case MONITOR_START: {
			if (mMonitor != null) {
				if (mMonitor.getStatus() != AsyncTask.Status.FINISHED) {
					mMonitor.finishMonitor();
				}
			}

			// -999 marks a missing tag; it is only logged, and the monitor still starts with -999
			// as its tag.
			int tag = msg.getData().getInt(MONITOR_TAG, -999);

			if (tag == -999) {
				Util.e(TAG, "请检查tag是否无效");
			}

			mMonitor = new StateMonitor(tag);
			mMonitor.setOnMonitorStateListener(mListener);
			mMonitor.startMonitor();
		}
			break;

		case MONITOR_ABANDON: {
			if (mMonitor != null) {
				if (mMonitor.getStatus() != AsyncTask.Status.FINISHED) {
					mMonitor.abandonMonitor();
					// The reference is cleared only here; a monitor that already finished stays
					// referenced until the next start replaces it.
					mMonitor = null;
				}
			}
		}
			break;

		default:
			break;
		}

	}

}
