/*
 * Lists the folders and supported video files of one storage folder, letting the user browse into
 * and out of folders, play a video or delete entries. The start folder comes from the PATH intent
 * extra or falls back to the local video directory, and it is created if missing. Every folder
 * change, resume or deletion calls initDataModel to rebuild the shared lists and then refreshes
 * the adapter. Rows index mFileList, while playback and video row details index mVideoItemList at
 * the row position minus the folder count. Long presses open option dialogs that lead to the same
 * enter, play and delete paths.
 */
package com.nd.android.player.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.base.BaseContentActivity;
import com.nd.android.player.activity.player.VideoPlayerActivity;
import com.nd.android.player.bean.VideoItem;
import com.nd.android.player.util.ChineseComparable;
import com.nd.android.player.util.FileUtil;
import com.nd.android.player.util.MediaDataBaseUtil;
import com.nd.android.player.util.StringUtil;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.util.VideoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 其他视频列表页面
 */
public class OtherVideoActivity extends BaseContentActivity{

	/**
	 * Start folder used when the intent carries no PATH, and the folder that decides whether the
	 * empty view is attached.
	 */
	private final static String  ROOT_DIR = SystemConst.LOCALVIDEO_PATH;// 根目录
	private CommonAdapter  mAdapter;
	/**
	 * Only the non-folder entries of mFileList, in the same sorted order; the whole list is sent
	 * to the player with the chosen index.
	 */
	private ArrayList<VideoItem>  mVideoItemList = new ArrayList<VideoItem>();//用于播放的视频项列表
	private LinearLayout  mEmptyView;//当无数据时，显示"无视频"的view
	/**
	 * Folder and supported-file entries of mCurrentFile after sorting; the adapter's rows mirror
	 * this list one to one.
	 */
	private List<File> mFileList =  new ArrayList<File>() ;
	/**
	 * Folder currently shown; onCreate replaces this default with the intent path or ROOT_DIR.
	 */
	private File  mCurrentFile = Environment.getExternalStorageDirectory();
	private ListView  mFileListView;
    /**
     * Start path from the intent, or ROOT_DIR when the extra is null or empty.
     */
    private String mOrginalPath;
    /**
     * Number of folders in mFileList; subtracting it from a row position gives that file's index
     * in mVideoItemList.
     */
    private int mDirNumber = 0;
    private TextView mBackDirView;
    private TextView mTitleView;
    private View mAdView;
	
	public static final String  TYPE                   = "URL_TYPE"; //播放类型标识
	public static final String  CHOOSE               = "CHOOSE"; //选择位置标识
	public static final String  PLAYLIST          = "PLAYLIST";//视频列表标识	

	public static final String PATH = "PATH";
	public static final String DIRECTORY = "DIRECTORY";
	
	public static final String  ALBUMURL            = "ALBUM_URL"; // ALBUM_URL标识
	public static final String  ALBUMNAME        = "ALBUM_NAME"; // ALBUM_NAME标识
	public static final String  POSITION                  = "POSITION"; // 位置标识
	public static final String ALBUM   = "ALBUM";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.order_other_file);
        super.onCreate(savedInstanceState);
		mOrginalPath = getIntent().getStringExtra(PATH);
		if(mOrginalPath == null || "".equals(mOrginalPath)){
			mOrginalPath = ROOT_DIR;
			setParentFilePath(ROOT_DIR);
		}else{
			setParentFilePath(mOrginalPath);
		}
        
        // findView must run first because each later init step uses its views; initListView
        // creates mAdapter, which onResume and every refresh call.
        findView();
        initTitle();
        initAdView();
        initBackDirViews();
        initDataModel();
        initListView();
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
    @Override
	protected void onResume() {
		// Rescans the folder and reloads stored data for each item so rows reflect changes made
		// while the activity was in the background.
		initDataModel();
		mAdapter.notifyDataSetChanged();
		super.onResume();
	}
    
    /**
     * Makes the path usable as a folder: creates it when missing, and deletes a plain file found
     * there and creates a folder in its place. mkdir creates only the last path segment, and any
     * exception is printed and ignored, so mCurrentFile is set even when creation fails.
     */
    private void setParentFilePath(String path){
    	try{
    		mCurrentFile = new File(path);
    		if (!mCurrentFile.exists())
    			mCurrentFile.mkdir();
    		if (mCurrentFile.exists() && mCurrentFile.isFile()) {
    			mCurrentFile.delete();
    			mCurrentFile.mkdir();
    		}    		
    	}catch (Exception e) {
			e.printStackTrace();
		}
    }
   
    private void findView(){
    	mBackDirView = (TextView) findViewById(R.id.backDir);
    	mFileListView = (ListView) findViewById(R.id.other_videolist_view);
    	mTitleView = (TextView) findViewById(R.id.top_title);
    	mEmptyView=(LinearLayout)findViewById(R.id.other_videolist_empty);
    	mAdView = findViewById(R.id.adView);
    }
    
    
    private void initTitle(){
    	 mTitleView.setText(R.string.myvideo_other_title);
    }
    
    private void initAdView() {
    	 if( PlayerApplication.isShowAd < 1 ){
    		 mAdView.setVisibility(View.GONE);
    	 }
    }
    
    private void initBackDirViews() {
    	mBackDirView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_back_selector, 0, 0, 0);	
    	// The label has two lines: the back text, then the current absolute path.
    	String path =  getString(R.string.myvideo_other_back_dir) + "\n" + mCurrentFile.getAbsolutePath();
    	mBackDirView.setText(path);
    	mBackDirView.setTextSize(14);
    	// At the external storage root the back icon shows as disabled.
    	if(mCurrentFile.equals(Environment.getExternalStorageDirectory())){
    		mBackDirView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_back_disable, 0, 0, 0);
    	}
    	mBackDirView.setCompoundDrawablePadding(10);
    	mBackDirView.setGravity(Gravity.CENTER_VERTICAL);
    	mBackDirView.setPadding(10 ,5, 0, 5);
    	mBackDirView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				try {
					// Going up from the external storage root is refused with a tip; anywhere else
					// the view moves to the parent folder.
					if (mCurrentFile.equals(Environment.getExternalStorageDirectory()) ) {
						TheUtility.showDownloadTip(mContext, R.string.myvideo_other_root_dir);
					} else {
						File upFile = mCurrentFile.getParentFile();
						// getParentFile is null at the top of the file system, and a parent that
						// does not exist is ignored, so the view stays where it is.
						if (upFile != null && upFile.exists()) {
							mCurrentFile = upFile;
							String path =  getString(R.string.myvideo_other_back_dir) + "\n" + mCurrentFile.getAbsolutePath();
							mBackDirView.setText(path);
							initDataModel();
							mAdapter.notifyDataSetChanged();
							if(mCurrentFile.equals(Environment.getExternalStorageDirectory())){
								mBackDirView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_back_disable, 0, 0, 0);
							} 
						} 
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    }
    
    /**
     * Clears the count and both lists before listing, so a folder that cannot be listed (listFiles
     * returns null) or is empty leaves all three empty.
     */
    private void initDataModel(){
    	try{
    		mDirNumber = 0;
    		mVideoItemList.clear();
    		mFileList.clear();
    		File[] files = mCurrentFile.listFiles();
    		if (files == null || files.length < 1){
    			return;
    		}
    		// Folders are added and counted; files are kept only when TheUtility.isSupportFile
    		// accepts their path.
    		for (File f : files) {
    			if (f.isDirectory()) {
    				mFileList.add(f);
    				mDirNumber++;
    			}
    			if (TheUtility.isSupportFile(f.getAbsolutePath())){
    				mFileList.add(f);
    			}
    		}
    		Collections.sort(mFileList, new ChineseComparable());
            // Builds one VideoItem per non-folder entry in sorted order and fills in data stored
            // for it in the media database.
            for(File f : mFileList){
            	if(!f.isDirectory()){
            		VideoItem item = new VideoItem();
            		item.setFilePath(f.getAbsolutePath());
            		item.setFileName(f.getName());
            		item.setFileSize(f.length());
            		MediaDataBaseUtil.setVideoItemFromDataBase(mContext, item);
            		mVideoItemList.add(item);
            	}
            }
    	}catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private void initListView() {
    	try {
    		mAdapter = new CommonAdapter();
    		// The empty view is attached only when the start folder equals ROOT_DIR; in a start
    		// folder opened by another path an empty listing shows a blank list.
    		File rootDir = new File(ROOT_DIR);
    		if(rootDir.equals(new File(mOrginalPath))) {
    			mFileListView.setEmptyView(mEmptyView);
			}
    		mFileListView.setAdapter(mAdapter);
    		
    		mFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
                {
                	try {
						// Adapter rows mirror mFileList, so the row position indexes it directly.
						File file = mFileList.get(position);
						if (file.isDirectory()){
							enterDirectory(file);
						} else if (TheUtility.isSupportFile(file.getAbsolutePath())){
							// Maps the row to its video index; with 3 folders, row 4 plays
							// mVideoItemList item 1. The mapping holds only when all folders sort
							// ahead of the files.
							playVideo(position - mDirNumber);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
                }
                
    		});
    		
    		mFileListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					try {
						File file = mFileList.get(position);
						if(file.isDirectory()){
							onItemLongClickForDirectory(parent, view, position, id);
						}else if (TheUtility.isSupportFile(file.getAbsolutePath())){
							onItemLongClickForVideo(parent, view, position, id);
						}
						// The press counts as handled whenever the lookup succeeds; false is
						// returned only after an exception.
						return true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
    			
    		});
    		
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Option 0 of the array enters the folder and option 1 asks to delete it.
     */
    private void onItemLongClickForDirectory(AdapterView parent, View view, int position, long id){
    	final File file = mFileList.get(position);
		new AlertDialog.Builder(mContext).setTitle(R.string.common_choose_operate)
		.setItems(R.array.other_directory_option, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					enterDirectory(file);
					break;
				case 1:
					deleteDirectory(file);
					break;
				}
			}
		}).create().show();  
    }
    
    private void onItemLongClickForVideo(AdapterView parent, View view, int position, long id){
    	final File file = mFileList.get(position);
    	// Copied into a final local so the dialog's inner class can read it.
    	final int pos = position;
		new AlertDialog.Builder(mContext).setTitle(R.string.common_choose_operate)
		.setItems(R.array.other_video_option, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					playVideo(pos - mDirNumber);
					break;
				case 1:
					deleteVideo(file);
					break;
				}
			}
		}).create().show();  
    }
    
    /**
     * No existence check is made; the listing simply comes out empty if the folder cannot be read,
     * and the back icon switches to its normal drawable.
     */
    private void enterDirectory(File file){
    	try{			
			mCurrentFile = file;
			String path =  getString(R.string.myvideo_other_back_dir) + "\n" + mCurrentFile.getAbsolutePath();
			mBackDirView.setText( path);
			initDataModel();
			mAdapter.notifyDataSetChanged();
			mBackDirView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_back_normal, 0, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Sends play type 2, the chosen index within the folder's video list and the whole list to
     * VideoPlayerActivity.
     */
    private void playVideo(int postion){
    	 try {
    		 Intent intent = new Intent(mContext, VideoPlayerActivity.class);
             Bundle bundle = new Bundle();   	             
             bundle.putInt( TYPE, 2 );
             bundle.putInt( CHOOSE, postion );//选择播放的视频位置
             bundle.putParcelableArrayList(PLAYLIST, mVideoItemList);
             intent.putExtras(bundle);
             startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private void deleteVideo(final File file){
		new AlertDialog.Builder(mContext).setTitle(R.string.common_label_prompt)
		.setMessage(R.string.common_do_delete_verify)
		.setPositiveButton(R.string.common_button_confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						try {
							// The list is rebuilt whether or not the delete worked, but the
							// success tip appears only when File.delete returned true.
							boolean deleted = file.delete();
							initDataModel();
							mAdapter.notifyDataSetChanged();
							if (deleted) {
								TheUtility.showDownloadTip(mContext, R.string.common_delete_success);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton(R.string.common_button_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						/* User clicked Cancel */
					}
				}).create().show();
    }
    
    private void deleteDirectory(final File file){
		new AlertDialog.Builder(mContext).setTitle(R.string.common_label_prompt)
		.setMessage(R.string.common_do_delete_dir_verify)
		.setPositiveButton(R.string.common_button_confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						try {
							// The success tip is shown whenever FileUtil.deleteDirectory returns
							// without throwing.
							FileUtil.deleteDirectory(file.getAbsolutePath());
							initDataModel();
							mAdapter.notifyDataSetChanged();
							TheUtility.showDownloadTip(mContext, R.string.common_delete_success);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton(R.string.common_button_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				}).create().show();
    }
    
    /**
     * Rows come straight from mFileList and each row's id is its position; folder and video rows
     * share one layout with parts hidden.
     */
    protected class CommonAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFileList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row inflates the layout and caches its views in a ViewHolder tag; a recycled
            // row reuses them.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.order_other_file_item, null);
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
            
            File file = mFileList.get(position);
            // These two views are looked up on every call because the holder does not cache them.
            TextView textView = (TextView) convertView.findViewById(R.id.dirName);
            LinearLayout videoInfo = (LinearLayout) convertView.findViewById(R.id.videoInfo);

            // Folder rows show only the folder icon and name; the video details and unread marker
            // are hidden.
            if(file.isDirectory()){
            	holder.iconView.setImageResource(R.drawable.other_folder);
            	textView.setText(file.getName());
            	videoInfo.setVisibility(View.GONE);
            	textView.setVisibility(View.VISIBLE);
            	holder.unread.setVisibility(View.GONE);
            }else{
            	videoInfo.setVisibility(View.VISIBLE);
            	textView.setVisibility(View.GONE);
            	// Same row-to-video offset as playback; e.g. with 2 folders, row 5 reads video
            	// item 3.
            	VideoItem videoItem = mVideoItemList.get(position - mDirNumber);
            	// Thumbnail is looked up by the item's stored ID, falling back to a generic play
            	// icon when none is returned.
            	Bitmap bitmap = VideoUtil.getVideoThumb(mContext, videoItem.getID());
            	if(bitmap ==null){
            		holder.iconView.setImageResource(R.drawable.play_mini);
            	}else{
            		holder.iconView.setImageBitmap(bitmap);
            	}
            	holder.fileName.setText(videoItem.getFileName());
            	holder.fileSize.setText(StringUtil.parseLongToKbOrMb(videoItem.getFileSize()));
            	long duration = videoItem.getDuration();
            	long bookMark = videoItem.getBookMark();
            	// A nonzero bookmark with a known duration shows as "bookmark/duration"; with zero
            	// duration the text is blank; a zero bookmark shows the unread marker and no time.
            	if(bookMark != 0){
            		if(duration == 0){
            			holder.duration.setText("");
            		}else{
            			holder.duration.setText(new StringBuilder(String.valueOf(StringUtil.msToString(bookMark))).append("/").
            				append(StringUtil.msToString(duration)).toString());
            		}
            		holder.unread.setVisibility(View.GONE);
            	}else{
            		holder.duration.setText("");
            		holder.unread.setVisibility(View.VISIBLE);
            	}
            }
            return convertView;
        }
    }
    
    /**
     * Row views cached on each inflated row through setTag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView iconView;
		TextView fileName;
		TextView duration;
		TextView fileSize;
		ImageView unread;
    }
    
}
