/*
 * Builds a titled screen with a LinearLayout body: onCreate sets the layout before the parent's
 * onCreate, fills the title from getActivityTitle, then calls onCreateAfter, so both abstract
 * methods run during creation in that order.
 */
package com.nd.android.player.activity.base;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.player.R;

public abstract class AbsTitleLinearActivity extends BaseContentActivity {

	protected TextView titleView = null;
	protected LinearLayout linearLayout = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.common_main_titlelinear);
		
		super.onCreate(savedInstanceState);
		
		titleView = (TextView)findViewById(R.id.top_title);
		titleView.setText(getActivityTitle());
		linearLayout = (LinearLayout)findViewById(R.id.common_linear);
		
		onCreateAfter(savedInstanceState);
	}

	abstract protected String getActivityTitle();
	abstract protected void onCreateAfter(Bundle savedInstanceState);
}
