/*
 * Screen that starts a native HTTP file server on the local video folder and shows its address.
 * onCreate starts processThread, which calls JNIInterface.httpStart and sends the resulting URL,
 * or a failure, to the main-thread handler for display. _isSuccess records whether the server is
 * running, and the back key and back label both go through clossHttp, which stops it. onDestroy
 * shares the activity's monitor with the start thread, so a server started after destruction is
 * stopped at once.
 */
package com.nd.miniserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.analytics.NdAnalytics;
import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.base.BaseActivityGroup;

public class FileTransferActivity extends Activity{
	static {
		// Loads the native library behind JNIInterface before any of its calls.
		System.loadLibrary("miniserver");
	}
	
	/**
	 * Set by processThread once httpStart returns, and cleared on failure or in finish; clossHttp
	 * stops the server only while it is true.
	 */
	private boolean _isSuccess = false;
	/**
	 * Written under the activity's monitor, so processThread sees a destruction that happened
	 * during httpStart.
	 */
	private boolean _isDestroyed = false;
	private Activity _selfActivity = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);   
		setContentView(R.layout.file_transfer);

		TextView mBackView = (TextView) findViewById(R.id.common_back);
		if (mBackView != null) {
			mBackView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		TextView title = (TextView)findViewById(R.id.top_title);
		title.setText(R.string.more_wifi);
		
		// This replaces the back listener set above, so the back label stops the server the way
		// the back key does.
		initBack();
		
		// Starts the server off the main thread; its result comes back through handler.
		processThread.start();
	}
	
	private void initBack(){
		TextView mBackView = (TextView) this.findViewById(R.id.common_back);
		mBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clossHttp();
			}
		});
	}
	
	public String getIPAddress(){
		// The int holds the address lowest byte first, so 0x04030201 gives 1.2.3.4.
		WifiManager mWifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = mWifi.getConnectionInfo();
		int ipAddress = info.getIpAddress();
		
		int a0 = ipAddress & 0xFF;
		a0 = a0 >> 0;
		int a1 = ipAddress & 0xFF00;
		a1 = a1 >> 8;
		int a2 = ipAddress & 0xFF0000;
		a2 = a2 >> 16;
		int a3 = ipAddress & 0xFF000000;
		// 0xFF000000 is negative as an int, so the unsigned shift is needed; >> would give a
		// negative number for a top byte of 128 or more.
		a3 = a3 >>> 24;
		
		return  a0 + "." +a1 + "." + a2 + "." + a3;
	}
	
	@Override
	protected void onDestroy() {
		// Same monitor as processThread: either that thread sees _isDestroyed and stops the server
		// itself, or it has already set _isSuccess and clossHttp stops the server here.
		synchronized (this) {
			_isDestroyed = true;
			// With _isDestroyed set, clossHttp skips the confirmation dialog and stops the server
			// directly.
			clossHttp();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// An analytics session opens on each resume and closes in onPause.
		NdAnalytics.onStartSession(this);
		NdAnalytics.onEvent(FileTransferActivity.this, "405", "item4");
		super.onResume();
	}

	@Override
	protected void onPause() {
		NdAnalytics.onStopSession(this);
		super.onPause();
	}
	
	/**
	 * While a file upload is running, the user is asked before the server stops; cancelling leaves
	 * the server running and the activity open. On destroy the server is stopped at once.
	 */
	private void clossHttp() {
		if(_isSuccess) {
			Log.i("httpStop", ">>>>");
			try {
				if(!_isDestroyed && JNIInterface.httpIsUploadfile() > 0)
				{
					new AlertDialog.Builder(this).setTitle(R.string.title_file_transfer).setMessage(R.string.file_transfer_hint).setPositiveButton(R.string.common_button_confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton)
						{
							JNIInterface.httpStop(false);
							finish();
						}
					}).setNegativeButton(R.string.common_button_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
					return;
					
				}
				else
				{
					// With no upload running, or during destroy, the server stops without asking.
					JNIInterface.httpStop(false);
				}

			} catch (Exception ex) {
				// A failing native call only shows a toast; finish still runs below.
				Toast.makeText(_selfActivity, R.string.miniserver_fail, Toast.LENGTH_SHORT).show();
			}
		}
		// Reached when the server never started, after stopping it, or after a failure; the dialog
		// branch returns before this, so the screen stays open.
		finish();
	}
	
	/**
	 * Stacked in the frame, a child's finish would close the whole frame: the page is popped and
	 * destroyed instead, so opening it again starts the server again.
	 */
	@Override
	public void finish() {
		if (!(getParent() instanceof BaseActivityGroup)) {
			super.finish();
		} else if (!isFinishing()) {
			// Clearing it keeps the clossHttp run from onDestroy from stopping the server a second
			// time.
			_isSuccess = false;
			((BaseActivityGroup) getParent()).backIntent();
			((BaseActivityGroup) getParent()).getLocalActivityManager().destroyActivity((String) getWindow().getDecorView().getTag(), true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so it goes through clossHttp instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clossHttp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private static final int MESSAGE_SUCCESS = 7070;
	private static final int MESSAGE_FAIL = 7080;

	Thread processThread = new Thread() {
		@Override
		public void run() {
			try {
				String root;
				String webRoot;
				// The local video folder serves as both roots, and 8080 is the requested port.
				root = webRoot = SystemConst.LOCALVIDEO_PATH;
				boolean started = JNIInterface.httpStart(root, webRoot, _selfActivity, 8080);
				synchronized (FileTransferActivity.this) {
					// _isSuccess is published and _isDestroyed checked under the monitor onDestroy
					// uses. A server that started after the activity went away is stopped here,
					// and no message is sent.
					_isSuccess = started;
					if (_isDestroyed) {
						if (started) {
							JNIInterface.httpStop(false);
						}
						_isSuccess = false;
						return;
					}
				}
				
				Message msg = new Message();
				String ip = JNIInterface.getIP();
				if (ip.equalsIgnoreCase("0.0.0.0")) {
					_isSuccess = false;
				}
				
				if (_isSuccess) {
					int port = JNIInterface.getListeningPort();
					msg.what = MESSAGE_SUCCESS;
					// The port is left out of the shown address only for port 80; port 8080 gives
					// the address followed by :8080.
					if (port != 80)	{
						msg.obj = String.format("http://%s:%d", ip, port);
					} else {
						msg.obj = String.format("http://%s", ip);
					}
					// The result set here reaches the caller when the activity finishes.
					setResult(RESULT_OK, null);
				} else {
					msg.what = MESSAGE_FAIL;
					msg.obj = R.string.miniserver_fail;
					setResult(RESULT_CANCELED, null);
				}

				if (handler != null) {
					handler.sendMessage(msg);
				}
			} catch (Exception ex) {
				// Any exception, including a null IP, shows the failure text.
				handler.sendEmptyMessage(MESSAGE_FAIL);
			}
		}
	};

	/**
	 * Created while the activity is constructed on the main thread, so messages from processThread
	 * are handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TextView tv = (TextView) _selfActivity.findViewById(R.id.url_show_textview);
			// If the layout has no text view for the address, the message is ignored.
			if (tv == null)
				return;
			
			tv.setTypeface(Typeface.DEFAULT);
			
			switch (msg.what) {
			case MESSAGE_SUCCESS:
				tv.setTextColor(Color.WHITE);
				tv.setText((String) msg.obj);
				break;
			case MESSAGE_FAIL:
				tv.setTextColor(Color.RED);
				tv.setText(R.string.miniserver_fail);
				break;
			default:
				break;
			}
		}
	};
}
