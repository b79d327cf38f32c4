/*
 * Shows a paged list of video albums, filtered by selections built from a locally cached channel
 * configuration. onCreate parses the configuration, and onResume builds four controls from it: the
 * title bar, the list-type bar, the sort dropdown and the per-title filter panel. Every user
 * selection writes a shared field, resets pageIndex to 1 and calls refreshListView, which turns
 * those fields into a query URL and starts a background document task. The handler appends the
 * parsed albums to infos, and the adapter renders them, queuing cover downloads on a pool and
 * requesting the next page when the last row is bound. requestSeq, isLoading, isEnd and oldUrl
 * guard against stale replies, overlapping requests, loading past the end and repeating the last
 * request.
 */
package com.nd.android.player.activity.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.common.CommonContentViewerActivity;
import com.nd.android.player.bean.ChannelCfgBean;
import com.nd.android.player.bean.ChannelCfgBean.CatByType;
import com.nd.android.player.bean.ChannelCfgBean.CatItem;
import com.nd.android.player.bean.ChannelCfgBean.SortItem;
import com.nd.android.player.bean.ChannelCfgBean.TypeItem;
import com.nd.android.player.bean.ChannelCfgBean.VideoType;
import com.nd.android.player.bean.MainVideoInfo;
import com.nd.android.player.sessionmanage.VipInfo;
import com.nd.android.player.task.DocumentUnWriteProcessTask;
import com.nd.android.player.task.ImageProcessTask;
import com.nd.android.player.thread.ImageProcessTaskPool;
import com.nd.android.player.util.AppUtil;
import com.nd.android.player.util.HttpRemoteRequest;
import com.nd.android.player.util.StringUtil;
import com.nd.android.player.util.TelephoneUtil;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.view.WaitingView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

public class ChannelActivity extends Activity {
	
	/**
	 * Text colours for selected and unselected entries in the title bar, the filter panel and the
	 * list-type bar.
	 */
	public static final int COLOR_UNCHECKED = Color.WHITE;
	public static final int COLOR_CHECKED = Color.rgb(0xff,0xdb,0x67);
	
	/**
	 * Base endpoint; refreshListView appends the selection and page attributes to it.
	 */
	public static final String URL_CHANNEL_ALBUMS = SystemConst.OUTTER_HEAD + "Video.ashx/GetVideoBySelectType";
	
	private LinearLayout titleBar;
	private LinearLayout filterDetailLayout;
	private ImageView btnFilter;
	private LinearLayout listtypeLayout;
	private LinearLayout rankDown;
	private TextView rankButton;
	
	private LinearLayout albumListViewEmpty;
	private TextView albumEmptyTipTextView;
	private ListView albumListView;
	
	/**
	 * Albums accumulated across pages. The list is cleared only when a page-1 refresh actually
	 * starts a new request.
	 */
	private List<MainVideoInfo> infos = new ArrayList<MainVideoInfo>();
	
	/**
	 * Lazily decoded by getDefaultBitmap and shared by every row whose cover is not cached yet;
	 * recycled in onDestroy.
	 */
	private Bitmap defaultBitmap = null;
	/**
	 * Started in onCreate and stopped in onDestroy; getView queues one download task whenever it
	 * binds a row with no cached cover.
	 */
	private ImageProcessTaskPool pool = new ImageProcessTaskPool();
	
	private ChannelCfgBean commonBean = new ChannelCfgBean();
	
	/**
	 * Current selections sent as query attributes; they stay empty until the first entry of each
	 * control is selected. titleClickEvent clears the two category values, so category attributes
	 * are only sent after a filter item of the current title is picked.
	 */
	private String titleValue = "";
	private String catTypeValue = "";
	private String catItemValue = "";
	private String typeValue = "";
	private String sortValue = "";
	/**
	 * One-based page number. getView increments it; every selection click and every onResume
	 * rebuild resets it to 1.
	 */
	private int pageIndex = 1;
	
	private Context mContext;
	/**
	 * Set when a reply adds fewer than 10 albums; cleared only when a page-1 request starts.
	 */
	private boolean isEnd = false;
	/**
	 * URL of the last request started. refreshListView returns early when the rebuilt URL matches
	 * it, so re-selecting the current entry does not reload.
	 */
	private String oldUrl = null;
	
	/**
	 * Together with lastVipState, limits onResume to rebuilding the controls on the first resume
	 * or when VIP status has changed. VIP status decides which entries with state "0" are shown.
	 */
	private boolean isFirstCreate = true;
	private boolean lastVipState = false;
	
	/**
	 * Sequence number of the newest request. refreshListView hands requestSeq + 1 to the task and
	 * then increments it, so only the newest reply's what equals this field.
	 */
	private int requestSeq = 0;
	/**
	 * True from the start of a request until its matching reply arrives, so getView does not start
	 * another page in the meantime.
	 */
	private boolean isLoading = false;
	
	/**
	 * Receives the document task's reply: what carries the request sequence, arg1 of 1 discards
	 * the result, and obj holds the parsed Document.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Only the reply to the latest request (what) reaches the list.
			if (msg.what != requestSeq) {
				return;
			}
			// The spinner and empty-list tip are restored before the arg1 check, so they are reset
			// even when arg1 drops the result. refreshListView blanks the tip while loading.
			WaitingView.cancelProgress();
			isLoading = false;
			albumEmptyTipTextView.setText(R.string.channel_list_empty);
			if (msg.arg1 == 1) {
				return;
			}
			Document doc = (Document) msg.obj;

			// New items are counted as the size difference. For example, 25 before and 33 after
			// gives 8, which sets isEnd.
			int counts = infos.size();
			AppUtil.getGalleryInfo(infos, doc);
			counts = infos.size() - counts;
			adapter.notifyDataSetChanged();
			// fewer than a full page means there is nothing more to load
			if (counts < 10) {
				isEnd = true;
			}

			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * Renders infos using the Holder pattern, so recycled row views skip findViewById.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.channel_album_item, null);
				
				holder = new Holder();
				holder.albumImageView = (ImageView) convertView.findViewById(R.id.album_image);
				holder.albumNameView = (TextView) convertView.findViewById(R.id.album_name);
				holder.albumStatusView = (TextView) convertView.findViewById(R.id.album_status);
				holder.albumUpdateDateView = (TextView) convertView.findViewById(R.id.album_updatedate);
				holder.albumScoreView = (LinearLayout) convertView.findViewById(R.id.album_score);
				holder.albumVipView = (ImageView) convertView.findViewById(R.id.icon_vip);
				holder.albumSaleView = (ImageView) convertView.findViewById(R.id.icon_sale);
				convertView.setTag(holder);
				
			} else {
				holder = (Holder) convertView.getTag();
			}

			if (position < infos.size()) {
				MainVideoInfo info = infos.get(position);

				// Covers are cached as ALBUM_IMAGE_CACHE + id + ".jpg". When the file is missing,
				// the default image is shown and a download is queued; a later imageHandler redraw
				// rebinds the row and finds the file.
				String path = SystemConst.ALBUM_IMAGE_CACHE + info.getId() + ".jpg";
				File file = new File(path);
				Bitmap bitmap;
				
				if (file.exists()) {
					// Sample size 1 decodes the file at full resolution.
					bitmap = getBitmap(path, 1);
				} else {
					bitmap = getDefaultBitmap();
					ImageProcessTask task = new ImageProcessTask(mContext, imageHandler, 0, path, info);
					pool.addTask(task);
				}
				holder.albumImageView.setImageBitmap(bitmap);
				holder.albumNameView.setText(info.getName());
				holder.albumStatusView.setText("状态:"+info.getStatus());
				holder.albumUpdateDateView.setText("更新时间:"+info.getUpdateDate());
				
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
				
				holder.albumScoreView.removeAllViews();
				// each star stands for two score points
				int albumScore = Integer.valueOf((info.getScore() == null) ? "0" : info.getScore());
				for (int i = 0; i < 5; i++) {
					ImageView imageView = new ImageView(mContext);
					if (albumScore <= 0) {
						imageView.setImageResource(R.drawable.icon_star_uncheck);
					} else if (albumScore < 2) {
						imageView.setImageResource(R.drawable.icon_star_half);
					} else if (albumScore >= 2) {
						imageView.setImageResource(R.drawable.icon_star_check);
					}
					
					holder.albumScoreView.addView(imageView);
					albumScore = albumScore - 2;
				}
				
				// Binding the last row loads the next page, unless one is loading. Once isEnd is set, only a tip is
				// shown, and only when more than five items are listed.
				if (position == infos.size() - 1) {
					if (!isEnd && !isLoading) {
						pageIndex++;
						refreshListView();
					} else if (isEnd) {
						if (infos.size() > 5) {
							TheUtility.showDownloadTip(mContext, "已经到底了");
						}
					}
				}
			}
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}
		
		@Override
		public int getCount() {
			return infos.size();
		}
	};
	
	/**
	 * Redraws the list when an image task reports what 0 with arg1 other than 1, so rebound rows
	 * read the newly cached cover files.
	 */
	Handler imageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				return;
			}
			switch (msg.what) {

			case 0:
				adapter.notifyDataSetChanged();
				break;

			default:
				break;

			}

			super.handleMessage(msg);
		}
		
	};

	/**
	 * The layout is set first because findView looks up its views. The pool starts before any row
	 * can queue a task. A parse failure is only printed, and the activity continues with the bean
	 * as it stands.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.channel);
		super.onCreate(savedInstanceState);
		mContext = this;

		pool.start();
		
		findView();
		
		try {
			commonBean.parse(SystemConst.LOCALCACHE_PATH + "FirstPageConfig.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		isFirstCreate = true;
		lastVipState = false;
	}

	/**
	 * Building the controls here, rather than in onCreate, lets them be rebuilt when VIP status
	 * flips. The three setters each select their first entry without loading. The single refresh
	 * at the end loads page 1, but it returns without reloading if the rebuilt URL equals the last
	 * request.
	 */
	@Override
	protected void onResume() {
		boolean vipState = VipInfo.getInstance(mContext).isVip();
		if (isFirstCreate || (lastVipState ^ vipState)) {
			setTitleBar(commonBean);
			setListBar(commonBean);
			setRankDown(commonBean);
			initEvent(commonBean);
			pageIndex = 1;
			refreshListView();
			
			isFirstCreate = false;
			lastVipState = vipState;
		}
		
		// The sort dropdown is hidden on every resume.
		rankDown.setVisibility(View.GONE);
		
		// Any network state other than 0 swaps the empty-list tip for another message. The handler
		// sets it back to channel_list_empty when a reply arrives.
		if (TelephoneUtil.getNetworkState(this) != 0) {
			TextView tipView = (TextView)this.findViewById(R.id.empty_tip);
	        tipView.setText(R.string.download_result_wifi_notStart);
		}
		
		super.onResume();
	}

	/**
	 * Frees the shared placeholder and stops the download pool before the activity goes away.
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
	 * Looks up the views, shows albumListViewEmpty whenever infos is empty, and opens the album
	 * detail viewer on a row click. The URL passed to the viewer is VIDEO_ALBUM_DETAIL plus the
	 * album id, with TYPE 0 and BASEURL null.
	 */
	private void findView(){
		titleBar = (LinearLayout)findViewById(R.id.ll);
		filterDetailLayout = (LinearLayout)findViewById(R.id.filter_detail_layout);
		btnFilter = (ImageView)findViewById(R.id.btn_filter);
		listtypeLayout = (LinearLayout)findViewById(R.id.listtype_layout);
		rankDown = (LinearLayout)findViewById(R.id.rank_down);
		rankButton = (TextView)findViewById(R.id.rank_button);
		
		albumListViewEmpty = (LinearLayout)findViewById(R.id.listview_empty);
		albumEmptyTipTextView = (TextView)findViewById(R.id.empty_tip);
		albumListView = (ListView)findViewById(R.id.album_list_view);
		
		albumListView.setEmptyView(albumListViewEmpty);
		albumListView.setAdapter(adapter);
		albumListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < infos.size()) {
					
					// Any progress shown by an in-flight page load is dismissed before the viewer
					// opens.
					WaitingView.cancelProgress();

					MainVideoInfo info = infos.get(position);
					Intent intent = new Intent(mContext, CommonContentViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("URL", SystemConst.VIDEO_ALBUM_DETAIL + info.getId());
					bundle.putString("BASEURL", null);
					bundle.putInt("TYPE", 0);

					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			
		});
	}
	
	/**
	 * Marks v as the chosen sort and stores its value. Child index i maps to
	 * getSortItems().get(i), which relies on setRankDown adding exactly one child per sort item,
	 * in order. It does not reload; callers do that.
	 */
	private void rankClickEvent(final ChannelCfgBean bean, View v){
		
		for (int i = 0; i < rankDown.getChildCount(); i++) {
			View child = rankDown.getChildAt(i);
			RankItemHolder th = (RankItemHolder) child.getTag();
			if (child == v) {
				th.rankSelectedView.setVisibility(View.VISIBLE);
				SortItem sortItem = bean.getSortItems().get(i);
				rankButton.setText(sortItem.getSortName());
				sortValue = sortItem.getSortValue();
				
				rankDown.setVisibility(View.GONE);
			}
			else {
				th.rankSelectedView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Rebuilds the dropdown and selects the first sort without loading. With no sort items,
	 * nothing is selected and sortValue keeps its previous value.
	 */
	private void setRankDown(final ChannelCfgBean bean ){
		rankDown.removeAllViews();
		List<SortItem> sortItems = bean.getSortItems();
		View itemView;
		boolean isFirst = false;
		for (SortItem item : sortItems) {
			itemView = View.inflate(mContext, R.layout.channel_sort_item, null);
			
			RankItemHolder holder = new RankItemHolder();
			holder.rankNameView = (TextView)itemView.findViewById(R.id.sort_name);
			holder.rankSelectedView = (ImageView)itemView.findViewById(R.id.sort_selected);
			holder.rankNameView.setText(item.getSortName());
			
			itemView.setTag(holder);
			
			itemView.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					rankClickEvent(bean, v);
					pageIndex = 1;
					refreshListView();
				}
				
			});
			rankDown.addView(itemView);
			if (!isFirst) {
				rankClickEvent(bean, itemView);
				isFirst = true;
			}
		}
	}
	
	/**
	 * Highlights v and stores its list type. Like rankClickEvent, it maps child index i to
	 * getTypeItems().get(i), one child per item in order.
	 */
	private void listClickEvent(ChannelCfgBean bean, View v){
		TypeHolder th;
		for (int i = 0; i < listtypeLayout.getChildCount(); i++) {
			View child =  listtypeLayout.getChildAt(i);
			th = (TypeHolder) child.getTag();
			if (child == v) {
				th.typeName.setTextColor(COLOR_CHECKED);
				th.typeChecked.setVisibility(View.VISIBLE);
				
				TypeItem typeItem = (TypeItem)bean.getTypeItems().get(i);
				
				typeValue = typeItem.getTypeValue();
			}
			else{
				th.typeName.setTextColor(COLOR_UNCHECKED);
				th.typeChecked.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Rebuilds the list-type bar and selects the first type without loading; each later click
	 * selects a type and reloads from page 1.
	 */
	private void setListBar(final ChannelCfgBean bean){
		
		listtypeLayout.removeAllViews();

		List<TypeItem> typeItems = bean.getTypeItems();
		
		View itemView = null;
		TypeHolder th;
		boolean isFirst = false;
		for (TypeItem item : typeItems) {
			itemView = View.inflate(mContext, R.layout.channel_type_item, null);
			th = new TypeHolder();
			th.typeChecked = (ImageView)itemView.findViewById(R.id.type_check);
			th.typeName = (TextView)itemView.findViewById(R.id.type_name);
			th.typeName.setText(item.getTypeName());
			itemView.setTag(th);
			
			itemView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					listClickEvent(bean ,v);
					pageIndex = 1;
					refreshListView();
				}
			});
			
			listtypeLayout.addView(itemView);
			if (!isFirst) {
				listClickEvent(bean,itemView);
				isFirst = true;
			}
		}
	}
	
	/**
	 * Selects v in the title bar and rebuilds the filter panel for its video type. The type is
	 * read from the view's tag, not by index, because setTitleBar skips VIP-only types, so child
	 * positions need not match getVideoTypes positions.
	 */
	private void titleClickEvent(final ChannelCfgBean bean, View v){
		
		TitleHolder th;
		for (int i = 0; i < titleBar.getChildCount(); i++) {
			View child =  titleBar.getChildAt(i);
			th = (TitleHolder) child.getTag();
			if (child == v) {
				th.itemValue.setTextColor(COLOR_CHECKED);
				th.itemCheckBg.setVisibility(View.VISIBLE);
				th.itemCheckBottom.setVisibility(View.VISIBLE);
				
				VideoType videoType = (VideoType)child.getTag(R.string.tag_name_videotype);
				titleValue = videoType.getValue();
				catTypeValue = "";
				catItemValue = "";
			}
			else{
				th.itemValue.setTextColor(COLOR_UNCHECKED);
				th.itemCheckBg.setVisibility(View.INVISIBLE);
				th.itemCheckBottom.setVisibility(View.INVISIBLE);
			}
		}
		
		filterDetailLayout.removeAllViews();
		
		// Holds every filter item view across all categories of this title. A click therefore
		// unchecks items in every other category, and only one category/item pair is selected at a
		// time.
		final List<View> groupView = new ArrayList<View>();
		
		VideoType videoType = (VideoType)v.getTag(R.string.tag_name_videotype);
		
		if (videoType == null) {
			return;
		}
		
		List<CatByType> catByTypes = videoType.getCatByTypes();
		for (int i=0; i < catByTypes.size(); i++) {
			final CatByType catByType = catByTypes.get(i);
			final List<CatItem> catItems = catByType.getCatItems();
			// Categories with no items, and VIP-only categories (state "0") for non-VIP users, get
			// no row.
			if (catItems == null || catItems.size() == 0) {
				continue;
			}
			if ("0".equals(catByType.getState()) && !VipInfo.getInstance(mContext).isVip()) {
				continue;
			}
			View itemView = View.inflate(mContext, R.layout.channel_filter_detail_item, null);
			TextView itemName = (TextView)itemView.findViewById(R.id.detail_name);
			itemName.setText(catByType.getName());
			
			filterDetailLayout.addView(itemView);
			
			LinearLayout detailScrollLayout = (LinearLayout)itemView.findViewById(R.id.detail_scroll_layout);
			
			for (int j = 0; j < catItems.size(); j++) {
				final CatItem catItem = catItems.get(j);
				itemView = View.inflate(mContext, R.layout.channel_textview_item, null);
				
				TitleHolder dHolder = new TitleHolder();
				dHolder.itemValue = (TextView)itemView.findViewById(R.id.tv);
				dHolder.itemValue.setText(catItem.getCatName());
				dHolder.itemValue.setGravity(Gravity.CENTER);
				dHolder.itemCheckBg = (ImageView)itemView.findViewById(R.id.filter_check);
				dHolder.itemCheckBottom = (ImageView)itemView.findViewById(R.id.filter_bottom);
				
				itemView.setTag(dHolder);
				
				// Stores this item's category and item values, then reloads from page 1.
				itemView.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						
						Iterator<View> iterator = groupView.iterator();
						while (iterator.hasNext()) {
							View element = iterator.next();
							TitleHolder childHd = (TitleHolder)element.getTag();
							if (v == element) {
								childHd.itemValue.setTextColor(COLOR_CHECKED);
								childHd.itemCheckBg.setVisibility(View.VISIBLE);
								childHd.itemCheckBottom.setVisibility(View.VISIBLE);
								
								catTypeValue = catByType.getValue();
								catItemValue = catItem.getCatValue();
							} else {
								childHd.itemValue.setTextColor(COLOR_UNCHECKED);
								childHd.itemCheckBg.setVisibility(View.INVISIBLE);
								childHd.itemCheckBottom.setVisibility(View.INVISIBLE);
							}
						}
						
						pageIndex = 1;
						refreshListView();
					}
					
				});
				
				groupView.add(itemView);
				detailScrollLayout.addView(itemView);
			}
		}
	}
	
	/**
	 * Rebuilds the title bar from the visible video types and selects the first one, which also
	 * fills the filter panel. If every type is skipped, nothing is selected and titleValue keeps
	 * its previous value.
	 */
	private void setTitleBar(final ChannelCfgBean bean){
		
		titleBar.removeAllViews();

		List<VideoType> videoTypes = bean.getVideoTypes();
		
		View itemView = null;
		TitleHolder th;
		boolean isFirst = false;
		for (VideoType t : videoTypes) {
			// Types with state "0" are shown only to VIP users.
			if ("0".equals(t.getState()) && !VipInfo.getInstance(mContext).isVip()) {
				continue;
			}
			itemView = View.inflate(this, R.layout.channel_textview_item, null);
			th = new TitleHolder();
			th.itemValue = (TextView)itemView.findViewById(R.id.tv);
			th.itemCheckBg = (ImageView)itemView.findViewById(R.id.filter_check);
			th.itemCheckBottom = (ImageView)itemView.findViewById(R.id.filter_bottom);
			itemView.setTag(th);
			itemView.setTag(R.string.tag_name_videotype, t);
			th.itemValue.setText(t.getName());
			
			titleBar.addView(itemView);
			
			itemView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					titleClickEvent(bean, v);
					pageIndex = 1;
					refreshListView();
				}
			});
			
			
			if (!isFirst) {
				titleClickEvent(bean, itemView);
				isFirst = true;
			}
		}
	}
	
	/**
	 * Adds two toggles: the filter button slides the filter panel in or out and swaps its icon,
	 * and the rank button shows or hides the sort dropdown. Called again on each rebuild, which
	 * replaces the earlier listeners.
	 */
	private void initEvent(final ChannelCfgBean bean){
		btnFilter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (filterDetailLayout.isShown()) {
					filterDetailLayout.setAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.slide_out_right));
					filterDetailLayout.setVisibility(View.GONE);
					btnFilter.setImageResource(R.drawable.btn_filter_normal);
				} else {
					filterDetailLayout.setAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left));
					filterDetailLayout.setVisibility(View.VISIBLE);
					btnFilter.setImageResource(R.drawable.btn_filter_pressed);
				}
				
			}
			
		});
		
		rankButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rankDown.isShown()) {
					rankDown.setVisibility(View.GONE);
				} else {
					rankDown.setVisibility(View.VISIBLE);
				}
			}
			
		});
		
	}
	
	/**
	 * Builds the query URL from the current selections and pageIndex, skips it if it equals
	 * oldUrl, and otherwise starts the document task. The category attributes are added only when
	 * both category values are non-empty.
	 */
	public void refreshListView(){
		rankDown.setVisibility(View.GONE);
		
		StringBuffer url = new StringBuffer(URL_CHANNEL_ALBUMS);
		
		HttpRemoteRequest.appendAttrValue(url, "videoType", titleValue);
		HttpRemoteRequest.appendAttrValue(url, "ListType", typeValue);
		HttpRemoteRequest.appendAttrValue(url, "videoSortOption", sortValue);
		HttpRemoteRequest.appendAttrValue(url, "pageIndex", String.valueOf(pageIndex));
		if (!StringUtil.isNull(catItemValue) && !StringUtil.isNull(catTypeValue)) {
		    HttpRemoteRequest.appendAttrValue(url, "cateByType", catTypeValue);
		    HttpRemoteRequest.appendAttrValue(url, "cateItem", catItemValue);
		}
		AppUtil.getWebUrl(url);
		
		if (url.toString().equals(oldUrl)) {
			return;
		}

		// A first-page request empties the list and re-enables paging; later pages append.
		if (pageIndex == 1) {
			infos.clear();
			adapter.notifyDataSetChanged();
			isEnd = false;
		}
		
        albumEmptyTipTextView.setText("");
		WaitingView.showProgress(mContext);
		// requestSeq, isLoading and oldUrl change only after execute returns. If construction or
		// execution throws, they stay as they were, so the same URL can be requested again.
		try {

			DocumentUnWriteProcessTask task = new DocumentUnWriteProcessTask(mContext, url.toString(), handler, requestSeq + 1);
			task.execute();
			requestSeq++;
			isLoading = true;
			oldUrl = url.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Decodes the placeholder once and returns the same instance for every row until onDestroy
	 * recycles it.
	 */
	private Bitmap getDefaultBitmap(){

		if (defaultBitmap == null) {
			defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_default);
		}
		
		return defaultBitmap;
	}
	
	/**
	 * size is the inSampleSize: 1 keeps full size, 2 would halve each dimension.
	 */
	private Bitmap getBitmap(String path,int size){
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inSampleSize = size;
		Bitmap bitmap =  BitmapFactory.decodeFile(path, option);
		return bitmap;
	}
	
	/**
	 * Row views cached on each list item via setTag.
	 */
	private class Holder{
		ImageView albumImageView;
		TextView albumNameView;
		TextView albumStatusView;
		TextView albumUpdateDateView;
		LinearLayout albumScoreView;
		ImageView albumVipView;
		ImageView albumSaleView;
	}
	
	/**
	 * Shared by title-bar entries and filter-panel items, since both inflate
	 * channel_textview_item.
	 */
	private class TitleHolder {
		TextView itemValue;
		ImageView itemCheckBg;
		ImageView itemCheckBottom;
	}
	
	/**
	 * Views of one list-type entry, read back from its tag by listClickEvent.
	 */
	private class TypeHolder {
		ImageView typeChecked;
		TextView typeName;
	}
	
	/**
	 * Views of one sort entry, read back from its tag by rankClickEvent.
	 */
	private class RankItemHolder {
		TextView rankNameView;
		ImageView rankSelectedView;
	}

}
