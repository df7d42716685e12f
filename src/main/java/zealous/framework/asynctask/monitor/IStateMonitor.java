package zealous.framework.asynctask.monitor;

/**
 * @File IStateMonitor
 * @Function 状态监控接口
 */
public interface IStateMonitor {
	public final static int STATE_START = 1;
	public final static int STATE_FINISH = 2;
	public final static int STATE_ABANDON = 3;

	/**
	 * Receives STATE_START, STATE_FINISH or STATE_ABANDON, along with the tag the monitor was
	 * created with.
	 */
	public static interface OnMonitorStateListener {
		/**
		 * 状态监控变化的回调接口
		 * 
		 * @param tag
		 *            加以区分监控状态来源的标签
		 * @param state
		 *            当前状态
		 */
		public void onMonitorStateChange(int tag, int state);
	}

	/**
	 * 开始监控
	 */
	public void startMonitor();

	/**
	 * 结束监控
	 */
	public void finishMonitor();

	/**
	 * 放弃监控（不监控时）
	 */
	public void abandonMonitor();
}
