/*
 * Browses folders on external storage, listing subfolders that contain at least one playable file
 * and the playable files themselves. Each navigation step gets a fresh random id and queues an
 * OtherVideoRunable on a one-thread executor. That task lists the folder and posts growing
 * snapshots of its results to handler, tagged with the id. The handler ignores any message whose
 * id is no longer current and copies the snapshot into mVideoList, which the adapter reads. Folder
 * entries carry file size -1, and the row layout, click handler and long-press handler all branch
 * on it. Files can be encrypted or decrypted through NDVDecode, guarded by a password stored in
 * the settings preferences, and each change renames the file by adding or removing ".nsv".
 */
package com.nd.android.player.activity.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.base.BaseContentActivity;
import com.nd.android.player.activity.more.FindPwdActivity;
import com.nd.android.player.activity.more.SetPwdActivity;
import com.nd.android.player.activity.player.VideoPlayerActivity;
import com.nd.android.player.activity.player.VitamioUtil;
import com.nd.android.player.bean.VideoItem;
import com.nd.android.player.ndv.NDVDecode;
import com.nd.android.player.util.FileUtil;
import com.nd.android.player.util.MediaDataBaseUtil;
import com.nd.android.player.util.StringUtil;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.util.VideoUtil;
import com.nd.android.player.view.WaitingView;
import com.nd.android.player.xmlutil.XMLParse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 我的视频 本地相册 活动
 */
public class LocalVideoActivity extends BaseContentActivity
{
	// 返回上一级目录按钮
	private TextView mBackDirView;
	
	// 列表视图 
	private ListView mFileListView;
	
	// 无记录列表视图
	private LinearLayout mEmptyView;
	
	// 上下文
	private Context mContext;
	
	// 当前文件
	private File mCurrentFile = Environment.getExternalStorageDirectory();
	
	// 视频列表
	private ArrayList<VideoItem> mVideoList  = new ArrayList<VideoItem>();
	
	/**
	 * Settings preferences opened in onCreate under "SYSTEM_SETTING"; the encryption password is
	 * read from them under PWD_ENC, and an empty or missing value counts as no password.
	 */
	protected SharedPreferences sp;

	// 为了能弹出 dialog
	private Activity parentActivtiy;
	
	// 启动器传过来的路径
	private String mOrginalPath;

	// 线程控制
	private ExecutorService executor = null;
	
	/**
	 * Token for the latest scan request, copied into arg1 of every message that scan sends. For
	 * example, if entering folder A sets id to 17 and going back then sets it to -42, any late
	 * message from A's scan still carries 17 and the handler drops it.
	 */
	private int id;
	/**
	 * Only source of the scan ids; each call to initDataModel draws a new value from it.
	 */
	private Random rand = new Random();
	
	// 用于扫描外部视频线程启动，控制退出用
	public static boolean stopThread = false;
	
	// 当前根目录路径
	private static final String ROOT_DIR = SystemConst.LOCALVIDEO_PATH;
	
	/**
	 * Intent extra key for the starting folder; when it is absent or empty, onCreate falls back to
	 * ROOT_DIR.
	 */
	public static final String PATH = "PATH";
	
	// 密码 加密 标记值
	private static final String PWD_ENC = "pwd_enc";
	
	// 数据为空
	public static final int MSG_DATA_EMPTY      = 100;
	// 数据更新
	public static final int MSG_DATA_NEW  = 101;
	// 数据刷新
	public static final int MSG_DATA_REFRESH    = 102;

	/**
	 * The order below matters: the path must be set before initBackDirViews reads mCurrentFile and
	 * before initListView compares mOrginalPath with ROOT_DIR. The executor must also exist before
	 * initDataModel submits the first scan.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		setContentView(R.layout.manager_localvideo);
        super.onCreate(savedInstanceState);
        mContext = this;
        // getParent returns the activity that hosts this one; every AlertDialog and the Vitamio
        // check use it instead of this.
        parentActivtiy = this.getParent();
		sp        = mContext.getSharedPreferences("SYSTEM_SETTING",Activity.MODE_PRIVATE);
		
		mOrginalPath = getIntent().getStringExtra(PATH);
		
		// One worker thread, so scans run one after another in the order they are submitted, and a
		// new scan starts only after the previous one has returned.
		executor  = Executors.newFixedThreadPool(1);
		// mOrginalPath is overwritten with ROOT_DIR in the fallback so that the later root
		// comparison in initListView matches.
		if (mOrginalPath != null && !"".equals(mOrginalPath)) {
			this.setParentFilePath(mOrginalPath);
		} else { 
			mOrginalPath = ROOT_DIR;
			this.setParentFilePath(ROOT_DIR);
		}
		findView();
		initBackDirViews();
		initListView();
		initDataModel();
    }

	@Override
	protected void onDestroy()
	{
		// Drops any queued scans and interrupts the worker before the activity goes away.
		executor.shutdownNow();
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
        // The down event of Back always moves one folder up (or shows the root tip) instead of
        // going to the default handling; every other key and action goes to super.
        boolean ret = false;
        if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
        	// 按键按下并且按下的是返回键，则消耗事件
        	backParentDir();
            ret =  true;
        }
        else
        {
        	ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }
	
	/**
	 * 设置当前文件路径
	 * 
	 * @param path
	 */
	private void setParentFilePath(String path) 
	{
		// The given path always becomes mCurrentFile, even when creating the folder fails;
		// exceptions are printed and swallowed.
		try {
			mCurrentFile = new File(path);
			// mkdir creates only the last path element, so a missing parent folder leaves nothing
			// created.
			if (!mCurrentFile.exists()) {
				mCurrentFile.mkdir();
			}
			// A regular file already sitting at the path is deleted and replaced by an empty
			// folder of the same name.
			if (mCurrentFile.exists() && mCurrentFile.isFile()) {
				mCurrentFile.delete();
				// 创建一个文件夹
				mCurrentFile.mkdir();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查找页面控件
	 */
    private void findView()
    {
    	 mBackDirView = (TextView)findViewById(R.id.backDir);
    	 mFileListView = (ListView)findViewById(R.id.other_videolist_view);
    	 mEmptyView    = (LinearLayout)findViewById(R.id.other_videolist_empty);
    }
    
    /**
     * 初始返回上一层目录视图
     */
    private void initBackDirViews()
    {
    	 mBackDirView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_back_selector, 0, 0, 0);
    	 // Label format is the back-text resource, a newline, then the absolute path;
    	 // backParentDir and enterDirectory rebuild it the same way.
    	 String path       = getString(R.string.myvideo_other_back_dir) + "\n" + mCurrentFile.getAbsolutePath();
    	 mBackDirView.setText(path);
    	 mBackDirView.setTextSize(14.0F);
    	 // The back icon is disabled only when the current folder equals the external storage root
    	 // by path, not when it equals ROOT_DIR.
    	 if (mCurrentFile.equals(Environment.getExternalStorageDirectory())) {
    		 mBackDirView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_back_disable, 0, 0, 0);
    	 }
    	 mBackDirView.setCompoundDrawablePadding(10);
    	 mBackDirView.setGravity(Gravity.CENTER_VERTICAL);
    	 mBackDirView.setPadding(10, 5, 0, 5);
    	 mBackDirView.setOnClickListener(new View.OnClickListener()
	     {
				@Override
				public void onClick(View v)
				{
					try {
						backParentDir();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	      });
    }
    
    /**
     * 返回上一层目录
     */
    private void backParentDir()
    {
    	// 如果是根目录，禁止回退
    	if (mCurrentFile.equals(Environment.getExternalStorageDirectory())) {
    		// The upper bound for navigation is the external storage directory, so starting at
    		// ROOT_DIR the user can still climb up to the storage root.
    		TheUtility.showDownloadTip(mContext, R.string.myvideo_other_root_dir);
    	} else {
			// 如果是普通目录，加载上一级目录
			File parentFile = mCurrentFile.getParentFile();
			// getParentFile returns null for a path with no parent, and in that case, or when the
			// parent does not exist, nothing changes.
			if (parentFile != null && parentFile.exists()) {
				mCurrentFile = parentFile;
				String path       = getString(R.string.myvideo_other_back_dir) + "\n" + mCurrentFile.getAbsolutePath();
				mBackDirView.setText(path);
				// The old entries stay on screen until the new scan's first message arrives, or
				// until MSG_DATA_EMPTY clears them.
				initDataModel();
				// 如果已经到了根目录，禁止颜色改变
				if (mCurrentFile.equals(Environment.getExternalStorageDirectory())) {
					mBackDirView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_back_disable, 0, 0, 0);
				}
			}
    	}
    }
    
    /**
     * Reads mVideoList directly, so that list is changed only on the UI thread (in the handler and
     * dialog callbacks), each time followed by notifyDataSetChanged.
     */
    private BaseAdapter mAdapter = new BaseAdapter()
    {   
    	 @Override
         public int getCount()
    	 {   
             return mVideoList.size();   
         }  
    	 @Override  
         public Object getItem(int position)
    	 {   
             return mVideoList.get(position);   
         }
    	 @Override  
         public long getItemId(int position)
    	 {   
    		 return position;   
         }    
    	 @Override  
         public View getView(int position, View convertView, ViewGroup parent)
    	 {
    		 // Returns no view when the list is empty.
    		 if(mVideoList.size()<1)return null;
    		 VideoItem video  = mVideoList.get(position);
    		 ViewHolder holder = null;
    		 // A recycled row reuses the views stored in its tag; only a new row is inflated and
    		 // looked up.
    		 if (convertView == null) {
    			 convertView = View.inflate(mContext, R.layout.manager_localvideo_item, null);
    			 holder = new ViewHolder();
    			 holder.iconView = (ImageView)convertView.findViewById(R.id.localVideoIcon);
    			 holder.fileName = (TextView)convertView.findViewById(R.id.fileName);
    			 holder.fileSize = (TextView)convertView.findViewById(R.id.file_size);
    			 holder.duration = (TextView)convertView.findViewById(R.id.play_time);
    			 holder.unread   = (ImageView)convertView.findViewById(R.id.unread);
    			 convertView.setTag(holder);
    		 } else {
    			 holder = (ViewHolder)convertView.getTag();
    		 }
    		 // 显示目录的内容
    		 TextView dirNameView   = (TextView)convertView.findViewById(R.id.dirName);
    		 LinearLayout videoInfo = (LinearLayout)convertView.findViewById(R.id.videoInfo);
    		 // 如果是目录的话，不存在文件大小信息
    		 if (video.getFileSize() < 0) {
    			holder.iconView.setImageResource(R.drawable.other_folder);
    			dirNameView.setText(video.getFileName());
    			videoInfo.setVisibility(View.GONE);
    			dirNameView.setVisibility(View.VISIBLE);
     			holder.unread.setVisibility(View.GONE);
    		 } else {
    			TextView dirNameText = (TextView)convertView.findViewById(R.id.dirName);
    			videoInfo.setVisibility(View.VISIBLE);
    			dirNameText.setVisibility(View.GONE);
     			holder.unread.setVisibility(View.GONE);
     			// 显示视频缩略图，如果没有缩略图，显示默认图片
     			Bitmap bitmap = VideoUtil.getVideoThumb(mContext, video.getID());
     			if (bitmap == null) {
     				holder.iconView.setImageResource(R.drawable.bg_default);
     			} else {
     				holder.iconView.setImageBitmap(bitmap);
     			}
     			holder.fileName.setText(video.getFileName());
     			
     			// 设置视频大小
     			holder.fileSize.setText(StringUtil.parseLongToKbOrMb(video.getFileSize()));
     			
     			// 设置 当前进度 / 总时间的视频时长
     			long duration = video.getDuration();
     			long bookMark = video.getBookMark();
     			// Shows "progress/total" only when both are non-zero; for example, bookmark 90000
     			// and duration 600000 show msToString(90000), a slash, then msToString(600000).
     			// Otherwise the field is cleared, so a recycled row keeps no stale text.
     			if (bookMark != 0 && duration != 0) {
     				holder.duration.setText(new StringBuilder(String.valueOf(StringUtil.msToString(bookMark)))
     						.append("/").append(StringUtil.msToString(duration)).toString());
     			} else { 
     				holder.duration.setText("");
     			}
    		 }
    		 return convertView;
    	 } 
     }; 
     
     /**
      * Holds the row views that are found once per inflated row and reused through the view tag.
      */
     static class ViewHolder {
     	 ImageView  iconView;
    	 TextView  fileName;
    	 TextView  fileSize;
    	 TextView  duration;
    	 ImageView unread;
     }
     
     /**
      * 加载数据模型
      * 
      */
     private void initDataModel()
     {
    	 // The new id makes messages from any earlier scan stale. Building the runnable sets
    	 // stopThread so that a scan in progress returns at its next check, which lets the single
    	 // worker pick up this one.
    	 id = rand.nextInt();
    	 // The progress view is shown on the hosting activity; the handler cancels it on the first
    	 // message it receives.
    	 WaitingView.showProgress(getParent());
    	 Runnable mRunale = new OtherVideoRunable(mCurrentFile,
        		 handler,mContext,id);
    	 executor.execute(mRunale);
     }
     
     /**
 	 * 是否包含支持播放的文件
 	 * @param filePath
 	 * @return
 	 */
 	public static boolean isContainFile(String filePath){
 		// Depth-first search that returns true as soon as any descendant is a supported file. A
 		// missing path returns false. A hidden folder (name starting with ".") is not searched;
 		// its own path is tested like a file instead.
 		File rootFile = new File(filePath);
 		boolean flag = false;
 		if (rootFile.exists()) {
 			if (rootFile.isDirectory() && !rootFile.getName().startsWith(".")) {
 				File[] childs = rootFile.listFiles();
 				// 无法读取的目录视为不包含文件
 				if (childs == null) return false;
 				for (int i = 0; i < childs.length; i++) {
 					// Checked for every child, so a deep walk stops soon after a new scan is
 					// requested; it then reports false, and the scanner's loop returns on the same
 					// flag.
 					if (stopThread) return false;
 					if (isContainFile(childs[i].getAbsolutePath())) {
 						flag = true;
 						break;
 					}
 				}
 			} else {
 				if (TheUtility.isSupportFile(rootFile.getAbsolutePath())) {
 					flag = true;
 				}
 			}
 		} 
 		return flag;
 	}
 	
     /**
      * 初始化列表视图
      */
     private void initListView()
     {
    	 // The empty view is attached only when the starting folder is ROOT_DIR; from any other
    	 // start, an empty folder shows a blank list.
    	 try {
    		 // 如果初始路径是根目录，则设置无记录的列表视图
    		 File rootDir = new File(ROOT_DIR);
    		 File orgDir = new File(mOrginalPath);
    		 if (rootDir.equals(orgDir)) {
    			 mFileListView.setEmptyView(mEmptyView);
    		 }
    		 mFileListView.setAdapter(mAdapter);
    		 mFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    		 {
    			 @Override
    			 public void onItemClick(AdapterView<?> parent, View view, int position,
    					 long id)
    			 {
    				 try {
    					 // Uses the same size marker as the adapter: a negative size opens the
    					 // folder, anything else plays.
    					 VideoItem video = mVideoList.get(position);
    					 File file = new File(video.getFilePath());
    					 // 如果子目录有文件的话，则当作目录加载处理
    					 if (video.getFileSize() < 0) {
    						 enterDirectory(file);
    					 } else {
    						 playVideo(position);
    					 }
    				 } catch (Exception e) {
    					 e.printStackTrace();
    				 }
    			 }
    		 });
    		 mFileListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
    		 {
    			 @Override
    			 public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id){
    				 try {
    					 VideoItem video = mVideoList.get(position);
    					 if (video.getFileSize() < 0) {
    						 onItemLongClickForDirectory(parent, view, position, id);
    					 } else {
    						 onItemLongClickForVideo(parent, view, position, id);
    					 }
    				 } catch (Exception e) {
    					 e.printStackTrace();
    					 return false;
    				 }
    				 // Returning true consumes the long press, so no item click follows; an
    				 // exception returns false instead.
    				 return true;
    			 }
    		 });
    	 } catch (Exception e) {
    		 e.printStackTrace();
    	 }
     }
     
     /**
      * Menu entries come from other_directory_option: index 0 opens the folder, index 1 asks to
      * delete it, and any other index does nothing.
      */
     private void onItemLongClickForDirectory(AdapterView<?> parent, View view, int position, long id)
     {
    	 final VideoItem video = mVideoList.get(position);
    	 final File file = new File(video.getFilePath());
    	 final int pos = position;
    	 AlertDialog.Builder builder = new AlertDialog.Builder(parentActivtiy);
    	 builder.setTitle(R.string.common_choose_operate).setItems(R.array.other_directory_option, new DialogInterface.OnClickListener()
    	 {
    		@Override
    		public void onClick(DialogInterface dialog, int which){   
    			switch (which) {
    			case 0:
    				enterDirectory(file);
    				break;
    			case 1:
    				deleteDirectory(pos);
    				break;
    			default:
    				break;
    			}
    		}
    	 }).create().show();
     }
     
     private void onItemLongClickForVideo(AdapterView<?> parent, View view, int position, long id)
     {
		 final VideoItem video = mVideoList.get(position);
		 final File file = new File(video.getFilePath());
		 final int pos = position;
		 int num = R.array.other_video_option;
		 // The menu depends on the path. A path containing ".nsv" gets the decrypt menu; one with
		 // neither ".mp4" nor ".3gp" gets the ndv menu; otherwise the default menu.
		 if(file.getAbsolutePath().indexOf(".nsv") > 0){
			 num = R.array.other_video_option_dec;
		 } else if(file.getAbsolutePath().indexOf(".mp4") < 0 && file.getAbsolutePath().indexOf(".3gp") < 0){
			 num = R.array.other_ndv_video_option;
		 }
		 // The labels are loaded so that case 2 can check the text of the third entry before
		 // acting on it.
		 final String[] array = mContext.getResources().getStringArray(num);
		 AlertDialog.Builder builder = new AlertDialog.Builder(parentActivtiy);
		 builder.setTitle(R.string.common_choose_operate).setItems(num, new DialogInterface.OnClickListener()
		 {
			 @Override
			 public void onClick(DialogInterface dialog, int which)
			 {   
				 // Index 0 plays and index 1 asks to delete. Index 2 acts on
				 // NDVDecode.getVideoFlag: a flag of 2 asks for the password and then decrypts,
				 // and any value other than 1 or 2 encrypts.
				 switch (which) {
				 case 0:
					 playVideo(pos);
					 break;
				 case 1:
					 deleteVideo(pos);
					 break;
				 case 2:
					 if(!"取消".equals(array[2])){
						 // 如果既不是ndv文件，也不是加密文件，显示加密菜单
						 String filepath = file.getAbsolutePath();
						 if(NDVDecode.getVideoFlag(filepath) == 1){
						 }else if(NDVDecode.getVideoFlag(filepath) == 2){
							 showEditDialog(2, filepath, pos);
						 }else{
							 String password = sp.getString(PWD_ENC,"");
							 // 判断用户有没有设置密码
							 if(password.length() < 1){
								 TheUtility.showDownloadTip(mContext, R.string.pwd_set_first);
								 startActivity(new Intent(mContext, SetPwdActivity.class));
							 }else{
								 try {
									 // Encodes in place, then renames by appending ".nsv" (for
									 // example, /v/a.mp4 becomes /v/a.mp4.nsv) and updates the
									 // list item directly without a rescan. The new name contains
									 // ".nsv", so playVideo will then ask for the password.
									 NDVDecode.encode(filepath);
									 String ndvfilepath = filepath + ".nsv";
									 File mp4file = new File(filepath);
									 File ndvfile = new File(ndvfilepath);
									 mp4file.renameTo(ndvfile);
									 mVideoList.get(pos).setFilePath(ndvfilepath);
									 mVideoList.get(pos).setFileName(ndvfile.getName());
									 mAdapter.notifyDataSetChanged();
									 TheUtility.showDownloadTip(mContext, R.string.video_enc_success);
								 } catch (Exception e) {
									 e.printStackTrace();
									 TheUtility.showDownloadTip(mContext, R.string.video_enc_fail);
								 }
							 }
						 }
					 }
					 break;
				 default:
					 break;
				 } 
			 }   
		 }).create().show();
     }
     
     /**
      * 进入目录
      * @param file
      */
     private void enterDirectory(File file)
     {
    	 // Does not check the folder itself. It updates the label, starts a scan, and enables the
    	 // back icon, because any entered folder is below the current one.
    	 try {
	    	 mCurrentFile = file;
			 String path = getString(R.string.myvideo_other_back_dir) + "\n" + mCurrentFile.getAbsolutePath();
			 mBackDirView.setText(path);
			 initDataModel();
			 // 当进入子目录时，设置回退颜色可以点
			 mBackDirView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_back_normal, 0, 0, 0);
    	 } catch (Exception e) {
    		 e.printStackTrace();
    	 }
     }
     
     /**
      * 播放视频
      * @param position
      */
     private void playVideo(int position)
     {
    	 // The ".nsv" test runs on the file name, not the full path. A match opens the password
    	 // dialog in play mode (what 1, no path needed).
    	 try {
    		VideoItem videoItem =  mVideoList.get(position);
    		String filePath = videoItem.getFileName();
    		if(filePath.contains(".nsv")){
    			// 如果是加密文件，弹出输入密码dialog
    			showEditDialog(1, "", position);
    		}else{
    			// Files accepted by isSupportFile with the true flag play at once. Otherwise
    			// playback goes ahead only when VitamioUtil.isNeedVitamio on the parent activity
    			// returns false.
    			if (TheUtility.isSupportFile(filePath, true)) {
    				startVideoIntent(position);
    	    		 return;
    	    	}
                if(VitamioUtil.isNeedVitamio(parentActivtiy)){
                    return;
                }
                startVideoIntent(position);
    		}
    	 } catch (Exception e) {
    		 e.printStackTrace();
    	 }
     }

    /**
     * The player gets a file URI built from the item's stored path, not from its display name.
     */
    private void startVideoIntent(int postion){
    	Intent intent = new Intent(mContext, VideoPlayerActivity.class);
        intent.setData(Uri.fromFile(new File(mVideoList.get(postion).getFilePath())));
        startActivity(intent);
    }
     
     /**
      * 删除视频
      * @param position
      */
     private void deleteVideo(final int position)
     {
    	 // The position is captured when the menu opens. Confirming calls XMLParse.deleteDbRecord
    	 // for the item with a null third argument, then removes the entry at that position from
    	 // the list. Cancelling does nothing.
    	 new AlertDialog.Builder(parentActivtiy)
		    .setTitle(R.string.common_label_prompt)
		    .setMessage(R.string.common_do_delete_verify)
		    .setPositiveButton(R.string.common_button_confirm, new DialogInterface.OnClickListener()
    	    {
                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {
                	try {
                		VideoItem videoItem = mVideoList.get(position);
                		XMLParse.deleteDbRecord(mContext,videoItem,null);
                		mVideoList.remove(position);
						mAdapter.notifyDataSetChanged();// 修改UI
						TheUtility.showDownloadTip(mContext, R.string.common_delete_success);
                	} catch (Exception e) {
                		e.printStackTrace();
                	}
                }
            }).setNegativeButton(R.string.common_button_cancel, new DialogInterface.OnClickListener() 
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {
                }
            }).create().show();
     }
     
     /**
      * 删除目录
      * @param position
      */
     private void deleteDirectory(final int position)
     {
    	 // Confirming passes the folder path to FileUtil.deleteDirectory and then removes the
    	 // entry from the list. Cancelling does nothing.
    	 new AlertDialog.Builder(parentActivtiy)
		    .setTitle(R.string.common_label_prompt)
		    .setMessage(R.string.common_do_delete_dir_verify)
		    .setPositiveButton(R.string.common_button_confirm, new DialogInterface.OnClickListener()
    	    {
                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {
                	try {
	    				VideoItem video = mVideoList.get(position);
	    				File file = new File(video.getFilePath());
	    				FileUtil.deleteDirectory(file.getAbsolutePath());
	    				// 更新list，通知adapter刷新数据
	    				mVideoList.remove(position);
						mAdapter.notifyDataSetChanged();
						TheUtility.showDownloadTip(mContext, R.string.common_delete_success);
                	} catch (Exception e) {
                		e.printStackTrace();
                	}
                }
            }).setNegativeButton(R.string.common_button_cancel, new DialogInterface.OnClickListener() 
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {
                }
            }).create().show();
     }
     
     /**
      * 显示加密或解密密码输入框
      * @param what
      * @param filepath
      * @param position
      */
     private void showEditDialog(final int what, final String filepath, final int position){
    	 // In mode 1 (what 1), a correct password starts playback of the item at position. In any
    	 // other mode, it decrypts filepath and renames it. The input must equal the stored
    	 // password and be non-empty, so when no password is stored, every input is refused with a
    	 // tip. The neutral button opens FindPwdActivity.
    	 AlertDialog.Builder builder = new AlertDialog.Builder(parentActivtiy);
    	 final EditText editText = new EditText(mContext);
    	 builder.setTitle(R.string.video_enc_title).setIcon(android.R.drawable.ic_dialog_info).setView(editText)
    		.setPositiveButton(R.string.common_button_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String password = editText.getText().toString();
					String pwd = sp.getString(PWD_ENC,"");
					if(pwd.equals(password) && password.length() > 0){
						if(what == 1){
							// 如果是加密文件，调用播放
							startVideoIntent(position);
						}else{
							// 如果是解密，调用解密算法
							try {
								NDVDecode.decode(filepath);
								// 将文件名改为mp4
								String mp4filepath = filepath.substring(0,filepath.indexOf(".nsv"));
								File ndvfile = new File(filepath);
								File mp4file = new File(mp4filepath);
								ndvfile.renameTo(mp4file);
								mVideoList.get(position).setFilePath(mp4filepath);
								mVideoList.get(position).setFileName(mp4file.getName());
								mAdapter.notifyDataSetChanged();
								TheUtility.showDownloadTip(mContext, R.string.video_dec_success);
							} catch (Exception e) {
								e.printStackTrace();
								TheUtility.showDownloadTip(mContext, R.string.video_dec_fail);
							}
						}
					}else{
						TheUtility.showDownloadTip(mContext, R.string.video_enc_title);
					}
			}
    	}).setNegativeButton(R.string.common_button_cancel, null).setNeutralButton(R.string.video_enc_forget, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(mContext, FindPwdActivity.class);
				startActivity(intent);
			}
		}).show();
     }
     
     /**
     * 扫描其它视频执行体
     * 
     */
    class OtherVideoRunable implements Runnable
    {
    	/**
    	 * Each task builds its own result list, and every message sends a copy of it, so the task
    	 * never shares this list with the UI thread.
    	 */
    	private List<VideoItem> videoList = new ArrayList<VideoItem>();
    	/**
    	 * The folder is captured when the task is built, so later navigation does not change what
    	 * this task lists.
    	 */
    	private File mCurrentFile;
    	
    	private Handler     handler;
		private Context     mContext;
		private int         id;
		
		/**
		 * Runs on the UI thread inside initDataModel. Its call to stopThread raises the shared
		 * static flag so that any scan still running returns early.
		 */
		public OtherVideoRunable(File mCurrentFile,Handler handler,Context mContext,int id){
			this.mCurrentFile  = mCurrentFile;
			this.handler       = handler;
			this.mContext      = mContext;
			this.id            = id;
			stopThread();
		}
		
		/**
		 * Sets the static flag, which every scanner and isContainFile share, not a field of this
		 * task.
		 */
		public void stopThread(){
			stopThread = true;
		}

		@Override
		public void run()
		{
			try {
				// 设置线程优先级
		    	 android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		    	 // Clearing the flag here is safe because the single-thread executor has already
		    	 // finished the previous task. Any later request sets it again from its
		    	 // constructor.
		    	 stopThread = false;
		    	 // 获取当前目录下所有的子目录和文件
		    	 File[] files = mCurrentFile.listFiles();
		    	 // A directory that can't be listed or has nothing playable sends MSG_DATA_EMPTY below.
		    	 if (files != null && files.length >=1) { 
		    		 // Entries are reported in listFiles order, which File does not specify.
		    		 for (int i = 0;i < files.length;i++) {
		    			 File file = files[i];
		    			 // 如果线程退出，则停止执行
		    			 if (stopThread) {
		    				 return;
		    			 }
		    			 // Hidden folders fail this test and fall to the file branch, so they are
		    			 // listed only if isSupportFile accepts their path.
		    			 if (file.isDirectory() && !file.getName().startsWith(".")) {
		    				 if (isContainFile(file.getAbsolutePath())) {
		    					 VideoItem item = new VideoItem();
					    		 item.setFilePath(file.getAbsolutePath());
					    		 item.setFileName(file.getName());
					    		 // -1 marks the entry as a folder for the adapter and the click
					    		 // handlers.
					    		 item.setFileSize(-1);
					    		 videoList.add(item);
					    		 // Every message carries a copy of the growing list, so after each hit
					    		 // the handler shows all entries found so far, not just the new
					    		 // one.
					    		 Message msg = handler.obtainMessage(MSG_DATA_NEW, id, 0,new ArrayList<VideoItem>(videoList));
								 handler.sendMessage(msg);
		    				 }
		    			} else {
		    				// 如果当前文件是当前目录下的文件，并且支持播放，则添加进列表
		    				if (TheUtility.isSupportFile(file.getAbsolutePath())) {
		    					VideoItem item = new VideoItem();
					    		item.setFilePath(file.getAbsolutePath());
					    		item.setFileName(file.getName());
					    		item.setFileSize(file.length());
					    		// The item is passed to MediaDataBaseUtil.setVideoItemFromDataBase
					    		// before it is queued; the adapter later reads its ID, duration
					    		// and bookmark.
					    		MediaDataBaseUtil.setVideoItemFromDataBase(mContext, item);
					    		videoList.add(item);
					    		Message msg = handler.obtainMessage(MSG_DATA_NEW, id, 0,new ArrayList<VideoItem>(videoList));
								handler.sendMessage(msg);
		    				}
		    			}
		    		 }
		    	 }
		    	 // Sent only when the loop finished without finding anything. An early return on
		    	 // stopThread sends nothing, because the newer scan will report instead.
		    	 if (videoList.isEmpty()) {
		    		 handler.sendMessage(handler.obtainMessage(MSG_DATA_EMPTY, id, 0));
		    	 }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }  
    
    /**
     * 消息处理机制
     */
    private Handler handler = new Handler() 
    {   
        @Override  
        public void handleMessage(Message msg)
        {   
        	// The progress view is cancelled for every message, stale ones included, before the id
        	// check.
        	WaitingView.cancelProgress();
        	// 如果页面重入，之前消息无效
            if (msg.arg1 != id) {
            	return;
            }
            switch (msg.what) 
            {  
                 // 数据为空，则直接更新UI
                 case MSG_DATA_EMPTY:
                	 // Clears whatever the previous folder left on screen.
                	 mVideoList.clear();
                	 mAdapter.notifyDataSetChanged();
                	 break;
                 // UI初始化
                 case MSG_DATA_NEW:
                 {   
                	 @SuppressWarnings("unchecked")
					 List<VideoItem> tempList = (List<VideoItem>)msg.obj;
                	 // This replaces the displayed list with the snapshot the message carries.
                	 mVideoList.clear();
                	 // The list from msg.obj is a copy made for this message, so later additions
                	 // by the scanner do not reach mVideoList until the next message.
                	 mVideoList.addAll(tempList);
                	 mAdapter.notifyDataSetChanged();
                	 break;  
                 }
                 default:
                	 break;
            }  
        }  
    };  
}
