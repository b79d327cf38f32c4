/*
 * Lists the videos the user has bought and opens an album's detail page when a row is tapped. The
 * list is fetched from the server as an XML document each time the screen resumes. refreshListView
 * starts a background task whose reply reaches handler, which rebuilds infos and refreshes the
 * adapter. The adapter draws each row from infos, using a cached cover file if one exists, or else
 * a shared default image while an image task is queued on pool. imageHandler refreshes the list
 * when such a task reports back; the pool is started in onCreate and stopped in onDestroy.
 */
package com.nd.android.player.activity.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.nd.android.player.activity.MainFrameActivity;
import com.nd.android.player.activity.common.CommonContentViewerActivity;
import com.nd.android.player.bean.MainVideoInfo;
import com.nd.android.player.task.DocumentUnWriteProcessTask;
import com.nd.android.player.task.ImageProcessTask;
import com.nd.android.player.thread.ImageProcessTaskPool;
import com.nd.android.player.util.AppUtil;
import com.nd.android.player.view.WaitingView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class BoughtVideoActivity extends Activity {
	private Context mContext;
	private TextView mBackView;
	private TextView mTitleView;
	private ListView albumListView;
	private LinearLayout listViewEmpty;
	/**
	 * Replaced only by handler on the UI thread; the adapter and the click listener both index
	 * into it.
	 */
	private List<MainVideoInfo> infos=new ArrayList<MainVideoInfo>();
	public static final String URL = SystemConst.OUTTER_HEAD + "Video.ashx/GetUserBuyVideoList";
	private Bitmap defaultBitmap = null;
	private ImageProcessTaskPool pool = new ImageProcessTaskPool();
	
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	private class Holder{ 
		ImageView albumImageView;
		TextView albumNameView;
		TextView albumStatusView;
		TextView albumUpdateDateView;
		LinearLayout albumScoreView;
		ImageView albumVipView;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.more_history_boughtvideo);
		super.onCreate(savedInstanceState);
		
		mContext = this;
		pool.start();
		mBackView = (TextView)findViewById(R.id.common_back);
		// Back is delegated to the hosting MainFrameActivity, so this screen has to run as its
		// child or the cast throws.
		if(mBackView != null){
			mBackView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					MainFrameActivity frame=(MainFrameActivity) getParent();
					frame.backIntent();
				}
			});
		}
		
		mTitleView = (TextView)findViewById(R.id.top_title);
		mTitleView.setText(R.string.more_history_boughtvideo);

		listViewEmpty = (LinearLayout)findViewById(R.id.listview_empty);
		
		albumListView = (ListView)findViewById(R.id.album_list_view);
		albumListView.setEmptyView(listViewEmpty);
		albumListView.setAdapter(adapter);
		
		albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(position < infos.size()){
					WaitingView.cancelProgress();
					MainVideoInfo info = infos.get(position);
					Intent intent = new Intent(mContext, CommonContentViewerActivity.class);
					Bundle bundle = new Bundle();
					// The detail URL is the album-detail prefix followed by the tapped album's id.
					bundle.putString("URL", SystemConst.VIDEO_ALBUM_DETAIL + info.getId());
					bundle.putString("BASEURL", null);
					bundle.putInt("TYPE", 0);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}
	


	@Override
	protected void onResume() {
		// Reloads on every resume, so returning from a detail page fetches the purchase list
		// again.
		adapter.notifyDataSetChanged();
		refreshListView(URL);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		//销毁资源
		if(defaultBitmap != null && !defaultBitmap.isRecycled()){
			defaultBitmap.recycle();
			defaultBitmap = null;
		}
		pool.stopPool();
		
		super.onDestroy();
	}



	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) { 
			WaitingView.cancelProgress();
            // Restores the empty view that refreshListView detached, so the placeholder appears
            // only after a reply and not during loading.
            albumListView.setEmptyView(listViewEmpty);
            // arg1 == 1 表示网络请求失败
            if (msg.arg1 != 1) {
            		// Replaces the whole list with the parsed document rather than appending; on a
            		// failed request the old rows stay.
            		infos.clear();
	                Document doc = (Document)msg.obj;
	                AppUtil.getGalleryInfo(infos, doc);
                    adapter.notifyDataSetChanged();
	                super.handleMessage(msg);
            }
		}
	};
	
	public void refreshListView(String urlStr) {
		String url = AppUtil.getWebUrl(urlStr);
		MainFrameActivity frame = (MainFrameActivity)getParent();
		// Detaching the empty view keeps the placeholder hidden while the request is in flight.
		albumListView.setEmptyView(null);
		WaitingView.showProgress(frame);
		try {
			// The result arrives on handler, which also dismisses the progress view.
			DocumentUnWriteProcessTask task = new DocumentUnWriteProcessTask(mContext, url, handler, 0);
			task.execute();
        } catch (Exception ex) {
                ex.printStackTrace();
        }
	}



	private BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public int getCount() {
			return infos.size();
		}
		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.channel_album_item,
						null);
				holder = new Holder();

				holder.albumImageView = (ImageView)convertView
						.findViewById(R.id.album_image);
				holder.albumNameView = (TextView)convertView
						.findViewById(R.id.album_name);
				holder.albumStatusView = (TextView)convertView
						.findViewById(R.id.album_status);
				holder.albumUpdateDateView = (TextView)convertView
						.findViewById(R.id.album_updatedate);
				holder.albumScoreView = (LinearLayout)convertView
						.findViewById(R.id.album_score);
				holder.albumVipView = (ImageView)convertView
						.findViewById(R.id.icon_vip);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			MainVideoInfo info = infos.get(position);
			
			// Covers are cached per album id. A missing file shows the default bitmap and queues
			// an ImageProcessTask for that path, and imageHandler's refresh makes getView check
			// the path again.
			String path = SystemConst.ALBUM_IMAGE_CACHE + info.getId() + ".jpg";
			File file = new File(path);
			Bitmap temp = null;
			if (file.exists()) {
				// Sample size 1 decodes the file at full resolution.
				temp = getBitmap(path, 1);
			} else {
				temp = getDefaultBitmap();
				ImageProcessTask task = new ImageProcessTask(mContext, imageHandler,
						0, path, info);
				pool.addTask(task);
			}
			holder.albumImageView.setImageBitmap(temp);
			
			holder.albumNameView.setText(info.getName());
			holder.albumStatusView.setText("状态:" + info.getStatus());
			holder.albumUpdateDateView.setText("更新时间:"
					+ info.getUpdateDate());
			
			if (info.isVip())
				holder.albumVipView.setVisibility(View.VISIBLE);	
			else
				holder.albumVipView.setVisibility(View.GONE);
			
			// Stars are rebuilt on each bind because a recycled row still holds the previous
			// item's stars.
			holder.albumScoreView.removeAllViews();
			int length = 5;
			// Each of the five stars consumes two points of the score: a remaining value of 2 or
			// more gives a full star, 1 gives a half star, and 0 or less gives an empty one. For a
			// score of "7" the stars read full, full, full, half, empty; a null score counts as 0
			// and gives five empty stars.
			int rank = Integer.valueOf((info.getScore() == null ? "0" : info.getScore()));
			for (int index = 0; index < length; index++) {
				ImageView image = new ImageView(mContext);

				if (rank <= 0)
					image.setImageResource(R.drawable.icon_star_uncheck);
				else {
					if (rank < 2)
						image.setImageResource(R.drawable.icon_star_half);
					else {
						if (rank >= 2)
							image.setImageResource(R.drawable.icon_star_check);
					}
				}

				holder.albumScoreView.addView(image);
				rank = rank - 2;
			}
			return convertView;
		}

	};

	Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Refreshes only on successful messages with what 0, so visible rows look for their
			// cover files again.
			if (msg.arg1 != 1) {
                 int type = msg.what;
                 if (type == 0) {
                        adapter.notifyDataSetChanged();
                 }
				super.handleMessage(msg);
			}
		}
	};
	
	/**
	 * 默认图片
	 * 
	 * @return 默认图片的Bitmap
	 */
	private Bitmap getDefaultBitmap() {

		if (defaultBitmap == null)
			defaultBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.pic_default);
		return defaultBitmap;
	}

	/**
	 * 根据指定图片文件获取Bitmap
	 * 
	 * @param path 图片文件路径
	 * @param scale 采样比例
	 * @return 解码后的Bitmap
	 */
	private Bitmap getBitmap(String path, int scale) {

		BitmapFactory.Options bfOption = new BitmapFactory.Options();
		bfOption.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(path, bfOption);
		return bitmap;
	}
}
