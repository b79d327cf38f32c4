/*
 * Groups the download service's observed task list into one Album per album name and lists them
 * with counts, the names of items being downloaded and a start/pause icon. onResume rebuilds the
 * list from CommonDownloadService every time and refreshes the adapter. Tapping an album opens
 * DownloadingDetailActivity for a result, and onActivityResult then recounts only that album from
 * the live task list, dropping it once no tasks remain. A long press offers start/pause, delete or
 * cancel for the album held in selectAlbum. An arrange view shows a DragableListView over the same
 * mAlbumList, and its confirm button writes each album's position into its tasks' album order.
 */
package com.nd.android.player.activity.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.bean.Album;
import com.nd.android.player.download.FileFetch;
import com.nd.android.player.download.FileFetchBean;
import com.nd.android.player.service.CommonDownloadService;
import com.nd.android.player.util.StringUtil;
import com.nd.android.player.view.DragableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadingActivity extends Activity{
	
	private Context mContext;
	/**
	 * The hosting parent activity when there is one, else this activity; dialogs are built on it
	 * so they attach to the parent's window when this screen runs embedded in another activity.
	 */
	private Context parentContext;
	/**
	 * Shared by both adapters and all listeners; initDataModel swaps in a new list, and the
	 * adapters see it because they read this field on every call.
	 */
	private List<Album> mAlbumList = new ArrayList<Album>();
	private static String ORDER_VIDEO_PATH = SystemConst.ORDERVIDEO_PATH;
	private ListView mListView;
	/**
	 * Album of the last long press; LongClickListener acts on it after the menu closes, so it is
	 * set before the dialog is shown.
	 */
	protected Album selectAlbum;
	private TextView AlbumSumTextView;
	private ArrangeAdapter arrangeAdapter = new ArrangeAdapter();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		parentContext = this.getParent() == null ? this : this.getParent();
		initAlbumListView();
	}
	
	/**
	 * Sets the main layout and rewires the list, which also brings the screen back from the
	 * arrange layout; on first creation the count shown is 0 until onResume fills the list.
	 */
	private void initAlbumListView() {
		setContentView(R.layout.manage_download_main);
		initListView();
		AlbumSumTextView = (TextView)findViewById(R.id.download_album_sum);
		AlbumSumTextView.setText(getString(R.string.download_album_count, mAlbumList.size()));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds from the service instead of keeping earlier state, so changes made on other
		// screens appear each time this one returns.
		initDataModel(ORDER_VIDEO_PATH);
		mAlbumAdapter.notifyDataSetChanged();
		// Inside ManageActivity the tab's view goes on screen only after onResume, and a list that
		// is not on screen takes no notice, so it is told again once it is shown.
		mListView.post(new Runnable() {
			public void run() {
				mAlbumAdapter.notifyDataSetChanged();
			}
		});
		AlbumSumTextView.setText(getString(R.string.download_album_count, mAlbumList.size()));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the detail screen started with request code 0 from an item click lands here; its
		// result carries back the album name that was passed in.
		if(requestCode == 0 && resultCode == RESULT_OK){//受影响的专辑
			String albumName = data.getStringExtra("album_title");
			Album album = getAlbumFromAlbumName(albumName);
			List<FileFetch> tempFetchList = CommonDownloadService.getObserveDownloadTaskList();
			// Counts are rebuilt from scratch: tasks in this album that are downloading X, paused,
			// and downloading Y give sum 3, downloading 2, status true and text "X Y", with a
			// space only between names.
			int sumTemp = 0, sumDownloadingTemp = 0;
			boolean albumStatusTemp = false;
			String textDownloadingTemp = "";
			for(FileFetch fileFetch : tempFetchList){
				String cName = fileFetch.getFetchInfo().getCname();
				if(albumName.equals(cName)){
					sumTemp++;
					int status = fileFetch.getFinalState();
					if(FileFetch.isDownloadingStatus(status)){
						albumStatusTemp = true;
						sumDownloadingTemp++;
						textDownloadingTemp += (textDownloadingTemp.length() == 0 ? "" : " ") + StringUtil.formatAlbumName(fileFetch.getFetchInfo().getResName());
					}
				}
			}
			
			//全部都下载完毕
			if(sumTemp == 0){
				mAlbumList.remove(album);
				AlbumSumTextView.setText(getString(R.string.download_album_count, mAlbumList.size()));
			}else{//还有未下载的
				album.setDownloadSum(sumTemp);
				album.setAlbumStatus(albumStatusTemp);
				album.setDownloadingSum(sumDownloadingTemp);
				album.setDownloadingText(textDownloadingTemp);
			}
			mAlbumAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Linear search by exact name; returns the first match, or null when no album has that name.
	 */
	private Album getAlbumFromAlbumName(String albumName){
		for(Album album : mAlbumList){
			if(album.getAlbumName().equals(albumName)){
				return album;
			}
		}
		return null;
	}
	
	
	/**
	 * Groups tasks by Cname in the service list's order, so albums appear in the order of their
	 * first task. Example: tasks A downloading, A paused and B paused give A with sum 2,
	 * downloading sum 1 and status true, and B with sum 1, downloading sum 0 and status false.
	 * Tasks with an empty Cname are skipped.
	 */
	protected void initDataModel(String fileDir) {
		// A new list each call keeps counts from adding onto an earlier pass; if an exception
		// occurs, the albums built so far stay and the error is only logged.
		mAlbumList = new ArrayList<Album>();
		try{
			List<FileFetch> tempFetchList = CommonDownloadService.getObserveDownloadTaskList();
			for(FileFetch fileFetch : tempFetchList){
				String albumName = fileFetch.getFetchInfo().getCname();
				if(!"".equals(albumName)){
					boolean isExist = false;
					for(Album album : mAlbumList){
						if(albumName.equals(album.getAlbumName())){
							isExist = true;
							int sumTemp = album.getDownloadSum();
							sumTemp += 1;
							album.setDownloadSum(sumTemp);
							int status = fileFetch.getFinalState();
							if(FileFetch.isDownloadingStatus(status)){
								album.setAlbumStatus(true);//此时albumStatus为true，播放暂停按钮的状态值
								int downingSumTemp = album.getDownloadingSum();
								downingSumTemp += 1;
								album.setDownloadingSum(downingSumTemp);//正在下载的数量，播放暂停按钮的样式按此值确定
								String downingTextTemp = album.getDownloadingText();
								// Appends after a space, so the text collects the names of all of
								// the album's downloading tasks.
								album.setDownloadingText(downingTextTemp + " " + StringUtil.formatAlbumName(fileFetch.getFetchInfo().getResName()));
							}
							break;
						}
					}
					if(!isExist){
						Album mAlbum = new Album();
						mAlbum.setAlbumName(albumName);
						mAlbum.setDownloadSum(1);
						mAlbum.setAlbumDirectory(new File(ORDER_VIDEO_PATH + "/" + albumName));
						int status = fileFetch.getFinalState();
						if(FileFetch.isDownloadingStatus(status)){
							mAlbum.setAlbumStatus(true);//此时albumStatus为true，播放暂停按钮的状态值
							mAlbum.setDownloadingSum(1);//正在下载的数量，播放暂停按钮的样式按此值确定
							mAlbum.setDownloadingText((StringUtil.formatAlbumName(fileFetch.getFetchInfo().getResName())));
						}else{
							mAlbum.setAlbumStatus(false);
							mAlbum.setDownloadingSum(0);
						}
						mAlbumList.add(mAlbum);
					}
				}
			}
		}catch(Exception e){
			Log.e("initDataModel", "getDownloadAlbumList : error");
		}
	}
	
	protected void initListView() {
		mListView = (ListView)findViewById(R.id.manage_album_listview);
		mListView.setAdapter(mAlbumAdapter);
		// common_empty_tip is shown while the adapter reports no albums.
		mListView.setEmptyView(findViewById(R.id.common_empty_tip));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Album album = mAlbumList.get(position);
				Intent mIntent = new Intent(DownloadingActivity.this,DownloadingDetailActivity.class);
				mIntent.putExtra("album_title", album.getAlbumName());
				// Request code 0 is the value onActivityResult checks before recounting the
				// returned album.
				startActivityForResult(mIntent, 0);//需要返回值
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
            	selectAlbum = mAlbumList.get(pos);
                // Menu positions match LongClickListener's cases: 0 is start or pause, labelled
                // from the album's current status, 1 is delete, and 2 is cancel, which has no case
                // and only closes the dialog.
                CharSequence[] items = new CharSequence[3];
                if(!selectAlbum.getAlbumStatus()){
                	items[0] = mContext.getString(R.string.download_options_start);
                }else{
                	items[0] = mContext.getString(R.string.download_options_end);
                }
            	items[1] = mContext.getString(R.string.download_options_delete);
            	items[2] = mContext.getString(R.string.download_options_cancel);
            	new AlertDialog.Builder(parentContext).setTitle(R.string.download_options).setItems(items, new LongClickListener()).create().show();
                // Returning true consumes the long press, so the item click does not fire as well.
                return true;
            }
        }); 
	}
	
	
	/**
	 * setInvisibleItem(-1) only resets the hidden position without invalidating, so the dropped
	 * row shows again on its next bind.
	 */
	private DragableListView.DropListener onDrop = new DragableListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			//将移动项设为可见
			arrangeAdapter.setInvisibleItem(-1);
		}
	};
	
	/**
	 * Moves the album at from to to as the drag passes rows, then hides the row at its new place.
	 * A from past the end is clamped to the last index, and a to past the end appends. Example:
	 * with [A,B,C], drag(0,2) removes A to leave [B,C]; 2 is not below 2, so A is appended to give
	 * [B,C,A] and to stays 2, while drag(0,1) inserts at 1 to give [B,A,C].
	 */
	private DragableListView.DragListener onDrag = new DragableListView.DragListener() {
		@Override
		public void drag(int from, int to) {
			if(from >= mAlbumList.size()){
				from = mAlbumList.size() - 1;
			}
			Album item = mAlbumList.get(from);
			mAlbumList.remove(item);
			if(to >= mAlbumList.size()){
				mAlbumList.add(item);
				to = mAlbumList.size() - 1;
			}else{
				mAlbumList.add(to, item);
			}
			//把移动项设置为不可见
			arrangeAdapter.setInvisibleItem(to);
		}
	};
	

	/**
	 * Replaces the content view, so both the back and confirm handlers call initAlbumListView to
	 * restore the main layout and rebind its views.
	 */
	private void initDragableList() {
		setContentView(R.layout.download_arrange_layout);
		DragableListView listview = (DragableListView)findViewById(R.id.edit_list);
        listview.setAdapter(arrangeAdapter);
        listview.setDragListener(onDrag);
        listview.setDropListener(onDrop);
        
		((TextView)findViewById(R.id.top_title)).setText(R.string.title_download_arrange);

		findViewById(R.id.common_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				initAlbumListView();
				// Back throws away the dragged order by rebuilding the albums from the service.
				initDataModel(ORDER_VIDEO_PATH);
				mAlbumAdapter.notifyDataSetChanged();
				AlbumSumTextView.setText(getString(R.string.download_album_count, mAlbumList.size()));
			}
		});

		TextView oprerateTextView = (TextView) findViewById(R.id.common_operate);
		oprerateTextView.setText(R.string.common_button_confirm);
		oprerateTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Maps each album name to its current index, so with [B,A] every task of B gets
				// album order 0 and every task of A gets 1 before
				// CommonDownloadService.reSortDownloadList is called.
				Map<String, Integer> nameMap = new HashMap<String, Integer>();
				for(int i = 0; i < mAlbumList.size(); i++){
					nameMap.put(mAlbumList.get(i).getAlbumName(), i);
				}
				List<FileFetch> tempFetchList = CommonDownloadService.getObserveDownloadTaskList();
				for(FileFetch fetch : tempFetchList){
					FileFetchBean fetchBean = fetch.getFetchInfo();
					fetchBean.setAlbumOrder(nameMap.get(fetchBean.getCname()));
				}
				CommonDownloadService.reSortDownloadList();
				// The main layout returns without initDataModel, so the list shows mAlbumList in
				// its arranged order.
				initAlbumListView();
			}
		});
	}
	
	/**
	 * Flips the album's status and starts or stops each task that Album.getAlbumDownloadTaskList
	 * returns for its name. A pause also clears the downloading text and sum so the row hides its
	 * downloading line; a start leaves both unchanged until the data model is rebuilt. Callers
	 * refresh the adapter afterwards.
	 */
	private void startOrPauseDownload(Album album){
		List<FileFetch> fileList = Album.getAlbumDownloadTaskList(album.getAlbumName());
		if(!album.getAlbumStatus()){
			album.setAlbumStatus(true);
			for(FileFetch fileFetch : fileList){
				CommonDownloadService.startDownload(fileFetch);
			}
		}else{
			album.setAlbumStatus(false);
			album.setDownloadingText("");
			album.setDownloadingSum(0);
			for(FileFetch fileFetch : fileList){
				fileFetch.stopDownload();
			}
		}
	}
	
	/**
	 * Rows are recycled, so getView sets every field each time, including hiding the downloading
	 * line, and a reused row never keeps the previous album's values.
	 */
	private BaseAdapter mAlbumAdapter = new BaseAdapter() {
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
			Album album = mAlbumList.get(position);
			// if not reuse, then re-inflate layout file
			if(convertView == null) {
				convertView = View.inflate(DownloadingActivity.this, R.layout.manage_download_main_item, null);
			}
			ImageView albumCoverView = (ImageView) convertView.findViewById(R.id.album_image);// 所属专辑的封面图像
			TextView nameView = (TextView) convertView.findViewById(R.id.album_title);// 所属专辑的名字
			TextView waitDownloadNumberView = (TextView) convertView.findViewById(R.id.album_wait_download_number);// 所属专辑中下载的视频数量
			TextView downloadNumberView = (TextView) convertView.findViewById(R.id.album_download_number);// 所属专辑中下载中的视频数量
			ImageView startDownView = (ImageView) convertView.findViewById(R.id.play_icon);// 暂停或播放所属专辑中下载的视频

			// refresh data
			Bitmap coverBitmap = VideoBusinessHelper.getCoverFileBitmap(album);
			// An album with no cover bitmap shows bg_default.
			if(coverBitmap == null){
				albumCoverView.setImageResource(R.drawable.bg_default);
			}else{
				albumCoverView.setImageBitmap(coverBitmap);
			}
			String albumName = album.getAlbumName();
			nameView.setText(albumName);
			waitDownloadNumberView.setText(getString(R.string.download_video_wait_count, album.getDownloadSum()));

			int downloadingSum = album.getDownloadingSum();
			if(downloadingSum == 0){//没有正在下载的课程，隐藏正在下载的视图
				downloadNumberView.setVisibility(View.GONE);
			} else{//有正在下载的课程，显示正在下载视图
				downloadNumberView.setVisibility(View.VISIBLE);
				String downloadingString = getString(R.string.download_video_count, album.getDownloadingText());
				downloadNumberView.setText(downloadingString);
			}
			//播放和暂停按钮的样式
			if(!album.getAlbumStatus()){
				startDownView.setImageResource(R.drawable.download_start);
			}else {
				startDownView.setImageResource(R.drawable.download_pause);
			}
			// The click handler reads the album from this tag, which is set again on every bind,
			// so it acts on the album the row shows now.
			startDownView.setTag(album);
			startDownView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Album album = (Album)v.getTag();
					startOrPauseDownload(album);
					mAlbumAdapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}
	};
	
    //长按菜单
    private class LongClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        	// Taken before the switch and kept final so the delete confirmation, which runs later,
        	// removes the same tasks that existed when the menu item was picked.
        	final List<FileFetch> fileList = Album.getAlbumDownloadTaskList(selectAlbum.getAlbumName());
            switch (which) {
                case 0: //开始或者暂停
                	startOrPauseDownload(selectAlbum);
                	mAlbumAdapter.notifyDataSetChanged();
                    break;
                case 1: //删除 
                	new AlertDialog.Builder(parentContext).setTitle(R.string.common_label_prompt)
            			.setMessage(R.string.tip_download_delete_album)
            			.setPositiveButton(R.string.common_button_confirm, new DialogInterface.OnClickListener() {
            				public void onClick(DialogInterface dialog, int whichButton) {
            					for(FileFetch fileFetch : fileList){
            						CommonDownloadService.removeDownloadingFileFetch(fileFetch);
            					}
            					// Removes the row locally instead of rebuilding from the service,
            					// then updates the header count.
            					mAlbumList.remove(selectAlbum);
            					AlbumSumTextView.setText(getString(R.string.download_album_count, mAlbumList.size()));
            					mAlbumAdapter.notifyDataSetChanged();
            				}
            			}).setNegativeButton(R.string.common_button_cancel, new DialogInterface.OnClickListener() {
            				public void onClick(DialogInterface dialog, int whichButton) {
            				}
            			}).create().show();  
                	break;
            }
        }
    }
    
	/**
	 * Binds rows like mAlbumAdapter on the arrange layout, but draws one position invisible during
	 * a drag so the gap marks where the dragged album will land.
	 */
	private class ArrangeAdapter extends BaseAdapter{
		/**
		 * -1 means no row is hidden.
		 */
		int invisiblePos = -1;
		public void setInvisibleItem(int pos){
			invisiblePos = pos;
			if(pos != -1){
				// Invalidating makes the list rebind its rows so the new hidden position takes
				// effect at once.
				notifyDataSetInvalidated();
			}
		}
		public int getCount() {
			return mAlbumList.size();
		}
		public Object getItem(int position) {
			return mAlbumList.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			Album album = mAlbumList.get(position);
			// if not reuse, then re-inflate layout file
			if(convertView == null) {
				convertView = View.inflate(DownloadingActivity.this, R.layout.download_arrange_item, null);
			}
			ImageView albumCoverView = (ImageView) convertView.findViewById(R.id.album_image);// 所属专辑的封面图像
			TextView nameView = (TextView) convertView.findViewById(R.id.album_title);// 所属专辑的名字
			TextView waitDownloadNumberView = (TextView) convertView.findViewById(R.id.album_wait_download_number);// 所属专辑中下载的视频数量
			TextView downloadNumberView = (TextView) convertView.findViewById(R.id.album_download_number);// 所属专辑中下载中的视频数量

			// refresh data
			Bitmap coverBitmap = VideoBusinessHelper.getCoverFileBitmap(album);
			if(coverBitmap == null){
				albumCoverView.setImageResource(R.drawable.bg_default);
			}else{
				albumCoverView.setImageBitmap(coverBitmap);
			}
			String albumName = album.getAlbumName();
			nameView.setText(albumName);
			waitDownloadNumberView.setText(getString(R.string.download_video_wait_count, album.getDownloadSum()));

			int downloadingSum = album.getDownloadingSum();
			if(downloadingSum == 0){//没有正在下载的课程，隐藏正在下载的视图
				downloadNumberView.setVisibility(View.GONE);
			} else{//有正在下载的课程，显示正在下载视图
				downloadNumberView.setVisibility(View.VISIBLE);
				String downloadingString = getString(R.string.download_video_count, album.getDownloadingText());
				downloadNumberView.setText(downloadingString);
			}

			// Visibility is set both ways because a recycled view may still be INVISIBLE from the
			// position it showed before.
			if(position == invisiblePos){
				convertView.setVisibility(View.INVISIBLE);
			}else{
				convertView.setVisibility(View.VISIBLE);
			}
			// 打开绘制缓存，便于拖动时生成item影像
			convertView.setDrawingCacheEnabled(true);
			return convertView;
		}
	};
	
}
