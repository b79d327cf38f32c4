/*
 * Shows a confirmation dialog for an incoming Wi-Fi shared file. onCreate fills the message text
 * and keeps the serializable event from the launching intent's extras, then cancels the
 * notification posted under the R.string.app_name id. onClick passes that event to
 * WifiShareService.receiveFile when the user accepts, and closes the dialog on either button.
 */
package com.nd.android.player.activity.dialog;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.android.player.R;
import com.nd.android.player.service.WifiShareService;
import com.nd.android.player.util.ActivityMethodUtility;
import com.nd.android.player.wifishare.ipmsg.IPMComEvent;

public class ShareReceiveDialog extends Activity implements View.OnClickListener {

	private IPMComEvent event;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_receive_file);
		TextView contentView = (TextView) this.findViewById(R.id.update_content);
		this.findViewById(R.id.btn_update).setOnClickListener(this);
		this.findViewById(R.id.btn_cancel).setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			contentView.setText(bundle.getString("msg"));
			// Stays null when the intent has no extras; accepting then just closes the dialog
			// without receiving anything.
			event = (IPMComEvent) bundle.getSerializable("event");
		}
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	    // Uses the same R.string.app_name id under which the notification was posted, so that
	    // entry disappears once the dialog opens.
	    notificationManager.cancel(R.string.app_name);
	    ActivityMethodUtility.createHideInputMethod(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update:
			if(event != null) {
				WifiShareService.receiveFile(event);
			}
			this.finish();
			break;
		case R.id.btn_cancel:
			this.finish();
			break;
			
		default:
			break;
		}
	}

}
