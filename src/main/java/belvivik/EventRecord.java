/*
 * Event record that adds the table row id, which deleteEvents uses as its delete cutoff.
 */
package belvivik;

public class EventRecord extends Metadata {
	
	private long rowId;

	public long getRowId() {
		return rowId;
	}

	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

}
