/*
 * Supplies the search box suggestions from mShowList, which starts as a copy of the history. Each
 * filter result replaces the whole list. performFiltering builds a new list from copies of the
 * history and word lists off the UI thread. publishResults swaps it in on the UI thread, so
 * getView only ever reads a finished list.
 */
package com.nd.android.player.activity.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索框的提示列表：输入为空时显示搜索历史，有输入时显示包含该输入的历史和搜索词（不重复）。
 * 两个列表由 SearchActivity 维护，这里只引用不复制。
 */
public class SearchCustomAdapter extends BaseAdapter implements Filterable {

	private LayoutInflater mInflater;
	private int mResource;
	private List<String> mWords;
	private List<String> mHistory;
	private List<String> mShowList = new ArrayList<String>();
	private Filter mFilter;

	public SearchCustomAdapter(Context context, int resource, List<String> words, List<String> history) {
		mInflater = LayoutInflater.from(context);
		mResource = resource;
		mWords = words;
		mHistory = history;
		// Shows the history before any filtering has run.
		mShowList.addAll(history);
	}

	public int getCount() {
		return mShowList.size();
	}

	public String getItem(int position) {
		return mShowList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, parent, false);
		}
		((TextView) convertView).setText(mShowList.get(position));
		return convertView;
	}

	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new KeyFilter();
		}
		return mFilter;
	}

	private class KeyFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			List<String> list = new ArrayList<String>();
			if (prefix == null || prefix.toString().trim().length() == 0) {
				list.addAll(mHistory);
			} else {
				// Matching is a case-insensitive substring test on the trimmed input; for example,
				// key ab matches xAbc.
				String key = prefix.toString().trim().toLowerCase();
				// Iterates over copies because filtering runs off the UI thread while the shared
				// lists may change.
				addMatches(list, new ArrayList<String>(mHistory), key);
				addMatches(list, new ArrayList<String>(mWords), key);
			}
			FilterResults results = new FilterResults();
			results.values = list;
			results.count = list.size();
			return results;
		}

		private void addMatches(List<String> list, List<String> from, String key) {
			for (String word : from) {
				// History is checked before words, and a string already in the list is skipped.
				// Example: history [ab], words [ab, cab], key ab gives [ab, cab].
				if (word != null && word.toLowerCase().contains(key) && !list.contains(word)) {
					list.add(word);
				}
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			mShowList = (List<String>) results.values;
			// An empty result invalidates the data, so the dropdown does not keep showing old
			// rows.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
