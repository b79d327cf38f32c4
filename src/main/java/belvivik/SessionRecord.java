/*
 * Session record that adds the table row id, which deleteSessions uses as its delete cutoff.
 */
package belvivik;

public class SessionRecord extends SessionBase {
	
	private long rowId;
	public long getRowId() {
		return rowId;
	}
	public void setRowId(long rowId) {
		this.rowId = rowId;
	}	
}
