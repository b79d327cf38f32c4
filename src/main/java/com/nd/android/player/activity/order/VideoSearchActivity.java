/*
 * Builds the video search screen. A search bar with an auto-complete field and a submit button is
 * added below the title, and a GetHotSearchKeyTask fetches hot keywords that return through
 * hotSearchKeyHandler. inflateHotSearchKeyArea stacks each keyword as a styled, clickable
 * TextView. Both the submit button and a tapped keyword pass the URL-encoded word to
 * onSearchResource and open the resulting URL in CommonContentViewerActivity. Choosing an
 * auto-complete suggestion clicks the submit button.
 */
package com.nd.android.player.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.base.AbsTitleLinearActivity;
import com.nd.android.player.activity.common.CommonContentViewerActivity;
import com.nd.android.player.sessionmanage.SessionManage;
import com.nd.android.player.task.GetHotSearchKeyTask;
import com.nd.android.player.util.HttpRemoteRequest;
import com.nd.android.player.util.TheUtility;

import java.net.URLEncoder;
import java.util.List;

/**
 * 影视搜索Activity
 * 
 *
 */
public class VideoSearchActivity extends AbsTitleLinearActivity {
	/**
	 * Container for the hot keywords, looked up in onCreateAfter. Its children are placed with
	 * AbsoluteLayout params.
	 */
	ViewGroup viewGroup = null;
	TextView searchSubmit = null;
	AutoCompleteTextView editText = null;

	/**
	 * This handler is given to GetHotSearchKeyTask. It is created with the activity on the main
	 * thread, so drawing the keys happens on that thread. What 1 carries the hot keys; the search
	 * words (what 2) are not drawn here.
	 */
	private Handler hotSearchKeyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				inflateHotSearchKeyArea((List<?>) msg.obj);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreateAfter(Bundle savedInstanceState) {
		View searchBar = mInflater.inflate(R.layout.common_viewer_search, null);
		searchBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		((View) searchBar.findViewById(R.id.top_title).getParent()).setVisibility(View.GONE); // 标题栏已由本界面提供
		searchSubmit = ((TextView) searchBar.findViewById(R.id.SearchSubmit));
		searchSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// editText is assigned a few lines below. The listener reads it only when clicked,
				// and by then it is set.
				String key = editText.getEditableText().toString();
				// Blank or whitespace-only input shows search_null_tip instead of searching. The
				// trimmed text is only checked; the untrimmed text is what gets encoded.
				if (key != null && !key.trim().equals("")) {
					// URLEncoder.encode without a charset uses the platform default encoding.
					String url = onSearchResource(URLEncoder.encode((key)));
					if (url != null && !"".equals(url)) {
						Intent intent = new Intent(VideoSearchActivity.this, CommonContentViewerActivity.class);
						intent.putExtra("URL", url);
						// TYPE is derived from the URL itself and sent to the viewer along with
						// it.
						intent.putExtra("TYPE", HttpRemoteRequest.getTypeByUrl(url));
						startActivity(intent);
					}
				} else {
					TheUtility.showDownloadTip(mContext, R.string.search_null_tip);
				}
			}
		});
		editText = ((AutoCompleteTextView) searchBar.findViewById(R.id.searchEditText));
		// The suggestion listener calls searchSubmit.performClick, so searchSubmit has to be set
		// before this, as it is above.
		initSearchBarAdapt(editText);
		linearLayout.addView(searchBar);
		linearLayout.setBackgroundResource(R.drawable.white);

		viewGroup = (ViewGroup) findViewById(R.id.layout_searchKeyArea);
		// The task starts only after viewGroup is assigned, so the handler can draw into it as
		// soon as results arrive.
		GetHotSearchKeyTask getHotSearchKeyTask = new GetHotSearchKeyTask(this, hotSearchKeyHandler);
		getHotSearchKeyTask.execute();
	}

	/**
	 * 动态布局热门搜索详情区域
	 */
	private void inflateHotSearchKeyArea(List<?> result) {

		// A null or empty list returns early and leaves any keys already shown in place.
		if (result == null || result.isEmpty()) {
			return;
		}

		// Old keys are cleared first, so a later result list replaces the shown keys rather than
		// adding to them.
		this.viewGroup.removeAllViews();
		int y = 0; // 关键字一条在一条下面
		for (int i = 0; i < result.size(); i++) {
			// Each element is cast to String. key is final so that each click listener keeps its
			// own word.
			final String key = (String) result.get(i);

			TextView view = new TextView(this);
			
			view.setText(key);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String str = URLEncoder.encode((key));
					String url = onSearchResource(str);
					if (url != null && !"".equals(url)) {
						Intent intent = new Intent(VideoSearchActivity.this, CommonContentViewerActivity.class);
						intent.putExtra("URL", url);
						intent.putExtra("TYPE", HttpRemoteRequest.getTypeByUrl(url));
						startActivity(intent);
					}
				}
			});

			// The first six keys each get their own colour, size in sp, side alignment and padding
			// in pixels. The seventh key onward is grey, 20sp and centred, with no padding set.
			switch (i) {
			// 第一条信息
			case 0:
				view.setTextColor(Color.rgb(101, 101, 101));
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				view.setGravity(Gravity.LEFT);
				view.setPadding(40, 0, 0, 0);
				break;
			// 第二条信息
			case 1:
				view.setTextColor(Color.rgb(228, 31, 100));
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				view.setGravity(Gravity.RIGHT);
				view.setPadding(0, 0, 60, 0);
				break;
			// 第三条信息
			case 2:
				view.setTextColor(Color.rgb(227, 224, 120));
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				view.setGravity(Gravity.LEFT);
				view.setPadding(10, 0, 0, 0);
				break;
			// 第四条信息
			case 3:
				view.setTextColor(Color.rgb(75, 121, 183));
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
				view.setGravity(Gravity.RIGHT);
				view.setPadding(0, 0, 40, 0);
				break;
			// 第五条信息
			case 4:
				view.setTextColor(Color.rgb(24, 133, 65));
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
				view.setGravity(Gravity.LEFT);
				view.setPadding(50, 0, 0, 0);
				break;
			// 第六条信息
			case 5:
				view.setTextColor(Color.rgb(239, 129, 152));
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 31);
				view.setGravity(Gravity.RIGHT);
				view.setPadding(0, 0, 10, 0);
				break;
			// 其他信息
			default:
				view.setTextColor(Color.rgb(101, 101, 101));
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				view.setGravity(Gravity.CENTER);
				break;
			}

			// Each view spans the full width at x 0 and at the running y offset.
			viewGroup.addView(view, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, y));
			// measure(0, 0) passes unspecified specs and yields the text's natural height. Adding
			// that height to y puts the next key directly below: heights 27 and 40 place the third
			// key at y 67.
			view.measure(0, 0);
			y += view.getMeasuredHeight();
		}
	}

	/**
	 * 搜索资源
	 */
	public static String onSearchResource(String key) {
		String imei = PlayerApplication.IMEI;
		String md5dex = TheUtility.getMD5Hex(imei);
		// The URL is built from COMMON_SEARCH_URL with: app 8 (the same number as
		// VideoActivity.APP_TYPE); the keyword as given, which callers URL-encode first; MobileKey
		// set to the IMEI; sign set to the MD5 hex of the IMEI; and sessionid when a session
		// exists. The method is static, so it needs no instance.
		StringBuffer sb = new StringBuffer(SystemConst.COMMON_SEARCH_URL);
		HttpRemoteRequest.appendAttrValue(sb, "app", "8");
		HttpRemoteRequest.appendAttrValue(sb, "keyword", key);
		HttpRemoteRequest.appendAttrValue(sb, "MobileKey", imei);
		HttpRemoteRequest.appendAttrValue(sb, "sign", md5dex);
		String sessionId = SessionManage.getSessionId();
		if (sessionId != null) {
			HttpRemoteRequest.appendAttrValue(sb, "sessionid", sessionId);
		}
		return sb.toString();
	}

	protected void initSearchBarAdapt(AutoCompleteTextView searchBar) {
		// A threshold of 1 makes suggestions appear after one typed character.
		searchBar.setThreshold(1);
		searchBar.setDropDownAnchor(3);
		searchBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen suggestion is placed in the field first, so the submit path searches
				// for it.
				searchSubmit.performClick();
			}
		});
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.video_search);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware search key is consumed and does nothing here. Other keys go to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
