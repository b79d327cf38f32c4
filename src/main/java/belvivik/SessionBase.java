/*
 * Holds one session's id and times. The start and begin accessors read and write the same
 * beginTime field, so a write through either name is seen through the other.
 */
package belvivik;

/**
 * 一次会话。SessionTracker 用 start* 的名字, 库与上报用 begin* 的名字, 两者是同一个开始时间。
 */
public class SessionBase {

	private long session;
	private long startElapsed;
	private long beginTime;
	private long endTime;

	public long getSession() {
		return session;
	}

	public void setSession(long session) {
		this.session = session;
	}

	public long getStartElapsed() {
		return startElapsed;
	}

	public void setStartElapsed(long startElapsed) {
		this.startElapsed = startElapsed;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getStartTime() {
		return beginTime;
	}

	/**
	 * Writing through this alias overwrites beginTime, so a later setBeginTime replaces it.
	 */
	public void setStartTime(long startTime) {
		this.beginTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
