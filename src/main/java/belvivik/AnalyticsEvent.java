/*
 * Holds one stored crash record. rowId identifies the row for deletion after upload, and millis is
 * the time it was recorded.
 */
package belvivik;

/**
 * tab_error 的一行: 崩溃信息, 记录时间与当时的版本名
 */
public class AnalyticsEvent {

	private long rowId;
	private String log;
	private long millis;
	private String versionName;

	public long getRowId() {
		return rowId;
	}

	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public long getMillis() {
		return millis;
	}

	public void setMillis(long millis) {
		this.millis = millis;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
