/*
 * Browses local directories and sends the chosen video to the device named in the "user" extra.
 * Browsing starts at the PATH extra, or at ROOT_DIR when that is missing or empty. Each listing
 * runs as an OtherVideoRunable on a single-thread executor. The runnable posts growing snapshots
 * of found folders and supported files to the handler, which copies them into mVideoList for the
 * adapter. A random id per scan, together with the static stopThread flag, makes a new scan cut
 * short the previous one and makes the handler ignore its late messages. Tapping a folder descends
 * into it; tapping a file calls WifiShareService.sendFile and closes the screen.
 */
package com.nd.android.player.activity.more;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.bean.VideoItem;
import com.nd.android.player.service.WifiShareService;
import com.nd.android.player.util.MediaDataBaseUtil;
import com.nd.android.player.util.StringUtil;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.util.VideoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShareLocalVideoActivity extends Activity{
	public static final int MSG_DATA_EMPTY = 100;
	public static final int MSG_DATA_NEW = 101;
	public static final int MSG_DATA_REFRESH = 102;
	/**
	 * Intent extra key for an optional start directory.
	 */
	public static final String PATH = "PATH";
	/**
	 * Shared by all scans: a new runnable's constructor sets it to stop the running scan and its
	 * recursive isContainFile. The new run clears it when it starts.
	 */
	public static boolean stopThread = false;
	protected SharedPreferences sp;
	private File mCurrentFile = Environment.getExternalStorageDirectory();
	private static final String ROOT_DIR = SystemConst.LOCALVIDEO_PATH;	
	private TextView mBackDirView;
	private ListView mFileListView;
	private LinearLayout mEmptyView;
	private ArrayList<VideoItem> mVideoList = new ArrayList<VideoItem>();
	private Context mContext;	
	private ExecutorService executor = null;
	private String mOrginalPath;
	/**
	 * Random id of the newest scan; the handler only accepts messages whose arg1 equals it.
	 */
	private int id;
	private Random rand = new Random();
	
	private String username;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.manager_localvideo);
		super.onCreate(savedInstanceState);
		mContext = this;
		
		username = getIntent().getStringExtra("user");
		// Without a target user the screen closes right away and skips all setup, so executor
		// stays null; onDestroy checks for that.
		if (StringUtil.isNull(username)) {
			TheUtility.showDownloadTip(mContext, "请先选择目标设备");
			finish();
		} else {
			sp = mContext.getSharedPreferences("SYSTEM_SETTING", 0);
			mOrginalPath = getIntent().getStringExtra(PATH);
			executor = Executors.newFixedThreadPool(1);
			if(mOrginalPath != null && !"".equals(mOrginalPath)){
				setParentFilePath(mOrginalPath);
			}else{
				mOrginalPath = ROOT_DIR;
				setParentFilePath(ROOT_DIR);
			}
			findView();
			initBackDirViews();
			initListView();
			initDataModel();
		}
	}
	
	@Override
	protected void onDestroy() {		
		if (executor != null) {
			executor.shutdownNow();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Makes sure the path is a directory: a missing one is created with mkdir, which creates only
	 * the last path element. An existing plain file at that path is deleted and replaced by a
	 * directory.
	 */
	private void setParentFilePath(String path) {
		try {
			mCurrentFile = new File(path);
			if (!mCurrentFile.exists()) {
				mCurrentFile.mkdir();
			}
			if (mCurrentFile.exists() && mCurrentFile.isFile()) {
				mCurrentFile.delete();
				mCurrentFile.mkdir();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void findView() {
		mBackDirView = (TextView) findViewById(R.id.backDir);
		mFileListView = (ListView) findViewById(R.id.other_videolist_view);
		mEmptyView = (LinearLayout) findViewById(R.id.other_videolist_empty);
	}

	// 要层次返回父目录
	private void initBackDirViews() {
		mBackDirView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_back_selector, 0, 0, 0);
		String path = getString(R.string.myvideo_other_back_dir) + "\n" + mCurrentFile.getAbsolutePath();
		mBackDirView.setText(path);
		mBackDirView.setTextSize(14);
		// At the external storage root there is no parent to go back to, so the disabled back icon
		// is shown.
		if (mCurrentFile.equals(Environment.getExternalStorageDirectory())) {
			mBackDirView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_back_disable, 0, 0, 0);
		}
		mBackDirView.setCompoundDrawablePadding(10);
		mBackDirView.setGravity(Gravity.CENTER_VERTICAL);
		mBackDirView.setPadding(10, 5, 0, 5);
		mBackDirView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					backParentDir();			
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 返回到父目录,并跟新除了文件列表
	private void backParentDir() {
		// Going up stops at the external storage root with a tip, and also when the parent is
		// missing or does not exist.
		if (mCurrentFile.equals(Environment.getExternalStorageDirectory())) {
			TheUtility.showDownloadTip(mContext, R.string.myvideo_other_root_dir);
			return;
		}
		File parentFile = mCurrentFile.getParentFile();
		if (parentFile == null ||!parentFile.exists()) {
			return;
		}
		mCurrentFile = parentFile;
		String path = getString(R.string.myvideo_other_back_dir) + "\n" + mCurrentFile.getAbsolutePath();
		mBackDirView.setText(path);
		initDataModel();
		if (mCurrentFile.equals(Environment.getExternalStorageDirectory())) {
			mBackDirView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_back_disable, 0, 0, 0);
		}
	}

	// 初始化Model
	private void initDataModel() {
		// Each call starts a new scan of mCurrentFile with a new id. Building the runnable raises
		// stopThread, so a scan still running on the single worker ends soon and the new one can
		// start.
		this.id = rand.nextInt();
		Runnable mRunale = new OtherVideoRunable(mCurrentFile, handler, mContext,id);
		executor.execute(mRunale);
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Drops messages from an earlier scan that arrive after navigation has started a new
			// one.
			if (msg.arg1 != id) {
				return;
			}
			switch (msg.what) {
			case MSG_DATA_EMPTY:
				mVideoList.clear();
				mAdapter.notifyDataSetChanged();
				break;
			case MSG_DATA_NEW:
				// msg.obj is a snapshot of all items found so far. Copying it here keeps
				// mVideoList changed only on this thread, and the screen fills in step by step.
				List<VideoItem> tempList = (List<VideoItem>) msg.obj;
				mVideoList.clear();
				mVideoList.addAll(tempList);
				mAdapter.notifyDataSetChanged();
				break;

			case MSG_DATA_REFRESH:
				mAdapter.notifyDataSetChanged();
				break;
			}

		}
	};
	/**
	 * Returns true if the path is a supported file, or a non-hidden directory with such a file at
	 * any depth. Directories whose names start with "." are not searched. Returns false early once
	 * stopThread is set, so a cancelled scan does not add the folder.
	 */
	public static boolean isContainFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return false;
		} else {
			if (file.isDirectory() && !file.getName().startsWith(".")) {
				File[] childs = file.listFiles();
				// listFiles() returns null for unreadable directories
				if (childs != null) {
					for (int i = 0; i < childs.length; i++) {
						if (stopThread) {
							return false;
						}
						if (isContainFile(childs[i].getAbsolutePath())) {
							return true;
						}
					}
				}
			} else if (TheUtility.isSupportFile(file.getAbsolutePath())) {
				return true;
			}
		}
		return false;
	}
	
	// 初始化列表
	private void initListView() {
		try {
			File file = new File(ROOT_DIR);
			File rootfile = new File(mOrginalPath);
			// The empty view is attached only when browsing started at ROOT_DIR. File.equals
			// compares the path names, not the files on disk.
			if(file.equals(rootfile)){
				mFileListView.setEmptyView(mEmptyView);
			}
			mFileListView.setAdapter(mAdapter);
			mFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {						
						VideoItem video = mVideoList.get(position);
						File file = new File(video.getFilePath());
						// A negative size marks a folder entry, as set by the scanner with -1.
						if (video.getFileSize() < 0) {
							enterDirectory(file);
						} else {// 向其他设备发送文件
							// Sends the file to the chosen user, then closes this screen.
							WifiShareService.sendFile(username, video.getFilePath());
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 进入下一层目录
	private void enterDirectory(File file) {
		try {
			mCurrentFile = file;
			String path = getString(R.string.myvideo_other_back_dir) + "\n" + mCurrentFile.getAbsolutePath();
			mBackDirView.setText(path);
			initDataModel();
			// After going down one level, the back button shows the normal (enabled) icon.
			mBackDirView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_back_normal, 0, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mVideoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mVideoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// dirName and videoInfo are looked up again on every call, because they are not kept
			// in the ViewHolder.
			if (mVideoList.size() < 1) {
				return null;
			}
			VideoItem video = mVideoList.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.manager_localvideo_item, null);
				holder = new ViewHolder();
				holder.iconView = (ImageView) convertView.findViewById(R.id.localVideoIcon);
				holder.fileName = (TextView) convertView.findViewById(R.id.fileName);
				holder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
				holder.duration = (TextView) convertView.findViewById(R.id.play_time);
				holder.unread = (ImageView) convertView.findViewById(R.id.unread);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TextView dirView = (TextView) convertView.findViewById(R.id.dirName);
			LinearLayout videoInfo = (LinearLayout) convertView.findViewById(R.id.videoInfo);
			TextView dirName;
			// Folder rows hide the video details and show only the name. File rows show a
			// thumbnail (or the default picture), the formatted size and the play position.
			if (video.getFileSize() < 0) {
				holder.iconView.setImageResource(R.drawable.other_folder);
				dirView.setText(video.getFileName());
				videoInfo.setVisibility(View.GONE);
				dirView.setVisibility(View.VISIBLE);
				holder.unread.setVisibility(View.GONE);
			} else {
				dirName = (TextView) convertView.findViewById(R.id.dirName);
				videoInfo.setVisibility(View.VISIBLE);
				dirName.setVisibility(View.GONE);
				holder.unread.setVisibility(View.GONE);
				
				Bitmap bitmap = VideoUtil.getVideoThumb(mContext, video.getID());
				if(bitmap == null){
					holder.iconView.setImageResource(R.drawable.bg_default);
				}else{
					holder.iconView.setImageBitmap(bitmap);
				}
				holder.fileName.setText(video.getFileName());
				holder.fileSize.setText(StringUtil.parseLongToKbOrMb(video.getFileSize()));
				long duration = video.getDuration();
				long bookMark = video.getBookMark();
				// The position text appears only when both values are non-zero. For example, a
				// bookmark of 60000 ms and a duration of 120000 ms show both msToString results
				// joined as "bookmark/duration".
				if (bookMark == 0 || duration == 0) {
					holder.duration.setText("");
				} else {
					StringBuilder builder = new StringBuilder();
					builder.append(StringUtil.msToString(bookMark));
					builder.append("/");
					builder.append(StringUtil.msToString(duration));
					holder.duration.setText(builder.toString());
				}
			}
			return convertView;
		}
	};

	class OtherVideoRunable implements Runnable {
		private File mCurrentFile;
		private List<VideoItem> videoList = new ArrayList<VideoItem>();
		private Handler handler;
		private Context mContext;
		private int id;

		public OtherVideoRunable(File mCurrentFile, Handler handler, Context mContext,int id) {
			this.mCurrentFile = mCurrentFile;
			this.handler = handler;
			this.mContext = mContext;
			this.id = id;
			// Signals any scan that is already running to stop; see stopThread.
			stopThread();
		}
		public void stopThread(){
			stopThread = true;
		}
		@Override
		public void run() {
			try {
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				// Clears the flag for this scan. A newer runnable constructed after this point
				// sets it again and ends this loop.
				stopThread = false;
				File[] files = mCurrentFile.listFiles();
				if (files != null && files.length >= 1) {
					for (int i = 0; i < files.length; i++) {
						File file = files[i];
						if (stopThread == true) {
							break;
						}
						if (file.isDirectory() && !file.getName().startsWith(".")) {
							if (isContainFile(file.getAbsolutePath())) {
								VideoItem item = new VideoItem();
								item.setFilePath(file.getAbsolutePath());
								item.setFileName(file.getName());
								// Size -1 marks the entry as a folder for the adapter and the
								// click handler.
								item.setFileSize(-1l);
								videoList.add(item);
								// Each found entry posts a new copy of the whole list so far. This
								// keeps videoList owned by this thread and lets the screen fill in
								// gradually.
								Message msg = handler.obtainMessage(MSG_DATA_NEW,
										id, 0, new ArrayList<VideoItem>(videoList));
								handler.sendMessage(msg);
							}
						} else if (TheUtility.isSupportFile(file.getAbsolutePath())) {
							VideoItem item = new VideoItem();
							item.setFilePath(file.getAbsolutePath());
							item.setFileName(file.getName());
							item.setFileSize(file.length());
							// Fills in the rest of the item, such as ID, duration and bookmark,
							// from the media database, so the adapter can show a thumbnail and the
							// play position.
							MediaDataBaseUtil.setVideoItemFromDataBase(mContext,item);
							videoList.add(item);
							Message msg = handler.obtainMessage(MSG_DATA_NEW,
									id, 0, new ArrayList<VideoItem>(videoList));
							handler.sendMessage(msg);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	static class ViewHolder {
		ImageView iconView;
		ImageView unread;
		TextView fileName;
		TextView fileSize;
		TextView duration;

	}

}
