/*
 * Builds a login screen that binds an account, prefilled from the shared account history in
 * GlobalState.accountHistory. On first init the history is fetched from CommplatformService only
 * when that shared list is still null; otherwise the first stored entry is reused. The history
 * button opens one of two single-choice dialogs, and the adapter-based one can delete entries on
 * the server and then from the shared list. The right title-bar button logs in, and on success it
 * reports a result and finishes the content. Each service call is passed to add() under a request
 * code before it starts, with the load indicator turned on around it.
 */
package com.nd.commplatform.thirdparty.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.commplatform.CommplatformService;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.common.EditTextHelper;
import com.nd.commplatform.common.ErrorNotifier;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.entry.NdThirdPartyPlatform;
import com.nd.commplatform.frame.ContentManager;
import com.nd.commplatform.frame.ContentMessage;
import com.nd.commplatform.resource.R;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.util.ArrayList;
import java.util.Vector;

public class AccountBindContent extends NdFrameInnerContent{

	/**
	 * Holds whichever history dialog was shown last, since both show methods overwrite it.
	 */
	private AlertDialog dialog;
	
	protected EditText accountEdit;
	protected EditText passwordEdit;
	private View historyButton;
	
	private NdThirdPartyPlatform platform;
	private TextView platformLabel;
	
	/**
	 * Caps both the rows the adapter shows and the preselected index in both dialogs, so entries
	 * past the fifth stay in the list but are never checked.
	 */
	private static final int MAX_HISTORY_SIZE = 5;
	
	public AccountBindContent(Context context) {
		super(context);
	}

	private static final int REQUEST_FETCH_HISTORY = 1;
	/**
	 * On success with a list, replaces the shared history, puts its first entry in the account
	 * field and clears the password; a null list stores an empty Vector, so the next _initContent
	 * finds a non-null history and does not fetch again.
	 */
	private void fetchHistory() {
		NdCallbackListener listener = new NdCallbackListener<ArrayList<String>>() {
			@Override
			public void callback(int status, ArrayList<String> content) {
				notifyLoadStatus(false);
				if (status == 0) {
					if (content != null) {
						GlobalState.accountHistory = content;
						if (content.size() > 0) {
							accountEdit.setText(content.get(0));
						}
						passwordEdit.setText(null);
						clearFocus();
					} else {
						GlobalState.accountHistory = new Vector<String>();
					}
				} else {
					ErrorNotifier.showError(getContext(), status);
				}
			}
		};
		// The indicator is switched off before the listener is added and on again just before the
		// service call starts; the callback switches it off when it completes.
		notifyLoadStatus(false);
		add(REQUEST_FETCH_HISTORY, listener, true);
		notifyLoadStatus(true);
		CommplatformService.getInstance().fetchAccountHistory(getContext(), listener);
	}


	public void showHistoryAdapterDialog() {
		// -1 means no row is checked when the dialog opens.
		int selectedIndex = -1;
		ContentManager.hideSoftInput();
		AlertDialog.Builder ab = new AlertDialog.Builder(getContext())
        										.setTitle(R.string.account_history_title);
		
		String account = accountEdit.getText().toString();
		if (account != null && GlobalState.accountHistory != null) {
			for (int i = 0; i < GlobalState.accountHistory.size(); i++) {
				if (account.equals(GlobalState.accountHistory.get(i))) {
					selectedIndex = i;
					break;
				}
			}
		}
		// For example, if the typed account matches index 6, the adapter shows only rows 0 to 4,
		// so no row can be checked and the index falls back to -1.
		if (selectedIndex >= MAX_HISTORY_SIZE) {
			selectedIndex = -1;
		}
		HistoryAdapter adapter = new HistoryAdapter(getContext(), this, R.layout.account_history_item, R.id.history_account_text);
		adapter.setSelectedIndex(selectedIndex);
		ab.setSingleChoiceItems(adapter, selectedIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The list can shrink while the dialog is open, because rows are deleted through
				// the adapter, so the clicked position is checked against the current size.
				if (GlobalState.accountHistory != null &&
						which < GlobalState.accountHistory.size()) {
					final String email = GlobalState.accountHistory.get(which).toString();
					passwordEdit.setText(null);
					// The helper is detached around the programmatic text change and reattached
					// once the cursor sits at the end of the new text.
					EditTextHelper.detach(accountEdit);
					accountEdit.setText(email);
					accountEdit.setSelection(accountEdit.getText().length());
					EditTextHelper.attach(accountEdit);
					dialog.cancel();	
				} else {
					dialog.cancel();
				}
			}
		});
		ab.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		this.dialog = ab.show();
	}

	public void showHistoryArrayDialog() {
		
		// Copies the shared list so the click handler indexes the same items the dialog was built
		// from, even if the shared list changes.
		final Vector<String> items = new Vector<String>();
		if (GlobalState.accountHistory != null) {
			items.addAll(GlobalState.accountHistory);
		}
		
		int selectedIndex = -1;
		
		ContentManager.hideSoftInput();
		AlertDialog.Builder ab = new AlertDialog.Builder(getContext())
        										.setTitle(R.string.account_history_title);
		
		String email = accountEdit.getText().toString();
		if (email != null) {
			for (int i = 0; i < items.size(); i++) {
				if (email.equals(items.get(i))) {
					selectedIndex = i;
					break;
				}
			}
		}

		// The same five-entry cap is applied here, although this dialog lists every copied item.
		if (selectedIndex >= MAX_HISTORY_SIZE) {
			selectedIndex = -1;
		}
		
		ab.setSingleChoiceItems(items.toArray(new CharSequence[items.size()]), selectedIndex,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String email = items.get(which).toString();
						passwordEdit.setText(null);
						accountEdit.setText(email);
						dialog.cancel();
					}
		});
		ab.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}	
		});
		this.dialog = ab.show();
	}
	
	@Override
	protected void _initContent(boolean status, int requestCode) {
		// Runs on every init; history and platform handling below happen only when status is true.
		clearFocus();
		
		if (status) {
			if (GlobalState.accountHistory == null) {
				fetchHistory();
			} else {
				if (GlobalState.accountHistory.size() > 0) {
					accountEdit.setText(GlobalState.accountHistory.get(0));
				}
			}
		}
		
		if (status) {
			ContentMessage params = 
				ContentManager.getMessage(4002);
			if (params != null) {
				platform = (NdThirdPartyPlatform) params.get("platform");
				platformLabel.setText(getContext().getString(R.string.platform_hint, 
						platform.getName()));
				platformLabel.setVisibility(View.VISIBLE);
			}
		}
		
	}

	@Override
	protected void configureFrameView() {
		mTitleBarEnable = true;
		mLeftBtnEnable = true;
		mTitle = getContext().getString(R.string.login_title);
		mRightBtnEnable = true;
		mRightBtnTxt = getContext().getString(R.string.login);
		// The right button starts the login; the bottom bar stays off.
		mRightAction = new LoginClickListener();
		mIsBottomBarEnable = false;
		mIsContentScroll = true;		
	}

	@Override
	protected View inflate(LayoutInflater inflater) {
		return inflater.inflate(R.layout.account_bind, null);
	}

	@Override
	protected void initView(View contentView) {
		accountEdit = (EditText) contentView.findViewById(R.id.account_edit);
		EditTextHelper.attach(accountEdit);
		
		historyButton = contentView.findViewById(R.id.history_button);
		historyButton.setOnClickListener(new HistoryButtonListener());
		
		passwordEdit = (EditText) contentView.findViewById(R.id.password_edit);
		
		platformLabel = (TextView) contentView.findViewById(R.id.platform_label);
		// Hidden until _initContent finds a platform in message 4002.
		platformLabel.setVisibility(View.GONE);
	}
	
	@Override
	public NdFrameInnerContent onConfigurationChanged(int newConfig) {
		// Reattaches the helper to the account field before the frame handles the configuration
		// change.
		EditTextHelper.attach(accountEdit);
		return super.onConfigurationChanged(newConfig);
	}
	
	private class HistoryButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// A missing or empty history uses the plain array dialog; otherwise the adapter dialog
			// with delete buttons is used.
			if (GlobalState.accountHistory == null || GlobalState.accountHistory.size() == 0) {
				showHistoryArrayDialog();
			} else {
				showHistoryAdapterDialog();
			}
			
		}
	}
	
	private class LoginClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Final so the callback can put the typed account into the already-bound message.
			final String account = accountEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			NdCallbackListener listener = new NdCallbackListener<Object>() {
				@Override
				public void callback(int status, Object content) {
					notifyLoadStatus(false);
					if (status == 0) {
						// Result type 1 with status 0 is reported before the content is finished.
						GlobalState.notifyResult(1, status);
						ContentManager.finishContent();
					} else if (-19043 == status) { // this error gets a message naming the account and platform
						if (platform != null) {
							ErrorNotifier.showMessage(getContext(), getContext().getString(
							R.string.account_already_bound,
							account,
							platform.getName()));
						} else {
							ErrorNotifier.showError(getContext(), status);
						}
					} else {
						ErrorNotifier.showError(getContext(), status);
					}
				}
			};
			add(REQUEST_LOGIN, listener, true);
			notifyLoadStatus(true);
			CommplatformService.getInstance().login(account, password, "", false, false, getContext(),
					listener);
		}
	}
	
	private static final int REQUEST_LOGIN = 4;
		
	private static final int REQUEST_DELETE_HISTORY = 5;
		
	/**
	 * Reads rows straight from GlobalState.accountHistory through the overridden getItem, getCount
	 * and getView rather than from ArrayAdapter's own storage, and handles delete-button clicks
	 * itself.
	 */
	private class HistoryAdapter extends ArrayAdapter<String> implements View.OnClickListener {
		private NdFrameInnerContent content;
		private int selectedIndex;
		
		public HistoryAdapter(Context context, NdFrameInnerContent content, int textViewResourceId, int textViewId) {
			super(context, textViewResourceId, textViewId);
			this.content = content;
			selectedIndex = -1;
		}
		
		public void setSelectedIndex(int index) {
			this.selectedIndex = index;
		}
		
		public String getItem(int index) {
			return (GlobalState.accountHistory != null)?
				GlobalState.accountHistory.get(index) : "";
		}
		
		public int getCount() {
			int count = (GlobalState.accountHistory != null)?
				GlobalState.accountHistory.size() : 0;
			// Limits the visible rows to MAX_HISTORY_SIZE, so a history of 8 shows 5 rows.
			if (count > MAX_HISTORY_SIZE) {
				count = MAX_HISTORY_SIZE;	
			}
			return count;
		}
		
		public View getView(int position, View convertView, ViewGroup parent)  {
			View view = super.getView(position, convertView, parent);
			View deleteButton = view.findViewById(R.id.history_delete);
			// The row position is stored as the tag so onClick knows which entry to delete.
			deleteButton.setTag(position);
			deleteButton.setOnClickListener(this);
			
			TextView email = (TextView) view.findViewById(R.id.history_account_text);				
			email.setText(GlobalState.accountHistory.get(position));
			
			View hook = (View) view.findViewById(R.id.history_selected);
			// Only the row at selectedIndex shows the check mark.
			hook.setVisibility(position == selectedIndex
					? View.VISIBLE : View.GONE);
			return view;
		}

		@Override
		public void onClick(View v) {
			Integer index = (Integer) v.getTag();
			if (index != null) {
				final int position = index;
				final String email = GlobalState.accountHistory.get(position);
				
				NdCallbackListener listener = new NdCallbackListener<Object>() {
					public void callback(int status, Object content) {
						notifyLoadStatus(false);
						if (status == 0) {
							// Keeps the check mark on the same account: with selectedIndex 3,
							// deleting 1 moves it to 2, deleting 3 clears it, and deleting 4
							// leaves it at 3.
							if (selectedIndex == position) {
								selectedIndex = -1;
							} else if (selectedIndex > position) {
								selectedIndex--;
							}
							// The entry is removed from the shared list only after the server
							// reports success, then the list is redrawn.
							GlobalState.accountHistory.remove(position);
							HistoryAdapter.this.notifyDataSetChanged();
						} else {
							ErrorNotifier.showError(getContext(), status);
						}
					}
				};
				notifyLoadStatus(false);
				// Registered on the owning content rather than the adapter, since add belongs to
				// the frame content.
				this.content.add(REQUEST_DELETE_HISTORY, listener, true);
				notifyLoadStatus(true);
				
				CommplatformService.getInstance().deleteAccountHistory(email, getContext(),
						listener);
				
			}
		}

	}
}
