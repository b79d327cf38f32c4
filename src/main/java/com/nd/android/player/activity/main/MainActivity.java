/*
 * Shows the home screen: an auto-scrolling banner of hot videos, one horizontal gallery per
 * category read from a cached config, a login icon and a popup of playback history. Each gallery
 * first draws whatever data.xml and .jpg files are already in the local cache. Background
 * DocumentProcessTask downloads then refresh that XML and post to mHandler, which rereads it,
 * deletes stale images and refreshes the gallery in place. Missing images are fetched by
 * ImageProcessTask jobs in a pool and reported through imageHandler. Messages carry a tab type: 0
 * for the banner, n for the category at index n-1 of mainConfigBeans, galleryBeans, gallerys and
 * beanAdapters, which must stay aligned.
 */
package com.nd.android.player.activity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.MainFrameActivity;
import com.nd.android.player.activity.common.CommonContentViewerActivity;
import com.nd.android.player.activity.more.ProfileActivity;
import com.nd.android.player.activity.player.VideoPlayerActivity;
import com.nd.android.player.bean.MainConfigBean;
import com.nd.android.player.bean.MainVideoInfo;
import com.nd.android.player.bean.VideoItem;
import com.nd.android.player.business.MainViewBusiness;
import com.nd.android.player.sessionmanage.SessionManage;
import com.nd.android.player.sessionmanage.VipInfo;
import com.nd.android.player.task.DocumentProcessTask;
import com.nd.android.player.task.ImageProcessTask;
import com.nd.android.player.thread.ImageProcessTaskPool;
import com.nd.android.player.util.AppUtil;
import com.nd.android.player.util.HttpRemoteRequest;
import com.nd.android.player.util.StringUtil;
import com.nd.android.player.util.TelephoneUtil;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.util.VideoUtil;
import com.nd.android.player.util.ZoomImageUtil;
import com.nd.android.player.xmlutil.XMLParse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity{
	/**
	 * Name of the cached XML list file kept in the banner cache directory and in each category's
	 * cache directory.
	 */
	public static final String FILE_CONFIG = "data.xml";
	/**
	 * Endpoint that lists a category's videos; updateLayout appends tagID and, when a session
	 * exists, sessionid.
	 */
	public static final String URL_ITEM = SystemConst.OUTTER_HEAD + "Video.ashx/GetListVideosByTagID";
	/**
	 * Cache directory for the banner's data.xml and its <id>.jpg images.
	 */
	public static final String DIR_GALLERY = SystemConst.LOCALCACHE_PATH + "gallery/";
	public static final String URL_GALLERY = SystemConst.OUTTER_HEAD + "Video.ashx/GetHotVideos";
	
	/**
	 * Category rows loaded from MainConfig.xml in initData; index i here matches index i of
	 * galleryBeans, gallerys and beanAdapters, and tab type i+1.
	 */
	private List<MainConfigBean> mainConfigBeans = new ArrayList<MainConfigBean>();
	private LinearLayout beansLayout;
	/**
	 * Placeholders decoded lazily once, shared by every item lacking an image, and recycled in
	 * onDestroy.
	 */
	private Bitmap defaultBitmap = null;
	private Bitmap defaultGalleryBitmap = null;
	/**业务层*/
	private MainViewBusiness mMainViewBusiness = new MainViewBusiness();
	/**
	 * Worker pool for image downloads; started in onCreate before any getView can queue a task and
	 * stopped in onDestroy.
	 */
	private ImageProcessTaskPool pool = new ImageProcessTaskPool();
	/**
	 * Banner items; mHandler clears and refills this list in place, so the banner adapter and
	 * click listener keep seeing the same object.
	 */
	private List<MainVideoInfo> galleryImage = new ArrayList<MainVideoInfo>();
	/**
	 * One list per category, created in initData; BeanAdapter and GalleryOnItemClickListener hold
	 * these same list objects, so refreshes must clear and refill them rather than replace them.
	 */
	private List<List<MainVideoInfo>> galleryBeans = new ArrayList<List<MainVideoInfo>>();
	private List<Gallery> gallerys = new ArrayList<Gallery>();
	private List<BeanAdapter> beanAdapters = new ArrayList<BeanAdapter>();
    private ImageView mHistoryView;
    private ImageView mLoginView;
    private PopupWindow mHistoryWindow;
    /**
     * Same list object as PlayerApplication.historyList, so clearing it here empties the
     * application-wide history.
     */
    private List<VideoItem> historyList = PlayerApplication.historyList;
    private Gallery mainGallery;
    private LinearLayout switcherLayout;
    private TextView switcherText;
    private Context mContext;
    /**
     * Together with first, lets updateLayout skip rebuilding the category rows unless the VIP
     * state changed since the last build.
     */
    private boolean oldVipState =false;
    private boolean first = true;
    /**
     * Ticks the banner every three seconds by posting message 0 to msgHandler; the loop ends only
     * when the thread is interrupted during sleep, which onDestroy does.
     */
    private Thread galleryRoll = new Thread(){
    	private boolean run = true;
    	@Override
		public void run() {
    		while (run) {
    			try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					return;
				}
				// Posts to a main-thread handler because the Gallery may only be touched on the UI
				// thread.
				msgHandler.sendEmptyMessage(0);
			}
		}
    	
    };
	private Handler msgHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The banner adapter's count is either 0 or Integer.MAX_VALUE, so this advances the
			// banner whenever it has at least one image.
			if (mainGallery.getCount() > 2) {
				if (msg.what == 0) {
					// A simulated right-arrow key press scrolls the Gallery by one item with its
					// normal animation.
					mainGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				}
			}
		}
	};
    /**
     * Receives the result of each DocumentProcessTask; what is the tab type, and arg1 equal to 1
     * means there is nothing to apply.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        	
        	if (msg.arg1 == 1) {
				return;
			}
        	int tabType = msg.what;
        	
        	List<MainVideoInfo> newGalleryImage = new ArrayList<MainVideoInfo>();
        	if (tabType == 0) {
        		// Rereads the freshly written data.xml, then deletes cached .jpg files no longer
        		// listed before refilling the banner list.
        		AppUtil.getGalleryInfo(newGalleryImage, new File(DIR_GALLERY + FILE_CONFIG));
        		clearOldGalleryImage(newGalleryImage, new File(DIR_GALLERY));//优化，去除没有用的图片
				galleryImage.clear();
        		for (MainVideoInfo bean : newGalleryImage) {
        			galleryImage.add(bean);
				}
        		//解决gallery不能向左滚动的问题
        		mainGallery.setSelection(Integer.MAX_VALUE/2);
        		adapter.notifyDataSetChanged();
			}else{
				// Category tab type n maps to index n-1; gallerys and beanAdapters hold entries
				// even for rows hidden from non-VIP users, so these indexes stay aligned.
				String dir = SystemConst.LOCALCACHE_PATH + mainConfigBeans.get(tabType - 1).getCode() +"/";
				AppUtil.getGalleryInfo(newGalleryImage, new File(dir + FILE_CONFIG));
				clearOldGalleryImage(newGalleryImage, new File(dir));//优化，去除没有用的图片
				int index = tabType - 1;
				List<MainVideoInfo> list = galleryBeans.get(index);
				list.clear();
				for(MainVideoInfo bean : newGalleryImage){
					list.add(bean);
				}
				//解决gallery不能向左滚动的问题
				Gallery gallery =  gallerys.get(index);
				gallery.setSelection(Integer.MAX_VALUE/2);
				BeanAdapter bean = beanAdapters.get(index);
				bean.notifyDataSetChanged();
				
			}
        }
    };
    
    /**
     * Receives completion from ImageProcessTask jobs; what is the tab type of the adapter to
     * redraw now that its image exists on disk.
     */
    Handler imageHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		if (msg.arg1 == 1) {
				return;
			}
    		int tabType = msg.what;
			//图片重新下载完成，更新ui
			if(tabType == 0){
				adapter.notifyDataSetChanged();
			}else{
				BeanAdapter beanAdapter = beanAdapters.get(tabType - 1);
				beanAdapter.notifyDataSetChanged();
			}
    		super.handleMessage(msg);
    	}
    };
    
    /**
     * Adapter for a category gallery; type is the tab type passed to image jobs so imageHandler
     * refreshes this adapter, and dirPath is the directory holding <id>.jpg images.
     */
    class BeanAdapter extends BaseAdapter{
    	private List<MainVideoInfo> list;
    	private String dirPath;
    	private int type;

		public BeanAdapter(List<MainVideoInfo> list,String dirPath,int type){
    		this.list = list;
    		this.dirPath = dirPath;
    		this.type = type;
    	}
		
		public int getCount() {
			// Reports a huge count for any non-empty list so the Gallery seems endless; positions
			// are folded back with modulo.
			return list.size() == 0?0:Integer.MAX_VALUE;
		}

		public Object getItem(int position) {
			// Same as position % size: for size 4, position 9 maps to index 1.
			return position >= list.size() ? list.get(position%list.size()) : list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			BeanHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.main_beangallary_item, null);
				holder = new BeanHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.gallery_image);
				holder.nameView = (TextView) convertView.findViewById(R.id.gallery_album_name);
				holder.vipView = (ImageView) convertView.findViewById(R.id.icon_vip);
				holder.saleView = (ImageView) convertView.findViewById(R.id.icon_sale);
				holder.startLayoutView = (LinearLayout) convertView.findViewById(R.id.star_layout);
				convertView.setTag(holder);
			}else{
				holder = (BeanHolder) convertView.getTag();
			}
			
			// An empty list still returns the inflated view, with no content bound.
			if (list.size() == 0) {
				return convertView;
			}
			int index = position % list.size();
			
			MainVideoInfo bean = list.get(index);
			if (bean == null) {
				return convertView;
			}
			
			// Loads the image from the category cache at full size; if it is absent or
			// undecodable, the shared placeholder is shown and a download job is queued, whose
			// completion makes imageHandler redraw this adapter.
			String path = dirPath + bean.getId() + ".jpg";
			Bitmap bitmap  = getBitmap(path, 1);

			if (bitmap == null) {
				bitmap  = getDefaultBitmap();
				ImageProcessTask task = new ImageProcessTask(mContext, imageHandler, type, path, bean);
				pool.addTask(task);
			}
			holder.imageView.setImageBitmap(bitmap);
			holder.nameView.setText(bean.getName());
			if(bean.isVip()){
				holder.vipView.setVisibility(View.VISIBLE);
			}else{
				holder.vipView.setVisibility(View.GONE);
			}
			
			if(bean.getPrice() > 0f){
				holder.saleView.setVisibility(View.VISIBLE);
			}else{
				holder.saleView.setVisibility(View.GONE);
			}
			// Each of the five stars consumes two score points: full at 2 or more remaining, half
			// at 1, empty at 0 or below; a score of 7 gives full, full, full, half, empty.
			String score = bean.getScore();
			// Removing the old stars first stops a recycled view from accumulating more than five.
			holder.startLayoutView.removeAllViews();
			int scoreInt = Integer.valueOf(score == null?"0":score) ;
			for (int i = 0; i < 5; i++) {
				ImageView starView = new ImageView(mContext);
				if (scoreInt <= 0) {
					starView.setImageResource(R.drawable.icon_star_uncheck_small);
				}else if (scoreInt < 2) {
					starView.setImageResource(R.drawable.icon_star_half_small);
				}else if (scoreInt >= 2) {
					starView.setImageResource(R.drawable.icon_star_check_small);
				}
				holder.startLayoutView.addView(starView);
				scoreInt = scoreInt - 2;
			}
			return convertView;
		}

		public List<MainVideoInfo> getList() {
			return list;
		}

		public void setList(List<MainVideoInfo> list) {
			this.list = list;
		}

		public String getDirPath() {
			return dirPath;
		}

		public void setDirPath(String dirPath) {
			this.dirPath = dirPath;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
		
	}
    /**
     * Banner adapter; it caches each decoded bitmap on its MainVideoInfo so scrolling back need
     * not reread the file, and onItemSelected recycles those far from view.
     */
    private BaseAdapter adapter = new BaseAdapter(){

		public int getCount() {
			return galleryImage.size() == 0?0:Integer.MAX_VALUE;
		}

		public Object getItem(int position) {
			int size = galleryImage.size();
			return position >= size ? galleryImage.get(position%size) : galleryImage.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.main_gallary_item, null);
				holder = new Holder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.gallery_image);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			// getView is only called while the count is non-zero, so size is at least 1 here.
			int size = galleryImage.size();
			
			int index = position % size;
			MainVideoInfo bean = galleryImage.get(index);
			// A null bitmap means it was never loaded or was recycled by onItemSelected; it is
			// reloaded from the banner cache or downloaded with tab type 0.
			Bitmap bitmap = bean.getBitmap();
			if (bitmap == null) {
				String path = DIR_GALLERY + bean.getId()+".jpg";
				bitmap = getBitmap(path, 1);
				if (bitmap == null) {
					bitmap  = getDefaultGalleryBitmap();
					ImageProcessTask task = new ImageProcessTask(mContext, imageHandler, 0, path, bean);
					pool.addTask(task);
				}else{
					bean.setBitmap(bitmap);
				}
			}
			holder.imageView.setImageBitmap(bitmap);
			return convertView;
		}
    	
    };
    
    /**
     * Given to auto-login and login; what 0 switches the icon to logged in and lets updateLayout
     * rebuild rows if the VIP state changed.
     */
    private Handler mLoginHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initLoginView(true);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
    	
    };
    
    /**
     * Mirrors mLoginHandler for logout: what 0 redraws the login view as logged out.
     */
    private Handler mLogoutHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initLoginView(false);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
    	
    };

    /**
     * Lists the play history; the album name goes in the title and the file name in the detail
     * line, formatted with StringUtil only when the item has an album.
     */
    private BaseAdapter mHistoryAdapter = new BaseAdapter(){

		@Override
        public int getCount() {
            return historyList.size();
        }

        @Override
        public Object getItem(int position) {
            return historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.history_item, null);
                holder = new HistoryHolder();
                holder.historyNameView = (TextView) convertView.findViewById(R.id.history_name);
                holder.historyImageView = (ImageView) convertView.findViewById(R.id.history_image);
                holder.historyDetailView = (TextView) convertView.findViewById(R.id.history_detail);
                convertView.setTag(holder);
            }else{
                holder = (HistoryHolder) convertView.getTag();
            }
            VideoItem video = historyList.get(position);
            String albumName = video.getAlbumName() == null ? "" : video.getAlbumName();
            String videoName = "";
            
            if ("".equals(albumName)) {
                videoName = video.getFileName();
            }else{
                videoName = StringUtil.formatAlbumName(video.getFileName());
            }
            
            holder.historyNameView.setText(albumName);
            holder.historyDetailView.setText(videoName);
            // Thumbnail looked up by the video's id; when none is found the image view is left as
            // it was.
            Bitmap bitmap = VideoUtil.getVideoThumb(mContext, video.getID());
            if (bitmap != null) {
                holder.historyImageView.setImageBitmap(bitmap);
            }
            return convertView;
        }
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mContext = this;
		// Order matters: the pool must run before adapters queue image jobs, and initData must
		// fill galleryBeans before findView attaches adapters and updateLayout reads them.
		pool.start();
		initData();
		findView();
		initHistory();
		
		// The login outcome arrives later through mLoginHandler; the banner timer starts last,
		// after mainGallery exists.
		autoLogin();
		galleryRoll.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the login icon and, through initLoginView, runs updateLayout, which builds the
		// category rows on the first call and again only if the VIP state changed.
		initLoginView(mMainViewBusiness.isLogined(mContext));
		adapter.notifyDataSetChanged();
		mHistoryAdapter.notifyDataSetChanged();
		// Hides the history popup when returning, for example after playing an item from it.
		if (mHistoryWindow != null) {
			mHistoryWindow.setFocusable(false);
			mHistoryWindow.dismiss();
		}
	}

	@Override
	protected void onDestroy() {

		// Releases the shared placeholders, stops the image pool and the banner timer, and drops
		// any queued banner tick.
		if (defaultBitmap != null) {
			defaultBitmap.recycle();
			defaultBitmap = null;
		}
		if (defaultGalleryBitmap != null) {
			defaultGalleryBitmap.recycle();
			defaultGalleryBitmap = null;
		}
		pool.stopPool();
		galleryRoll.interrupt();
		msgHandler.removeMessages(0);
		super.onDestroy();
	}

	/**
	 * Rebuilds one row per category with its title, gallery and adapter, and starts a download of
	 * that category's list into its data.xml. A row is shown only when its config allows non-VIP
	 * viewing or the user is VIP; a null VipInfo counts as non-VIP.
	 */
	private void updateLayout(){
		
		
		VipInfo vipInfo = VipInfo.getInstance(this);
		boolean isVip = false;
		if(vipInfo!=null){
			isVip = vipInfo.isVip();
		}
		// After the first build, an unchanged VIP state leaves the existing rows and downloads as
		// they are.
		if (!first) {
			if (oldVipState == isVip) {
				return;
			}
		}
		beansLayout.removeAllViews();
		// Cleared and refilled in config order so index i keeps matching mainConfigBeans and
		// galleryBeans.
		gallerys.clear();
		beanAdapters.clear();
		for(int i = 0;i < mainConfigBeans.size();i++){
			MainConfigBean config = mainConfigBeans.get(i);
			List<MainVideoInfo> galleryBeanList = galleryBeans.get(i);
			View beanLayout = View.inflate(mContext, R.layout.main_bean_item, null);
			TextView titleView = (TextView) beanLayout.findViewById(R.id.bean_title);
			titleView.setText(config.getName());
			Gallery gallery =  (Gallery) beanLayout.findViewById(R.id.gallery);
			gallerys.add(gallery);
			BeanAdapter adapterBean = new BeanAdapter(galleryBeanList, SystemConst.LOCALCACHE_PATH + config.getCode()+"/",i + 1);
			beanAdapters.add(adapterBean);
			gallery.setAdapter(adapterBean);

			gallery.setSpacing(10);
			/**解决gallery不能向左滚动的问题*/
			gallery.setSelection(Integer.MAX_VALUE/2);

			gallery.setOnItemClickListener(new GalleryOnItemClickListener(galleryBeanList));
			StringBuffer sbStr = new StringBuffer(URL_ITEM); 
			HttpRemoteRequest.appendAttrValue(sbStr, "tagID", config.getId());
			String sessionId = SessionManage.getSessionId();
			if (sessionId != null) {
				HttpRemoteRequest.appendAttrValue(sbStr, "sessionid", sessionId);
			}
			// Writes to the category's data.xml; the result reaches mHandler with what i+1.
			DocumentProcessTask monthLeadTask = new DocumentProcessTask(mContext, sbStr.toString(), mHandler, i+1);
			monthLeadTask.execute(SystemConst.LOCALCACHE_PATH + config.getCode()+"/" + FILE_CONFIG);
			if (config.isUnVipView() || isVip) {
				beansLayout.addView(beanLayout);
			}
		}

		// Recorded only after the rebuild so the next call can compare against it.
		oldVipState = isVip;
		first = false;

	}

	/**
	 * Binds views and sets up the banner; since its count is Integer.MAX_VALUE when non-empty,
	 * starting at the middle allows scrolling both ways.
	 */
	private void findView(){
		mHistoryView = (ImageView) findViewById(R.id.icon_history);
		mLoginView = (ImageView) findViewById(R.id.icon_login);
		beansLayout = (LinearLayout) findViewById(R.id.beans_layout);
		mainGallery = (Gallery) findViewById(R.id.main_gallery_id);
		mainGallery.setAdapter(adapter);
		mainGallery.setSpacing(5);
		mainGallery.setSelection(Integer.MAX_VALUE/2);
        mainGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	// Keeps bitmaps only for items within two positions of the visible range and
            	// recycles the rest to bound memory; getView reloads them from disk when needed.
            	int start = mainGallery.getFirstVisiblePosition();
            	int end = mainGallery.getLastVisiblePosition();
            	if (start < 0 || end < 0) {
					return ;
				}
            	int size = galleryImage.size();
            	List<Integer> ints = getExistIndex(start - 2, end + 2, size);
            	for (int i = 0; i < size; i++) {
					if (!ints.contains(i)) {
						MainVideoInfo bean = galleryImage.get(i);
						Bitmap bitmap = bean.getBitmap();
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
							bean.setBitmap(null);
						}
					}
				}
            	
            	updateSwitcher(size, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
        mainGallery.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	if (galleryImage == null || galleryImage.size() == 0) {
					return ;
				}
            	
            	// Positions are virtual, so the modulo picks the real item; the detail page
            	// receives the item's URL with a version parameter appended.
            	MainVideoInfo info = galleryImage.get(position % galleryImage.size());
            	
            	Intent intent = new Intent(mContext, CommonContentViewerActivity.class);   
				Bundle bundle = new Bundle();   
				bundle.putString("URL", info.getUrl()+"&ver2=2.20");
				bundle.putString("BASEURL", null);  
				bundle.putInt("TYPE", 0);
				intent.putExtras(bundle); 
				startActivity(intent);
            }
        });
        switcherLayout = (LinearLayout) findViewById(R.id.switcher);
        switcherText = (TextView) findViewById(R.id.switcher_text);
        switcherText.getPaint().setFakeBoldText(true);
	}
	
	/**
	 * Fills the lists from the local cache so the screen has content before any download finishes,
	 * and starts the banner download reported to mHandler with tab type 0.
	 */
	private void initData(){
		AppUtil.getMainConfigList(mainConfigBeans, new File(SystemConst.LOCALCACHE_PATH+"MainConfig.xml"));
		
		AppUtil.getGalleryInfo(galleryImage, new File(DIR_GALLERY + FILE_CONFIG));
		DocumentProcessTask newestVideoTask = new DocumentProcessTask(mContext, URL_GALLERY, mHandler, 0);
		newestVideoTask.execute(DIR_GALLERY + FILE_CONFIG);
		
		// One list per config, in config order, even when a category's cache file is absent;
		// updateLayout and the handlers index into it.
		galleryBeans.clear();
		for(int i=0;i< mainConfigBeans.size();i++){
			List<MainVideoInfo> galleryBeanList = new ArrayList<MainVideoInfo>();
			galleryBeans.add(galleryBeanList);
			MainConfigBean config = mainConfigBeans.get(i);
			AppUtil.getGalleryInfo(galleryBeanList,new File(SystemConst.LOCALCACHE_PATH + config.getCode()+"/" + FILE_CONFIG));
		}
	}

	
	/**
	 * Maps the virtual positions start to end onto real indices, skipping negatives. For size 10
	 * with 15 to 17 visible, the range 13 to 19 keeps indices 3 to 9, so 0, 1 and 2 may be
	 * recycled. Duplicates are harmless because callers only test contains.
	 */
	private List<Integer> getExistIndex(int start,int end,int size){
		List<Integer> ints = new ArrayList<Integer>();
		for (int i = start; i <= end; i++) {
			if (i >= 0) {				
				ints.add(i % size);
			}
		}
		return ints;
	}
	
	/**
	 * Draws one dot per banner image with the one at position % size checked and shows that item's
	 * name; with size 0 nothing changes.
	 */
	private void updateSwitcher(int size,int position){
		if (size == 0) {
			return ;
		} 
		int selectedPosition = position % size;
		switcherLayout.removeAllViews();
    	for (int i = 0; i < size; i++) {
			ImageView iconView = new ImageView(mContext);
			if (i == selectedPosition) {
				iconView.setImageResource(R.drawable.indicater_checked);
			}else{
				iconView.setImageResource(R.drawable.indicater_normal);
			}
			switcherLayout.addView(iconView);
			MainVideoInfo bean = galleryImage.get(selectedPosition);
			
			switcherText.setText(bean.getName());
		}
    
	}
	/**
	 * desc: 更新完gallery信息后，删除原来的无用的图片
	 * @param newGalleryImages
	 */
	private void clearOldGalleryImage(List<MainVideoInfo> newGalleryImages,File dir){
		// Deletes every .jpg in dir whose name is not <id>.jpg for some new item; other files such
		// as data.xml are kept, and a missing directory, which gives a null listing, is ignored.
		File[] childs = dir.listFiles();
		if (childs == null) {
			return;
		}
		for (int i = 0; i < childs.length; i++) {
			File child = childs[i];
			if (!child.getName().endsWith(".jpg")) {
				continue;
			}
			boolean exist = false;
			for(MainVideoInfo bean : newGalleryImages){
				if (child.getName().equals(bean.getId()+".jpg")) {
					exist = true;
					break;
				}
			}
			if (!exist) {
				child.delete();
			}
		}
	}
	
	/**获取默认的图片*/
	private Bitmap getDefaultBitmap(){

		// Decoded and formatted by ZoomImageUtil on first use, then shared by every view until
		// onDestroy recycles it.
		if (defaultBitmap == null) {
			defaultBitmap = ZoomImageUtil.formatBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pic_default));
		}
		return defaultBitmap;
	}
	/**获取gallery默认的图片*/
	private Bitmap getDefaultGalleryBitmap(){

		if (defaultGalleryBitmap == null) {
			defaultGalleryBitmap = ZoomImageUtil.formatBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pic_gallery_default));
		}
		return defaultGalleryBitmap;
	}
	/**
	 * A sample size of 1 keeps full resolution; BitmapFactory returns null when the file is
	 * missing or cannot be decoded, which callers treat as not cached.
	 */
	private Bitmap getBitmap(String path,int sampleSize){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path,opts);
		return bitmap;
	}
	/**自动登录*/
	private void  autoLogin(){
		// Exceptions from auto-login are printed and ignored, so the screen still opens logged
		// out.
		try {
			mMainViewBusiness.autologin(mContext, mLoginHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sets the login icon, lets updateLayout rebuild rows if the VIP state changed, and re-binds
	 * the click: when logged in it opens the profile, otherwise it runs login, which reports to
	 * mLoginHandler.
	 */
	private void initLoginView(boolean isLogined){
		try {
			if(isLogined){
				mLoginView.setImageResource(R.drawable.btn_logined);
			}else{
				mLoginView.setImageResource(R.drawable.btn_unlogin);
			}
			updateLayout();
			
			mLoginView.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					boolean islogin = mMainViewBusiness.isLogined(mContext);
					if(islogin){
						// getParent is cast to MainFrameActivity, so this activity must be hosted
						// inside it.
						Intent profile = new Intent(MainActivity.this,ProfileActivity.class);
						((MainFrameActivity)getParent()).startIntent("Profile", profile, false);
					}else{
						mMainViewBusiness.login(mContext, mLoginHandler);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
    /**
     * Builds the history popup at 70% by 60% of the screen and wires the clear button through a
     * confirmation dialog and item clicks to local playback.
     */
    private void initHistory() {
        View historyWindow = View.inflate(mContext, R.layout.history, null);
        mHistoryWindow = new PopupWindow(historyWindow, TelephoneUtil.percentX2px(70), TelephoneUtil.percentY2px(60));
        mHistoryWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        mHistoryWindow.getContentView().setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the popup content closes it; setFocusable(false) undoes the focus
                // given when it was shown.
                mHistoryWindow.setFocusable(false);
                mHistoryWindow.dismiss();

                return true;
            }
        });
        
        final AlertDialog cleanCheckDialog = new AlertDialog.Builder(MainActivity.this)
        .setInverseBackgroundForced(true)
        .setIcon(R.drawable.icon)
        .setTitle(R.string.app_name)
        .setMessage(R.string.history_delete_tip)
        .setCancelable(false)
        .setPositiveButton(R.string.common_button_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Clears the shared history and writes the empty list to the history file so it
                // stays cleared.
                historyList.clear();
                XMLParse.writeHistoryFile(new File(SystemConst.HISTORYFILE), historyList);
                mHistoryWindow.dismiss();
            }
        })
        .setNegativeButton(R.string.common_button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).create();
        
        TextView btnClean = (TextView)historyWindow.findViewById(R.id.history_clean);
        btnClean.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cleanCheckDialog.show();
            }
        });
        
        ListView mHistoryListView = (ListView) historyWindow.findViewById(R.id.history_listview);
        mHistoryListView.setAdapter(mHistoryAdapter);
        mHistoryAdapter.notifyDataSetChanged();

        mHistoryListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
                try {
                	VideoItem videoItem=(VideoItem)historyList.get(position);
                	new ArrayList<VideoItem>();
                	
                	// Only local files are playable; a null path or a deleted file shows an error
                	// tip instead.
                	if (videoItem.getFilePath() != null) {
                	    String videoPath = videoItem.getFilePath();
                        File tempFile = new File(videoPath);
                        if(tempFile.exists()){
    	                    final Intent videoIntent = new Intent(mContext, VideoPlayerActivity.class);
                            videoIntent.setData(Uri.fromFile(new File(videoItem.getFilePath())));
    	                
    	                    startActivity(videoIntent);
                        }else{
                            TheUtility.showDownloadTip(mContext, R.string.history_error);
                        }
                    }else{
                        TheUtility.showDownloadTip(mContext, R.string.history_error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
        });
        
        mHistoryView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // An empty history shows a tip instead of the popup; otherwise it opens at 5% and
                // 13% of the screen and becomes focusable.
                if(historyList.size() < 1){
                    TheUtility.showDownloadTip(mContext, R.string.history_empty);
                }else{
                    mHistoryWindow.showAtLocation(mHistoryView,
                            Gravity.NO_GRAVITY, TelephoneUtil.percentX2px(5), TelephoneUtil.percentY2px(13));
                    
                    mHistoryWindow.setFocusable(true);
					mHistoryWindow.update();
                }
            }
        });
    }
	/**
	 * Opens the album detail page for a category item; it holds the same list as the row's
	 * adapter, so refreshes made by mHandler are seen here.
	 */
	private class GalleryOnItemClickListener implements OnItemClickListener{
    	private List<MainVideoInfo> infos;
    	
    	public GalleryOnItemClickListener(List<MainVideoInfo> infos) {
			this.infos = infos;
		}

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	if (infos == null || infos.size() == 0) {
				return ;
			}
        	
        	// Positions are virtual, hence the modulo; the URL is the album detail prefix followed
        	// by the item id.
        	MainVideoInfo info = infos.get(position % infos.size());
        	
        	Intent intent = new Intent(mContext, CommonContentViewerActivity.class);   
			Bundle bundle = new Bundle();   
			bundle.putString("URL", SystemConst.VIDEO_ALBUM_DETAIL + info.getId());  
			bundle.putString("BASEURL", null);  
			bundle.putInt("TYPE", 0);
			intent.putExtras(bundle); 
			startActivity(intent);
        }
    };
	/**
	 * View holders cached in each convertView's tag so findViewById runs only when a view is first
	 * inflated.
	 */
	private class HistoryHolder{
		TextView historyNameView;
		ImageView historyImageView;
		TextView historyDetailView;
	}
	private class Holder{
		ImageView imageView;
	}
	private class BeanHolder{
		ImageView imageView;
		TextView nameView;
		ImageView vipView;
		ImageView saleView;
		LinearLayout startLayoutView;
	}
}
