/*
 * Stores analytics events, sessions and error logs in three SQLite tables (tab_event, tab_session,
 * tab_error) and reads them back in batches. Every public method is static and synchronized on the
 * class, so calls run one at a time. Each one takes its own handle from DatabaseProvider.instance
 * and closes it in a finally block. The read methods return rows in ascending _id order, and the
 * matching delete methods remove every row up to the last _id of a list, so a read batch is
 * cleared by passing the same list back. Failures are caught and logged rather than thrown, so
 * callers see 0, an empty list or a partial count instead.
 */
package belvivik;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EventStore {

	private static final String TAG = EventStore.class.getSimpleName();
	/**
	 * Caps each read batch: readErrors stops at exactly 1000 rows, while readEvents and
	 * readSessions compare with <= and can return 1001.
	 */
	private static final int maxReadCount = 1000;
	/**
	 * Row count above which trimTable empties a whole table instead of deleting only expired rows.
	 */
	private static final int maxRowCount = 5000;
	/**
	 * Compared against each row's millis column in trimTable; rows older than now minus this span
	 * are deleted.
	 */
	private static final long retentionMillis = 1000L * 60 * 60 * 24 * 30; // 30 days
	
	/**
	 * Inserts one session row with its id, begin and end times, plus the current time in millis,
	 * which trimTable later uses for expiry. Returns 1 when the insert ran without throwing and 0
	 * otherwise; a -1 row id from database.insert still yields 1, since only an exception leaves
	 * success false.
	 */
	public static synchronized int insertSession(Context ctx, SessionBase session) {
		SQLiteDatabase database = DatabaseProvider.instance.getWritableDatabase();
		boolean success = false;
		try {			
			ContentValues initialValues = new ContentValues();
			initialValues.put("session", session.getSession());
			initialValues.put("begintime", session.getBeginTime());
			initialValues.put("endtime", session.getEndTime());
			initialValues.put("millis", System.currentTimeMillis());		
			long row = database.insert("tab_session", null, initialValues);
			AnalyticsManager.log(TAG, "insert session:" + row);
			success = true;
		} catch(Exception e) {
			AnalyticsManager.log(TAG, e.toString());
		} finally {
			if(null != database) {
				database.close();
				database = null;
			}
		}
		return success ? 1 : 0;
	}
	
	/**
	 * Stores an error log with the current time and the app's version name, so
	 * deleteErrorsForVersion can later drop only errors from the running version. Uses the same
	 * 1/0 result rule as insertSession.
	 */
	public static synchronized int insertError(Context ctx, String strError) {
		SQLiteDatabase database = DatabaseProvider.instance.getWritableDatabase();
		boolean success = false;
		try {			
			ContentValues initialValues = new ContentValues();
			
			initialValues.put("log", strError);
			initialValues.put("millis", System.currentTimeMillis());	
			initialValues.put("versionname", getVersionName(ctx));
			
			long row = database.insert("tab_error", null, initialValues);
			AnalyticsManager.log(TAG, "insert error:" + row);
			success = true;
		} catch(Exception e) {
			AnalyticsManager.log(TAG, e.toString());
		} finally {
			if(null != database) {
				database.close();
				database = null;
			}
		}
		
		return success ? 1 : 0;
	}
	
	/**
	 * Records one occurrence of an event. For ACCUMULATIVE entries, occurrences with the same id,
	 * label, UTC day and session collapse into one row whose frequency counts them; every other
	 * entry type gets a fresh row with frequency 1. Returns 1 if no exception was thrown, 0
	 * otherwise.
	 */
	public static synchronized int recordEvent(Context ctx, String strId, 
			String strLabel, 
			EventConfig.ConfigEntry entry,
			long session) {
		SQLiteDatabase database = DatabaseProvider.instance.getWritableDatabase();
		boolean success = false;
		try {

			// Start of the current day (UTC) in milliseconds.
			long millis = System.currentTimeMillis();
			// Example: millis 90,000,000 gives 90,000,000 % 86,400,000 = 3,600,000, so daymillis
			// is 86,400,000, the midnight that starts that day; every call within the same UTC day
			// shares this value and so matches the lookup below.
			long daymillis = millis - (millis % (1000L * 60 * 60 * 24));

			if(EventConfig.ConfigEntry.ACCUMULATIVE == entry) {
				// Sorted newest first, so if several rows match, only the latest one is
				// incremented.
				Cursor cursor = database.query("tab_event",
						null,
						"id=? and label=? and daymillis =? and session=? ",
						new String[] { strId, strLabel, String.valueOf(daymillis),String.valueOf(session)},
						null, 
						null,
						"_id DESC");

				if (cursor.moveToFirst()) {
					long rowId = cursor.getLong(0);
					// Column 4 is read as the stored frequency; readEvents passes the same column
					// to setCount.
					int frequency = cursor.getInt(4) + 1;
					// Cap frequency at 10,000 for updates.
					if (frequency > 10000) {
						// A row already at 10,000 computes 10,001 here and is written back as
						// 10,000, so further calls only refresh millis.
						frequency = 10000;
					}
					ContentValues values = new ContentValues();
					values.put("frequency", frequency);
					// Refresh the timestamp.
					values.put("millis", System.currentTimeMillis());
					database.update("tab_event", values,
							"_id=?",
							new String[] { String.valueOf(rowId) });
					AnalyticsManager.log(TAG, "update event _id: " + rowId);
					success = true;

				} else {
					ContentValues initialValues = new ContentValues();

					initialValues.put("id", strId);
					initialValues.put("label", strLabel);
					initialValues.put("millis", System.currentTimeMillis());
					initialValues.put("frequency", 1);
					initialValues.put("daymillis", daymillis);
					initialValues.put("session", session);

					long rowId = database.insert("tab_event", null, initialValues);
					AnalyticsManager.log(TAG, "insert event _id: " + rowId);
					success = true;
				}

				cursor.close();
			} else {
				ContentValues initialValues = new ContentValues();
				
				initialValues.put("id", strId);
				initialValues.put("label", strLabel);
				initialValues.put("millis", System.currentTimeMillis());
				initialValues.put("frequency", 1);
				initialValues.put("daymillis", daymillis);
				initialValues.put("session", session);
				
				long row = database.insert("tab_event", null, initialValues);
				AnalyticsManager.log(TAG, "insert event _id: " + row);
				success = true;				
			}
		} catch (Exception e) {
			AnalyticsManager.log(TAG, e.toString());
		} finally {
			if (null != database) {
				database.close();
				database = null;
			}
		}
		return success ? 1 : 0;	
	}

	/**
	 * Deletes every tab_event row whose _id is at most the row id of the list's last element. This
	 * relies on the list being in ascending _id order, as readEvents returns it; rows inserted
	 * after the read get higher ids and survive. Returns the deleted count, or 0 for a null or
	 * empty list or on failure.
	 */
	public static synchronized int deleteEvents(Context ctx, List<EventRecord> list) {

		int result = 0;
		if (null != list && list.size() > 0) {
			SQLiteDatabase database = DatabaseProvider.instance.getWritableDatabase();
			try {
				EventRecord rec = list.get(list.size()-1);
				result = database.delete("tab_event", 
						"_id<=?",
						new String[] { String.valueOf(rec.getRowId()) });
				AnalyticsManager.log(TAG, "delete event count:" + result);
			} catch (Exception e) {
				AnalyticsManager.log(TAG, e.toString());
			} finally {
				if (null != database) {
					database.close();
					database = null;
				}
			}
			// Be safe; check validity of returned value.
			int valid = list.size();
			if (result != -1 && result != valid) {
				AnalyticsManager.log(TAG, "delete event count not equal to post count.");
			}
		}
		return result;
	}
	
	/**
	 * Returns the total number of rows in tab_event; on failure it returns 0, the same value as an
	 * empty table.
	 */
	public static synchronized long verifyEvents() {
		long count = 0;
		SQLiteDatabase database = DatabaseProvider.instance.getReadableDatabase();
		try {			
			SQLiteStatement statement = database.compileStatement("SELECT COUNT(*) FROM tab_event");			
			count = statement.simpleQueryForLong();
			statement.close();
			AnalyticsManager.log(TAG, "read event total: " + count);
		} catch(Exception e) {
			AnalyticsManager.log(TAG, e.toString());
		} finally {
			if(null != database) {
				database.close();
				database = null;
			}
		}
		return count;
	}
	
	public static synchronized void cleanUp(Context ctx) {
		// Initializes the database and trims oversized or expired tables.
		DatabaseProvider.openDatabase(ctx);
		// Runs after openDatabase(ctx), because it takes its handle from
		// DatabaseProvider.instance.
		trimAllTables(ctx);
	}

	// Deletes all records that are not in event configuration.
	public static synchronized void deleteEventsNotIn(Context ctx, EventConfig config) {
		// The handle is taken before the SQL is built; the finally block below closes it even when
		// the statement fails.
		SQLiteDatabase database = DatabaseProvider.instance.getWritableDatabase();

		// Build the NOT IN clause.
		StringBuilder propertyIds = new StringBuilder();
		// One ? placeholder per configured event id, bound from idArray, so ids never enter the
		// SQL text; e.g. three ids give NOT IN (?,?,?).
		Set<String> ids = config.getEvents().keySet();
		String[] idArray = new String[ids.size()];
		ids.toArray(idArray);
		for (int i = 0; i < idArray.length; i++) {
			if (i > 0) {
				propertyIds.append(",");
			}
			propertyIds.append("?");
		}
		String sql;
		if (propertyIds.length() > 0) {
			sql = "DELETE FROM tab_event WHERE id NOT IN (" + propertyIds.toString() + ")";
		} else {
			// not in <empty> equals always true, so delete all events.
			sql = "DELETE FROM tab_event";
		}
		try {
			// With no ids, idArray is empty and binds nothing to the placeholder-free DELETE.
			database.execSQL(sql, idArray);
			AnalyticsManager.log(TAG, "Execute sql:" + sql);
		} catch (Exception e) {
			AnalyticsManager.log(TAG, e.toString());
		} finally {
			if (null != database) {
				database.close();
				database = null;
			}
		}
	}

	/**
	 * Works on the caller's handle and does not close it; exceptions propagate to trimAllTables.
	 * E.g. 5001 rows empties the table, while 5000 rows keeps it and drops only rows whose millis
	 * is older than the retention span.
	 */
	private static void trimTable(String tableName, SQLiteDatabase database) {
		// If the table is too large, delete everything and start over.
		SQLiteStatement statement = database.compileStatement("SELECT COUNT(*) FROM " + tableName);			
		long count = statement.simpleQueryForLong();
		statement.close();
		if (count > maxRowCount) {
			database.delete(tableName, null, null);
		} else {
			// Delete table entries that are too old.
			long thresholdTime = System.currentTimeMillis() - retentionMillis;
			// Clamps the threshold when the clock reads less than 30 days after the epoch, where
			// the subtraction goes negative.
			if (thresholdTime < 0) {
				thresholdTime = 0;
			}
			int numRecordsDeletedTimeOut = database.delete(tableName,
					"millis<?",
					new String[] { String.valueOf(thresholdTime) });
			AnalyticsManager.log(TAG, "verify " + tableName + " delete time out:" + String.valueOf(numRecordsDeletedTimeOut));
		}
	}

	/**
	 * Deletes rows that match all three of session id, begin time and end time, so duplicate rows
	 * with the same triple are removed together. Returns the count: 0 when none matched or on
	 * failure.
	 */
	public static synchronized int deleteSession(Context context, SessionBase session) {
		
		int n = 0;
				
		SQLiteDatabase database = DatabaseProvider.instance.getWritableDatabase();		
		try {	
			String selection = "session=? and begintime=? and endtime=?";
			
			String[] selectionArgs = {String.valueOf(session.getSession())
					,String.valueOf(session.getBeginTime())
					,String.valueOf(session.getEndTime())}; 
			
			n = database.delete("tab_session", selection, selectionArgs);
			
			AnalyticsManager.log(TAG, "delete session count:" + n);
		} catch(Exception e) {
			AnalyticsManager.log(TAG, e.toString());
		} finally {
			if(null != database) {
				database.close();
				database = null;
			}
		}
		return n;
	}
	
	/**
	 * Uses the same cutoff scheme as deleteEvents: it removes tab_session rows with _id up to the
	 * last list element's row id, so the list must keep readSessions' ascending order.
	 */
	public static synchronized int deleteSessions(Context context, List<SessionRecord> list) {
		
		int n = 0;
		
		if(null != list && list.size() > 0) {
			SQLiteDatabase database = DatabaseProvider.instance.getWritableDatabase();		
			
			try {
				SessionRecord session = list.get(list.size()-1);
				n = database.delete("tab_session", 
						"_id<=?",
						new String[] { String.valueOf(session.getRowId()) });			
				AnalyticsManager.log(TAG, "delete session count:" + n);
			} catch(Exception e) {
				AnalyticsManager.log(TAG, e.toString());
			} finally {
				if(null != database) {
					database.close();
					database = null;
				}
			}
			
			int valid = list.size();
			if (n!=-1 && n != valid)  {
				AnalyticsManager.log(TAG, "delete session count not equal to post count.");
			}
		}
		
		return n;
	}

	/**
	 * Reads tab_event oldest first into EventRecord objects, mapping columns by index, so it
	 * depends on the table's column order.
	 */
	public static synchronized List<EventRecord> readEvents(Context context) {

		List<EventRecord> events = new ArrayList<EventRecord>();

		SQLiteDatabase database = DatabaseProvider.instance.getReadableDatabase();
		try {
			Cursor cursor = database.query("tab_event", null,
					null, null, null, null,
					"_id ASC");
			// On an empty table, moveToFirst fails and isAfterLast is true, so the loop never runs
			// and an empty list is returned.
			cursor.moveToFirst();

			// Reads at most maxReadCount + 1 events.
			int count = 0;
			// count <= maxReadCount lets the loop run for count 0 through 1000, i.e. 1001 rows.
			while (!cursor.isAfterLast() && count <= maxReadCount) {
				EventRecord e = new EventRecord();
				e.setRowId(cursor.getLong(0));
				e.setTitle(cursor.getString(1));
				e.setUrl(cursor.getString(2));
				e.setTimestamp(cursor.getLong(3));
				e.setCount(cursor.getInt(4));
				// Column 6 is reduced modulo Integer.MAX_VALUE so the value stays below
				// 2,147,483,647; e.g. 2,147,483,648 becomes 1.
				e.setSize(cursor.getLong(6) % Integer.MAX_VALUE);
				events.add(e);
				count++;
				cursor.moveToNext();
			}
			cursor.close();
			AnalyticsManager.log(TAG, "read event count: " + events.size());
		} catch (Exception e) {
			AnalyticsManager.log(TAG, e.toString());
		} finally {
			if (null != database) {
				database.close();
				database = null;
			}
		}

		return events;
	}
		
	/**
	 * Cutoff delete on tab_error by the last list element's row id, matching readErrors' ascending
	 * order; a count that differs from the list size is only logged.
	 */
	public static synchronized int deleteErrors(Context context, List<AnalyticsEvent> list) {
		int n = 0;		
		if(null != list && list.size() > 0) {
			SQLiteDatabase database = DatabaseProvider.instance.getWritableDatabase();	
			
			try {
				AnalyticsEvent err = list.get(list.size()-1);
				n = database.delete("tab_error", 
						"_id<=?",
						new String[] { String.valueOf(err.getRowId()) });
				AnalyticsManager.log(TAG, "delete error count:" + n);
			} catch(Exception e) {
				AnalyticsManager.log(TAG, e.toString());
			} finally {
				if(null != database) {
					database.close();
					database = null;
				}
			}
			
			int valid = list.size();
			if (n!=-1 && n != valid)  {
				AnalyticsManager.log(TAG, "delete error count not equal to post count.");
			}
		}		
		return n;
	}
	
	/**
	 * Reads sessions oldest first; columns 1 to 3 are mapped by index to session id, begin time
	 * and end time.
	 */
	public static synchronized List<SessionRecord> readSessions(Context context) {
		List<SessionRecord> sessions = new ArrayList<SessionRecord>();
		
		SQLiteDatabase database = DatabaseProvider.instance.getReadableDatabase();
		try {
			Cursor cursor = database.query("tab_session", null,
					null, null, null, null,
					"_id ASC");
			cursor.moveToFirst();

			// Reads at most maxReadCount + 1 sessions.
			int count = 0;
			while (!cursor.isAfterLast() && count <= maxReadCount) {
				SessionRecord e = new SessionRecord();
				e.setRowId(cursor.getLong(0));
				e.setSession(cursor.getLong(1));
				e.setBeginTime(cursor.getLong(2));
				e.setEndTime(cursor.getLong(3));
							
				sessions.add(e);
				count++;
				cursor.moveToNext();
			}
			cursor.close();
			AnalyticsManager.log(TAG, "read session count: " + sessions.size());
		} catch (Exception e) {
			AnalyticsManager.log(TAG, e.toString());
		} finally {
			if (null != database) {
				database.close();
				database = null;
			}
		}

		return sessions;
	}
	
	/**
	 * Empties tab_event and returns the number of rows removed, or 0 on failure.
	 */
	public static synchronized int deleteAllEvents(Context ctx) {
		int n = 0;
		
		SQLiteDatabase database = DatabaseProvider.instance.getWritableDatabase();
		
		try {
			n = database.delete("tab_event", null, null);
			AnalyticsManager.log(TAG, "delete event count:" + n);
		} catch(Exception e) {
			AnalyticsManager.log(TAG, e.toString());
		} finally {
			if(null != database) {
				database.close();
				database = null;
			}
		}
		
		return n;
	}
	
	/**
	 * Empties tab_session and returns the number of rows removed, or 0 on failure.
	 */
	public static synchronized int deleteAllSessions(Context ctx) {
		int n = 0;
		
		SQLiteDatabase database = DatabaseProvider.instance.getWritableDatabase();
		
		try {
			n = database.delete("tab_session", null, null);			
			AnalyticsManager.log(TAG, "delete session count:" + n);
		} catch(Exception e) {
			AnalyticsManager.log(TAG, e.toString());
		} finally {
			if(null != database) {
				database.close();
				database = null;
			}
		}
		
		return n;
	}

	/**
	 * Returns an empty list without opening the database when context is null. Unlike the event
	 * and session reads, the strict < stops at exactly maxReadCount rows.
	 */
	public static synchronized List<AnalyticsEvent> readErrors(Context context) {

		List<AnalyticsEvent> errors = new ArrayList<AnalyticsEvent>();

		if (null != context) {
			SQLiteDatabase database = DatabaseProvider.instance.getReadableDatabase();
			
			try {
				Cursor cursor = database.query("tab_error", null, 
						null, null, null, null,
						"_id ASC");
				cursor.moveToFirst();

				// Reads at most maxReadCount errors.
				int count = 0;
				while (!cursor.isAfterLast() && count < maxReadCount) {
					AnalyticsEvent e = new AnalyticsEvent();
					e.setRowId(cursor.getLong(0));
					e.setLog(cursor.getString(1));
					e.setMillis(cursor.getLong(2));
					e.setVersionName(cursor.getString(3));
					errors.add(e);
					count++;
					cursor.moveToNext();
				}
				cursor.close();
				AnalyticsManager.log(TAG, "read error count: " + errors.size());
			} catch (Exception e) {
				AnalyticsManager.log(TAG, e.toString());
			} finally {
				if (null != database) {
					database.close();
					database = null;
				}
			}
		}

		return errors;
	}
	
	/**
	 * Deletes only the error rows stored under the running app's version name. With a null context
	 * or a failed package lookup, the name is the literal string "null", which matches rows that
	 * insertError stored under the same fallback.
	 */
	public static synchronized int deleteErrorsForVersion(Context context) {
		int n = 0;		
		
		SQLiteDatabase database = DatabaseProvider.instance.getWritableDatabase();
		
		try {
			String whereClause = "versionname=?";
			String[] whereArgs = {getVersionName(context)};
			n = database.delete("tab_error", whereClause, whereArgs);			
			AnalyticsManager.log(TAG, "delete error count:" + n);
		} catch(Exception e) {
			AnalyticsManager.log(TAG, e.toString());
		} finally {
			if(null != database) {
				database.close();
				database = null;
			}
		}
		
		return n;
	}

    /**
     * Trims the three tables in order on one writable handle; if one trim throws, the remaining
     * tables are skipped for this call and the error is logged.
     */
    private static void trimAllTables(Context context) {
        SQLiteDatabase database = DatabaseProvider.instance.getWritableDatabase();
        try {
            trimTable("tab_event", database);
            trimTable("tab_error", database);
            trimTable("tab_session", database);
        } catch (Exception ex) {
            AnalyticsManager.log(TAG, ex.toString());
        } finally {
            if (null != database) {
                database.close();
            }
        }
    }
	
	/**
	 * Looks up the app's versionName from PackageManager. The literal string "null" is returned
	 * for a null context or when the package is not found, so callers get a string to store or
	 * match even then.
	 */
	private static String getVersionName(Context context) {
		String versionName = "null";
		if (null != context) {
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
				versionName = info.versionName;

			} catch (PackageManager.NameNotFoundException e) {
				AnalyticsManager.log(TAG, e.toString());
			}
		}
		return versionName;
	}
}
