/*
 * Sorts download tasks by album order, then by task order; Long.compare avoids the overflow that
 * subtracting two longs can cause.
 */
package com.nd.android.player.util.comparable;

import java.util.Comparator;

import com.nd.android.player.download.FileFetch;

/**
 * 下载列表的顺序：先按专辑顺序，同一专辑内按任务顺序
 */
public class OrderComparator implements Comparator<FileFetch> {

	@Override
	public int compare(FileFetch f1, FileFetch f2) {
		int c = Long.compare(f1.getFetchInfo().getAlbumOrder(), f2.getFetchInfo().getAlbumOrder());
		return c != 0 ? c : Long.compare(f1.getFetchInfo().getFetchOrder(), f2.getFetchInfo().getFetchOrder());
	}
}
