/*
 * Formats a byte count as text in B, KB or MB, with two decimals for the larger units.
 */
package com.nd.android.player.wifishare.util;

import java.text.DecimalFormat;

/**
 * 文件大小格式化
 */
public class FileSizeUtil {

    /**
     * The thresholds are strict. 1024 stays "1024 B", 1536 gives 1.5, shown as "1.50 KB", and
     * 3145728 gives "3.00 MB".
     */
    public static String toConvertMB(int bt) {  
        String size = "";  
        if (bt > 1024 * 1024) {  
            Double sizef = bt / (1024 * 1024.0);  
            size = new DecimalFormat("#.00").format(sizef) + " MB";  
        } else if (bt > 1024) {  
            Double sizef = bt / 1024.0;  
            size = new DecimalFormat("#.00").format(sizef) + " KB";  
        } else {  
            size = String.valueOf(bt) + " B";  
        }  
        return size;  
    }  
}
