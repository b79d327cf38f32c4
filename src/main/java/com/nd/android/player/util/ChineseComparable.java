/*
 * Orders files with directories before plain files, then compares names with a Chinese-locale
 * Collator instead of raw character codes.
 */
package com.nd.android.player.util;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 文件排序：文件夹在前，再按中文名称排序
 *
 */
public class  ChineseComparable implements Comparator<File>{
	
	@Override
	public int compare(File lhs, File rhs) {
		if(lhs.isDirectory() && rhs.isFile()){
			return -1;
		}else if(lhs.isFile() && rhs.isDirectory()){
			return 1;
		}else{
			Collator instance = Collator.getInstance(Locale.CHINESE);
			int c = instance.compare(lhs.getName(), rhs.getName());
			return c;
		}
	}
	

}
