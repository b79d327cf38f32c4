/*
 * Shows the help images in a Gallery backed by HELP_PAGES. Item clicks and the Back key both end
 * up in done. done opens the main frame only when the intent's frompage extra is load, and
 * finishes the activity in every case.
 */
package com.nd.android.player.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nd.android.player.R;

/**
 * 帮助界面：左右滑动的几页帮助图片，点击翻到下一页，最后一页点击或按返回键结束。
 * 首次运行时由 LoadingActivity 带 frompage=load 打开，结束后进入主界面。
 */
public class HelpActivity extends Activity {

	private static final int[] HELP_PAGES = { R.drawable.help1, R.drawable.help2, R.drawable.help3 };

	private Gallery mGallery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_help);

		mGallery = (Gallery) findViewById(R.id.help_gallery);
		mGallery.setAdapter(new HelpAdapter());
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: with 3 pages, taps on positions 0 and 1 scroll to 1 and 2 with
				// animation, and a tap on 2 ends the help.
				if (position < HELP_PAGES.length - 1) {
					mGallery.setSelection(position + 1, true);
				} else {
					done();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			done();
			// Consuming Back here stops the default finish, so done decides whether the main frame
			// opens first.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 看完帮助：从启动页来的进入主界面，否则直接返回
	 */
	private void done() {
		// Comparing from the constant side handles a missing extra, which comes back as null.
		if ("load".equals(getIntent().getStringExtra("frompage"))) {
			startActivity(new Intent(this, MainFrameActivity.class));
		}
		finish();
	}

	private class HelpAdapter extends BaseAdapter {

		public int getCount() {
			return HELP_PAGES.length;
		}

		public Object getItem(int position) {
			return HELP_PAGES[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the item view when one is passed in and inflates only when there is none.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.common_help_item, parent, false);
			}
			((ImageView) convertView.findViewById(R.id.item_image)).setImageResource(HELP_PAGES[position]);
			return convertView;
		}
	}
}
