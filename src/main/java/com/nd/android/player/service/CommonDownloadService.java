/*
 * Runs a background download manager for Android that keeps every queued download task in one
 * static list shared by all callers and mirrors it into an XML list file. onCreate rebuilds the
 * list from that file, keeping only entries whose .dat file still exists. onStart then launches a
 * watcher thread that, every three seconds, starts up to three waiting tasks and pushes change
 * messages to registered Handlers. A broadcast receiver handles per-task status broadcasts: a
 * finished task leaves the list, its file is finalised and a completion tip plays, while a failed
 * task triggers its callback and a stop notification. While tasks are queued on Wi-Fi, the system
 * Wi-Fi sleep policy is held at "never" and later restored.
 */
package com.nd.android.player.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.manage.DownloadingActivity;
import com.nd.android.player.bean.ItemType;
import com.nd.android.player.download.FileFetch;
import com.nd.android.player.download.FileFetchBean;
import com.nd.android.player.sessionmanage.SessionManage;
import com.nd.android.player.sessionmanage.VipInfo;
import com.nd.android.player.util.FileUtil;
import com.nd.android.player.util.HttpRemoteRequest;
import com.nd.android.player.util.LogUtil;
import com.nd.android.player.util.StringUtil;
import com.nd.android.player.util.TelephoneUtil;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.util.ZipManager;
import com.nd.android.player.util.comparable.OrderComparator;
import com.nd.android.player.xmlutil.XMLParse;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CommonDownloadService extends Service {
    private static final String TAG = "CommonDownloadService";
    public static final int DOWNLOAD_CHANGE = 0;

    public static final int DOWNLOAD_FINISH = 1;

    /**
     * Callbacks keyed by the fetch id as a decimal string (""+id); an entry is removed when the
     * receiver reports that task's outcome, so each callback fires at most once.
     */
    private static Map<String, DownloadCallback> map = Collections.synchronizedMap(new HashMap<String, DownloadCallback>());

    /**
     * Beans of tasks that finished while this process was alive; only the receiver adds to it and
     * nothing here clears it.
     */
    private static List<FileFetchBean> thisTimeList = Collections.synchronizedList(new ArrayList<FileFetchBean>());

    /**
     * The single shared task queue. Most readers iterate a copy because iterating a synchronized
     * list without holding its lock can throw on concurrent change.
     */
    private static List<FileFetch> downloadingList = Collections.synchronizedList(new ArrayList<FileFetch>());

    /**
     * Weak references, so a registered Handler can still be collected; cleared references are
     * pruned on each notify.
     */
    private static List<WeakReference<Handler>> listeners = Collections.synchronizedList(new ArrayList<WeakReference<Handler>>());

    /**
     * Maximum number of tasks the watcher lets run at once; the watcher resets it to 3 on every
     * pass.
     */
    private static int MAX_DOWNLOAD_NUM = 3;

    /**
     * Loop flag of the watcher thread: set in onCreate, cleared in onDestroy.
     */
    public static boolean startWatcher = false;

    /**
     * Wi-Fi sleep policy saved before it was forced to "never"; -1 means nothing is saved and
     * nothing needs restoring.
     */
    private static int mWifi_policy = -1;
    private static ContentResolver mResolver = null;

    private static Context mContext = null;
    MediaPlayer player = null;

    private BroadcastReceiver receiver = null;

    /**
     * Registers a callback only for a task that is already queued; for an unknown id the call does
     * nothing.
     */
    public static void putCallbackMap(long id, DownloadCallback callback) {
        FileFetch bean = CommonDownloadService.getFileFetchBeanById(id);
        if (bean != null) {
            map.put("" + id, callback);
        }
    }

    public static void removeCallbackMap(long id) {
        map.remove("" + id);
    }

    /**
     * Returns a snapshot copy, so callers can iterate it without locking or seeing later changes.
     */
    public static Map<String, DownloadCallback> getMap() {
        Map<String, DownloadCallback> maps = new HashMap<String, DownloadCallback>();
        maps.putAll(CommonDownloadService.map);

        return maps;
    }

    /**
     * Returns a copy of the finished beans with every bean of download priority 2 filtered out;
     * the shared list itself is left unchanged.
     */
    public static List<FileFetchBean> getObserveThisTimeList() {
        List<FileFetchBean> beanList = new ArrayList<FileFetchBean>();
        List<FileFetchBean> deleteList = new ArrayList<FileFetchBean>();
        beanList.addAll(CommonDownloadService.thisTimeList);
        Iterator<FileFetchBean> itr = beanList.iterator();
        while (itr.hasNext()) {
            FileFetchBean bean = itr.next();
            if (bean.getDownloadPriority() == 2) {
                deleteList.add(bean);
            }
        }
        beanList.removeAll(deleteList);
        return beanList;
    }

    /**
     * 开始所有任务的下载
     */
    public static void startAllDownloadTask() {
        // Marks every queued task with state 0 so the watcher may pick it up, then forces Wi-Fi to
        // stay awake if needed.
        Iterator<FileFetch> itr = downloadingList.iterator();
        while (itr.hasNext()) {
            FileFetch fetch = itr.next();
            fetch.setState(0);
        }
        setWifiPolicy();
    }

    /**
     * 仅开始已初始化的任务的下载
     */
    public static void startAllContinueDownloadTask() {
        Iterator<FileFetch> itr = downloadingList.iterator();
        while (itr.hasNext()) {
            FileFetch fetch = itr.next();
            // Tasks whose fetch info reports not initialised are left in their current state.
            if (fetch.getFetchInfo().isInit()) {
                fetch.setState(0);
            }
        }
        setWifiPolicy();
    }

    /**
     * Builds on the priority-2 filter of getObserveDownloadTaskList and further drops tasks whose
     * final state FileFetch.isErrorStatus flags.
     */
    public static List<FileFetch> getObserveDownloadingList() {
        List<FileFetch> fetchList = new ArrayList<FileFetch>();
        List<FileFetch> deleteList = new ArrayList<FileFetch>();
        fetchList.addAll(getObserveDownloadTaskList());
        Iterator<FileFetch> itr = fetchList.iterator();
        while (itr.hasNext()) {
            FileFetch fetch = itr.next();
            int status = fetch.getFinalState();
            if (FileFetch.isErrorStatus(status)) {
                deleteList.add(fetch);
            }

        }
        fetchList.removeAll(deleteList);
        return fetchList;
    }

    /**
     * Copy of the queue without the tasks whose bean has download priority 2; the queue itself is
     * untouched.
     */
    public static List<FileFetch> getObserveDownloadTaskList() {
        List<FileFetch> fetchList = new ArrayList<FileFetch>();
        List<FileFetch> deleteList = new ArrayList<FileFetch>();
        fetchList.addAll(downloadingList);
        Iterator<FileFetch> itr = fetchList.iterator();
        while (itr.hasNext()) {
            FileFetch fetch = itr.next();
            if (fetch.getFetchInfo().getDownloadPriority() == 2) {
                deleteList.add(fetch);
            }
        }
        fetchList.removeAll(deleteList);
        return fetchList;
    }

    /**
     * 返回downloadList的副本
     *
     * @return List<FileFetch>
     */
    private static List<FileFetch> getAllDownloadTaskList() {
        List<FileFetch> fetchList = new ArrayList<FileFetch>();
        fetchList.addAll(downloadingList);
        return fetchList;
    }

    /**
     * Sorts the live queue in place and persists it; a write failure is only printed, so memory
     * and file can then differ.
     */
    public static void reSortDownloadList() {
        Collections.sort(downloadingList, new OrderComparator());

        try {
            writeDownLoadListFile(downloadingList,
                    new File(SystemConst.DOWNLOADLIST_PATH));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置下载任务的fetchOrder
     *
     * @param resId
     * @param fetchOrder
     */
    public static void setDownloadListFetchOrder(String resId, int fetchOrder) {
        // A null or empty resId returns at once, without any match or change.
        if (resId == null || "".equals(resId)) {
            return;
        }

        // Changes only the first task whose resId matches. Nothing is re-sorted or written here,
        // so the new order reaches the list and file only on a later sort and write.
        Iterator<FileFetch> iterator = getAllDownloadTaskList().iterator();
        FileFetch fetch;
        while (iterator.hasNext()) {
            fetch = iterator.next();
            if (resId.equals(fetch.getFetchInfo().getResId())) {
                fetch.getFetchInfo().setFetchOrder(fetchOrder);

                break;
            }
        }
    }

    /**
     * Handlers receive DOWNLOAD_CHANGE and DOWNLOAD_FINISH as empty messages; pair this call with
     * unregisteDownloadListener.
     */
    public static void registeDownloadListener(Handler handle) {
        CommonDownloadService.listeners.add(new WeakReference<Handler>(handle));
    }

    /**
     * 按fetchId查找下载任务
     *
     * @param id
     * @return FileFetch
     */
    public static FileFetch getFileFetchBeanById(Long id) {
        // Linear search over a copy of the queue; returns the first task with this fetch id, or
        // null if none matches.
        List<FileFetch> fetchList = getAllDownloadTaskList();
        Iterator<FileFetch> iterator = fetchList.iterator();
        FileFetch fetch;
        while (iterator.hasNext()) {
            fetch = iterator.next();

            FileFetchBean bean = fetch.getFetchInfo();

            if (bean.getFetchId() == id) {
                return fetch;
            }
        }

        return null;
    }

    /**
     * 按resId查找下载任务
     *
     * @param id
     * @return FileFetch
     */
    public static FileFetch getFileFetchBeanByResId(String id) {
        // Beans with a null resId never match; returns the first match or null.
        List<FileFetch> fetchList = getAllDownloadTaskList();
        Iterator<FileFetch> iterator = fetchList.iterator();
        FileFetch fetch;
        while (iterator.hasNext()) {
            fetch = iterator.next();
            FileFetchBean bean = fetch.getFetchInfo();

            if (bean.getResId() != null && bean.getResId().equals(id)) {
                return fetch;
            }
        }

        return null;
    }

    /**
     * 按资源名查找下载任务
     *
     * @param name
     * @return FileFetch
     */
    public static FileFetch getFileFetchBeanByResName(String name) {
        // Returns the first task whose bean resource name equals name, or null.
        List<FileFetch> fetchList = getAllDownloadTaskList();
        Iterator<FileFetch> iterator = fetchList.iterator();
        FileFetch fetch;
        while (iterator.hasNext()) {
            fetch = iterator.next();
            FileFetchBean bean = fetch.getFetchInfo();
            if (bean.getResName() != null && bean.getResName().equals(name)) {
                return fetch;
            }
        }

        return null;
    }

    /**
     * Compares by identity, so only the exact Handler instance passed in is removed, including any
     * duplicate registrations of it.
     */
    public static void unregisteDownloadListener(Handler handle) {
        List<WeakReference<Handler>> deleteList = new ArrayList<WeakReference<Handler>>();
        for (WeakReference<Handler> weakHandler : new ArrayList<WeakReference<Handler>>(listeners)) {
            Handler tempHandler = weakHandler.get();
            if (tempHandler == handle) {
                deleteList.add(weakHandler);
            }
        }
        CommonDownloadService.listeners.removeAll(deleteList);
    }

    /**
     * With startNow the two-argument FileFetch constructor is used; otherwise the constructor
     * taking the extra value 56 is used. The task is appended, persisted, and its callback stored
     * before the Wi-Fi policy is checked.
     */
    public static void addDownloadTask(Context ctx, FileFetchBean bean,
                                       DownloadCallback callBack, boolean startNow) {
        FileFetch fetch;
        if (startNow) {
            fetch = new FileFetch(bean, ctx);
        } else {
            fetch = new FileFetch(bean, ctx, 56);
        }
        downloadingList.add(fetch);

        try {
            writeDownLoadListFile(downloadingList, new File(
                    SystemConst.DOWNLOADLIST_PATH));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null callback is allowed; the task then reports only through Handlers and
        // notifications.
        if (callBack != null) {
            map.put(bean.getFetchId() + "", callBack);
        }
        setWifiPolicy();
    }

    /**
     * A task not in the queue is ignored, though the Wi-Fi policy is still checked.
     */
    public static void startDownload(FileFetch fetch) {
        int idx = downloadingList.indexOf(fetch);
        if (idx >= 0) {
            // A Java Thread can be started only once. A never-started task is just marked with
            // state 0, while a started one is replaced by a fresh FileFetch from the same bean at
            // the same index, keeping its queue position.
            if (fetch.getState() == Thread.State.NEW) {
                fetch.setState(0);
            } else {
                FileFetch newFetch = new FileFetch(fetch.getFetchInfo(),
                        fetch.getCtx());
                downloadingList.remove(fetch);
                downloadingList.add(idx, newFetch);
            }
        }
        setWifiPolicy();
    }

    /**
     * Removing any pending DOWNLOAD_CHANGE before sending one means each Handler has at most one
     * such message queued from here, however often this is called.
     */
    public static void notifyDownloadChange() {
        List<WeakReference<Handler>> deleteList = new ArrayList<WeakReference<Handler>>();
        for (WeakReference<Handler> weakHandler : new ArrayList<WeakReference<Handler>>(listeners)) {
            Handler tempHandler = weakHandler.get();
            if (tempHandler == null) {
                deleteList.add(weakHandler);
            } else {
                tempHandler.removeMessages(DOWNLOAD_CHANGE);
                tempHandler.sendEmptyMessage(DOWNLOAD_CHANGE);
            }

        }
        CommonDownloadService.listeners.removeAll(deleteList);
    }

    /**
     * Same coalescing and pruning as notifyDownloadChange, but with DOWNLOAD_FINISH.
     */
    public static void notifyDownloadFinish() {
        List<WeakReference<Handler>> deleteList = new ArrayList<WeakReference<Handler>>();
        for (WeakReference<Handler> weakHandler : new ArrayList<WeakReference<Handler>>(listeners)) {
            Handler tempHandler = weakHandler.get();
            if (tempHandler == null) {
                deleteList.add(weakHandler);
            } else {
                tempHandler.removeMessages(DOWNLOAD_FINISH);
                tempHandler.sendEmptyMessage(DOWNLOAD_FINISH);
            }

        }
        CommonDownloadService.listeners.removeAll(deleteList);
    }

    /**
     * Reads the XML list into beans. When the file is missing it first creates the folder and file
     * and fills it from the .dat files on disk. Any exception ends parsing and returns the beans
     * read so far, possibly an empty list.
     */
    private List<FileFetchBean> getInitFileFetchBean(String downloadFilePath) {
        List<FileFetchBean> list = new ArrayList<FileFetchBean>();
        try {
            File file = new File(downloadFilePath);
            if (!file.exists()) {
                File parentfile = new File(file.getParent());
                if (!parentfile.exists()) {
                    parentfile.mkdirs();
                }
                file.createNewFile();
                generatorDownloadListFile(file);
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            // 禁止DOCTYPE，防止外部实体注入；不支持该特性的解析器保持原样
            try {
                // A parser that does not support the feature throws here; the exception is printed
                // and parsing goes on with default settings.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(file);
            NodeList itemList = doc.getElementsByTagName("item");
            for (int index = 0; index < itemList.getLength(); index++) {
                FileFetchBean info = new FileFetchBean();
                Element element = (Element) itemList.item(index);
                info.setCname(XMLParse.getDataFormTag(element, "AlbumName", ""));
                info.setResId(XMLParse.getDataFormTag(element, "ResId", ""));
                info.setResName(XMLParse.getDataFormTag(element, "ResName", ""));
                info.setExtName(XMLParse.getDataFormTag(element, "ExtName", ""));
                // Missing tags fall back to defaults: FileSize 0 and both orders 9999, so entries
                // without an order sort after numbered ones if the comparator uses these values. A
                // non-numeric value throws and ends the whole read.
                info.setFileSize(Long.parseLong(XMLParse.getDataFormTag(element, "FileSize", "0")));
                info.setAlbumOrder(Long.parseLong(XMLParse.getDataFormTag(
                        element, "AlbumOrder", "9999")));
                info.setFetchOrder(Long.parseLong(XMLParse.getDataFormTag(
                        element, "FetchOrder", "9999")));
                // Resumes progress from the partial file's length, e.g. ORDERVIDEO_PATH +
                // "Album/Song_42" + extension + ".unfinished" holding 1 048 576 bytes gives a
                // loading size of 1 048 576; with no such file it is 0.
                String path = SystemConst.ORDERVIDEO_PATH + info.getCname()
                        + "/" + info.getResName() + "_" + info.getResId()
                        + info.getCurExtName() + ".unfinished";
                File unfinishedFile = new File(path);
                long loadingSize = 0L;
                if (unfinishedFile.exists()) {
                    loadingSize = unfinishedFile.length();
                }
                info.setLoadingSize(loadingSize);
                // An entry is kept only if its Album/Name_ResId.dat file exists, so list items
                // whose data file is gone are dropped and vanish at the next write.
                path = SystemConst.ORDERVIDEO_PATH + info.getCname() + "/"
                        + info.getResName() + "_" + info.getResId() + ".dat";
                File datFile = new File(path);
                if (datFile != null && datFile.exists()) {
                    list.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Public entry that persists the current queue to the standard list path.
     */
    public static void writeDownLoadListFile() throws Exception {
        writeDownLoadListFile(downloadingList, new File(SystemConst.DOWNLOADLIST_PATH));
    }

    /**
     * Sorts the given list in place, then walks a copy of the shared queue and renumbers orders:
     * album order rises each time the album name changes and fetch order restarts at 1. For
     * example, albums A, A, B give album/fetch orders 1/1, 1/2, 2/1. The result is written to
     * SystemConst.DOWNLOADLIST_PATH.
     */
    private static void writeDownLoadListFile(List<FileFetch> downloadingList,
                                              File downloadListFile) throws Exception {
        // A null list returns before anything is sorted, renumbered or written.
        if (downloadingList == null) {
            return;
        }
        Collections.sort(downloadingList, new OrderComparator());
        String str = "<result>\n";
        int albumOrder = 0;
        int fetchOrder = 0;
        String lastCname = "";
        for (FileFetch fetch : getAllDownloadTaskList()) {
            FileFetchBean bean = fetch.getFetchInfo();
            // Renumbering groups by album only if the sort has made equal album names adjacent;
            // otherwise one album can get several album numbers.
            if (lastCname == null || !lastCname.equals(bean.getCname())) {
                albumOrder++;
                fetchOrder = 1;
            } else {
                fetchOrder++;
            }
            lastCname = bean.getCname();

            // The new orders are stored back into the live beans, not only into the XML.
            bean.setAlbumOrder(albumOrder);
            bean.setFetchOrder(fetchOrder);

            str += getFileFetchBeanItem(bean);
        }
        str += "</result>\n";

        FileUtil.stringWriteToFile(new File(SystemConst.DOWNLOADLIST_PATH), str);
    }

    /**
     * Produces one <item> block; a null bean gives an empty string. Extension, size and order
     * values are written without escaping.
     */
    private static String getFileFetchBeanItem(FileFetchBean bean) {
        String str = "";
        if (bean != null) {

            str += "<item>\n";
            str += "<AlbumName>" + escapeXml(bean.getCname()) + "</AlbumName>\n";
            str += "<ResId>" + escapeXml(bean.getResId()) + "</ResId>\n";
            str += "<ResName>" + escapeXml(bean.getResName()) + "</ResName>\n";
            str += "<ExtName>" + bean.getExtName() + "</ExtName>\n";
            str += "<FileSize>" + bean.getFileSize() + "</FileSize>\n";
            str += "<AlbumOrder>" + bean.getAlbumOrder() + "</AlbumOrder>\n";
            str += "<FetchOrder>" + bean.getFetchOrder() + "</FetchOrder>\n";
            str += "</item>\n";
        }

        return str;
    }

    /**
     * "&" is replaced first so the entities made for "<" and ">" are not escaped twice. A null
     * value becomes the text "null" through String.valueOf.
     */
    private static String escapeXml(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;");
    }

    /**
     * Writes the beans in their given order without renumbering them; a null list produces an
     * empty <result> element.
     */
    private static void writeFileFetchBeanToFile(List<FileFetchBean> list,
                                                 File downloadListFile) throws Exception {
        String str = "<result>\n";
        if (list != null) {
            for (FileFetchBean bean : list) {
                str += getFileFetchBeanItem(bean);
            }
        }
        str += "</result>\n";

        FileUtil.stringWriteToFile(downloadListFile, str);
    }

    /**
     * Rebuilds the list file from the .dat files found under ORDERVIDEO_PATH, numbering them the
     * same way as writeDownLoadListFile: dat files of albums X, X, Y get album/fetch orders 1/1,
     * 1/2, 2/1. If no files are found, an empty list is written.
     */
    private void generatorDownloadListFile(File downloadListFile)
            throws Exception {
        List<File> datFiles = TheUtility.listFiles(SystemConst.ORDERVIDEO_PATH,
                new String[]{".dat"}, null, true);
        if (datFiles == null) {
            datFiles = new ArrayList<File>();
        }

        int albumOrder = 0;
        int fetchOrder = 0;

        String lastAlbumName = "";
        List<FileFetchBean> list = new ArrayList<FileFetchBean>();
        for (File file : datFiles) {
            FileFetchBean bean = new FileFetchBean(file);
            if (lastAlbumName == null
                    || !lastAlbumName.equals(bean.getCname())) {
                albumOrder++;
                fetchOrder = 0;
            }
            fetchOrder++;

            bean.setAlbumOrder(albumOrder);
            bean.setFetchOrder(fetchOrder);
            list.add(bean);
            lastAlbumName = bean.getCname();
        }
        writeFileFetchBeanToFile(list, downloadListFile);
    }

    /**
     * Orders tasks by descending download priority, e.g. priorities 1 and 2 compare as 1 - 2 = -1,
     * so the priority-2 task comes first.
     */
    public class PriorityComparator implements Comparator<FileFetch> {

        @Override
        public int compare(FileFetch object1, FileFetch object2) {
            FileFetchBean bean1 = object1.getFetchInfo();
            FileFetchBean bean2 = object2.getFetchInfo();

            return bean2.getDownloadPriority() - bean1.getDownloadPriority();
        }

    }

    /**
     * @see Service#onCreate()
     */
    @Override
    public void onCreate() {
        // Raises the watcher flag before anything else, so a watcher started later in onStart runs
        // its loop.
        LogUtil.d(TAG, "CommonDownloadService OnCreate enter time: "
                + new Date(System.currentTimeMillis()).toLocaleString());
        startWatcher = true;
        super.onCreate();
        // The resolver and context are kept in statics because the static Wi-Fi helpers need them.
        mResolver = getContentResolver();
        mContext = this;
        // Leftover .tmp files under ROOT_PATH are deleted at each service creation.
        List<File> ndFiles = TheUtility.listFiles(SystemConst.ROOT_PATH,
                new String[]{".tmp"}, null, true);
        if (ndFiles != null) {
            for (File file : ndFiles) {
                file.delete();
            }
        }

        // Clearing first keeps a repeated onCreate in the same process from queuing duplicate
        // tasks.
        downloadingList.clear();
        List<FileFetchBean> beans = getInitFileFetchBean(SystemConst.DOWNLOADLIST_PATH);

        for (FileFetchBean bean : beans) {
            // Each restored task is created with 0 as its third argument; the watcher starts tasks
            // whose final state is 0.
            FileFetch fetch = new FileFetch(bean, getBaseContext(), 0);
            downloadingList.add(fetch);
        }
        try {
            // If the completion sound cannot be created, player stays null and the sound tip is
            // silently skipped.
            player = MediaPlayer.create(this, R.raw.download_complete);
        } catch (Exception e) {
            e.printStackTrace();
            player = null;
        }
    }

    /**
     * @see Service#onStart(Intent, int)
     */
    @Override
    public void onStart(Intent intent, int startId) {
        LogUtil.d(TAG, "CommonDownloadService onStart   "
                + new Date(System.currentTimeMillis()).toLocaleString());
        if (intent != null && intent.getAction() != null
                && intent.getAction().equals(
                "android.intent.action.pandaspace.DOWNLOAD")) {
            LogUtil.d(TAG, "CommonDownloadService onStart by "
                    + intent.getAction().toString() + " "
                    + new Date(System.currentTimeMillis()).toLocaleString());
        }
        // The null check on receiver ensures only the first onStart launches the watcher thread
        // and registers the status receiver; later starts only log.
        if (receiver == null) {
            new Thread(new DownloadListWatcher()).start();
            receiver = new DownloadCompleteReceiver();

            registerReceiver(receiver,
                    new IntentFilter("com.nd.android.player.DOWNLOAD_STATUS_CHANGE"));
        }
    }

    /**
     * @see Service#onBind(Intent)
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * 开始下载时给出提示消息
     *
     * @param ctx
     * @param name
     */
    public static void notifyStartDownload(Context ctx, String name) {
        // Builds an auto-cancelling notification that opens DownloadingActivity. It uses
        // R.string.app_name as its id, so it replaces any earlier notification posted under that
        // id, including stop notifications.
        NotificationManager mNM = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String info = new StringBuilder(String.valueOf(name)).append(
                ctx.getString(R.string.start_download)).toString();
        Notification notification = new Notification(R.drawable.finish_download, info,
                System.currentTimeMillis());

        Intent notificationIntent = new Intent(ctx, DownloadingActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
                notificationIntent, 0);
        notification.setLatestEventInfo(ctx,
                ctx.getString(R.string.common_download_manage), info,
                contentIntent);
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        mNM.notify(R.string.app_name, notification);
    }

    /**
     * 停止下载时给出提示消息
     *
     * @param ctx
     * @param name
     */
    public static void notifyStopDownload(Context ctx, String name) {
        // Same layout and id as notifyStartDownload, so a stop message replaces a start message
        // already shown.
        NotificationManager mNM = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String info = new StringBuilder(String.valueOf(name)).append(ctx.getString(R.string.stop_download)).toString();

        Notification notification = new Notification(R.drawable.stop_download, info,
                System.currentTimeMillis());

        Intent notificationIntent = new Intent(ctx, DownloadingActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
                notificationIntent, 0);
        notification.setLatestEventInfo(ctx,
                ctx.getString(R.string.common_download_manage), info,
                contentIntent);
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        mNM.notify(R.string.app_name, notification);
    }

    /**
     * Stops the task and its bean, deletes the main, info and temp files where present, removes
     * the task and persists the queue. Afterwards it tries to restore Wi-Fi sleep and tells
     * Handlers the list changed.
     */
    public static void removeDownloadingFileFetch(FileFetch fileFetch) {
        fileFetch.stopDownload();
        FileFetchBean selectFetchBean = fileFetch.getFetchInfo();
        selectFetchBean.stop();

        File tempFile = selectFetchBean.getFetchTempFile();
        File infoFile = selectFetchBean.getFetchInfoFile();
        File mainFile = selectFetchBean.getFetchMainFile();
        if (mainFile != null) {
            mainFile.delete();
        }

        if (infoFile != null) {
            infoFile.delete();
        }

        if (tempFile != null) {
            tempFile.delete();
        }

        downloadingList.remove(fileFetch);

        try {
            writeDownLoadListFile(downloadingList, new File(
                    SystemConst.DOWNLOADLIST_PATH));
        } catch (Exception e) {
            e.printStackTrace();
        }

        retSetWifiPolicy(false);
        notifyDownloadChange();
    }

    /**
     * Polling loop on its own thread; each pass works on a snapshot of the queue and then sleeps 3
     * s, until startWatcher turns false.
     */
    class DownloadListWatcher implements Runnable {
        @Override
        public void run() {
            VipInfo vipInfo = VipInfo.getInstance(CommonDownloadService.this);
            boolean lastVipState = false;
            boolean curVipState;
            long lastCheckDownloadNumTime = 0;

            while (CommonDownloadService.startWatcher) {
                boolean vipStateChange = false;
                if (vipInfo != null) {
                    curVipState = vipInfo.isVip();
                    // An expired VIP is demoted here, both locally and in VipInfo, so the change
                    // counts as a state switch on this pass.
                    if (curVipState && vipInfo.isVipExpire()) {
                        curVipState = false;
                        vipInfo.setVip(false);
                    }
                    if (curVipState != lastVipState) {
                        vipStateChange = true;
                    }
                    lastVipState = curVipState;
                }
                int downloadNum = 0;
                Context ctx = null;
                List<FileFetch> tempDownloadingList = new ArrayList<FileFetch>();
                tempDownloadingList.addAll(downloadingList);

                if (tempDownloadingList.size() > 0) {
                    for (FileFetch fileFetch : tempDownloadingList) {
                        ctx = fileFetch.getCtx();
                        // Tasks whose final state lies strictly between 0 and 50 count as running.
                        // Only these are told about a VIP state change.
                        if (fileFetch.getFinalState() > 0
                                && fileFetch.getFinalState() < 50) {//统计正在下载的任务数
                            if (vipStateChange) {
                                fileFetch.setVipStateChange(true);
                            }
                            downloadNum++;
                        }
                    }
                    // When nothing is running and at least 10 minutes (600 000 ms) have passed
                    // since the last retry, tasks in the listed final states are handed to
                    // startDownload again. The timestamp is only updated inside this branch.
                    if (downloadNum == 0 && System.currentTimeMillis() - lastCheckDownloadNumTime > 10 * 60 * 1000) {
                        for (FileFetch fileFetch : tempDownloadingList) {
                            if (fileFetch.getFinalState() == 52 ||
                                    fileFetch.getFinalState() == 53 ||
                                    fileFetch.getFinalState() == 55 ||
                                    fileFetch.getFinalState() == 57 ||
                                    fileFetch.getFinalState() == 58 ||
                                    fileFetch.getFinalState() == 59 ||
                                    fileFetch.getFinalState() == 60 ||
                                    fileFetch.getFinalState() == 61)
                                startDownload(fileFetch);
                        }
                        lastCheckDownloadNumTime = System.currentTimeMillis();
                    }
                    MAX_DOWNLOAD_NUM = 3;

                    Iterator<FileFetch> itr = tempDownloadingList.iterator();
                    while (itr.hasNext()) {
                        try {
                            FileFetch fetch = itr.next();
                            FileFetchBean bean = fetch.getFetchInfo();

                            // Starts tasks with final state 0 while fewer than MAX_DOWNLOAD_NUM
                            // are running. For example, with 1 running and 4 waiting, only the
                            // first 2 waiting tasks in queue order start on this pass.
                            if (fetch.getFinalState() == 0 &&
                                    downloadNum < MAX_DOWNLOAD_NUM) {
                                // resetFileFetchBean reloads the bean from its .dat file, so the
                                // loading and file sizes read from the list are saved first and
                                // restored after it.
                                long loadingSize = bean.getLoadingSize();
                                long fileSize = bean.getFileSize();
                                bean.resetFileFetchBean(new File(SystemConst.ORDERVIDEO_PATH
                                        + bean.getCname() + "/"
                                        + bean.getResName() + "_"
                                        + bean.getResId() + ".dat"));
                                bean.setLoadingSize(loadingSize);
                                bean.setFileSize(fileSize);
                                fetch.setState(1);
                                fetch.start();
                                // ctx holds the context of the last task in the snapshot, set by
                                // the counting loop, not necessarily this task's own context.
                                notifyStartDownload(
                                        ctx,
                                        StringUtil.formatNotifyName(bean.getCname(),
                                                bean.getResName()));
                                DownloadCallback callBack = map.get(bean.getFetchId() + "");

                                if (callBack != null) {
                                    callBack.onDownloadStart(bean.getFetchId());
                                }
                                downloadNum++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                try {
                    // Handlers receive a change message on every pass, even when the queue is
                    // empty.
                    notifyDownloadChange();
                    Thread.sleep(3 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Outcome callbacks invoked from the watcher thread or the status receiver, not from the
     * thread that registered them.
     */
    public interface DownloadCallback {
        public void onDownloadStart(long fetchId);

        public void onDownloadFail(long fetchId);

        public void onDownloadFinish(long fetchId, File saveFile);

    }

    /**
     * Handles status broadcasts carrying FETCH_ID and FETCH_STATUS, both defaulting to 0. Only the
     * first queued task with that id is handled; an unknown id changes nothing, but Wi-Fi and
     * Handlers are still updated.
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "com.nd.android.player.DOWNLOAD_STATUS_CHANGE")) {
                long fetchId = intent.getLongExtra("FETCH_ID", 0);
                int status = intent.getIntExtra("FETCH_STATUS", 0);

                List<FileFetch> _downloadingList = getAllDownloadTaskList();
                for (FileFetch fetch : _downloadingList) {
                    FileFetchBean bean = fetch.getFetchInfo();
                    if (bean.getFetchId() != fetchId) {
                        continue;
                    }

                    // Status 5 is the only one treated as finished. The task is removed and
                    // persisted before its file is finalised and its callback gets the main file.
                    if (status == 5) {

                        CommonDownloadService.downloadingList.remove(fetch);
                        notifyDownloadFinish();

                        try {
                            writeDownLoadListFile(downloadingList, new File(
                                    SystemConst.DOWNLOADLIST_PATH));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CommonDownloadService.thisTimeList.add(bean);
                        DownloadCallback callBack = CommonDownloadService.map
                                .remove("" + bean.getFetchId());
                        CommonDownloadService.this.notifyDownloadFinish(bean);

                        if (callBack != null) {
                            callBack.onDownloadFinish(bean.getFetchId(),
                                    bean.getFetchMainFile());
                        }
                    } else {
                        // Any other status reports failure. The task stays queued, but its
                        // callback is removed, so it will not fire again for this task.
                        DownloadCallback callBack = CommonDownloadService.map
                                .remove("" + bean.getFetchId());

                        if (callBack != null) {
                            callBack.onDownloadFail(bean.getFetchId());
                        }
                        notifyStopDownload(
                                fetch.getCtx(),
                                StringUtil.formatNotifyName(bean.getCname(),
                                        bean.getResName()));
                    }
                    break;
                }
                // Non-forced restore: Wi-Fi sleep is put back only if no task's final state is
                // below 50.
                retSetWifiPolicy(false);
                notifyDownloadChange();
            }
        }
    }

    /**
     * Finalises a finished download: the temp file is renamed by dropping ".unfinished" (e.g.
     * Song_42.mp4.unfinished becomes Song_42.mp4) and the info file is deleted. It then plays the
     * chosen tip and may clear the app notification.
     */
    public void notifyDownloadFinish(FileFetchBean fetchInfo) {
        String filePath = fetchInfo.getFetchTempFile().getAbsolutePath();

        int idx = filePath.lastIndexOf(".unfinished");

        String fixPath = filePath.substring(0, idx);
        File finishFile = new File(fixPath);
        fetchInfo.getFetchTempFile().renameTo(finishFile);

        fetchInfo.getFetchInfoFile().delete();

        Context ctx = getApplicationContext();
        // Any path containing ".zip" is extracted into its folder and the archive is deleted. On
        // failure a tip is shown and the archive is left in place.
        if(fixPath.contains(".zip")){
            try {
                ZipManager.releaseZipToFile(fixPath, finishFile.getParent());
                FileUtil.delele(fixPath);
            } catch (IOException e) {
                TheUtility.showDownloadTip(ctx, "解压失败");
                e.printStackTrace();
            }
        }

        // The completion report runs on its own thread so network work stays off the receiver's
        // thread.
        new Thread(new DownloadFinishRunnable(fetchInfo.getResId())).start();

        NotificationManager mNM = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String fileName = fetchInfo.getFetchMainFile().getName();
        String name = "";
        // A file name with "_" after its first character gets the formatted album and resource
        // name. Otherwise the name is cut at its last dot.
        if (fileName.lastIndexOf("_") > 0) {
            name = StringUtil.formatNotifyName(fetchInfo.getCname(),
                    fetchInfo.getResName());
        } else {
            name = fileName.substring(0, fileName.lastIndexOf("."));
        }

        AudioManager am = (AudioManager) ctx
                .getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = am.getRingerMode();

        SharedPreferences mPreference = getSharedPreferences("SYSTEM_SETTING",
                MODE_PRIVATE);
        // The SYSTEM_SETTING value download_finish_tip selects the tip: 0 (also the default) plays
        // the sound, 1 vibrates for 1000 ms, any other value gives no tip.
        int tipout = mPreference.getInt("download_finish_tip", 0);
        switch (tipout) {
            case 0:
                if (player != null) {
                    player.start();

                }
                break;
            case 1: {//振动
                Vibrator vibrator = (Vibrator) ctx
                        .getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(1000);

            }
            break;
            default:

                break;
        }

        ItemType type = fetchInfo.getItemType();

        // Only for items of type SOFT is the shared app notification cancelled when they finish.
        if (ItemType.SOFT.equals(type)) {
            mNM.cancel(R.string.app_name);
        }

    }

    /**
     * Forces Wi-Fi to never sleep only when tasks are queued and Wi-Fi is enabled. The prior
     * policy is saved only when it was not already "never", so a saved value is not overwritten by
     * "never" itself.
     */
    public static void setWifiPolicy() {
        try {
            int wifi_policy = Settings.System.getInt(mResolver,
                    Settings.System.WIFI_SLEEP_POLICY,
                    Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
            if (!downloadingList.isEmpty() && TelephoneUtil.isWifiEnable(mContext)) {
                if (wifi_policy != Settings.System.WIFI_SLEEP_POLICY_NEVER) {
                    mWifi_policy = wifi_policy;
                    Settings.System.putInt(mResolver,
                            Settings.System.WIFI_SLEEP_POLICY,
                            Settings.System.WIFI_SLEEP_POLICY_NEVER);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the saved policy only if one was saved and the current setting is still "never".
     * Unless force is true, any task whose final state is below 50 keeps Wi-Fi awake. After
     * restoring, the saved value is reset to -1.
     */
    public static void retSetWifiPolicy(boolean force) {
        try {
            int wifi_policy = Settings.System.getInt(mResolver,
                    Settings.System.WIFI_SLEEP_POLICY,
                    Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
            if (mWifi_policy != -1
                    && wifi_policy == Settings.System.WIFI_SLEEP_POLICY_NEVER) {
                if (!force) {//如果不强制，则检测是否还有下载任务
                    List<FileFetch> _downloadingList = getAllDownloadTaskList();
                    for (FileFetch fetch : _downloadingList) {
                        if (fetch.getFinalState() < 50) {
                            return;
                        }
                    }
                }
                Settings.System.putInt(mResolver,
                        Settings.System.WIFI_SLEEP_POLICY, mWifi_policy);
                mWifi_policy = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "commmonDownService OnDestroy");

        if (player != null) {
            player.release();
            player = null;

        }

        // Clearing the flag lets the watcher exit after its current pass and sleep, so it can
        // still run up to about 3 s after the service is destroyed.
        startWatcher = false;

        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Sends one completion report for a resource id from a background thread; all errors are
     * printed and dropped.
     */
    public class DownloadFinishRunnable implements Runnable {
        private String resId;

        public DownloadFinishRunnable(String resId) {
            this.resId = resId;
        }

        @Override
        public void run() {
            try {
                // IMEI, session id and resId are appended as query parameters exactly as they are,
                // without URL encoding, to the base URL, which must already contain a query so "&"
                // is valid.
                StringBuffer buf = new StringBuffer(SystemConst.DOWNLOAD_FINISH_URL);
                String imei =  PlayerApplication.IMEI;
                buf.append("&imei=").append(imei);

                buf.append("&sessionid=").append(SessionManage.getSessionId());
                buf.append("&resid=").append(resId);

                LogUtil.d(TAG, "DownloadFinishRunnable : " + resId);
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                HttpRemoteRequest.sendRequest(getApplicationContext(), buf.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
