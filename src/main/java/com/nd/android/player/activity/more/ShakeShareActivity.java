/*
 * Lets the user find nearby devices by shaking the phone, then pick one as the target of a video
 * share. While the activity is resumed, accelerometer readings go to onSensorChanged. A fast
 * enough change starts WifiShareService.startIPMsg and shows a waiting view if Wi-Fi is on;
 * otherwise it offers the wireless settings screen. The service's refresh broadcast makes
 * RefreshUserReceiver reload memberList, redraw the list and clear the waiting state. Tapping a
 * member opens ShareLocalVideoActivity with that member under the "user" extra. The isProcess flag
 * is shared by the sensor callback, the receiver and onResume.
 */
package com.nd.android.player.activity.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.analytics.NdAnalytics;
import com.nd.android.player.R;
import com.nd.android.player.service.WifiShareService;
import com.nd.android.player.view.WaitingView;

import java.util.ArrayList;
import java.util.List;

/*
 * 晃动共享
 */
public class ShakeShareActivity extends Activity implements SensorEventListener {
	private SensorManager sensorMgr;
	private Context mContext;
	/**
	 * Filled in place by WifiShareService.getEventMembers in the receiver; the adapter and the
	 * item click handler both read it by position.
	 */
	private List<String> memberList = new ArrayList<String>();

	private TextView mTitleView;
	private TextView mBackView;
	private ListView deviceListView;
	/**
	 * True from the moment a shake starts a search until the refresh broadcast or the next
	 * onResume; while true, further shakes are ignored, so a second search is not started while
	 * one is pending.
	 */
	private boolean isProcess = false;
	private RefreshUserReceiver refreshUserReceiver;
	private IntentFilter mFileter;
	private ImageView btnHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.more_shakeshare);
		super.onCreate(savedInstanceState);
		mContext = this;
		sensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// The listener is registered in onResume and removed in onPause. Unregistering must pass
		// the same default accelerometer.
		findView();
		refreshUserReceiver = new RefreshUserReceiver();
		mFileter = new IntentFilter();
		// Only the member refresh action is received. The receiver is registered in onStart and
		// removed in onStop.
		mFileter.addAction(WifiShareService.REFERSH_USER_ACTION);
	}

	@Override
	protected void onStart() {
		registerReceiver(refreshUserReceiver, mFileter);
		super.onStart();
	}

	@Override
	protected void onResume() {
		NdAnalytics.onStartSession(this);
		NdAnalytics.onEvent(this, "405", "item8");
		// Redraws the list from the current memberList. Clearing isProcess lets a shake start a
		// new search even when the previous one never got a refresh broadcast.
		adapter.notifyDataSetChanged();
		isProcess = false;
		sensorMgr.registerListener(this, sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		super.onResume();
	}

	@Override
	protected void onPause() {
		sensorMgr.unregisterListener(this, sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
		NdAnalytics.onStopSession(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(refreshUserReceiver);
		super.onStop();
	}

	private void findView() {
		mBackView = (TextView) findViewById(R.id.common_back);
		if (mBackView != null) {
			mBackView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
		mTitleView = (TextView) findViewById(R.id.top_title);
		mTitleView.setText(R.string.more_shake_title);

		deviceListView = (ListView) findViewById(R.id.dev_list);
		deviceListView.setAdapter(adapter);
		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Checks the position against the current list size before reading it, so a
					// stale row can't index past the end.
					if (position < memberList.size()) {
						String user = memberList.get(position);
						if (user != null) {
							Intent intent = new Intent(mContext, ShareLocalVideoActivity.class);
							intent.putExtra("user", user);
							startActivity(intent);
						}
					}
				} catch (Exception e) {

				}
			}
		});

		btnHelp = (ImageView) findViewById(R.id.btn_help);
		btnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, ShakeShareHelpActivity.class);
				mContext.startActivity(i);
			}
		});
	}

	/**
	 * getItem returns null and every id is 0, so rows are drawn from memberList by position only,
	 * and clicks use position too.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return memberList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				// Each new row uses the single-choice layout, but only its text is set here;
				// nothing in this class sets the check state.
				convertView = View.inflate(mContext, R.layout.simple_list_item_single_choice, null);
				holder = new Holder();
				holder.checkedTextView = (CheckedTextView)convertView.findViewById(R.id.textview);
				convertView.setTag(holder);
			} else {
				//取出holder对象
				holder = (Holder) convertView.getTag();
			}			
			if (position < memberList.size()) {
				holder.checkedTextView.setText(memberList.get(position));
			}
			return convertView;
		}
	};

	private AlertDialog wifiAlert;
	/**
	 * lastX, lastY and lastUpdateTime hold the previous reading. lastUpdateTime stays 0 until the
	 * first event, so that event only records values and is never measured.
	 */
	private float lastX;
	private float lastY;
	private long lastUpdateTime = 0;

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float curX = event.values[0];
			float curY = event.values[1];
			long curTime = System.currentTimeMillis();
			if (lastUpdateTime != 0) {
				// Only x and y are used, as their combined change per millisecond scaled by 10000.
				// For example, a change of 10 in x+y over 100 ms gives 10 / 100 * 10000 = 1000,
				// which is above 800. A change of 8 over the same 100 ms gives exactly 800, which
				// does not count.
				float velocity = Math.abs(curX + curY - lastX - lastY) / (curTime - lastUpdateTime) * 10000;
				if (velocity > 800) {
					if (isProcess) {
						return;
					}
					WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
					if (wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
						WifiShareService.startIPMsg();
						WaitingView.showProgress(mContext);
						isProcess = true;
					} else {
						// The dialog is built once and reused. It cannot be cancelled, so the user
						// must answer it: confirm opens the wireless settings, and cancel only
						// closes it.
						if (wifiAlert == null) {
							wifiAlert = new AlertDialog.Builder(this).setInverseBackgroundForced(true).setIcon(
									R.drawable.icon).setTitle(R.string.app_name).setMessage(
									"检测到您的WIFI不可用，是否开启?").setCancelable(false).setPositiveButton(
									R.string.common_button_confirm, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
										}
									}).setNegativeButton(R.string.common_button_cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
										}
									}).create();
						}
						wifiAlert.show();
					}
				}
			}
			// The reading is stored on every accelerometer event, including those dropped while
			// isProcess is set, so the next comparison is always against the latest values.
			lastX = curX;
			lastY = curY;
			lastUpdateTime = curTime;
		}
	}

	private class Holder {
		CheckedTextView checkedTextView;
	}

	private class RefreshUserReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction().toString();
			if (action != null) {
				if (action.equals(WifiShareService.REFERSH_USER_ACTION)) {
					try {
						WifiShareService.getEventMembers(memberList);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
					// The progress view is cancelled and isProcess cleared even when reading the
					// members threw, so a failed refresh does not block later shakes.
					WaitingView.cancelProgress();
					isProcess = false;
				}
			}
		}
	}
}
