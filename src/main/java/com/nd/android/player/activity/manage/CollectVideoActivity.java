/*
 * Lists the user's collected videos fetched from a remote endpoint and lets the user open or
 * remove each one. refreshListView starts a DocumentUnWriteProcessTask tied to handler, which
 * turns the returned Document into the shared infos list behind the adapter. Thumbnails come from
 * a local cache file. Missing ones show a shared default bitmap while an ImageProcessTask queued
 * on the pool works with imageHandler to redraw the list. onResume reloads the list each time, and
 * the cancel icon sends a removal request whose response rebuilds the list. onDestroy frees the
 * default bitmap and stops the pool started in onCreate.
 */
package com.nd.android.player.activity.manage;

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
import com.nd.android.player.activity.common.CommonContentViewerActivity;
import com.nd.android.player.bean.MainVideoInfo;
import com.nd.android.player.task.DocumentUnWriteProcessTask;
import com.nd.android.player.task.ImageProcessTask;
import com.nd.android.player.thread.ImageProcessTaskPool;
import com.nd.android.player.util.AppUtil;
import com.nd.android.player.util.HttpRemoteRequest;
import com.nd.android.player.view.WaitingView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class CollectVideoActivity extends Activity {
	public static final String URL_COLLECTVIDEO = SystemConst.OUTTER_HEAD + "Video.ashx/MyBookVideo";
	
	public static final String URL_CANCEL_COLLECTVIDEO = SystemConst.OUTTER_HEAD + "Video.ashx/RemoveCollect";

	/**
	 * Backing data for the adapter, cleared and refilled from each fetched Document inside
	 * handler.
	 */
	private List<MainVideoInfo> infos = new ArrayList<MainVideoInfo>();

	private Context mContext;

	/**
	 * Decoded lazily by getDefaultBitmap and shared by every row lacking a cached thumbnail;
	 * recycled in onDestroy.
	 */
	private Bitmap defaultBitmap = null;

	private ImageProcessTaskPool pool = new ImageProcessTaskPool();

	private LinearLayout listViewEmpty;

	private ListView albumListView;

	/**
	 * Receives the result of refreshListView's task. It dismisses the progress and restores the
	 * empty view hidden during loading. For any arg1 other than 1, it also rebuilds infos from the
	 * Document in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			WaitingView.cancelProgress();
			albumListView.setEmptyView(listViewEmpty);
			if (msg.arg1 != 1) {
				infos.clear();
				Document document = (Document) msg.obj;
				AppUtil.getGalleryInfo(infos, document);
				adapter.notifyDataSetChanged();
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * 收藏列表适配器
	 */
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
			Holder holder = null;
			// Rows are recycled; the Holder stored as tag caches the child views so findViewById
			// runs only when a row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.manager_collectvideo_album_item, null);
				holder = new Holder();
				holder.albumImageView = (ImageView) convertView.findViewById(R.id.album_image);
				holder.albumNameView = (TextView) convertView.findViewById(R.id.album_name);
				holder.albumStatusView = (TextView) convertView.findViewById(R.id.album_status);
				holder.albumUpdateDateView = (TextView) convertView.findViewById(R.id.album_updatedate);
				holder.albumScoreView = (LinearLayout) convertView.findViewById(R.id.album_score);
				holder.cancelCollectView = (ImageView) convertView.findViewById(R.id.cancel_collect);
				holder.albumVipView = (ImageView) convertView.findViewById(R.id.icon_vip);
				holder.albumSaleView = (ImageView) convertView.findViewById(R.id.icon_sale);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();

			}
			final MainVideoInfo info = infos.get(position);
			// 初始化缩略图
			String bitmapWay = SystemConst.ALBUM_IMAGE_CACHE + info.getId() + ".jpg";
			File file = new File(bitmapWay);
			Bitmap bitmap;
			if (file.exists()) {
				bitmap = getBitmap(bitmapWay, 1);
			} else {
				// The default image shows immediately, and a task built with imageHandler and type
				// 0 is queued; imageHandler redraws the list on messages with what 0.
				bitmap = getDefaultBitmap();
				ImageProcessTask task = new ImageProcessTask(mContext, imageHandler, 0, bitmapWay, info);
				pool.addTask(task);
			}

			holder.albumImageView.setImageBitmap(bitmap);

			holder.albumNameView.setText(info.getName());
			holder.albumStatusView.setText("状态:" + info.getStatus());
			holder.albumUpdateDateView.setText("更新时间:" + info.getUpdateDate());
			if (info.isVip()) {
				holder.albumVipView.setVisibility(View.VISIBLE);
			} else {
				holder.albumVipView.setVisibility(View.GONE);
			}
			if (info.getPrice() > 0) {
				holder.albumSaleView.setVisibility(View.VISIBLE);
			} else {
				holder.albumSaleView.setVisibility(View.GONE);
			}
						
			// Clears stars left from a recycled row before new ones are added.
			holder.albumScoreView.removeAllViews();
			// A null score counts as 0; a non-numeric score throws NumberFormatException.
			int tempScore = Integer.valueOf(info.getScore() == null ? "0" : info.getScore());
			int score = tempScore;
			// Five stars each cover two points. Score 7 gives full, full, full, half, empty, since
			// the remaining score runs 7, 5, 3, 1, -1.
			for (int i = 0; i < 5; i++) {
				ImageView imageStar = new ImageView(mContext);
				if (score <= 0) {
					imageStar.setImageResource(R.drawable.icon_star_uncheck);
				} else if (score < 2) {
					imageStar.setImageResource(R.drawable.icon_star_half);
				} else if (score >= 2) {
					imageStar.setImageResource(R.drawable.icon_star_check);
				}
				holder.albumScoreView.addView(imageStar);
				score -= 2;
			}
			holder.cancelCollectView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//删除收藏 
					StringBuffer delBookUrl = new StringBuffer(URL_CANCEL_COLLECTVIDEO);
					// The removal goes through refreshListView, so handler rebuilds the list from
					// that request's response Document.
					HttpRemoteRequest.appendAttrValue(delBookUrl, "vid", info.getId());
					HttpRemoteRequest.appendAttrValue(delBookUrl, "Action", "RemoveCollect");
					refreshListView(delBookUrl.toString());
				}
			});
			return convertView;
		}
	};
	/**
	 * 用来显示缩略图的事件
	 */
	Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages with what 0 and arg1 other than 1 refresh the adapter.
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
	 * 页面加载
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.manager_collectvideo);
		super.onCreate(savedInstanceState);
		mContext = this;
		// Started before any row can queue thumbnail tasks, and stopped in onDestroy.
		pool.start();
		listViewEmpty = (LinearLayout) this.findViewById(R.id.listview_empty);
		albumListView = (ListView) this.findViewById(R.id.album_list_view);
		albumListView.setEmptyView(listViewEmpty);
		albumListView.setAdapter(adapter);
		// 设置点击监听
		albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Clicks whose position lies past the end of infos are ignored.
				if (position < infos.size()) {
					// 打开专辑详情页
					WaitingView.cancelProgress();
					MainVideoInfo info = infos.get(position);
					Intent intent = new Intent(mContext, CommonContentViewerActivity.class);
					Bundle d = new Bundle();
					// The detail page URL is formed from the video id and opened in the shared
					// content viewer.
					d.putString("URL", SystemConst.VIDEO_ALBUM_DETAIL + info.getId());
					d.putString("BASEURL", null);
					d.putInt("TYPE", 0);
					intent.putExtras(d);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * 恢复数据
	 */
	@Override
	protected void onResume() {
		// Reloads the collection on every resume, so returning from a detail page shows current
		// data.
		adapter.notifyDataSetChanged();
		// 获取收藏的电影列表
		refreshListView(URL_COLLECTVIDEO);
		super.onResume();
	}

	/**
	 * 释放默认图片并停止图片任务池
	 */
	@Override
	protected void onDestroy() {
		if (defaultBitmap != null && !defaultBitmap.isRecycled()) {
			defaultBitmap.recycle();
			defaultBitmap = null;
		}
		pool.stopPool();
		super.onDestroy();
	}

	/**
	 * 必须用后台进行处理
	 */
	public void refreshListView(String url) {
		url = AppUtil.getWebUrl(url);
		// The parent activity must be a ManageActivity, or this cast throws before the request
		// starts.
		ManageActivity manager = (ManageActivity) getParent();
		// Hides the empty view while loading so it does not flash before data arrives; handler
		// restores it.
		albumListView.setEmptyView(null);
		WaitingView.showProgress(manager);
		try {
			DocumentUnWriteProcessTask task = new DocumentUnWriteProcessTask(this, url, handler, 0);
			task.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 默认的小图
	 */
	private Bitmap getDefaultBitmap() {
		if (defaultBitmap == null) {
			defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_default);
		}
		return defaultBitmap;
	}

	/**
	 * size is the decode sample factor: 1 keeps full resolution, while 2 would halve each
	 * dimension.
	 */
	private Bitmap getBitmap(String file, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = size;
		Bitmap bm = BitmapFactory.decodeFile(file, opts);
		return bm;
	}

	/**
	 * Per-row cache of child views, stored as the row view's tag.
	 */
	private class Holder {
		public ImageView albumImageView;
		public TextView albumNameView;
		public TextView albumStatusView;
		public TextView albumUpdateDateView;
		public LinearLayout albumScoreView;
		public ImageView cancelCollectView;
		public ImageView albumVipView;
		public ImageView albumSaleView;
	}
}
