/*
 * Describes one download task, backed by a Properties .dat file next to the video. The
 * task-creating constructor writes that file, and the File constructor or resetFileFetchBean reads
 * it back. The other fields (sizes, speed, order) live only in memory. All three paths (finished,
 * .unfinished, .dat) share one prefix built from the item type's folder, the resource name and the
 * resource id. This prefix is also what getFileExists rebuilds to find a finished download.
 */
package com.nd.android.player.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

import com.nd.android.player.bean.ItemType;

/**
 * 一个下载任务的信息。文件都在 ItemType.getFileDirPath(cname) 下：
 * 完成的文件 资源名_资源ID.扩展名、下载中的 资源名_资源ID.扩展名.unfinished、任务信息 资源名_资源ID.dat（Properties格式）
 */
public class FileFetchBean {

	/**
	 * Seeded from the clock so ids from different runs are unlikely to collide. incrementAndGet
	 * gives each instance in this process a distinct id, even across threads.
	 */
	private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

	private final long fetchId = NEXT_ID.incrementAndGet();
	private String resId;
	private String resName;
	/** 带点的扩展名，如 .mp4 */
	private String extName;
	private String cname;
	private String url;
	private String topicId;
	private ItemType itemType = ItemType.VIDEO;
	private long fileSize;
	private long loadingSize;
	/** 新任务排在队尾（与 DownloadList.xml 缺项时的默认值相同） */
	private long albumOrder = 9999;
	private long fetchOrder = 9999;
	/** 2为隐藏任务 */
	private int downloadPriority = 1;
	private long speed;

	public FileFetchBean() {
	}

	/** 从任务信息文件恢复 */
	public FileFetchBean(File datFile) throws IOException {
		resetFileFetchBean(datFile);
	}

	/** 新建任务：建好专辑目录并写下任务信息文件 */
	public FileFetchBean(String resId, String fileName, String url, ItemType type, String cname, String topicId)
			throws IOException {
		this.resId = resId;
		this.resName = baseName(fileName);
		this.extName = extName(fileName, url);
		this.url = url;
		this.itemType = type;
		this.cname = cname;
		this.topicId = topicId;
		File dat = getFetchInfoFile();
		// Creates the album folder before the .dat file is written. Without it, FileOutputStream
		// would fail on a missing directory.
		dat.getParentFile().mkdirs();
		Properties p = new Properties();
		// Null fields are skipped because Properties rejects null values. When read back, they
		// come out as null again.
		put(p, "resId", resId);
		put(p, "resName", resName);
		put(p, "extName", extName);
		put(p, "url", url);
		put(p, "itemType", type.name());
		put(p, "cname", cname);
		put(p, "topicId", topicId);
		put(p, "downloadPriority", String.valueOf(downloadPriority));
		OutputStream out = new FileOutputStream(dat);
		try {
			p.store(out, null);
		} finally {
			out.close();
		}
	}

	/** 下载完成的文件，不存在时为null */
	public static File getFileExists(String id, String name, ItemType type, String cname) {
		// Passing a null url means a name with no extension is first tried with .mp4. Example:
		// name ep1 and id 42 look for ep1_42.mp4.
		File f = new File(type.getFileDirPath(cname) + baseName(name) + "_" + id + extName(name, null));
		if (f.exists()) {
			return f;
		}
		if (baseName(name).equals(name)) {
			// 文件名没有扩展名时，扩展名可能取自下载地址，在目录中查找
			File[] files = new File(type.getFileDirPath(cname)).listFiles();
			String base = name + "_" + id;
			if (files != null) {
				for (File c : files) {
					String n = c.getName();
					// With base ep1_42, a match is ep1_42.flv. Not matched: ep1_42.dat,
					// ep1_42.x.mp4 (its base name is ep1_42.x) or a folder. An .unfinished temp
					// also fails the base-name test.
					if (n.startsWith(base + ".") && baseName(n).equals(base) && !n.endsWith(".dat") && c.isFile()) {
						return c;
					}
				}
			}
		}
		return null;
	}

	/** 重新读取任务信息文件 */
	public void resetFileFetchBean(File datFile) throws IOException {
		Properties p = new Properties();
		InputStream in = new FileInputStream(datFile);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		resId = p.getProperty("resId");
		resName = p.getProperty("resName");
		extName = p.getProperty("extName");
		url = p.getProperty("url");
		// A missing itemType falls back to VIDEO. An unknown name makes valueOf throw
		// IllegalArgumentException.
		itemType = ItemType.valueOf(p.getProperty("itemType", ItemType.VIDEO.name()));
		cname = p.getProperty("cname");
		topicId = p.getProperty("topicId");
		// A missing priority means 1. A non-numeric value throws NumberFormatException.
		downloadPriority = Integer.parseInt(p.getProperty("downloadPriority", "1"));
	}

	private static void put(Properties p, String key, String value) {
		if (value != null) {
			p.setProperty(key, value);
		}
	}

	private static String baseName(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// A dot counts only if it is not the first character and at most four characters follow
		// it. movie.mp4 becomes movie, while .hidden and clip.longext stay unchanged.
		return dot > 0 && fileName.length() - dot <= 5 ? fileName.substring(0, dot) : fileName;
	}

	/** 取文件名的扩展名，没有时取下载地址路径的扩展名，都没有时为 .mp4 */
	private static String extName(String fileName, String url) {
		if (!baseName(fileName).equals(fileName)) {
			return fileName.substring(fileName.lastIndexOf('.')).toLowerCase();
		}
		if (url != null) {
			// Query and fragment are removed first. A url path ending in clip.FLV?x=1 gives .flv.
			String path = url.replaceAll("[?#].*$", "");
			String last = path.substring(path.lastIndexOf('/') + 1);
			if (!baseName(last).equals(last)) {
				return last.substring(last.lastIndexOf('.')).toLowerCase();
			}
		}
		return ".mp4";
	}

	private String filePrefix() {
		return itemType.getFileDirPath(cname) + resName + "_" + resId;
	}

	public File getFetchMainFile() {
		return new File(filePrefix() + getCurExtName());
	}

	public File getFetchTempFile() {
		return new File(filePrefix() + getCurExtName() + ".unfinished");
	}

	public File getFetchInfoFile() {
		return new File(filePrefix() + ".dat");
	}

	public String getCurExtName() {
		// A null extension gives files with no suffix at all, for example name_id.unfinished.
		return extName == null ? "" : extName;
	}

	/** 已取得文件大小（开始下载过）的任务 */
	public boolean isInit() {
		// The size is set only by FileFetch once a server reports a length, or once a download of
		// unknown length ends.
		return fileSize > 0;
	}

	/** 停止后速度归零 */
	public void stop() {
		speed = 0;
	}

	public long getFetchId() {
		return fetchId;
	}

	public String getUrl() {
		return url;
	}

	public ItemType getItemType() {
		return itemType;
	}

	public int getDownloadPriority() {
		return downloadPriority;
	}

	/** 下载速度（字节/秒） */
	public long getSpeed() {
		return speed;
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}

	public long getLoadingSize() {
		return loadingSize;
	}

	public void setLoadingSize(long loadingSize) {
		this.loadingSize = loadingSize;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public String getExtName() {
		return extName;
	}

	public void setExtName(String extName) {
		this.extName = extName;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public long getAlbumOrder() {
		return albumOrder;
	}

	public void setAlbumOrder(long albumOrder) {
		this.albumOrder = albumOrder;
	}

	public long getFetchOrder() {
		return fetchOrder;
	}

	public void setFetchOrder(long fetchOrder) {
		this.fetchOrder = fetchOrder;
	}
}
