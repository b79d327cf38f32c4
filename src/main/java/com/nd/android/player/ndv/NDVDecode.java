/*
 * Loads the JNI library once when the class is first used and exposes its native decode and encode
 * calls; getVideoFlag maps a path's extension, ignoring case, to 1 for ".ndv", 2 for ".nsv" and 0
 * otherwise, including for null.
 */
package com.nd.android.player.ndv;

public class NDVDecode {
	static {
        System.loadLibrary("playerdecoder-jni");
    }

	public static native boolean decode(String name);
    public static native boolean encode(String name);
    
    public static int getVideoFlag(String filePath){
    	if(filePath != null && filePath.toLowerCase().endsWith(".ndv")){
    		return 1;
    	} else if(filePath != null && filePath.toLowerCase().endsWith(".nsv")){
    		return 2;
    	} else {
    		return 0;
    	}
    }
}
