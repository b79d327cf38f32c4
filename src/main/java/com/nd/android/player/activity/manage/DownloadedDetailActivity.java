/*
 * Lists the playable video files found in an album's directory, sorted by file name, and lets the
 * user play one, open the album's info, or delete one through a long-press menu. onCreate reads
 * the album and a list position from the launching intent, binds the views and installs
 * CommonAdapter. onResume rebuilds mVideoList from disk each time, then refreshes the adapter and
 * the count label. The adapter, playVideo and the delete handlers all index the same mVideoList,
 * so list and adapter positions must stay aligned. Leaving by Back or the back view returns the
 * received position as the result.
 */
package com.nd.android.player.activity.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.player.R;
import com.nd.android.player.activity.player.VideoPlayerActivity;
import com.nd.android.player.bean.Album;
import com.nd.android.player.bean.VideoItem;
import com.nd.android.player.util.LogUtil;
import com.nd.android.player.util.MediaDataBaseUtil;
import com.nd.android.player.util.StringUtil;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.util.VideoUtil;
import com.nd.android.player.xmlutil.XMLParse;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 订购的视频列表 Activity
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DownloadedDetailActivity extends Activity {

	private static final String TAG = "OrderVideoActivity";
	// Reads mVideoList directly on every call, so any removal or reassignment of the list must be
	// followed by notifyDataSetChanged.
	private BaseAdapter mAdapter;
	// Always an ArrayList, because it is assigned only here, from getOrderVideoList, or from a new
	// ArrayList; playVideo relies on this when it casts the list.
	private List<VideoItem> mVideoList = new ArrayList<VideoItem>();
	private LayoutInflater mInflater;
	private Context mContext;
	private Album mAlbum;
	private TextView mBackView;
	private TextView mTitleView;
	private TextView mSpaceTextView;
	private ListView mVideoListView;
	
	// Taken from the launch extras under "position"; finishActivity puts it back unchanged into
	// the result intent.
	private int position;
	
	public final static String POSITION = "POSITION";
	// PLAYLIST, CHOOSE, TYPE and ALBUMNAME are the extras keys that playVideo fills for
	// VideoPlayerActivity.
	public final static String PLAYLIST = "PLAYLIST"; // 播发列表
	public final static String CHOOSE = "CHOOSE"; // 所选视频在播放列表中的编号
	public final static String TYPE = "URL_TYPE";
	public final static String DIRECTORY = "DIRECTORY"; // 影片目录
	public final static String ALBUM = "ALBUM";
	public final static String ALBUMNAME = "ALBUM_NAME";
	public final static String ALBUMURL = "ALBUM_URL";
	
	private LinearLayout mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.downloaded_detail);
		super.onCreate(savedInstanceState);
		mContext = this;
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getExtras returns null when the intent carries no extras, so the launcher must supply a
		// Serializable Album under "album_info".
		Bundle bundle = this.getIntent().getExtras();
		mAlbum = (Album) bundle.getSerializable("album_info");
		position=bundle.getInt("position");
		// The views must be bound before initTitle and initListView use them; the list itself
		// stays empty until onResume, which runs after onCreate, loads it.
		findView();
		initTitle();
		initListView();
	}
	/***
	 * 获得专辑下所有视频文件
	 * @param context
	 * @param album    专辑
	 * @return   返回可播放视频列表   
	 */
	public static List<VideoItem> getOrderVideoList(Context context,Album album) {
		// Returns an empty list when listFiles gives null (for example, a missing directory) or no
		// entries; if an exception occurs, the items collected so far are returned unsorted.
		List<VideoItem> arrayList = new ArrayList<VideoItem>();
		File mCurrentFile = album.getAlbumDirectory();
		try {
			File[] files = mCurrentFile.listFiles();
			if (files == null || files.length < 1) {
				return arrayList;
			}
			for (File file : files) {
				if (TheUtility.isSupportFile(file.getAbsolutePath())) {
					VideoItem videoItem = new VideoItem();
					videoItem.setFilePath(file.getAbsolutePath());
					videoItem.setFileName(file.getName());
					videoItem.setFileSize(file.length());
					// 设置缩略图、书签和总播放时间
					MediaDataBaseUtil.setVideoItemFromDataBase(context, videoItem);
					arrayList.add(videoItem);
				}
			}
			// 按文件名排序
			Collections.sort(arrayList, new Comparator<VideoItem>() {
				@Override
				public int compare(VideoItem object1, VideoItem object2) {
					// to solve the problem of null pointer
					if (object1.getFileName() == null)
						return 1;
					else if (object2.getFileName() == null)
						return -1;
					// A Chinese-locale Collator orders names by that locale's collation rules
					// rather than by raw char values.
					Collator com = Collator.getInstance(Locale.CHINESE);
					return (com.compare(object1.getFileName(), object2.getFileName()));
				}
			});
			return arrayList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	@Override
	protected void onResume() {
		// Rebuilt from disk on every resume, so files and bookmarks that changed while another
		// activity was in front show up on return.
		DownloadedDetailActivity.this.mVideoList = getOrderVideoList(mContext,mAlbum);
		mAdapter.notifyDataSetChanged();
		// Recounted only after the reload, because it reads mVideoList.
		initSpaceView();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes only the key-down of Back and routes it to finishActivity so that the result
		// carries position; the key-up and all other keys go to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private void finishActivity(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		intent.putExtras(bundle);  
		DownloadedDetailActivity.this.setResult(RESULT_OK, intent);
		DownloadedDetailActivity.this.finish();
	}

	private void findView() {
		mTitleView = (TextView) findViewById(R.id.top_title);
		mSpaceTextView = (TextView) findViewById(R.id.order_video_space_info);
		mVideoListView = (ListView) findViewById(R.id.videoListView);
		mEmptyView = (LinearLayout) findViewById(R.id.order_videolist_empty);
		mBackView = (TextView)findViewById(R.id.common_back);
		// The layout may lack the back view, so the listener is attached only when it exists.
		if(mBackView!=null){
			mBackView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					finishActivity();
				}
				
			});
		}
	}

	private void initTitle() {
		mTitleView.setText(mAlbum.getAlbumName());
	}

	// A bookmark of 0 means the item has never been played. For example, 5 videos with 2
	// bookmarked format the label with 5 and 3. The label then takes focus.
	private void initSpaceView() {
		int num = 0;
		for (VideoItem videoItem : mVideoList) {
			if (videoItem.getBookMark() == 0) {
				++num;
			}
		}
		mSpaceTextView.setText(getString(R.string.order_label_videoList_videoNum, mVideoList.size(), num));
		mSpaceTextView.requestFocus();
	}

	private void initListView() {
		mAdapter = new CommonAdapter();
		mVideoListView.setAdapter(mAdapter);
		// The ListView shows mEmptyView by itself whenever the adapter count is 0.
		mVideoListView.setEmptyView(mEmptyView);
		mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				playVideo(position);
			}
		});
		mVideoListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// LocalListener maps menu index 0, 1 and 2 to play, album info and delete, so the
				// entries of R.array.order_video_option must keep that order.
				new AlertDialog.Builder(mContext)
				.setTitle(R.string.common_choose_operate)
				.setItems(R.array.order_video_option, new LocalListener(position))
				.create().show();
				return true;
			}

		});
	}

	/**
	 * 播放视频
	 */
	private void playVideo(int position) {
		Intent playIntent = new Intent(mContext, VideoPlayerActivity.class);
		Bundle bundle = new Bundle();
		try {
			// 播放列表和播放视频在播放列表中的编号
			if("\u5176\u4ed6".equals(mAlbum.getAlbumName())){
				VideoItem videoItem = mVideoList.get(position);
				ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
				videos.add(videoItem);
				bundle.putInt(CHOOSE, 0);
				bundle.putParcelableArrayList(PLAYLIST,videos);
			}else{
				bundle.putInt(TYPE, 1);
				bundle.putParcelableArrayList(PLAYLIST, (ArrayList) mVideoList);
				bundle.putInt(CHOOSE, position);
				bundle.putString(ALBUMNAME, mAlbum.getAlbumName());
			}
			playIntent.putExtras(bundle);
			startActivity(playIntent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 进入专辑信息
	 */
	private void enterAlbumInfo() {
		
		try {
			Intent albumInfoIntent = new Intent(mContext, AlbumInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("album_info", this.mAlbum);
			albumInfoIntent.putExtras(bundle);

			startActivity(albumInfoIntent);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除视频
	 * 
	 * @param position
	 */
	private void deleteVideo(final int position) {
		new AlertDialog.Builder(mContext).setTitle(R.string.common_label_prompt).setMessage(R.string.common_do_delete_verify)
				.setPositiveButton(R.string.common_button_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							// The position is captured at long-press time but read only when the
							// user confirms. The stored record is deleted first; if that throws,
							// the list is left unchanged and the error is only logged.
							VideoItem videoItem = mVideoList.get(position);
							// 先删除数据库，再删除video对象
							XMLParse.deleteDbRecord(mContext, videoItem, null);
							// Removing the item shifts later items down by one, so the adapter is
							// notified and the count label redone at once.
							mVideoList.remove(position);
							mAdapter.notifyDataSetChanged();
							initSpaceView();
							TheUtility.showDownloadTip(mContext, R.string.common_delete_success);
						} catch (Exception e) {
							LogUtil.d(TAG, "Delete Video Exception :" + e.toString());
						}

					}
				}).setNegativeButton(R.string.common_button_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create().show();
	}

	private void deleteAllVideo() {
		new AlertDialog.Builder(mContext).setTitle(R.string.common_label_prompt).setMessage(R.string.order_label_clearVideoTip)
				.setPositiveButton(R.string.common_button_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							// If a deletion throws partway through, the records already deleted
							// stay deleted while mVideoList keeps every item.
							for (VideoItem videoItem : mVideoList) {
								// 先删除数据库，再删除video对象
								XMLParse.deleteDbRecord(mContext, videoItem, null);
							}
							mVideoList = new ArrayList();
							mAdapter.notifyDataSetChanged();
							initSpaceView();
							TheUtility.showDownloadTip(mContext, R.string.common_delete_success);
						} catch (Exception e) {
							LogUtil.d(TAG, "Delete AllVideo Exception :" + e.toString());
						}
					}
				}).setNegativeButton(R.string.common_button_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create().show();
	}

	// Carries the list position of the long-pressed row into the menu's click callback.
	private class LocalListener implements DialogInterface.OnClickListener {
		private int position;

		public LocalListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any other menu index does nothing.
			switch (which) {
			case 0:
				playVideo(this.position);
				break;
			case 1:
				enterAlbumInfo();
				break;
			case 2:
				deleteVideo(this.position);
				break;
			}
		}
	}

	protected class CommonAdapter extends BaseAdapter {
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
			// Ids are just positions, so they shift whenever an item is removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Inflates a row only when there is no recycled view; recycled rows reuse the child
			// views cached in their ViewHolder tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.downloaded_detail_item, null);
				holder = new ViewHolder();

				holder.screenShot = (ImageView) convertView.findViewById(R.id.play_image);
				holder.displayName = (TextView) convertView.findViewById(R.id.display_name);
				holder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
				holder.duration = (TextView) convertView.findViewById(R.id.play_time);
				holder.unread = (ImageView) convertView.findViewById(R.id.unread);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			VideoItem videoItem = mVideoList.get(position);

			if (videoItem != null) {
				// 获取缩略图
				Bitmap bitmap = VideoUtil.getVideoThumb(mContext, videoItem.getID());
				if(bitmap==null){
					holder.screenShot.setImageResource(R.drawable.bg_default);
				}else{
					holder.screenShot.setImageBitmap(bitmap);
				}
				holder.displayName.setText(StringUtil.formatAlbumName(videoItem.getFileName()));
				holder.fileSize.setText(StringUtil.parseLongToKbOrMb(videoItem.getFileSize()));
				long tempDuration = videoItem.getDuration(); // 总播放时间
				long tempBookMark = videoItem.getBookMark(); // 已播放时间

				// A played item shows "played/total"; for example, bookmark 60000 and duration
				// 120000 show msToString of each, joined by "/". A zero duration shows blank text
				// instead.
				if(tempBookMark != 0){
					if (tempDuration == 0) {
						holder.duration.setText("");
					}else{
						holder.duration.setText(new StringBuilder(StringUtil.msToString(tempBookMark)).append("/")
								.append(StringUtil.msToString(tempDuration)).toString());
					}
					holder.unread.setVisibility(View.GONE);
				}else{
					// For a never-played item, the marker is shown only when the name ends in
					// "mp4", ignoring case: "Clip.MP4" shows it and "clip.avi" hides it. The
					// branch below overrides the VISIBLE set just before it.
					holder.duration.setText("");
					// 根据文件扩展名决定是否在界面上显示mp4标志
					holder.unread.setVisibility(View.VISIBLE);
					if(!videoItem.getFileName().toLowerCase().endsWith( "mp4" )){
						holder.unread.setVisibility(View.GONE);
					}else{
						holder.unread.setVisibility(View.VISIBLE);
					}

				}
			}
			return convertView;
		}
	}

	// Caches a row's child views so that binding skips findViewById on recycled rows.
	static class ViewHolder {
		ImageView screenShot;
		TextView displayName;
		ImageView unread;
		TextView fileSize;
		TextView duration;
	}
}
