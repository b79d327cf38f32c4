/*
 * Holds the app's shared constants: integer codes for video types, statuses and results, setting
 * key strings, server base addresses, request URLs and file paths on external storage. All of it
 * is set once, in textual order, when the class is initialised. The base hosts get their defaults
 * first. A static block may then replace them with the first line of a "91playerhost" file in the
 * external storage root, and only after that are the request URLs concatenated, so every URL
 * declared below the block follows the replacement. A last static block fills the list of accepted
 * action names.
 */
package com.nd.android.player;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class SystemConst {

    public static final int ORDERVIDEO_TYPE = 1;
    
    public static final int LOCALVIDEO_TYPE = 2;

    public static final String PACKAGE_NAME = "com.nd.android.player";

    public static final String MIMETYPE = "text/html";

    public static final String ENCODING = "utf-8";

    public static final String ERROR_HTML = "file:///android_asset/error.html";

    public static final int CONNECTION_TIMEOUT = 10 * 1000;
    public static final int CONNETION_TIMES = 10;
    public static final int CONNETION_TIMES_FOR_GET_ADDRESS = 5;
    public static final int CONNETION_TIMES_FOR_WIFI = 5;
    
    public static final int CONNETION_INTERVAL = 10 * 1000;
    public static final int CONNETION_INTERVAL_FOR_GET_ADDRESS = 60 * 1000;

    public static final int SDCARD_NOT_FOUND = 0x04;

    public static final int URLTYPE_ORDER = 0x01;

    public static final int URLTYPE_LOCAL = 0x02;

    /**
     * Codes are not unique across groups: 0x01 is CREATE_TAG_SUCCESS, DOWNLOAD_COUNT and
     * URLTYPE_ORDER, and 0x08 is both STATUS_SUPPORT_FAIL and TYPE_VIDEO, so a value means
     * something only alongside the group it was taken from.
     */
    public static final int WIFI_NOT_START = 0x05;
    public static final int CREATE_TAG_SUCCESS = 0x01;
    public static final int CREATE_TAG_FAIL = 0x02;
    public static final int GET_FILE_BY_URL_FAIL = 0x03;
    public static final int PAY_ORDER_DOING = 0x06;
    public static final int DOWNLOAD_COUNT = 0x01;
    public static final int STATUS_DOWNLOAD_FAIL = 0x07;
    public static final int STATUS_SUPPORT_FAIL = 0x08;
    public static final int STATUS_COMMON_SUPPORT_FAIL = 0x09;

    public static final int TYPE_VIDEO = 0x08;
    public static final int TYPE_UNKNOWN = -0x01;

    /**
     * 0x00 here equals RESULT_LOGIN; in decimal the hex codes that follow are 11, 12, 13, 14, 15,
     * 16 and 30.
     */
    public static final int FILE_ALREADY_EXISTS = 0x00;
    public static final int STATUS_DOWNLOAD_FINISH = 0x0B;
    public static final int STATUS_CREATE_FILE_FAIL = 0x0C;
	public static final int STATUS_CLICK_FAST_NOTIFY = 0x0D;
	public static final int STATUS_ISIM_MISS = 0x0E;
	public static final int STATUS_DOWNLOD_FAIL = 0x0F;
	public static final int FILE_ALREADY_DOWNLOADING = 0x10;
	public static final int STATUS_XML_WRONG = 0x1E;
    // 登录需要的
    public static final int RESULT_LOGIN = 0x00;

    public static final String SYSTEM_SETTING_NAME = "SYSTEM_SETTING";
    public static final String ALLOW_PUSH = "allowpush";
    public static final String ALLOW_UNPOWER = "allowunpower";
    public static final String ALLOW_AUTODOWNLOAD = "allowautodownload";
    public static final String ONLY_WIFI = "onlywifi";

    public static final String APP_ID = "28";
    public static final String MT = "4";
    public static final String KEY_AD_ID = "AD_ID";
    public static final String KEY_NOTIFY_VERSION = "NOTIFY_VERSION";
    public static final String KEY_LAST_UPLOAD_ACTION_TIME = "last_upload_action_time";
    public static final String KEY_LAST_SESSIONID = "KEY_LAST_SESSIONID";
    public static final String KEY_FLING_GAP="fling_gap";
    public static final String KEY_MATCH_LASTTIME="MATCH_KEYWORD_LASTTIME";
    public static final String DOWNLOAD_FINISH_TIP = "download_finish_tip";

    // 搜索链接
    public static final String SEARCH_APP_SOFT = "1";
    public static final String SEARCH_APP_EBOOK = "2";
    public static final String SEARCH_APP_INFO = "3";
    public static final String SEARCH_APP_THEME = "4";
    public static final String SEARCH_APP_RING = "5";
    public static final String SEARCH_APP_PICTURE = "6";
    public static final String SEARCH_APP_GAME = "7";
    public static final String SEARCH_APP_VIDEO = "8";
    
    public static final int ALBUM_TYPE_FILM = 1;
    public static final int ALBUM_TYPE_DRAMA = 2;
    public static final int ALBUM_TYPE_VARIETY = 3;
    
    public static final int NORMAL_LOAGING = 10;
    public static final int NORMAL_LOADING_SAME = 100;
    
	/**
	 * Starts false and is set true only by the static block below, when the replacement host line
	 * contains "192.168".
	 */
	public static boolean LOCAL_FLAG = false;
		
	public static final int HISTORY_ITEM_LIMIT=5;
    
    public static final String MAIN_CFG_FILE = "MainConfig.xml";
    public static final String FIRSTPAGE_CFG_FILE = "FirstPageConfig.xml";
    /**
     * These base hosts are non-final so the static block can overwrite them; the URLs built from
     * them further down copy whatever value they hold at that moment, so reassigning a host later
     * does not change URLs already built.
     */
    public static String OUTTER_HEAD = "http://service.example/";
    public static String  OUTTER_HEAD_PANDA =  "http://statistics.example/";
    public static String  OUTTER_HEAD_FEEDBACK =  "http://opinion.example/";
    public static String  OUTTER_HEAD_UPDATE =  "http://upgrade.example/";
    public static String  OUTTER_HEAD_MIDDLE =  "http://middle.example/";
    public static String  OUTTER_HEAD_DOWNLOADS =  "http://downloads.example/";
    /**
     * The static block leaves OUTTER_VIDEO and OUTTER_VIP alone, so they keep these values even
     * when the other hosts are replaced.
     */
    public static String OUTTER_VIDEO="media.example";
    public static String OUTTER_VIP="member.media.example";
    
    public static final String PREERENCE_SKINNAME="skinname";
    public static final String SKIN_ZIP_EXT = "ndps";
    public static final String SKIN_VALUE_CONFIG = "value.xml";
    public static final String SKIN_THUMBNAIL = "thumbnail.jpg";
    
    // 若SD卡根目录存在91playerhost文件，则用其首行替换服务器地址
    static {
    	// Declared outside the try so the finally clause can reach it.
    	BufferedReader br = null;
		try {
			File root = android.os.Environment.getExternalStorageDirectory();
			File file = new File(root, "91playerhost");
			if (file.exists() && file.isFile()) {
				// The reader is given a buffer of 8 * 1024 = 8192 characters.
				br = new BufferedReader(new FileReader(file), 8 * 1024);
				// Only the first line is read, without its line terminator; anything after it is
				// ignored.
				String ip = br.readLine();
				// readLine gives null for an empty file, and then every default host stays in
				// place.
				if (ip != null) {
				OUTTER_HEAD = ip;
				OUTTER_HEAD_PANDA = ip;
				// A chained assignment gives the same line to all four remaining hosts, so six
				// base fields end up equal.
				OUTTER_HEAD_FEEDBACK = OUTTER_HEAD_UPDATE = OUTTER_HEAD_MIDDLE = OUTTER_HEAD_DOWNLOADS = ip;
				if (ip.contains("192.168"))
				{
					LOCAL_FLAG = true;
				}				
				}
			}
		} catch (Exception e) {
		} finally {
			// Any exception from close is swallowed, and so is any exception in the try above;
			// since the hosts are only assigned after readLine returns, a failure while opening or
			// reading leaves all the defaults in place.
			try {br.close();}catch(Exception e){}
		}
	}
    
    /**
     * The long literal keeps the product in long arithmetic: 1000 * 60 * 60 * 24 = 86,400,000.
     */
    public static long ONE_DAY = 1000L * 60 * 60 * 24; // 一天

    // 本地视频
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory()+ "/91Player/";
	/**
	 * Each path is the external storage directory's string form plus a fixed suffix, computed once
	 * at class load; the trailing slash lets callers append file names directly.
	 */
	public static final String POSTER_PATH = Environment.getExternalStorageDirectory()+ "/91Player/Poster/";
	public static final String LOCALVIDEO_PATH = Environment.getExternalStorageDirectory() + "/91Player/Video/";
	public static final String ORDERVIDEO_PATH = Environment.getExternalStorageDirectory() + "/91Player/Vlist/";
	public static final String HISTORYFILE = Environment.getExternalStorageDirectory() + "/91Player/history.xml";
	public static final String LOCALMOVIE_PATH = Environment.getExternalStorageDirectory() + "/movie";

    /**
     * 100 * 1024 * 1024 = 104,857,600 and, on the next line, 500 * 1024 * 1024 = 524,288,000; both
     * fit within int's maximum of 2,147,483,647.
     */
    public final static int LARGE_FILE_SIZE_GPRS = 100 * 1024 * 1024;
    public final static int LARGE_FILE_SIZE_WIFI = 500 * 1024 * 1024;

    // 首页(home)轮播图数量
    public static final int COVERFLOW_CYCLESIZE = 5;

    // 获取首页
    public static String CHANNEL_CFG = OUTTER_HEAD + "Video.ashx/GetFirstPage?v=1"; 
    public static String MAIN_CFG = OUTTER_HEAD + "Video.ashx/GetTagsWithID";

    /**
     * Derived base that other page URLs below extend, so it must stay declared before them.
     */
    public static String OUTTER_HEAD_SJ = OUTTER_HEAD + "iPhoneVideo2/";
    public static final String COMMON_URL_ENTRY = OUTTER_HEAD + "Service/GetResourceData.aspx";
    public static final String COMMON_EXTEND_URL_ENTRY = OUTTER_HEAD + "service/GetResourceDataextend.aspx";
    // 软件升级
    public static final String COMMON_SOFT_UPDATE = OUTTER_HEAD_UPDATE + "index.ashx/";
    // 登录
    public static final String URL_LOGIN = OUTTER_HEAD + "account.ashx/logon";
    // Logout
    public static final String URL_LOGOUT = OUTTER_HEAD + "account.ashx/logout";
    // userFeedBack
    public static final String URL_USER_FEED_BACK = OUTTER_HEAD_FEEDBACK + "GetResourceData.aspx";
    // 用户统计
    public static final String URL_USER_STAT =  OUTTER_HEAD_PANDA + "Service/GetResourceData.aspx?qt=601&version=1";
    // 专辑详情
    public static final String VIDEO_ALBUM_DETAIL = OUTTER_HEAD_SJ + "/Detail.aspx?ver2=2.20" +
            "&action=show&id=";

    /**
     * Built on OUTTER_HEAD_FEEDBACK, which the static block replaces together with the other
     * hosts.
     */
    public static final String FEEDBACK_REPLY_URL = OUTTER_HEAD_FEEDBACK + "FeedBackList.aspx";

    // 点播：首页、排行、分类、我的订阅、搜索（网页）
    public static final String VIDEO_HOME_URL = OUTTER_HEAD_SJ + "Index.aspx";
    public static final String VIDEO_RANK_URL = OUTTER_HEAD_SJ + "Rank.aspx";
    public static final String VIDEO_CATEGORY_URL = OUTTER_HEAD_SJ + "Category.aspx";
    public static final String VIDEO_ORDER_URL = OUTTER_HEAD + "iPhoneVideo/MyVideo.aspx";
    public static final String COMMON_SEARCH_URL = OUTTER_HEAD_SJ + "Search.aspx";
    
    /**
     * The "mt=4" here is written literally and matches the MT value that other URLs append.
     */
    public static final String MATCH_KEY_SOFT_ALL_URL = OUTTER_HEAD + "soft.ashx/allkeyword?mt=4";
    public static final String MATCH_KEY_SOFT_DAILY_URL = OUTTER_HEAD + "soft.ashx/newkeyword?mt=4";
    public static final String URL_COMMON_SERVICE = OUTTER_HEAD + "services/ConfigService.ashx?mt=4";
    
    /**
     * Must be declared before the cache folders that extend it; each of those is a subfolder named
     * after the data it holds.
     */
    public static final String LOCALCACHE_PATH = Environment.getExternalStorageDirectory()+ "/91Player/.Cache/";
    public static final String PLAYER_DATABASE = "91Player";

    // cache地址
    public static final String AD_CACHE_PATH = LOCALCACHE_PATH + "ad/"; // 广告图片
    
    // 专辑图片
    public static final String ALBUM_IMAGE_CACHE = LOCALCACHE_PATH + "AlbumImageCache/";
	// SKIN 皮肤缓存地址
	public static final String SKIN_PATH = LOCALCACHE_PATH + "skin/"; 

    // 首页 ---- > 轮播图数据缓存
    public static final String MAIN_COVERFLOW_URL = OUTTER_HEAD + "video.ashx/GetIPadHomeHotVideo";
    /**
     * Cache folder paired with the URL above; the same URL-and-folder pairing repeats for each
     * home section below.
     */
    public static final String MAIN_COVERFLOW_FILE = LOCALCACHE_PATH + "coverflow/";

    // 首页 ---- > 兴趣
    public static final String MAIN_INTEREST_URL = OUTTER_HEAD + "/video.ashx/GetPadHomeVideoList?type=1&ps=9";
    public static final String MAIN_INTEREST_FILE = LOCALCACHE_PATH + "interest/";

    // 首页 ---- > 推荐
    public static final String MAIN_RECOMMEND_URL = OUTTER_HEAD + "/video.ashx/GetPadHomeVideoList?type=2&ps=9";
    public static final String MAIN_RECOMMEND_FILE = LOCALCACHE_PATH + "recommend/";

    // 首页 ---- > 熊猫
    public static final String MAIN_PANDA_URL = OUTTER_HEAD + "/video.ashx/GetPadHomeVideoList?type=3&ps=9";
    public static final String MAIN_PANDA_FILE = LOCALCACHE_PATH + "panda/";

    // 首页 ---- > 热门
    public static final String MAIN_HOT_URL = OUTTER_HEAD + "/video.ashx/GetPadHomeVideoList?type=4&ps=9";
    public static final String MAIN_HOT_FILE = LOCALCACHE_PATH + "hot/";

    // 首页 ---- > 大片
    public static final String MAIN_BIG_URL = OUTTER_HEAD + "/video.ashx/GetPadHomeVideoList?type=5&ps=9";
    public static final String MAIN_BIG_FILE = LOCALCACHE_PATH + "big/";

    // 首页 ---- > 最新视频、热门推荐（列表数据及封面缓存）
    public static final String NEWESTVIDEO_URL = OUTTER_HEAD + "video.ashx/GetVideoList";
    public static final String LOCALNEWESTVIDEO_PATH = LOCALCACHE_PATH + "newest/";
    /**
     * Resolves to the cache root plus "newest/data.xml"; HOTRECOMMENDFILE is built the same way
     * under "hotrecommend/".
     */
    public static final String NEWESTVIDEOFILE = LOCALNEWESTVIDEO_PATH + "data.xml";
    public static final String HOTRECOMMEND_URL = OUTTER_HEAD + "video.ashx/GetVideoList";
    public static final String LOCALHOTRECOMMEND_PATH = LOCALCACHE_PATH + "hotrecommend/";
    public static final String HOTRECOMMENDFILE = LOCALHOTRECOMMEND_PATH + "data.xml";

    /**
     * Lives inside the Vlist folder given by ORDERVIDEO_PATH rather than under the cache root.
     */
    public static final String DOWNLOADLIST_PATH = ORDERVIDEO_PATH + "DownloadList.xml";

    /**
     * MT is appended as text, so the query ends with "&mt=4".
     */
    public static final String DOWNLOAD_FINISH_URL = OUTTER_HEAD + "/Service/DownInfoService.aspx?qt=1001&restype=14&mt=" + MT;
	
    // 广告
    public static String SHOWAD_URL = OUTTER_HEAD + "video.ashx/adConfig?platform="+MT;

    /**
     * Non-final like SHOWAD_URL, so other code can reassign it after class load.
     */
    public static String REQUEST_ORDER_UPDATE_URL = OUTTER_HEAD + "iPhoneVideo/MyVideo.aspx?xml=true&v=2";
    public static final String URL_USER_ACTION = OUTTER_HEAD + "video.ashx/ReportOpStat?platform=" + MT;

    // 上报播放失败
    public static final String URL_VIDEO_ERROR = OUTTER_HEAD + "video.ashx/ReportVideoError?platform="+MT;
    // 验证VIP账号是否有效
    public static final String VIP_ACCOUNT = OUTTER_HEAD + "Account.ashx/isvip";

    // 支持的Action
    public static List<String> supportAction = new ArrayList<String>();
    static {
        // Runs after every field initializer above and adds the names in this order, 15 entries in
        // all; the list is public and mutable, so other code can still change it.
        supportAction.add("show");
        supportAction.add("softcomment");
        supportAction.add("category");
        supportAction.add("historyversion");
        supportAction.add("showcategory");
        supportAction.add("tag");
        supportAction.add("91more");
        supportAction.add("all");
        supportAction.add("recommend");
        supportAction.add("tvdownload");
        supportAction.add("type");
        supportAction.add("takedDetail");
        supportAction.add("comment");
        supportAction.add("homepage");
		supportAction.add("applyatonce");
    }

}
