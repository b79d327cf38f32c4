/*
 * Shows the downloaded video albums as a list: each subdirectory of the on-demand video folder
 * becomes an album, sorted newest first, and one extra "other" album for the local video folder is
 * appended last when that folder holds supported media. initData builds mAlbumList in onCreate,
 * the adapter renders it, and click or long-click menus open an album's video list or info screen.
 * The delete actions remove download tasks, media database rows and files before dropping the
 * entry and refreshing the list. localEmpty records whether the trailing local album exists, so
 * the handlers treat the last position specially only when it is false. Returning from the video
 * list refreshes that album's count and unwatched flag, and onResume shows a bubble next to the
 * folder button when the list is empty.
 */
package com.nd.android.player.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.base.BaseContentActivity;
import com.nd.android.player.activity.manage.AlbumInfoActivity;
import com.nd.android.player.activity.manage.DownloadedDetailActivity;
import com.nd.android.player.activity.manage.VideoBusinessHelper;
import com.nd.android.player.bean.Album;
import com.nd.android.player.bean.VideoItem;
import com.nd.android.player.download.FileFetch;
import com.nd.android.player.provider.UserActionProvider;
import com.nd.android.player.service.CommonDownloadService;
import com.nd.android.player.util.DeleteFileUtil;
import com.nd.android.player.util.LogUtil;
import com.nd.android.player.util.MediaDataBaseUtil;
import com.nd.android.player.util.MenorySizeUtil;
import com.nd.android.player.util.PageShowUtil;
import com.nd.android.player.util.StringUtil;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.xmlutil.XMLParse;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点播专辑列表，由专辑名称组成
 */
public class OrderAlbumActivity extends BaseContentActivity {
    /**
     * Bubble tip created by mShowTipHandler; it is kept here so it can be dismissed when replaced
     * and in onDestroy.
     */
    protected PopupWindow mPopupWindow;
    public static final String DIRECTORY = "DIRECTORY";
    private static final String TAG = "OrderAlbumActivity";
    /**
     * 专辑Video实体数据列表
     */
    private List<Album> mAlbumList = new ArrayList<Album>();
    /**
     * adapter
     */
    private OrderVideoAdapter mAdapter;

    /**
     * listView
     */
    private ListView mAblumListView;
    /**
     * 空View
     */
    private LinearLayout mEmptyView;
    /**
     * 显示空间信息
     */
    private TextView mSpaceTextView;
    /**
     * 记录上一次观看的视频地址
     */
    private Map<String, VideoItem> mHistoryMap = new HashMap<String, VideoItem>();

    /**
     * Set to false once initData finds supported media under the local video path and appends the
     * "other" album. While false, the last index of mAlbumList is that local album rather than a
     * download album.
     */
    private boolean localEmpty = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.order_albumlist);

        super.onCreate(savedInstanceState);

        // 获取专辑列表
        initData(SystemConst.ORDERVIDEO_PATH);

        // Must run before the init methods below, because they dereference the views it looks up.
        findView();

        initTitleView();

        initAdView();

        initSpaceView();

        // Runs last, after initData, so the adapter is created over the fully built list.
        initListView();

        LogUtil.d(TAG, "OnCreate finish time: " + new Date(System.currentTimeMillis()).toLocaleString());
    }

    /**
     * Assigns the sorted download albums to mAlbumList, then may append the local album. Any
     * exception is only logged, so the list keeps whatever was assigned before the failure.
     */
    private void initData(String path) {
        try {
            mAlbumList = getOrderAlbumList(path);
            File localDir = new File(SystemConst.LOCALVIDEO_PATH);
            if (!localDir.exists()) {
                // mkdir creates only the last path component; if the parent is missing it fails
                // and the code goes on to the listing.
                localDir.mkdir();
            }
            // The listing runs unless the path is an existing regular file.
            if (!localDir.exists() || !localDir.isFile()) {
                // The last argument true makes this listing recursive, unlike the per-album
                // listings. Example: 2 files at the top plus 3 in a subfolder give a videoSum of
                // 5.
                List<File> fileList = TheUtility.listFiles(SystemConst.LOCALVIDEO_PATH,
                        TheUtility.mSupportMediaTypeList, null, true);
                if (fileList != null && !fileList.isEmpty()) {
                    localEmpty = false;
                    Album album = new Album();
                    album.setAlbumName(mContext.getString(R.string.myvideo_other_title));
                    album.setAlbumDirectory(new File(SystemConst.LOCALVIDEO_PATH));
                    album.setVideoSum(fileList.size());
                    if (MediaDataBaseUtil.getUnWatchNumber(mContext, SystemConst.LOCALVIDEO_PATH) > 0) {
                        album.setHasUnWatchVideo(true);
                    }
                    // Added after getOrderAlbumList has sorted the list, so it stays last; every
                    // "position + 1 == size" check relies on this.
                    mAlbumList.add(album);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "initData error " + e.getMessage());
        }
    }

    @Override
    protected void onResume() {

        // The size check runs on a worker thread; the popup itself is built in mShowTipHandler,
        // which is created with the activity on the main thread and so handles the message there.
        new Thread(new ShowPopupThread(mAlbumList)).start();

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the popup here keeps its window from outliving the activity.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.order_menus, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Only the flush item has an action; every item still returns true.
        switch (item.getItemId()) {
        case R.id.flush:
            // 删除所有专辑
            deleteAllAlbum();
            break;

        default:
            break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SHOWVEDIO) {
            // 从专辑列表或列表进入所返回的结果
            if (resultCode == Activity.RESULT_OK) {
                // The position is the one enterVideoList put in its bundle, read back from the
                // result extras, so this updates the same album entry.
                int position = data.getExtras().getInt("position");
                Album albumTemp = mAlbumList.get(position);
                String albumPath = albumTemp.getAlbumDirectory().getAbsolutePath();
                // Non-recursive, matching the count that getOrderAlbumList computes for download
                // albums.
                List<File> fileList = TheUtility.listFiles(albumPath, TheUtility.mSupportMediaTypeList, null, false);
                albumTemp.setVideoSum(fileList.size());
                // The flag is set in both directions because videos may have been watched or
                // deleted in the child screen.
                if (MediaDataBaseUtil.getUnWatchNumber(mContext, albumPath) > 0) {
                    albumTemp.setHasUnWatchVideo(true);
                } else {
                    albumTemp.setHasUnWatchVideo(false);
                }
                // Rebuilds the history map so getView can show the most recently watched video
                // name after playback in the child.
                getHistoryMap();
                initSpaceView();
                mAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void findView() {
        mTitleView = (TextView) findViewById(R.id.top_title);
        mOpenFolderView = (TextView) findViewById(R.id.common_operate);
        mEmptyView = (LinearLayout) findViewById(R.id.order_albumlist_empty);
        mSpaceTextView = (TextView) findViewById(R.id.order_album_space_info);
        mAblumListView = (ListView) findViewById(R.id.order_albumlist_view);
        mAdView = findViewById(R.id.adView);
    }

    private void initAdView() {
        // Any value below 1, including 0 and negatives, hides the ad view.
        if (PlayerApplication.isShowAd < 1) {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化标题
     */
    private void initTitleView() {
        mTitleView.setText(R.string.myvideo_title);

        mOpenFolderView.setText("");
        mOpenFolderView.setBackgroundResource(R.drawable.open_folder_selector);
        // The click is recorded through UserActionProvider first, then enterSdCardDir opens the
        // external storage root.
        mOpenFolderView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 事件统计
                UserActionProvider.insertUserAction("114", mContext);
                // 打开文件夹
                enterSdCardDir();
            }
        });
    }

    /**
     * 初始化空间显示
     */
    private void initSpaceView() {
        // The format string receives the available internal size first, then the external one.
        mSpaceTextView.setText(getString(R.string.common_space_info, MenorySizeUtil.getAvailableInternalMemorySize(),
                MenorySizeUtil.getAvailableExternalMemorySize()));
        mSpaceTextView.requestFocus();
    }

    private void initListView() {
        // 显示为空时显示的View
        mAblumListView.setEmptyView(mEmptyView);

        mAdapter = new OrderVideoAdapter();
        // 添加并且显示
        mAblumListView.setAdapter(mAdapter);

        mAblumListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last row opens OtherVideoActivity without a PATH extra when it is the local
                // album. Example: 3 download albums plus the local one give size 4, so position 3
                // matches.
                if ((position + 1) == mAlbumList.size() && !localEmpty) {
                    Intent intent = new Intent(mContext, OtherVideoActivity.class);
                    startActivity(intent);
                } else {
                    enterVideoList(position);
                }
            }
        });

        mAblumListView.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on the local album does nothing, but returning true still consumes
                // the event, so no click follows it.
                if ((position + 1) == mAlbumList.size() && !localEmpty) {
                } else {
                    // LocalListener maps the chosen index 0, 1 or 2 to the list, info or delete
                    // action, so the order of R.array.order_album_option must match.
                    new AlertDialog.Builder(mContext).setTitle(R.string.common_choose_operate)
                            .setItems(R.array.order_album_option, new LocalListener(position)).create().show();
                }
                return true;
            }
        });
    }

    /**
     * 进入专辑视频显示列表
     * 
     * @param position
     */
    private void enterVideoList(int position) {
        try {
            Intent mIntent = new Intent(mContext, DownloadedDetailActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("album_info", mAlbumList.get(position));
            // Sent so that onActivityResult can find and update the same entry in mAlbumList.
            mBundle.putInt("position", position);
            mIntent.putExtras(mBundle);
            startActivityForResult(mIntent, REQUEST_SHOWVEDIO);
        } catch (Exception mException) {
            mException.printStackTrace();
        }
    }

    private void enterAlbumInfo(int position) {
        try {
            // Skips the local album, the same guard used by the click handlers.
            if ((position + 1) == mAlbumList.size() && !localEmpty) {
            } else {
                Intent mIntent = new Intent(mContext, AlbumInfoActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("album_info", mAlbumList.get(position));
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        } catch (Exception mException) {
            mException.printStackTrace();
        }
    }

    /**
     * 删除所有专辑
     */
    private void deleteAllAlbum() {
        // After confirmation, cancels every observed download task, removes media rows whose DATA
        // starts with the on-demand path, deletes the files under it and rebuilds the list from
        // disk.
        new AlertDialog.Builder(mContext).setTitle(R.string.common_label_prompt)
                .setMessage(R.string.order_label_clearAlbumTip)
                .setPositiveButton(R.string.common_button_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            List<FileFetch> fetchList = CommonDownloadService.getObserveDownloadTaskList();
                            // Removes every task in the list, not only those belonging to an album
                            // shown here.
                            for (FileFetch fileFetch : fetchList) {
                                CommonDownloadService.removeDownloadingFileFetch(fileFetch);
                            }
                            XMLParse.deleteDbRecord(OrderAlbumActivity.this.mContext, null, MediaStore.MediaColumns.DATA
                                    + " like '" + SystemConst.ORDERVIDEO_PATH + "%'");
                            DeleteFileUtil.deleteFilesUnderDirectory(SystemConst.ORDERVIDEO_PATH);
                            // initData then replaces mAlbumList with a freshly scanned list and
                            // may append the local album again, because only the on-demand folder
                            // was emptied.
                            mAlbumList.clear();
                            initData(SystemConst.ORDERVIDEO_PATH);
                            initSpaceView();
                            TheUtility.showDownloadTip(OrderAlbumActivity.this.mContext, R.string.common_delete_success);// 删除成功
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            LogUtil.d(TAG, "Delete AllAlbum Exception :" + e.toString());
                        }
                    }
                })
                .setNegativeButton(R.string.common_button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create().show();
    }

    /**
     * 删除专辑
     * 
     * @param position 专辑在列表中的位置
     */
    private void deleteAlbum(final int position) {
        // Download tasks are matched to the album by comparing their cname with the album name.
        // The first match shows the downloading warning and returns; with no match a plain
        // confirmation is shown instead.
        final Album album = mAlbumList.get(position);
        // 在下载列表中查找要删除的专辑
        final List<FileFetch> fetchList = CommonDownloadService.getObserveDownloadTaskList();
        for (FileFetch fileFetch : fetchList) {
            String albumName = fileFetch.getFetchInfo().getCname();
            if (album.getAlbumName().equals(albumName)) {// 正在下载
                new AlertDialog.Builder(mContext).setTitle(R.string.common_label_prompt) // 提示
                        .setMessage(R.string.order_label_deleteDownloadingAlbumTip)// 提示正确要删除专辑
                        .setPositiveButton(R.string.common_button_confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    // Loops over all tasks again and removes every one with this
                                    // album's name, not just the one that triggered the dialog.
                                    for (FileFetch fileFetch : fetchList) {
                                        // 删除要删除的下载中的专辑项
                                        String albumName = fileFetch.getFetchInfo().getCname();
                                        if (album.getAlbumName().equals(albumName)) {
                                            CommonDownloadService.removeDownloadingFileFetch(fileFetch);
                                        }
                                    }
                                    // 取消工具条上的下载提示
                                    NotificationManager nm = (NotificationManager) OrderAlbumActivity.this.mContext.getSystemService(Activity.NOTIFICATION_SERVICE);
                                    nm.cancel(R.string.app_name);
                                    deleteAlbumDetail(position);
                                } catch (Exception mException) {
                                    mException.printStackTrace();
                                }
                            }
                        }).setNegativeButton(R.string.common_button_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).create().show();// 创建、显示对话框
                // Returning here keeps the plain confirmation dialog below from also appearing.
                return;
            }
        }
        new AlertDialog.Builder(mContext) // 创建提示对话框
                .setTitle(R.string.common_label_prompt)// 标题
                .setMessage(R.string.order_label_deleteAlbumTip)// 删除电影提示
                .setPositiveButton(R.string.common_button_confirm, new DialogInterface.OnClickListener() // 设置确定按钮
                        {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    deleteAlbumDetail(position);
                                } catch (Exception mException) {
                                    mException.printStackTrace();
                                }
                            }
                        }).setNegativeButton(R.string.common_button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create().show();// 创建、显示对话框
    }

    /**
     * Deletes in a fixed order: database rows, then the directory, then the list entry, then the
     * refresh. The entry must still be in the list for the first two steps, which read its path.
     * In the LIKE literal a directory named Tom's becomes Tom''s.
     */
    private void deleteAlbumDetail(int position) {
        // Removes every media row under the album directory (DATA starts with its path and a
        // separator), before the files themselves are deleted.
        XMLParse.deleteDbRecord(mContext, null,
                MediaStore.MediaColumns.DATA + " like '"
                        + mAlbumList.get(position).getAlbumDirectory().getAbsolutePath().replace("'", "''")
                        + File.separator + "%'");
        DeleteFileUtil.deleteDirectory(mAlbumList.get(position).getAlbumDirectory().getAbsolutePath());// 删除图片和视频文件
        // Removal shifts every later album down one position; notifyDataSetChanged below makes the
        // list view reindex its rows.
        mAlbumList.remove(position);
        initSpaceView();
        TheUtility.showDownloadTip(OrderAlbumActivity.this.mContext, R.string.common_delete_success);// 删除成功
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the row position captured when the long-press menu was built.
     */
    private class LocalListener implements DialogInterface.OnClickListener {
        private int position = 0;

        public LocalListener(int position) {
            this.position = position;
        }

        public void onClick(DialogInterface dialog, int which) {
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
            default:
                break;
            }
        }
    }

    /**
     * Reads mAlbumList directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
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
            // Inflates a row only when none is recycled; a recycled row reuses the ViewHolder
            // stored in its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.order_albumlist_item, null);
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
                // Same test as the click handlers: the last row is the local album only when
                // localEmpty is false.
                if (position == mAlbumList.size() - 1 && !localEmpty) {
                    holder.albumName.setText(album.getAlbumName());
                    holder.cover.setBackgroundResource(R.drawable.other_backgroud);// 背景
                    // The transparent image and the null click listener clear the cover image and
                    // cover click action a recycled download-album row may still carry.
                    holder.cover.setImageResource(android.R.color.transparent);
                    holder.cover.setOnClickListener(null);

                    File dir = album.getAlbumDirectory();
                    // The count is shown only while the folder exists; otherwise the text is
                    // cleared.
                    if (dir != null && dir.exists()) {
                        holder.count.setText(getString(R.string.order_label_videoNum, album.getVideoSum()));// 视频数目
                    } else {
                        holder.count.setText("");
                    }

                    if (album.getHasUnWatchVideo()) {
                        holder.watch.setImageResource(R.drawable.album_notplay);
                    } else {
                        holder.watch.setImageResource(R.drawable.album_played);
                    }
                } else {

                    Bitmap coverBitmap = VideoBusinessHelper.getCoverFileBitmap(album);
                    holder.cover.setBackgroundResource(R.drawable.album_backgroud);// 背景
                    // Setting null on a missing cover clears a bitmap left in a recycled row.
                    if (coverBitmap != null) {
                        holder.cover.setImageBitmap(coverBitmap);
                    } else {
                        holder.cover.setImageBitmap(null);
                    }

                    // A final copy of the position so the anonymous listener can read it.
                    final int pos = position;

                    holder.cover.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent(mContext, AlbumInfoActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("album_info", (Serializable) mAlbumList.get(pos));
                            mIntent.putExtras(mBundle);
                            startActivity(mIntent);
                        }
                    });

                    holder.albumName.setText(PageShowUtil.convertStringInfo(album.getAlbumName(),
                            getString(R.string.common_global_unknow)));// 显示专辑名称不为空的字符串，为空时显示全局的“未知”字符串
                    String videoNumText;
                    // mHistoryMap is filled only by getHistoryMap, which runs in onActivityResult
                    // here, so until the video list returns a result each row shows only the
                    // count.
                    String videoName = getHistoryVideoName(album.getAlbumName());
                    if (videoName == null) {
                        videoNumText = getString(R.string.order_label_videoNum, album.getVideoSum());// 设置视频数目并显示
                    } else {
                        // Joins the count text and the formatted video name with a comma.
                        videoNumText = getString(R.string.order_label_videoNum, album.getVideoSum()) + ","
                                + getString(R.string.order_label_videoName, StringUtil.formatAlbumName(videoName));
                    }
                    holder.count.setText(videoNumText);

                    if (album.getHasUnWatchVideo()) {
                        holder.watch.setImageResource(R.drawable.album_notplay);
                    } else {
                        holder.watch.setImageResource(R.drawable.album_played);
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Stored as the row tag so getView skips the findViewById lookups for recycled rows.
     */
    static class ViewHolder {
        /**
         * 感兴趣的专辑封面
         */
        ImageView cover;
        /**
         * 该专辑是否已经播放过
         */
        ImageView watch;
        /**
         * 专辑名
         */
        TextView albumName;
        /**
         * 专辑视频数
         */
        TextView count;
    }

    public static final String ALBUM = "ALBUM";
    public static final String POSITION = "POSITION";

    /**
     * Request code passed by enterVideoList and checked in onActivityResult.
     */
    public static final int REQUEST_SHOWVEDIO = 0;

    public static final int SHOWINTRODUCE = 1;// 显示专辑简介

    /**
     * 执行thread
     */
    private class ShowPopupThread implements Runnable {
        /**
         * The list reference taken when onResume started this runnable; its size is read on the
         * worker thread.
         */
        private List<Album> albumList;

        public ShowPopupThread(List<Album> albumList) {
            this.albumList = albumList;
        }

        @Override
        public void run() {
            // Zero albums, meaning no download folders and no local media, sends message 0 to show
            // the tip.
            if (albumList.size() < 1) {
                mShowTipHandler.sendEmptyMessage(0);
            }
        }
    }

    private Handler mShowTipHandler = new Handler() {
        // Ignores msg.what; any message shows the bubble.
        public void handleMessage(android.os.Message msg) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View popupView = layoutInflater.inflate(R.layout.popup_bubble, null);
            ImageView imageView = (ImageView) popupView.findViewById(R.id.button1);
            imageView.setImageResource(R.drawable.bubble_top);

            // Any earlier popup is dismissed, then a new PopupWindow replaces the field; onDestroy
            // dismisses the one held here.
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Anchored to the window of mOpenFolderView at the top right, offset by 25dp and 60dp
            // converted to pixels.
            mPopupWindow.showAtLocation(mOpenFolderView, Gravity.TOP | Gravity.RIGHT,
                    TheUtility.convertDpsToPixels(mContext, 25), TheUtility.convertDpsToPixels(mContext, 60));
            super.handleMessage(msg);
        }
    };

    private View mAdView;
    private TextView mTitleView;
    private TextView mOpenFolderView;

    /**
     * Keys each history item by its album name; when two items share an album name, the later one
     * in historyList overwrites the earlier one.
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

    private String getHistoryVideoName(String albumName) {
        try {
            // Gives the file name of the stored history item, or null when the map has no entry
            // for the album or the name is null.
            return mHistoryMap != null && albumName != null ? mHistoryMap.get(albumName) == null ? null : mHistoryMap.get(albumName).getFileName() : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void enterSdCardDir() {
        try {
            Intent intent = new Intent(mContext, OtherVideoActivity.class);
            // Passes the external storage root as the PATH extra, unlike the local album row,
            // which starts OtherVideoActivity without any extra.
            intent.putExtra("PATH", Environment.getExternalStorageDirectory().getAbsolutePath());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one album per subdirectory with its name, media count and unwatched flag, then sorts
     * the list. Any exception is printed, and the albums collected so far are returned unsorted.
     */
    private List<Album> getOrderAlbumList(String fileDir) {
        List<Album> albumList = new ArrayList<Album>();
        try {
            File dirFile = new File(fileDir);
            if (dirFile.exists()) {
                // listFiles returns null when the path is not a directory or cannot be read, which
                // the null check below handles.
                File[] files = dirFile.listFiles();

                if (files != null && files.length > 0) {
                    for (File file : files) {
                        // Each subdirectory becomes an album; regular files at the top level are
                        // skipped.
                        if (!file.isFile()) {
                            Album album = new Album();

                            // Example: for directory Foo this checks Foo/Foo.xml; its modification
                            // time becomes the update time, and a missing file gives Date(0),
                            // which sorts after any dated album.
                            File xmlFile = new File(file.getAbsoluteFile() + "/" + file.getName() + ".xml");
                            if (xmlFile.exists()) {
                                album.setUpdateTime(new Date(xmlFile.lastModified()));// 设置更新时间
                            } else {
                                album.setUpdateTime(new Date(0));
                            }

                            album.setAlbumName(file.getName());
                            album.setAlbumDirectory(file);
                            List<File> fileList = TheUtility.listFiles(file.getAbsolutePath(),
                                    TheUtility.mSupportMediaTypeList, null, false);
                            album.setVideoSum(fileList.size());

                            if (MediaDataBaseUtil.getUnWatchNumber(mContext, file.getAbsolutePath()) > 0) {
                                album.setHasUnWatchVideo(true);
                            }
                            albumList.add(album);
                        }
                    }
                }
            }
            // Sorts newest first, placing albums with no update time at the end. Example: times
            // 10, 0 and 20 come out as 20, 10, 0.
            Collections.sort(albumList, new Comparator<Album>() {
                public int compare(Album object1, Album object2) {
                    if (object1.getUpdateTime() == null) {
                        return 1;
                    } else if (object2.getUpdateTime() == null) {
                        return -1;
                    }
                    // Negating compareTo turns ascending date order into descending.
                    return -(object1.getUpdateTime().compareTo(object2.getUpdateTime()));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return albumList;
    }
}
