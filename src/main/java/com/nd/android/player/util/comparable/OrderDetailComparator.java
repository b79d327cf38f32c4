/*
 * Sorts download tasks by fetch order alone, ascending, and ignores album order, unlike
 * OrderComparator.
 */
package com.nd.android.player.util.comparable;

import java.util.Comparator;

import com.nd.android.player.download.FileFetch;

/**
 * 专辑内下载任务的顺序：按任务顺序
 */
public class OrderDetailComparator implements Comparator<FileFetch> {

	@Override
	public int compare(FileFetch f1, FileFetch f2) {
		return Long.compare(f1.getFetchInfo().getFetchOrder(), f2.getFetchInfo().getFetchOrder());
	}
}
