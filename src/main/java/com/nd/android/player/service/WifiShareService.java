/*
 * Runs a LAN file-sharing session over an IPMsg instance for callers that only touch static
 * members: startIPMsg requests a session, sendFile and receiveFile queue transfers, and
 * getEventMembers reads the discovered peers. A single checkThread, started in onCreate and
 * running while isServiceStart is true, polls once a second. On each pass it creates the session
 * on demand, applies a requested refresh, and handles one queued send or receive. It tears the
 * session down after two minutes without activity. Events raised by IPMsg arrive in processEvent,
 * which rebuilds the peer list, broadcasts REFERSH_USER_ACTION and opens a confirmation dialog for
 * incoming files. Both the thread and processEvent refresh lastUseTime to keep the session alive.
 */
package com.nd.android.player.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.dialog.ShareReceiveDialog;
import com.nd.android.player.bean.FileSendObj;
import com.nd.android.player.downloadRes.DownloadNotification;
import com.nd.android.player.util.LogUtil;
import com.nd.android.player.util.StringUtil;
import com.nd.android.player.util.TelephoneUtil;
import com.nd.android.player.wifishare.ipmsg.IPMAddress;
import com.nd.android.player.wifishare.ipmsg.IPMComEvent;
import com.nd.android.player.wifishare.ipmsg.IPMEvent;
import com.nd.android.player.wifishare.ipmsg.IPMListener;
import com.nd.android.player.wifishare.ipmsg.IPMPack;
import com.nd.android.player.wifishare.ipmsg.IPMsg;
import com.nd.android.player.wifishare.ipmsg.RecvFile;
import com.nd.android.player.wifishare.listener.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

public class WifiShareService extends Service {
	private final static String TAG = "WifiShareService";
	private IPMsg ipmsg = null;
	/**
	 * Set by startIPMsg and read by checkThread: ipmsgStart asks for a live session and is cleared
	 * by the idle timeout, while ipmsgNewRefresh asks for one peer list refresh and is cleared
	 * after the thread handles it.
	 */
	private static boolean ipmsgStart = false, ipmsgNewRefresh = false;
	private Context mContext;
	/**
	 * Time of the last session activity; more than two minutes after it, the thread drops the
	 * session request.
	 */
	private long lastUseTime = 0;
	/**
	 * Peers kept by processEvent; every read and write of this list locks on it.
	 */
	private static List<IPMComEvent> eventMembers = new ArrayList<IPMComEvent>();
	private String username, host, ipAddr;
	/**
	 * Work queues drained front first by checkThread, one item per pass; both are cleared whenever
	 * a session is created, or when an item is found while no session exists.
	 */
	private static List<FileSendObj> sendObjList = Collections.synchronizedList(new ArrayList<FileSendObj>());
	private static List<IPMComEvent> receiveObjList = Collections.synchronizedList(new ArrayList<IPMComEvent>());
	public static String REFERSH_USER_ACTION = "com.nd.android.player.service.WifiShareService.refreshUser";
	/**
	 * The service's own session announces WIFISHARE_GROUP, and peers are kept only if their group
	 * contains PLAYER_GROUP; since "91player_android" contains "91player", other instances of this
	 * service match.
	 */
	public static String WIFISHARE_GROUP = "91player_android";
	public static String PLAYER_GROUP = "91player";
	public static boolean isServiceStart = false;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		LogUtil.d(TAG, "onCreate");
		super.onCreate();
		mContext = this;
		// Set before starting the thread because its loop exits as soon as this is false.
		isServiceStart = true;
		checkThread.start();
	}

	@Override
	public void onDestroy() {
		LogUtil.d(TAG, "onDestroy");
		// The thread sees this within about a second and closes the session after its loop.
		isServiceStart = false;
		super.onDestroy();
	}

	private String group = WIFISHARE_GROUP;
	Thread checkThread = new Thread() {

		public void run() {
			if (isServiceStart) {
				LogUtil.d(TAG, "检测线程开启");
			}
			while (isServiceStart) {
				try {
					if (ipmsgStart) {
						// Creating the session discards anything queued before it, so files queued
						// before startIPMsg takes effect are dropped.
						if (ipmsg == null) {
							sendObjList.clear();
							receiveObjList.clear();
							ipmsg = IPMsg.getInstance(username);
							setUser(ipmsg);
							ipmsg.addIPMListener(new IPMListener() {
								public void eventOccured(IPMEvent ev) {
									processEvent(ev);
								}
							});
							ipmsg.entry();
							lastUseTime = System.currentTimeMillis();
						} else if (lastUseTime + 2 * 60 * 1000 < System
								.currentTimeMillis()) {
							ipmsgStart = false;
						}
					} else if (ipmsg != null) {
						ipmsg.exit();
						ipmsg = null;
						lastUseTime = 0;
					}

					// Because startIPMsg sets both flags, the refresh normally runs in the same
					// pass that created the session; the flag is cleared even if no session
					// exists.
					if (ipmsgNewRefresh) {
						if (ipmsg != null) {
							setUser(ipmsg);
							ipmsg.refreshList();
						}
						ipmsgNewRefresh = false;
					}

					if (sendObjList.size() > 0) {
						if (ipmsg != null) {
							FileSendObj obj = sendObjList.remove(0);
							ipmsgSendFile(obj.getUsername(), obj.getFilename());
							lastUseTime = System.currentTimeMillis();
							// Skips the one-second sleep so that a backlog of queued items is
							// processed back to back.
							continue;
						} else {
							sendObjList.clear();
						}
					}

					if (receiveObjList.size() > 0) {
						if (ipmsg != null) {
							final IPMComEvent event = receiveObjList.remove(0);
							// Rejects the whole offer if any file name would resolve outside
							// LOCALVIDEO_PATH; the event has already been removed, so it is not
							// retried.
							if (!namesStayInFolder(event.getPack(),
									String.valueOf(SystemConst.LOCALVIDEO_PATH))) {
								LogUtil.d(TAG, "文件名无效");
								lastUseTime = System.currentTimeMillis();
								continue;
							}
							Random rand = new Random();
							// One random id per transfer, shared by the progress, success and
							// failure notifications below so that they refer to the same entry.
							final int position = rand.nextInt();
							RecvFile mRecvFiled = new RecvFile();
							mRecvFiled
									.setProgressListener(new ProgressListener() {
										@Override
										public void setPercent(double percent) {
											// Takes the name of the last file in the pack, or an
											// empty string if the pack lists none; the success and
											// failure callbacks do the same.
											String filename = "";
											for (IPMPack.FileMsgInfo fileMsgInfo : event
													.getPack().getFileMsgInfo()) {
												filename = fileMsgInfo
														.getFileName();
											}
											DownloadNotification
													.downloadLocalVideoNotification(
															mContext,
															position,
															(int) percent,
															filename);
										}

										@Override
										public void setMessage(String message) {
										}

										@Override
										public void onStart() {
										}

										@Override
										public void onSuccess() {
											String filename = "";
											for (IPMPack.FileMsgInfo fileMsgInfo : event
													.getPack().getFileMsgInfo()) {
												filename = fileMsgInfo
														.getFileName();
											}
											DownloadNotification
													.downloadCompletedNotification(
															mContext,
															position, filename);
										}

										@Override
										public void openDir(String filePath) {
										}

										@Override
										public void fail(String errorInfo) {
											String filename = "";
											for (IPMPack.FileMsgInfo fileMsgInfo : event
													.getPack().getFileMsgInfo()) {
												filename = fileMsgInfo
														.getFileName();
											}
											DownloadNotification
													.downloadFailedNotification(
															mContext, position,
															filename);
										}

										@Override
										public void dismiss() {
										}
									});
							// Starts receiving into LOCALVIDEO_PATH with the session's current
							// user and host; progress is reported through the listener above.
							mRecvFiled.recv(event.getPack(), ipmsg.getUser(),
									ipmsg.getHost(), null,
									SystemConst.LOCALVIDEO_PATH);
							lastUseTime = System.currentTimeMillis();
							continue;
						} else {
							receiveObjList.clear();
						}
					}

					Thread.sleep(1000);
				} catch (final Exception ex) {
					LogUtil.e(TAG, ex.getMessage());
					if (ipmsg != null) {
						ipmsg.exit();
						ipmsg = null;
						lastUseTime = 0;
					}
				}
			}
			// Closes a session that is still open when the service stops.
			if (ipmsg != null) {
				ipmsg.exit();
				ipmsg = null;
				lastUseTime = 0;
			}
			LogUtil.d(TAG, "检测线程关闭");
		}
	};

	/**
	 * Called from IPMsg through the listener registered in checkThread, and synchronized so that
	 * overlapping events run one at a time. IDs other than 1, 2 and 6 are ignored and do not
	 * refresh lastUseTime.
	 */
	public synchronized void processEvent(IPMEvent ipme) {
		switch (ipme.getID()) {
		case 1: {
			LogUtil.d(TAG, "UPDATELIST_EVENT");
			final Enumeration<?> members = ipmsg.getUserlist().elements();
			final List<IPMComEvent> found = new ArrayList<IPMComEvent>();
			while (members.hasMoreElements()) {
				final IPMComEvent tmpevent = (IPMComEvent) members
						.nextElement();
				// Skips the service's own address (matched as a substring against ipAddr from
				// setUser), peers without a pack or group, and groups that do not contain
				// PLAYER_GROUP.
				if ((tmpevent.getIPMAddress() != null && tmpevent
						.getIPMAddress().toString().contains(ipAddr))
						|| tmpevent.getPack() == null
						|| tmpevent.getPack().getGroup() == null
						|| !tmpevent.getPack().getGroup().contains(PLAYER_GROUP)) {
					continue;
				}
				found.add(tmpevent);
			}
			// The new list is built outside the lock and swapped in under it, so readers never see
			// a half-filled list.
			synchronized (eventMembers) {
				eventMembers.clear();
				eventMembers.addAll(found);
			}
			Intent intent = new Intent(REFERSH_USER_ACTION);
			sendBroadcast(intent);
			lastUseTime = System.currentTimeMillis();
			break;
		}
		case 2: {
			LogUtil.d(TAG, "RECEIVEMSG_EVENT");
			lastUseTime = System.currentTimeMillis();
			break;
		}
		case 6: {
			LogUtil.d(TAG, "RECEIVEFILEMSG_EVENT");
			// As in the receive callbacks, a multi-file offer shows only its last file name.
			String filename = "";
			for (IPMPack.FileMsgInfo fileMsgInfo : ipme.getPack().getFileMsgInfo()) {
				filename = fileMsgInfo.getFileName();
			}
			showReceiveDialog(ipme.getPack().getUser(), filename, ipme);
			lastUseTime = System.currentTimeMillis();
			break;
		}
		}
	}

	private void showReceiveDialog(String user, String filename, IPMEvent ipme) {
		Intent intent = new Intent(WifiShareService.this,
				ShareReceiveDialog.class);
		Bundle bundle = new Bundle();
		String msg = user + "正在向您发送" + filename + "的视频文件，是否接收?";
		bundle.putString("msg", msg);
		bundle.putSerializable("event", ipme);
		intent.putExtras(bundle);
		// Required because the activity is started from a Service context, which has no task of
		// its own.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Canonicalizes the folder and each base-plus-name path, then walks up the parents; reaching
	 * null without meeting the base means the name escapes it. Example: base /sdcard/v with name
	 * "a.mp4" gives parent /sdcard/v and passes, while "../a.mp4" gives /sdcard, then /, then
	 * null, and fails. Null names are skipped, and an IOException rejects the pack.
	 */
	private static boolean namesStayInFolder(IPMPack pack, String folder) {
		try {
			File base = new File(folder).getCanonicalFile();
			for (IPMPack.FileMsgInfo fileMsgInfo : pack.getFileMsgInfo()) {
				String name = fileMsgInfo.getFileName();
				if (name == null) {
					continue;
				}
				File parent = new File(base, name).getCanonicalFile()
						.getParentFile();
				while (parent != null && !parent.equals(base)) {
					parent = parent.getParentFile();
				}
				if (parent == null) {
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Reads the identity again on every call, so the ipAddr used in processEvent follows the
	 * current Wi-Fi address.
	 */
	private void setUser(IPMsg ipmsg) {
		username = TelephoneUtil.getMachineName();
		group = WIFISHARE_GROUP;
		host = TelephoneUtil.getMachineName();
		ipAddr = TelephoneUtil.getWifiIpAddr(mContext);
		ipmsg.setUser(username);
		ipmsg.setGroup(group);
		ipmsg.setHost(host);
	}

	private void ipmsgSendFile(String username, String filepath) {
		try {
			if (!StringUtil.isNull(username) && !StringUtil.isNull(filepath)) {
				IPMAddress[] addrs = new IPMAddress[1];
				synchronized (eventMembers) {
					// Sends only to the first peer whose pack user equals username; if none
					// matches, it logs and returns.
					for (final IPMComEvent event : eventMembers) {
						if (username.equals(event.getPack().getUser())) {
							addrs[0] = event.getIPMAddress();
							break;
						}
					}
				}
				if (addrs[0] == null) {
					LogUtil.d(TAG, "找不到对应的设备");
					return;
				}
				String msg;
				File file;
				file = new File(filepath);
				StringBuffer sb = new StringBuffer();
				// 消息头：字节 0 后跟字符 '0'
				byte[] head = new byte[2];
				head[1] = 48;
				sb.append(new String(head)).append(":");
				// If the file cannot be opened, nothing is sent.
				try {
					// 1：文件
					FileInputStream fileInput = new FileInputStream(file);
					// Fields are joined by ':' in this order: file name, parent directory, "0"
					// followed by the size from available() in hex, the last-modified time in hex,
					// then "1" and a byte 7. Example: a 255-byte file gives "0ff" for the size
					// field.
					sb.append(file.getName()).append(":")
							.append(file.getParent()).append(":").append("0")
							.append(Integer.toHexString(fileInput.available()))
							.append(":")
							.append(Long.toHexString(file.lastModified()))
							.append(":").append("1").append(":")
							.append(new String(new byte[] { 7 }));
					fileInput.close();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				msg = sb.toString();
				String serial = ipmsg.getSerial();
				// The serial is parsed as decimal and registered in hex, so serial "26" is stored
				// under "1a"; a non-numeric serial throws and is caught below.
				ipmsg.addFileSend(Long.toHexString(Integer.valueOf(serial)),
						file);
				ipmsg.sendMsg(addrs, msg, 2097152L, serial);
			} else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes effect on the thread's next pass, within about a second.
	 */
	public static void startIPMsg() {
		ipmsgStart = true;
		ipmsgNewRefresh = true;
	}

	/**
	 * Queued work is dropped if the thread finds no session when it reaches the item.
	 */
	public static void receiveFile(IPMComEvent event) {
		receiveObjList.add(event);
	}

	public static void sendFile(String username, String filepath) {
		FileSendObj obj = new FileSendObj(username, filepath);
		sendObjList.add(obj);
	}

	/**
	 * Clears the caller's list and fills it with peer user names read under the list lock.
	 */
	public static void getEventMembers(List<String> members) {
		members.clear();
		synchronized (eventMembers) {
			for (final IPMComEvent event : eventMembers) {
				members.add(event.getPack().getUser());
			}
		}
	}
}
