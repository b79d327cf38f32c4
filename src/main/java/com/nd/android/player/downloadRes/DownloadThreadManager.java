/*
 * Tracks download threads by title in one static Hashtable shared by every instance. addThread
 * ignores nulls and keeps the first thread registered for a title. Cancelling calls interrupt() on
 * the stored threads, and removeThread drops an entry. getThread and cancelThread are instance
 * methods, but they read the same shared table.
 */
package com.nd.android.player.downloadRes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

public class DownloadThreadManager {
	
	private static Hashtable<String,Thread> threads = new Hashtable<String,Thread>();
	
	public static void addThread(String title,Thread thread){
		if(title != null && thread != null && !isContainsThread(title)){
			threads.put(title, thread);
		}
	}
	
	public static boolean isContainsThread(String title){
		return threads.containsKey(title);
	}
	
	public static void cancelAllThread(){
		if(threads != null){
			// Interrupting works on a snapshot of the values, so threads that remove themselves
			// from the table during cancellation do not disturb this loop.
			Collection<Thread> colls = new ArrayList<Thread>(threads.values());
			for(Iterator<Thread> it= colls.iterator();it.hasNext();){   
			     Thread thread = it.next();   
			     thread.interrupt();
			}   
		}
	}
	
	public void cancelThread(String title){
		if(threads != null){
			Thread thread = getThread(title);
			if(thread != null)
				thread.interrupt();
		}
	}
	
	public Thread getThread(String title){
		if(title != null && threads != null)
		return threads.get(title);
		else
			return null;
	}
	
	public static void removeThread(String title){
		if(title != null && threads != null)
			threads.remove(title);
	}

}
