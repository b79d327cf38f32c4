/*
 * Stores a search box and optional text, then runs a given filter on that text with the box as its
 * listener, which refreshes the dropdown when filtering is done.
 */
package com.nd.android.player.activity.search;

import android.widget.AutoCompleteTextView;
import android.widget.Filter;

/**
 * 让搜索框按给定的过滤器重新过滤提示列表，并在过滤完成后刷新下拉框。
 */
public class AutoEditText {

	private AutoCompleteTextView mEditText;
	private CharSequence mText;

	/**
	 * @param editText 搜索框
	 * @param text 过滤用的文字，为 null 时用搜索框当前的内容
	 */
	public void config(AutoCompleteTextView editText, CharSequence text) {
		mEditText = editText;
		mText = text;
	}

	public void setFilter(Filter filter) {
		// config must be called first; otherwise mEditText is null and this throws.
		CharSequence text = mText != null ? mText : mEditText.getText();
		filter.filter(text, mEditText);
	}
}
