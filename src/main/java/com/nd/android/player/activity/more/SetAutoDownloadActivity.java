/*
 * Settings screen for auto-download, push messages, Wi-Fi-only use, fling gap and the
 * download-finish notice, each stored under a key in the inherited mPreference. onCreate sets the
 * layout before calling super.onCreate. It then finds the views, builds both spinners from their
 * stored values, sets the title and back button, and attaches the toggle listeners. onResume
 * re-reads the four toggle flags each time. The auto-download flag controls the unpowered-download
 * option: turning it off forces allowunpower to false and hides that row. Every change is
 * committed at once.
 */
package com.nd.android.player.activity.more;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nd.analytics.NdAnalytics;
import com.nd.android.player.R;
import com.nd.android.player.activity.MainFrameActivity;
import com.nd.android.player.activity.base.BaseContentActivity;

public class SetAutoDownloadActivity extends BaseContentActivity {
	protected TextView mTitleView;
    protected FrameLayout mAutoDownloadLayout;
    protected ToggleButton mAutoDownloadButton;
    
    protected FrameLayout mUnpowerDownloadLayout;
    protected ToggleButton mUnpowerDownloadButton;
    
    private ToggleButton allowPushMsgButton;
    
    private ToggleButton onlyWifiButton;
    
    private Spinner	flingGapButton;
    private ArrayAdapter<String> adapter;
    
    private Spinner	finishTipButton;
    private ArrayAdapter<String> tipAdapter;
    
    
    /**
     * Called when the activity is first created. 
     * */
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.more_setting_autodownload);
        super.onCreate(savedInstanceState);
        
        findAllViews();
        
        initTitle();
        initBack();
        
        initContentView();
    }
    
    @Override
    protected void onResume(){
    	NdAnalytics.onStartSession(this);
		NdAnalytics.onEvent(this, "405", "item3");
    	initLayout();
    	super.onResume();
    }
    @Override
    protected void  onPause(){
    	NdAnalytics.onStopSession(this);
    	super.onPause();
    }
    
    private void findAllViews(){
    	mTitleView = ((TextView) findViewById(R.id.top_title));
    	mAutoDownloadLayout = ((FrameLayout) findViewById(R.id.ll_autodownload));
    	mAutoDownloadButton = ((ToggleButton) findViewById(R.id.tb_setting_autodownload));
    	
    	mUnpowerDownloadLayout = ((FrameLayout) findViewById(R.id.ll_unpowerdownload));
    	mUnpowerDownloadButton = ((ToggleButton) findViewById(R.id.tb_setting_unpowerdownload));
    	
    	allowPushMsgButton = ((ToggleButton) findViewById(R.id.setting_allow_pushmsg));
    	
    	onlyWifiButton = ((ToggleButton) findViewById(R.id.setting_only_wifi));
    	
    	flingGapButton = ((Spinner) findViewById(R.id.spinner));
    	// The stored gap (default 10) picks the spinner row whose label contains its digits, and
    	// the last match wins. So gap 10 would also match a label containing "100", and no match
    	// leaves row 0.
    	int gap = mPreference.getInt("fling_gap", 10);
    	String[] array = getResources().getStringArray(R.array.fling_gap);
    	int postion = 0;
    	for (int i = 0; i < array.length; ++i)
    	{
    		if (array[i].contains(gap+""))
    		{
    			postion = i;
    		}
    	}
    	adapter = new ArrayAdapter<String>(SetAutoDownloadActivity.this,
    			android.R.layout.simple_spinner_item, array);
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	flingGapButton.setAdapter(adapter);
    	flingGapButton.setSelection(postion);
    	flingGapButton.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Row index maps to gap: 0→5, 1→10, 2→30, 3→60, any other row→10. The rows of
				// R.array.fling_gap must stay in this order, because reading matches by label text
				// while writing goes by index.
				int gap = 10;
				switch (arg2) {
				case 0:
					gap = 5;
					break;
				case 1:
					gap = 10;
					break;
				case 2:
					gap = 30;
					break;
				case 3:
					gap = 60;
					break;
				default:
					break;
				}
				SharedPreferences.Editor editor = mPreference.edit();
				editor.putInt("fling_gap", gap);
				editor.commit();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
    	
    	
    	finishTipButton = ((Spinner) findViewById(R.id.spinner_notify));
    	// The stored value is the spinner row index itself (default 0), and the listener below
    	// writes the chosen index back.
    	int tip = mPreference.getInt("download_finish_tip", 0);
    	String[] tipArray = getResources().getStringArray(R.array.tip_download_finish);
    	tipAdapter = new ArrayAdapter<String>(SetAutoDownloadActivity.this,
    			android.R.layout.simple_spinner_item, tipArray);
    	tipAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	finishTipButton.setAdapter(tipAdapter);
    	finishTipButton.setSelection(tip);
    	finishTipButton.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				SharedPreferences.Editor editor = mPreference.edit();
				editor.putInt("download_finish_tip", arg2);
				editor.commit();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
    }
    
    private void initTitle(){
    	mTitleView.setText(R.string.setting_autodownload_title);
    }
    
    private void initBack(){
    	mBackView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MainFrameActivity frame = (MainFrameActivity)getParent();
				frame.backIntent();
			}
    	});
    }
    
    private void initLayout(){
    	// When no value is stored, auto-download and unpowered download default to off, and push
    	// and Wi-Fi-only default to on.
    	boolean allow_autodownload = mPreference.getBoolean("allowautodownload", false);
    	// The listeners are attached in onCreate, so setChecked here may fire them, but they only
    	// write back the value just read.
    	mAutoDownloadButton.setChecked(allow_autodownload);
    	
    	boolean allow_unpower = mPreference.getBoolean("allowunpower", false);
    	mUnpowerDownloadButton.setChecked(allow_unpower);
    	
    	boolean allow_pushmsg = mPreference.getBoolean("allowpush", true);
    	allowPushMsgButton.setChecked(allow_pushmsg);
    	
    	boolean set_onlyWifi = mPreference.getBoolean("onlywifi", true);
    	onlyWifiButton.setChecked(set_onlyWifi);
    	 
    	// Off auto-download also forces allowunpower to false in storage, so an earlier true
    	// cannot survive hidden.
    	if (!allow_autodownload){
    		resetAllowUnpower();
    		mUnpowerDownloadLayout.setVisibility(View.GONE);
    	}else{
    		mUnpowerDownloadLayout.setVisibility(View.VISIBLE);
    	}
    	
    }
    
    /**
     * Unchecks the button and commits false; the uncheck may fire the allowunpower listener, which
     * writes the same false.
     */
    private void resetAllowUnpower(){
    	boolean defaut_allowUnpower = false;
    	mUnpowerDownloadButton.setChecked(defaut_allowUnpower);
    	SharedPreferences.Editor editor = mPreference.edit(); 
        editor.putBoolean("allowunpower", defaut_allowUnpower);
        editor.commit();
    }
    
    private void initContentView(){
    	mAutoDownloadButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
    		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
    			// Turning auto-download on only shows the row; allowunpower keeps its stored
    			// value, which is false after any earlier reset.
    			if (isChecked){
    	    		mUnpowerDownloadLayout.setVisibility(View.VISIBLE);
    	    	}else{
    	    		resetAllowUnpower();
    	    		mUnpowerDownloadLayout.setVisibility(View.GONE);
    	    	}
    			SharedPreferences.Editor editor = mPreference.edit(); 
                editor.putBoolean("allowautodownload", isChecked);
                editor.commit();
    			
    		}
        });
    	
    	mUnpowerDownloadButton.setOnCheckedChangeListener(new MyOnCheckedChangeListener("allowunpower"));
    	
    	allowPushMsgButton.setOnCheckedChangeListener(new MyOnCheckedChangeListener("allowpush"));
    	
    	onlyWifiButton.setOnCheckedChangeListener(new MyOnCheckedChangeListener("onlywifi"));
    }
    
    /**
	* 内部类，对checkBox的选择事件监听。
	* @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	*/
	class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		/**
		 * Each instance writes to one fixed key; the empty default is always replaced by the
		 * constructor.
		 */
		String prefer = "";
		public MyOnCheckedChangeListener(String preferstr){
			prefer = preferstr;
		}
		/**
		 * Each check change is committed at once under this listener's key.
		 */
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			SharedPreferences.Editor editor = mPreference.edit();
			
			editor.putBoolean(prefer, isChecked);
			editor.commit();
		}
	}
}
