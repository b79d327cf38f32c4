/*
 * Shows the download tasks of one album, named by the "album_title" intent extra, as rows with
 * name, status, progress and a start/pause icon, and lets the user reorder them by dragging. The
 * task list is reloaded from Album.getAlbumDownloadTaskList, sorted by an OrderDetailComparator,
 * in onResume, on each download notification to downloadNotifyHandler, and when leaving the
 * arrange screen. The top-right button swaps the content view to a draggable list backed by a copy
 * of the tasks. Confirming that screen writes each copy's position to CommonDownloadService as its
 * order and re-sorts the service's list. selectFetch carries the chosen task from a row tap or row
 * icon to the options dialog.
 */
package com.nd.android.player.activity.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.more.RechargeActivity;
import com.nd.android.player.bean.Album;
import com.nd.android.player.download.FileFetch;
import com.nd.android.player.download.FileFetchBean;
import com.nd.android.player.service.CommonDownloadService;
import com.nd.android.player.sessionmanage.VipInfo;
import com.nd.android.player.util.NdUserSessionInfoNetUtil;
import com.nd.android.player.util.StringUtil;
import com.nd.android.player.util.comparable.OrderDetailComparator;
import com.nd.android.player.view.DragableListView;

import java.util.ArrayList;
import java.util.List;

public class DownloadingDetailActivity extends Activity {

	private Context mContext;

	private String albumName="";
	
	private TextView taskSumTextView;
	
	private ImageView vipDownloadIcon;

	/**
	 * Tasks shown by mAdapter; this reference is replaced by a fresh list on every reload rather
	 * than changed in place, so the adapter reads it through the field.
	 */
	private List<FileFetch> mFetchList = new ArrayList<FileFetch>();
	/**
	 * Working copy reordered by onDrag on the arrange screen, so mFetchList keeps its order until
	 * the user confirms.
	 */
	private List<FileFetch> mEditFetchList = new ArrayList<FileFetch>();

	private ListView mListView;

	/**
	 * Task chosen by the last row tap or row icon click; DownloadingFileListener acts on it after
	 * the dialog closes.
	 */
	private FileFetch selectFetch;
	
	public static final int MSG_UPDATE_COUNT=0;
	private ArrangeAdapter arrangeAdapter = new ArrangeAdapter();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mContext is set before the layout is built, because the click listeners and dialogs
		// created later use it.
		super.onCreate(savedInstanceState);		
		mContext = this;
		
		albumName=getIntent().getStringExtra("album_title");
		// Registered here and unregistered in onDestroy, so service notifications reach this
		// screen for its whole lifetime.
		CommonDownloadService.registeDownloadListener(downloadNotifyHandler);
		// mFetchList is still empty at this point, so the task sum shows 0 until onResume loads
		// the album's tasks.
		initFetchListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloads on each return to the screen, so tasks changed elsewhere appear with the
		// comparator's ordering.
		mFetchList = Album.getAlbumDownloadTaskList(albumName,comparator);
		mAdapter.notifyDataSetChanged();
		taskSumTextView.setText(getString(R.string.download_task_sum,mFetchList.size()));

	}
	
	@Override
	protected void onDestroy() {
		CommonDownloadService.unregisteDownloadListener(downloadNotifyHandler);
		super.onDestroy();
	}

	/**
	 * Also called to leave the arrange screen: it replaces the whole content view and re-binds
	 * every view field, including taskSumTextView and mListView.
	 */
	private void initFetchListView() {
		setContentView(R.layout.manage_download_detail);
		findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Hands back the incoming intent unchanged, with RESULT_OK, to whoever started
				// this screen.
				setResult(Activity.RESULT_OK, getIntent());
				finish();
			}
		});
		
		findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				initDragableList();
			}
		});
		
		TextView titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText(albumName);
		
		initListView();
		
		taskSumTextView = (TextView) findViewById(R.id.download_task_sum);
		taskSumTextView.setText(getString(R.string.download_task_sum,mFetchList.size()));
		
		initVipIcon();
		
	}

	/**
	 * Opens RechargeActivity with a "URL" extra built from SystemConst.OUTTER_HEAD plus the VIP
	 * page path.
	 */
	private void applyVip(Context ctx) {
		String vip_url= SystemConst.OUTTER_HEAD+"iPhoneVideo/VIP.aspx";

		Intent i=new Intent(ctx, RechargeActivity.class);
		Bundle bd=new Bundle();
		bd.putString("URL", vip_url);
		i.putExtras(bd);
		ctx.startActivity(i);
	}
	
	/**
	 * The icon is hidden for VIP users. A tap while logged in opens the recharge page; otherwise
	 * it starts a login first.
	 */
	private void initVipIcon() {
		vipDownloadIcon = (ImageView) findViewById(R.id.vip_download_icon);
		
		VipInfo vipInfo=VipInfo.getInstance(this);
		if (vipInfo.isVip()) {
			vipDownloadIcon.setVisibility(View.GONE);
		} else {
			vipDownloadIcon.setVisibility(View.VISIBLE);
		}
		
		vipDownloadIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {									
				boolean logined = NdUserSessionInfoNetUtil.isLogined(DownloadingDetailActivity.this);
				if (logined) {
					applyVip(mContext);
				}else {
					NdUserSessionInfoNetUtil.login(DownloadingDetailActivity.this, true, new Handler(){
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							// Login reply 0 checks VIP status again: a VIP user gets the icon
							// hidden, anyone else is sent to the recharge page. Other replies do
							// nothing.
							case 0:
								if (vipInfo.isVip()) {
									vipDownloadIcon.setVisibility(View.GONE);
								}else {
									applyVip(mContext);
								}
								break;
							default:
								break;
							}
						
							super.handleMessage(msg);
						}
					});
				}
				
			}
		});
		
	}

	protected void initListView() {
		mListView = (ListView) findViewById(R.id.download_task_listview);
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(findViewById(R.id.common_empty_tip));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectFetch = (FileFetch) mAdapter.getItem(position);
				if (selectFetch != null) {
					// Menu positions must match DownloadingFileListener: 0 toggles start/stop, 1
					// deletes after confirmation, 2 has no case and only closes the dialog.
					CharSequence[] menus = new CharSequence[3];
					if (selectFetch.isRun()) {
						menus[0] = mContext.getString(R.string.download_options_end);
					} else {
						menus[0] = mContext.getString(R.string.download_options_start);
					}
					menus[1] = mContext.getString(R.string.download_options_delete);
					menus[2] = mContext.getString(R.string.download_options_cancel);
					
					AlertDialog ad = new AlertDialog.Builder(mContext)
							.setTitle(R.string.download_options).setItems(menus,
									new DownloadingFileListener()).create();
					ad.show();
				}
			}

		});
	}

	/**
	 * Replaces the content view with the draggable list, so the main layout's views are gone until
	 * initFetchListView runs again.
	 */
	private void initDragableList() {
		setContentView(R.layout.download_detail_arrange_layout);
		DragableListView listview = (DragableListView) findViewById(R.id.edit_detail_list);
		listview.setAdapter(arrangeAdapter);
		listview.setDragListener(onDrag);
		listview.setDropListener(onDrop);
		
		((TextView)findViewById(R.id.top_title)).setText(R.string.title_download_detail_arrange);
		
		// Copies the current order into the working list, so cancelling with the back button
		// discards any drags.
		mEditFetchList.clear();
		for (FileFetch object : mFetchList) {
			mEditFetchList.add(object);
		}
		
		findViewById(R.id.common_back).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				initFetchListView();
				
				// The list is reloaded after initFetchListView, so the sum it sets from the old
				// mFetchList is overwritten with the fresh count here.
				mFetchList = Album.getAlbumDownloadTaskList(albumName,comparator);
				mAdapter.notifyDataSetChanged();
				taskSumTextView.setText(getString(R.string.download_task_sum,mFetchList.size()));
			}
		});
		
		TextView oprerateTextView=(TextView)findViewById(R.id.common_operate);
		oprerateTextView.setText(R.string.common_button_confirm);
		oprerateTextView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Writes each task's new index as its order, keyed by resource id; for [B, A] that
				// is B=0, A=1.
				for (int i = 0; i < mEditFetchList.size(); i++) {
					CommonDownloadService.setDownloadListFetchOrder(mEditFetchList.get(i).getFetchInfo().getResId(), i);
				}
				mFetchList = Album.getAlbumDownloadTaskList(albumName,comparator);
				
				// The service's own download list is re-sorted after all orders are set, so it
				// follows the new order too.
				CommonDownloadService.reSortDownloadList();
				
				initFetchListView();
				mAdapter.notifyDataSetChanged();
			}
		});
		
		
	}

	private DragableListView.DropListener onDrop = new DragableListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// setInvisibleItem does not invalidate for -1, so the dragged row becomes visible
			// again only when its row is next redrawn.
			arrangeAdapter.setInvisibleItem(-1);
		}
	};

	// Moves the dragged item to its new position and hides it while it is being dragged
	private DragableListView.DragListener onDrag = new DragableListView.DragListener() {
		@Override
		public void drag(int from, int to) {
			// A source index past the end is clamped to the last item.
			if(from>=mEditFetchList.size())
				from =mEditFetchList.size()-1;
			FileFetch item = mEditFetchList.get(from);
			// The item is removed before inserting, so a target at or past the new size appends
			// it. Example: [A,B,C] with drag(0,5) gives [B,C,A] and hides row 2.
			mEditFetchList.remove(item);
			if(to >=mEditFetchList.size()){
				mEditFetchList.add(item);
				to =mEditFetchList.size()-1;
			}else{
				mEditFetchList.add(to, item);
			}
			arrangeAdapter.setInvisibleItem(to);
		}
	};

	/**
	 * Rows of the arrange screen, read from mEditFetchList; invisiblePos marks the row being
	 * dragged, with -1 meaning none.
	 */
	private class ArrangeAdapter extends BaseAdapter {
		int invisiblePos = -1;

		public void setInvisibleItem(int position) {
			invisiblePos = position;
			// Only a real position triggers invalidation, so the list redraws with the dragged row
			// hidden.
			if (position != -1)
				notifyDataSetInvalidated();
		}

		@Override
		public int getCount() {
			return mEditFetchList.size();
		}

		@Override
		public Object getItem(int position) {
			return mEditFetchList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = (convertView == null) ? View.inflate(
					DownloadingDetailActivity.this, R.layout.download_detail_arrange_item, null) :  convertView;
			TextView nameTextView = (TextView) view.findViewById(R.id.download_name);
			TextView statusTextView = (TextView) view.findViewById(R.id.download_status);
			TextView statusTipTextView = (TextView) view.findViewById(R.id.download_tip);
			
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.download_progress_bar);
			TextView progressTextView = (TextView) view.findViewById(R.id.download_progress_text);
			TextView percentTextView = (TextView) view.findViewById(R.id.download_percent_text);

			FileFetch fetchInfo = mEditFetchList.get(position);
			int status=fetchInfo.getFinalState();
			FileFetchBean fetchBean = fetchInfo.getFetchInfo();
			nameTextView.setText(StringUtil.formatAlbumName(fetchBean.getResName()));
			// Codes above 51 show the stop label with the code's tip as a second line; lower codes
			// show their tip as the status itself.
			if(status>51){
				statusTextView.setText(DownloadingDetailActivity.this.getString(R.string.download_status_stop)); 
				statusTipTextView.setText(DownloadingDetailActivity.this.getString(FileFetch.getStatusTip(status)));
			}else{
				statusTextView.setText(getString(FileFetch.getStatusTip(status)));
				statusTipTextView.setText("");
			}
			// An unknown size of 0 shows 0% instead of dividing by zero.
			if (fetchBean.getFileSize() == 0) {
				progressBar.setProgress(0);
			} else {
				// Integer division truncates: 1023 bytes of 2048 gives 49.
				progressBar.setProgress((int) (fetchBean.getLoadingSize()*100/fetchBean.getFileSize()));
			}
			progressTextView.setText(StringUtil.parseLongToKbOrMb(fetchBean.getLoadingSize(),2)+" / "+ StringUtil.parseLongToKbOrMb(fetchBean.getFileSize(),2));
			if (fetchBean.getFileSize() == 0) {
				percentTextView.setText("0%");
			} else {
				percentTextView.setText(String.valueOf(fetchBean.getLoadingSize()*100/fetchBean.getFileSize())+"%");
			}
			
			
			// Recycled views must be reset to VISIBLE, or a row hidden for an earlier drag would
			// stay hidden.
			if (position == invisiblePos) {
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
			view.setDrawingCacheEnabled(true);
			return view;
		}
		
	}
	
	private OrderDetailComparator comparator=new OrderDetailComparator();
	/**
	 * Rows of the main list, read from mFetchList each time, so reassigning that field plus
	 * notifyDataSetChanged refreshes the view.
	 */
	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mFetchList.size();
		}

		@Override
		public Object getItem(int position) {
			return mFetchList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = (convertView == null) ? View.inflate(
					DownloadingDetailActivity.this, R.layout.manage_download_detail_item, null) :  convertView;
			TextView nameTextView = (TextView) view.findViewById(R.id.download_name);
			TextView statusTextView = (TextView) view.findViewById(R.id.download_status);
			TextView statusTipTextView = (TextView) view.findViewById(R.id.download_tip);
			
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.download_progress_bar);
			TextView progressTextView = (TextView) view.findViewById(R.id.download_progress_text);
			TextView percentTextView = (TextView) view.findViewById(R.id.download_percent_text);
			
			
			
			ImageView startDownView = (ImageView) view.findViewById(R.id.play_icon);
			
			FileFetch fetchInfo = (FileFetch) getItem(position);
			int status=fetchInfo.getFinalState();
			FileFetchBean fetchBean = fetchInfo.getFetchInfo();
			nameTextView.setText(StringUtil.formatAlbumName(fetchBean.getResName()));
			
			
			if(status>51){
				statusTextView.setText(DownloadingDetailActivity.this.getString(R.string.download_status_stop)); 
				statusTipTextView.setText(DownloadingDetailActivity.this.getString(FileFetch.getStatusTip(status)));
			}else{
				// Code 3 shows the current speed per second instead of a tip, e.g. a formatted
				// speed followed by "/S".
				if (status == 3) {
					statusTextView.setText(StringUtil.parseLongToKbOrMb(fetchBean.getSpeed(),2)+"/S");
				}else {
					statusTextView.setText(getString(FileFetch.getStatusTip(status)));
				}
				statusTipTextView.setText("");
			}
			
			// Icon by code: 0 gets the ready image, 1 to 5 the pause image, 51 to 59 the start
			// image; other codes keep whatever image the recycled view had.
			if (status == 0) {
				startDownView.setImageResource(R.drawable.download_ready);
			} else if (status > 0 && status < 6) {
				startDownView.setImageResource(R.drawable.download_pause);
			} else if (status > 50 && status < 60) {
				startDownView.setImageResource(R.drawable.download_start);
			}
			// The task is stored in the tag because the view may be recycled for another row; the
			// listener reads it at click time.
			startDownView.setTag(fetchInfo);
			startDownView.setOnClickListener(new View.OnClickListener () {

				@Override
				public void onClick(View v) {
					selectFetch = (FileFetch) v.getTag();
					// Toggles the same way as option 0 of the dialog: a running task is stopped,
					// any other is handed to the service to start.
					if (selectFetch.isRun()) {
						selectFetch.stopDownload();						
					} else {
						CommonDownloadService.startDownload(selectFetch);						
					}
					mAdapter.notifyDataSetChanged();
				}
				
			});
			if (fetchBean.getFileSize() == 0) {
				progressBar.setProgress(0);
			} else {
				progressBar.setProgress((int) (fetchBean.getLoadingSize()*100/fetchBean.getFileSize()));
			}
			progressTextView.setText(StringUtil.parseLongToKbOrMb(fetchBean.getLoadingSize(),2)+" / "+ StringUtil.parseLongToKbOrMb(fetchBean.getFileSize(),2));
			if (fetchBean.getFileSize() == 0) {
				percentTextView.setText("0%");
			} else {
				percentTextView.setText(String.valueOf(fetchBean.getLoadingSize()*100/fetchBean.getFileSize())+"%");
			}
			
			return view;
		}
		
	};
	
	/**
	 * Every message reloads the list, but only codes 0 and 1 update the task sum and notify the
	 * adapter; other codes leave the shown rows stale.
	 */
	private Handler downloadNotifyHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			final int state = msg.what;
			mFetchList = Album.getAlbumDownloadTaskList(albumName,comparator);
			switch (state) {
			case 0:
				taskSumTextView.setText(getString(R.string.download_task_sum,mFetchList.size()));
				mAdapter.notifyDataSetChanged();
				break;
			case 1:
				taskSumTextView.setText(getString(R.string.download_task_sum,mFetchList.size()));
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	

	/**
	 * Handles the options dialog built in initListView, acting on selectFetch.
	 */
	private class DownloadingFileListener implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {
			AlertDialog ad;
			switch (which) {
			case 0:
				if (selectFetch.isRun()) {
					selectFetch.stopDownload();						
				} else {
					CommonDownloadService.startDownload(selectFetch);						
				}
				mAdapter.notifyDataSetChanged();
				break;
			case 1:
				ad = new AlertDialog.Builder(mContext).setTitle(
						R.string.common_label_prompt).setMessage(
						R.string.tip_download_delete_album_detail).setPositiveButton(
						R.string.common_button_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
								// The service removes the task; the adapter is notified right
								// away, but mFetchList is only replaced when the service sends a
								// notification or the screen resumes.
								CommonDownloadService.removeDownloadingFileFetch(selectFetch);
								
								mAdapter.notifyDataSetChanged();
							}
						}).setNegativeButton(
						R.string.common_button_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
							}
						}).create();
				ad.show();
				break;
			}			
		}
		
	}
	
	
	
}
