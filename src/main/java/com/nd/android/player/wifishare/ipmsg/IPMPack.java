package com.nd.android.player.wifishare.ipmsg;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个包，UTF-8 文本 "版本:包号:用户:主机:命令:附加信息"，后面可跟 \0 和组名。
 * 带文件的消息在附加信息的 \0 之后列出文件，每个为 "编号:文件名:所在目录:大小:修改时间:属性:" 加 \a（数字为16进制）
 */
public class IPMPack implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ver, no, user, host, extra, group, fromHost;
	final long command;
	private int fromPort;
	private List<FileMsgInfo> fileMsgInfo;

	public IPMPack(String ver, String no, String user, String host, long command, String extra, String group) {
		this.ver = ver;
		this.no = no;
		this.user = user;
		this.host = host;
		this.command = command;
		this.extra = extra;
		this.group = group;
	}

	/** 解析收到的包，格式不对时返回 null */
	static IPMPack parse(byte[] buf, int len, String fromHost, int fromPort) {
		String[] t = new String(buf, 0, len, StandardCharsets.UTF_8).split(":", 6);
		if (t.length < 6)
			return null;
		try {
			long command = Long.parseLong(t[4]);
			int z = t[5].indexOf('\0');
			String sub = z < 0 ? null : t[5].substring(z + 1);
			// 上线/下线/应答包的 \0 后是组名
			String group = (command & 0xff) <= IPMsg.BR_ABSENCE && sub != null ? sub.split("\0", 2)[0] : null;
			IPMPack pack = new IPMPack(t[0], t[1], t[2], t[3], command, z < 0 ? t[5] : t[5].substring(0, z), group);
			pack.fromHost = fromHost;
			pack.fromPort = fromPort;
			if ((command & IPMsg.FILEATTACHOPT) != 0 && sub != null) {
				pack.fileMsgInfo = new ArrayList<FileMsgInfo>();
				for (String f : sub.split("\u0007")) {
					String[] a = f.replaceFirst("^:", "").split(":");
					if (a.length >= 6)
						pack.fileMsgInfo.add(new FileMsgInfo(a[0], a[1], a[3], a[5]));
				}
			}
			return pack;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public byte[] getBytes() {
		String s = ver + ":" + no + ":" + user + ":" + host + ":" + command + ":" + extra;
		return (group == null ? s : s + "\0" + group).getBytes(StandardCharsets.UTF_8);
	}

	public String getNo() {
		return no;
	}

	public String getUser() {
		return user;
	}

	public String getGroup() {
		return group;
	}

	public String getFromHost() {
		return fromHost;
	}

	public int getFromPort() {
		return fromPort;
	}

	public List<FileMsgInfo> getFileMsgInfo() {
		return fileMsgInfo;
	}

	/** 消息附带的一个文件 */
	public static class FileMsgInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String fileNo, fileName, fileSize, fileProperty;

		FileMsgInfo(String fileNo, String fileName, String fileSize, String fileProperty) {
			this.fileNo = fileNo;
			this.fileName = fileName;
			this.fileSize = fileSize;
			this.fileProperty = fileProperty;
		}

		public String getFileNo() {
			return fileNo;
		}

		public String getFileName() {
			return fileName;
		}

		/** 16进制文本 */
		public String getFileSize() {
			return fileSize;
		}

		/** "1" 为文件，其余为目录 */
		public String getFileProperty() {
			return fileProperty;
		}
	}
}
