/*
 * Lists downloaded albums and lets the user open, inspect or delete them; each album is a
 * subfolder of the order-video directory that holds supported media files. On every resume the
 * folder is rescanned into mAlbumList, newest first, and empty folders that are not downloading
 * are pruned. A fresh adapter is then bound and the storage bar refreshed. mAlbumList is the
 * shared state: the adapter, click handlers and dialogs all index it by list position, so any
 * removal must happen in that list before notifyDataSetChanged. Returning from the detail screen
 * refreshes that album's count and unwatched flag, and reloads play history for the rows'
 * last-watched label.
 */
package com.nd.android.player.activity.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.base.BaseContentActivity;
import com.nd.android.player.bean.Album;
import com.nd.android.player.bean.VideoItem;
import com.nd.android.player.download.FileFetch;
import com.nd.android.player.service.CommonDownloadService;
import com.nd.android.player.util.FileUtil;
import com.nd.android.player.util.LogUtil;
import com.nd.android.player.util.MediaDataBaseUtil;
import com.nd.android.player.util.MenorySizeUtil;
import com.nd.android.player.util.PageShowUtil;
import com.nd.android.player.util.StringUtil;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.xmlutil.XMLParse;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*****************************************
 * Description:已下载视频列表
 *
 *****************************************/
public class DownloadedActivity extends BaseContentActivity {
	public static final String ALBUM = "ALBUM";
	public static final String DIRECTORY = "DIRECTORY";
	public static final String POSITION = "POSITION";
	/**
	 * Request code for the detail screen; onActivityResult refreshes only for this code together
	 * with RESULT_OK.
	 */
	public static final int REQUEST_SHOWVEDIO = 0;
	public static final int SHOWINTRODUCE = 1;
	private static final String TAG = "DownloadedActivity";
	protected PopupWindow mPopupWindow;
	private List<Album> mAlbumList = new ArrayList<Album>();
	private OrderVideoAdapter mAdapter;

	/**
	 * Maps album name to its play-history item; getHistoryMap fills it only from onActivityResult,
	 * so rows show just the video count until the user returns from the detail screen.
	 */
	private Map<String, VideoItem> mHistoryMap = new HashMap<String, VideoItem>();
	private ListView mAblumListView;
	private TextView mSpaceTextView;
	private LinearLayout mEmptyView;
	private ProgressBar mSpaceProgressBar;

	/**
	 * Owner for dialogs: the enclosing activity when this one is embedded in a parent, otherwise
	 * this activity.
	 */
	private Activity parentActivtiy = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.downloaded_list);
		super.onCreate(savedInstanceState);
		findView();
		parentActivtiy = getParent()==null?this:getParent();
		LogUtil.d(TAG, "OnCreate finish time: " + new Date(System.currentTimeMillis()).toLocaleString());
	}

	private void initData(String path) {
		try {
			mAlbumList = getOrderAlbumList(path);
		} catch (Exception e) {
			LogUtil.e(TAG, "initData error " + e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		// Rescanning here rather than once in onCreate picks up downloads finished or folders
		// deleted while the screen was hidden; initListView binds a new adapter each time.
		initData(SystemConst.ORDERVIDEO_PATH);
		initSpaceView();
		initListView();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SHOWVEDIO && resultCode == RESULT_OK) {
			// The detail screen must return the same "position" extra that enterVideoList gave it;
			// a result without an extras bundle would throw here.
			int position = data.getExtras().getInt("position");
			Album albumTemp = mAlbumList.get(position);
			String albumPath = albumTemp.getAlbumDirectory().getAbsolutePath();
			// Only this album is recounted, so its row reflects videos deleted inside the detail
			// screen without rescanning every folder.
			List<File> fileList = TheUtility.listFiles(albumPath, TheUtility.mSupportMediaTypeList, null, false);
			albumTemp.setVideoSum(fileList.size());
			if (MediaDataBaseUtil.getUnWatchNumber(mContext, albumPath) > 0) {
				albumTemp.setHasUnWatchVideo(true);
			} else {
				albumTemp.setHasUnWatchVideo(false);
			}

			getHistoryMap();
			initSpaceView();
			mAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void findView() {
		mEmptyView = (LinearLayout) findViewById(R.id.order_albumlist_empty);
		mSpaceProgressBar = (ProgressBar) findViewById(R.id.download_list_progress);
		mSpaceTextView = (TextView) findViewById(R.id.download_list_size);
		mAblumListView = (ListView) findViewById(R.id.order_albumlist_view);
	}

	/**
	 * Progress is the used share of external storage as a percentage; the text fills
	 * common_space_info with the total and available sizes.
	 */
	private void initSpaceView() {
		mSpaceProgressBar.setProgress(MenorySizeUtil.getUsePercentExternal());
		mSpaceTextView.setText(getString(R.string.common_space_info, MenorySizeUtil.getTotalExternalMemorySize(), MenorySizeUtil.getAvailableExternalMemorySize()));
		mSpaceTextView.requestFocus();
	}

	private void initListView() {
		mAblumListView.setEmptyView(mEmptyView);
		mAdapter = new OrderVideoAdapter();
		mAblumListView.setAdapter(mAdapter);
		mAblumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				enterVideoList(position);
			}
		});
		mAblumListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				//判断是否是empty_view
				if((position+1 != mAlbumList.size())||(localEmpty))
				{
				AlertDialog dialog = new AlertDialog.Builder(parentActivtiy)
						.setTitle(R.string.common_choose_operate)
						.setItems(R.array.order_album_option, new LocalListener(position)).create();
				dialog.show();
				}
				// Returning true consumes the long press, so the item click handler does not also
				// open the video list.
				return true;
			}
		});
	}

	private class LocalListener implements DialogInterface.OnClickListener {
		private int position;

		public LocalListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the index of the chosen entry in order_album_option: 0 opens the video
			// list, 1 the album info, 2 deletion; any other index does nothing.
			switch (which) {
				case 0:
					enterVideoList(position);
					break;
				case 1:
					enterAlbumInfo(position);
					break;
				case 2:
					deleteAlbum(position);
					break;
			}
		}
	}

	private void enterVideoList(int position) {
		try {
			Intent intent = new Intent(mContext, DownloadedDetailActivity.class);
			Bundle extras = new Bundle();
			// The Album is passed by serialization, so the detail screen works on its own copy;
			// changes come back only through onActivityResult.
			extras.putSerializable("album_info", mAlbumList.get(position));
			extras.putInt("position", position);
			intent.putExtras(extras);
			startActivityForResult(intent, REQUEST_SHOWVEDIO);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void enterAlbumInfo(int position) {
		try {
			Intent albumInfoIntent = new Intent(mContext, AlbumInfoActivity.class);
			Bundle albumInfoExtras = new Bundle();
			albumInfoExtras.putSerializable("album_info", mAlbumList.get(position));
			albumInfoIntent.putExtras(albumInfoExtras);
			startActivity(albumInfoIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks for active download tasks whose Cname equals the album's folder name. If one exists,
	 * the prompt warns that the album is downloading, and confirming removes every matching task
	 * and cancels the notification posted under the app_name id before deleting. Otherwise a plain
	 * confirmation is shown. Either way nothing is deleted until the user confirms, and cancel
	 * only closes the dialog.
	 */
	private void deleteAlbum(int position) {
		final Album album = mAlbumList.get(position);
		final List<FileFetch> fetchList = CommonDownloadService.getObserveDownloadTaskList();
		for (FileFetch fileFetch : fetchList) {
			String albumName = fileFetch.getFetchInfo().getCname();
			if (album.getAlbumName().equals(albumName))//找到了
			{
				final int finalPosition = position;
				///是否删除文件提示对话框
				new AlertDialog.Builder(parentActivtiy).setTitle(R.string.common_label_prompt).setMessage(R.string.order_label_deleteDownloadingAlbumTip)
						.setPositiveButton(R.string.common_button_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								try {
									for (FileFetch fileFetch : fetchList) {
										String albumName = fileFetch.getFetchInfo().getCname();
										if (album.getAlbumName().equals(albumName))//找到了,删除下载的队列
										{
											CommonDownloadService.removeDownloadingFileFetch(fileFetch);
										}
									}
									//取消任务栏通知
									NotificationManager mnotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
									mnotificationManager.cancel(R.string.app_name);
									deleteAlbumDetail(finalPosition);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).setNegativeButton(R.string.common_button_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								return;
							}
						}).create().show();
				// Returns after the first matching task so only one prompt appears; the confirm
				// handler itself removes all matches.
				return;
			}
		}
		///是否删除文件提示对话框
		new AlertDialog.Builder(parentActivtiy).setTitle(R.string.common_label_prompt).setMessage(R.string.order_label_deleteAlbumTip)
				.setPositiveButton(R.string.common_button_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							deleteAlbumDetail(position);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton(R.string.common_button_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						return;
					}
				}).create().show();
	}

	/*****************************************
	 * Description:根据下标位置删除下载的视频文件和xml文件
	 * @params position 删除的视频位置
	 ******************************************/
	private void deleteAlbumDetail(int position) {
		// Removes media database rows whose _data starts with the album path and a separator. Single quotes are
		// doubled for the SQL literal, so /sdcard/It's becomes /sdcard/It''s.
		XMLParse.deleteDbRecord(mContext, null, "_data like '" + mAlbumList.get(position).getAlbumDirectory().getAbsolutePath().replace("'", "''") + File.separator + "%'");
		// The database rows and the folder are removed while position still points at this album;
		// removing it from mAlbumList first would make both calls act on the next album.
		FileUtil.deleteDirectory(mAlbumList.get(position).getAlbumDirectory().getAbsolutePath());
		// Removing the entry before notifyDataSetChanged keeps getCount and the positions used by
		// click listeners in step with the list view.
		mAlbumList.remove(position);
		initSpaceView();
		TheUtility.showDownloadTip(mContext, R.string.common_delete_success);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the name lookup from the global history list; if two history items share an album
	 * name, the later one wins. A null historyList leaves the map empty.
	 */
	private void getHistoryMap() {
		try {
			mHistoryMap.clear();
			if (PlayerApplication.historyList != null) {
				for (VideoItem history : PlayerApplication.historyList) {
					mHistoryMap.put(history.getAlbumName(), history);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the album has no history entry, which makes getView show only the count.
	 */
	private String getHistoryVideoName(String albumName) {
		String name = null;
		try {
			name = (mHistoryMap == null || albumName == null || mHistoryMap.get(albumName) == null) ? null : mHistoryMap.get(albumName).getFileName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	protected class OrderVideoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAlbumList.size();
		}

		@Override
		public Object getItem(int position) {
			return mAlbumList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.downloaded_list_item, null);
				holder = new ViewHolder();
				holder.cover = (ImageView) convertView.findViewById(R.id.order_cover_icon);
				holder.albumName = (TextView) convertView.findViewById(R.id.order_albumName);
				holder.count = (TextView) convertView.findViewById(R.id.order_count);
				holder.watch = (ImageView) convertView.findViewById(R.id.order_album_watch);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Album album = mAlbumList.get(position);
			if (album != null) {
				// The background is reset and the image set or cleared on every bind because rows
				// are recycled; without clearing, a row with no cover would keep the previous
				// album's cover.
				Bitmap coverBitmap = VideoBusinessHelper.getCoverFileBitmap(album);
				holder.cover.setBackgroundResource(R.drawable.album_backgroud);
				if (coverBitmap != null) {
					holder.cover.setImageBitmap(coverBitmap);
				} else {
					holder.cover.setImageBitmap(null);
				}
				// pos is captured on each bind, so a recycled row's cover click opens the album it
				// now shows.
				final int pos = position;
				holder.cover.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent albumInfoIntent = new Intent(mContext, AlbumInfoActivity.class);
						Bundle albumInfoExtras = new Bundle();
						albumInfoExtras.putSerializable("album_info", mAlbumList.get(pos));
						albumInfoIntent.putExtras(albumInfoExtras);
						startActivity(albumInfoIntent);
					}
				});
				holder.albumName.setText(PageShowUtil.convertStringInfo(album.getAlbumName(), getString(R.string.common_global_unknow)));
				String videoName = getHistoryVideoName(album.getAlbumName());
				String countText = null;
				// For an album with 5 videos and no history, only order_label_videoNum filled with
				// 5 is shown; with history, the formatted last video name follows after a comma.
				if (videoName == null) {
					countText = getString(R.string.order_label_videoNum, album.getVideoSum());
				} else {
					countText = getString(R.string.order_label_videoNum, album.getVideoSum()) + "," + getString(R.string.order_label_videoName, StringUtil.formatAlbumName(videoName));
				}
				holder.count.setText(countText);
				if (album.getHasUnWatchVideo()) {
					holder.watch.setImageResource(R.drawable.album_notplay);
				} else {
					holder.watch.setImageResource(R.drawable.album_played);
				}
			}
			return convertView;
		}
	}

	/**
	 * Caches the four row views in the row's tag so findViewById runs only when a row is first
	 * inflated.
	 */
	static class ViewHolder {
		ImageView cover;
		TextView albumName;
		TextView count;
		ImageView watch;
	}

	/******************************************************
	 *Description:下载的集合列表
	 *
	 ******************************************************/
	private List<Album> getOrderAlbumList(String fileDir) {
		//查找filedir路径下的所有的文件夹
		List<Album> albumList = new ArrayList<Album>();
		try {
			// Scans the direct children of fileDir, skipping plain files; each other entry becomes
			// an album when TheUtility.listFiles finds supported media in it. A missing directory
			// gives an empty list, and an exception mid-scan returns the albums gathered so far,
			// unsorted.
			File dirFile = new File(fileDir);
			if (dirFile.exists()) {
				File[] files = dirFile.listFiles();
				if (files != null && files.length > 0) {
					for (File file : files) {
						if (!file.isFile()) {
							List<File> fileList = TheUtility.listFiles(file.getAbsolutePath(), TheUtility.mSupportMediaTypeList, null, false);
							//如果是空文件夹，且不是正在下载的文件夹，删除空文件
							if (fileList.size() < 1) {
								//判断是否是下载文件夹
								if (!isDownloadFile(file)) {
									// Folders with no media and no .dat file are removed from
									// disk; a .dat file marks a download still in progress, so
									// that folder is kept though not listed.
									FileUtil.delele(file.getAbsolutePath());
									LogUtil.d(TAG, "delete folder:  " + file.getAbsolutePath());
								}
							} else {
								Album album = new Album();
								// The update time comes from the album's own
								// <folder>/<folder>.xml; without it, the epoch Date(0) is used, so
								// such albums sort after every dated one.
								File xmlFile = new File(file.getAbsoluteFile() + "/" + file.getName() + ".xml");
								if (xmlFile.exists()) {
									album.setUpdateTime(new Date(xmlFile.lastModified()));

								} else {
									album.setUpdateTime(new Date(0));
								}
								album.setAlbumName(file.getName());
								album.setAlbumDirectory(file);
								album.setVideoSum(fileList.size());
								// hasUnWatchVideo keeps Album's default when there are no
								// unwatched items.
								if (MediaDataBaseUtil.getUnWatchNumber(mContext, file.getAbsolutePath()) > 0) {
									album.setHasUnWatchVideo(true);
								}
								albumList.add(album);
							}
						}
					}
				}
			}
			//按更新时间排序
			Collections.sort(albumList, new Comparator<Album>() {
				public int compare(Album o1, Album o2) {
					//更新时间越晚越靠前，没有更新时间的排在后面
					if (o1.getUpdateTime() == null) {
						return 1;
					}
					if (o2.getUpdateTime() == null) {
						return -1;
					}

					// Negated to sort newest first: comparing a 12:00 album with a 10:00 one gives
					// 1, negated to -1, so the 12:00 album comes first. The null checks would push
					// undated albums last, though this method always sets a time.
					return -o1.getUpdateTime().compareTo(o2.getUpdateTime());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return albumList;
	}

	private boolean localEmpty = true;

	/**
	 * True as soon as any child's name contains ".dat" anywhere, so both "a.dat" and "clip.data"
	 * count.
	 */
	public boolean isDownloadFile(File file){
		File[] fileList = file.listFiles();
		boolean flag = false;
		for(File tempFile:fileList){
			if(tempFile.getName().contains(".dat")){
				flag = true;
				break;
			}
		}
		return flag;
	}
}
