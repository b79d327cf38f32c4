/*
 * Serves HTTP on a free loopback port once start() has run, and that must come before addHandler,
 * since both use the server field. Each request's query and any POST body are merged into one map
 * that keeps the first value of a repeated key, and its path is collapsed, lowercased and stripped
 * of a leading /sjvideo before routing. Media, apk and /img/ paths get bytes built in code; other
 * paths go to answer under the object lock, which reads the parsed catalog and the shared account,
 * session and record maps. HTML replies get the request's session id added to their .ashx and
 * .aspx links, and paths with no reply give 404.
 */
package com.nd.android.player.server;

// 本地替身服务器：代替应用访问的、无法获得的各个业务服务器（主站、统计、反馈、升级、中转）。
// 只在 127.0.0.1 上监听；所有回复都由请求参数与 stubs/server/catalog.xml 的数据计算得出。
// 网页中的操作链接形如 <base>ndaction.aspx?action=download&albumId=101&id=1011&name=..&size=..&type=.mp4&url=..
// （online 链接为视频地址本身加 ?action=online）；会话 id 由 account.ashx/logon 发放，未知的会话 id 视为一个新账户。

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StandInServer {
	static final int PAGE = 10;

	/** 一个账户的状态 */
	public static class Account {
		public final String name;
		public boolean vip;
		public final Set<String> collect = new LinkedHashSet<>(), bought = new LinkedHashSet<>(), subscribed = new LinkedHashSet<>();
		public final List<String> orders = new ArrayList<>();
		Account(String name) { this.name = name; }
	}

	private final Element catalog;
	private final List<Element> albums;
	private HttpServer server;
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, String> sessions = new HashMap<>();
	private final Set<String> closed = new HashSet<>();
	private final Map<String, List<String>> records = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private int serial;
	/** 为真时封面图片取不到（404），像断网时那样 */
	public volatile boolean imagesDown;

	public StandInServer(File catalogFile) throws Exception {
		catalog = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(catalogFile).getDocumentElement();
		albums = all(catalog, "album");
	}

	/** 在空闲的回环端口上启动，返回 http://127.0.0.1:端口/ */
	public String start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void addHandler(String path, HttpHandler h) { server.createContext(path, h); }

	/** 某类上报的记录：stat、action、error、downfinish、feedback、adstat、paysync */
	public synchronized List<String> records(String kind) { return new ArrayList<>(records.getOrDefault(kind, List.of())); }

	/** 会话对应的账户（无会话时为 null） */
	public synchronized Account account(String sid) {
		if (sid == null || sid.isEmpty() || sid.equals("null") || sid.contains("GUEST") || closed.contains(sid)) return null;
		return accounts.computeIfAbsent(sessions.getOrDefault(sid, sid), Account::new);
	}

	/** 仅供测试：把一次支付记为已付（resId 为 "vip" 时开通会员） */
	public synchronized void markPaid(String sid, String resId) {
		if ("vip".equals(resId)) account(sid).vip = true; else account(sid).bought.add(resId);
	}

	private synchronized void record(String kind, String line) { records.computeIfAbsent(kind, k -> new ArrayList<>()).add(line); }

	// ---------------------------------------------------------------- 分发
	private void handle(HttpExchange ex) {
		try {
			Map<String, String> q = new HashMap<>();
			String[] uri = ex.getRequestURI().toString().split("\\?", 2); // 路径中常有 "//"，不能按 URI 解析
			parse(q, uri.length > 1 ? uri[1] : null);
			if ("POST".equals(ex.getRequestMethod())) parse(q, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String path = uri[0].replaceAll("/+", "/").toLowerCase(Locale.ROOT).replaceFirst("^/sjvideo", "");
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
			if (path.startsWith("/media/") || path.startsWith("/apk/")) { media(ex, path); return; }
			if (path.matches("/video/tv/1/io\\.vov\\.vitamio[.\\w]*\\.apk")) { send(ex, 200, "application/vnd.android.package-archive", apk()); return; } // Vitamio 插件（VitamioUtil 按 CPU 选的包）
			if (path.startsWith("/img/")) { if (imagesDown) send(ex, 404, "text/plain", new byte[0]); else send(ex, 200, "image/jpeg", image(path)); return; }
			String reply;
			synchronized (this) { reply = answer(path, q, base, ex); }
			if (reply == null) { send(ex, 404, "text/plain", new byte[0]); return; }
			boolean html = reply.startsWith("<!DOCTYPE");
			String sid = q.getOrDefault("sessionid", q.get("sessionId")); // 网页里的链接像应用的网址那样带上请求的会话 id
			if (html && sid != null) reply = java.util.regex.Pattern.compile("href=\"(" + java.util.regex.Pattern.quote(base) + "[^\"]*\\.as[hp]x[^\"]*)\"").matcher(reply)
					.replaceAll(m -> java.util.regex.Matcher.quoteReplacement("href=\"" + m.group(1) + (m.group(1).contains("?") ? "&amp;" : "?") + "sessionid=" + enc(sid) + "\""));
			send(ex, 200, html ? "text/html; charset=utf-8" : reply.startsWith("<") ? "text/xml; charset=utf-8" : "text/plain; charset=utf-8",
					reply.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try { send(ex, 500, "text/plain", new byte[0]); } catch (Exception ignored) {}
		}
	}

	private String answer(String path, Map<String, String> q, String base, HttpExchange ex) {
		Account acc = account(q.get("sessionid") != null ? q.get("sessionid") : q.get("sessionId"));
		String id = q.getOrDefault("id", "");
		switch (path) {
		case "/video.ashx/getvideoaddr": return "127.0.0.1:" + server.getAddress().getPort() + "/sjvideo";
		case "/": // 首页推荐消息 qt=9190
			return xml(code(0) + top(albums, "score", Integer.parseInt(q.getOrDefault("pagesize", "1"))).stream().map(a -> "<msg><recommName>" + x(a.getAttribute("name"))
					+ "</recommName><actionType>1</actionType><actionUrl>" + x(detail(base, a)) + "</actionUrl><intro>" + x(a.getAttribute("intro")) + "</intro></msg>").collect(Collectors.joining()));
		case "/service/getresourcedata.aspx": // 用户统计注册
			String sid = "S" + (++serial);
			sessions.put(sid, "device-" + q.getOrDefault("imei", sid));
			record("stat", ex.getRequestURI().getRawQuery());
			return xml(code(0) + "<sessionid>" + sid + "</sessionid>");
		case "/getresourcedata.aspx": // 意见反馈
			record("feedback", q.get("imei") + "\t" + q.get("usercontact") + "\t" + q.get("bugcontent"));
			return xml(code(0));
		case "/feedbacklist.aspx":
			StringBuilder fb = new StringBuilder();
			for (String f : records("feedback")) {
				String[] p = f.split("\t", -1);
				if (p[0].equals(q.get("imei"))) fb.append("<li>").append(x(p[2])).append(" — 已收到，感谢您的反馈</li>");
			}
			return html("反馈回复", fb.length() == 0 ? "<p>暂无反馈</p>" : "<ul>" + fb + "</ul>");
		case "/index.ashx/": case "/index.ashx": // 升级检查
			Element u = first(catalog, "update");
			if (compare(u.getAttribute("version"), q.getOrDefault("version", "0")) <= 0) return xml(code(0) + "<version>" + q.get("version") + "</version>");
			return xml(code(0) + "<version>" + u.getAttribute("version") + "</version><file>" + base + "apk/player-" + u.getAttribute("version")
					+ ".apk</file><content>" + x(u.getAttribute("content")) + "</content>");
		case "/video.ashx/adconfig": return xml(code(0) + "<ad>" + catalog.getAttribute("showad") + "</ad>");
		case "/video.ashx/getadconfig":
			Element app = first(catalog, "adapp");
			return xml(code(0) + "<adId>" + app.getAttribute("id") + "</adId><name>" + x(app.getAttribute("name")) + "</name><packagename>" + app.getAttribute("package")
					+ "</packagename><url>" + base + "apk/" + app.getAttribute("package") + ".apk</url><size>" + apk().length + "</size><picPath>" + base + app.getAttribute("pic") + "</picPath>");
		case "/video.ashx/addadstat": record("adstat", id); return xml(code(0));
		case "/video.ashx/gettagswithid":
			return xml(all(catalog, "tag").stream().map(t -> "<Item><id>" + t.getAttribute("id") + "</id><title>" + x(t.getAttribute("title")) + "</title><titlecode>"
					+ t.getAttribute("code") + "</titlecode><commentshow>" + t.getAttribute("show") + "</commentshow></Item>").collect(Collectors.joining()));
		case "/video.ashx/getfirstpage": return xml(firstPage());
		case "/video.ashx/getvideolist": // 旧版首页封面流：sort=13 最新、sort=9 热门推荐，ps 条
			return xml(top("9".equals(q.get("sort")) ? filter(a -> a.getAttribute("hot").equals("1")) : albums, "9".equals(q.get("sort")) ? "score" : "date",
					Integer.parseInt(q.getOrDefault("ps", "8"))).stream().map(a -> "<item><id>" + a.getAttribute("id") + "</id><name>" + x(a.getAttribute("name"))
					+ "</name><picture>" + base + "img/" + a.getAttribute("id") + ".jpg</picture><s_picture>" + base + "img/" + a.getAttribute("id") + ".jpg</s_picture><url>"
					+ x(detail(base, a).replace("&", "%26")) + "</url><fileUploadNum>" + all(a, "video").size() + "</fileUploadNum><fileCount>" + all(a, "video").size()
					+ "</fileCount></item>").collect(Collectors.joining()));
		case "/video.ashx/gethotvideos": return list(base, "热播", top(filter(a -> a.getAttribute("hot").equals("1")), "score", PAGE));
		case "/video.ashx/getlistvideosbytagid":
			String tag = q.getOrDefault("tagID", "");
			Element t = all(catalog, "tag").stream().filter(e -> e.getAttribute("id").equals(tag)).findFirst().orElse(null);
			return list(base, t == null ? "" : t.getAttribute("title"), top(filter(a -> Arrays.asList(a.getAttribute("tags").split(",")).contains(tag)), "date", PAGE));
		case "/video.ashx/getvideobyselecttype": {
			String type = q.getOrDefault("videoType", ""), lt = q.getOrDefault("ListType", "all"), cat = q.get("cateByType"), item = q.get("cateItem");
			List<Element> r = filter(a -> (type.isEmpty() || a.getAttribute("type").equals(type)) && (cat == null || item == null || item.equals(a.getAttribute(cat)))
					&& (lt.equals("free") ? price(a) == 0 && !vip(a) : lt.equals("vip") ? vip(a) : !lt.equals("pay") || price(a) > 0));
			return list(base, "", page(top(r, q.getOrDefault("videoSortOption", "date"), r.size()), q));
		}
		case "/video.ashx/searchbykey": {
			String key = q.getOrDefault("keyword", "");
			List<Element> r = filter(a -> !key.isEmpty() && (a.getAttribute("name") + " " + a.getAttribute("actor") + " " + a.getAttribute("director")).contains(key));
			return list(base, key, page(top(r, "score", r.size()), q));
		}
		case "/video.ashx/gethotsearchkey":
			return xml(all(catalog, "hotkey").stream().limit(Integer.parseInt(q.getOrDefault("cnt", "12"))).map(h -> "<item>" + x(h.getTextContent()) + "</item>").collect(Collectors.joining()));
		case "/services/configservice.ashx": return config(q.getOrDefault("act", ""), q, base);
		case "/video.ashx/getuserbuyvideolist": return list(base, "", acc == null ? List.of() : byIds(acc.bought));
		case "/video.ashx/addcollect":
			if (acc == null) return html("收藏", "<a href=\"" + base + "login.aspx\">请先登录</a>");
			acc.collect.add(q.getOrDefault("vid", ""));
			return html("收藏", "<script>alert('收藏成功')</script><p>已收藏</p>");
		case "/video.ashx/removecollect":
			if (acc != null) acc.collect.remove(q.getOrDefault("vid", ""));
		case "/video.ashx/mybookvideo": return list(base, "", acc == null ? List.of() : byIds(acc.collect));
		case "/service/getresourcedataextend.aspx":
			if ("1003".equals(q.get("qt"))) return xml(code(acc == null ? 1 : 0) + "<updateNum>" + (acc == null ? 0 : acc.subscribed.size()) + "</updateNum>");
			Element a = album(id);
			if (a == null) return xml(code(1));
			return xml(code(0) + "<id>" + id + "</id><name>" + x(a.getAttribute("name")) + "</name><actor>" + x(a.getAttribute("actor")) + "</actor><aliasname>"
					+ x(a.getAttribute("name")) + "</aliasname><catename>" + x(typeName(a)) + "</catename><director>" + x(a.getAttribute("director")) + "</director><count>"
					+ all(a, "video").size() + "</count><size>" + all(a, "video").stream().mapToLong(v -> size(v)).sum() + "</size><fileuploadnum>" + all(a, "video").size()
					+ "</fileuploadnum><introduction>" + x(a.getAttribute("intro")) + "</introduction><language>" + x(a.getAttribute("language")) + "</language><picUrl>"
					+ base + "img/" + id + ".jpg</picUrl><playtime>" + a.getAttribute("date") + "</playtime>");
		case "/video.ashx/getaccessvideo": {
			Element a2 = album(id), v = video(a2, q.get("fid"));
			if (v == null) return xml(code(1));
			return xml(code(0) + "<id>" + id + "</id><fid>" + v.getAttribute("id") + "</fid><filename>" + x(v.getAttribute("name")) + "</filename><fileorders>" + order(a2, v)
					+ "</fileorders><size>" + size(v) + "</size><type>.mp4</type><topicid>" + a2.getAttribute("type") + "</topicid><cname>" + x(a2.getAttribute("name"))
					+ "</cname><downloadurl>" + mediaUrl(base, a2, v) + "</downloadurl><onlineurl>" + (allowed(acc, a2) ? mediaUrl(base, a2, v) : "")
					+ "</onlineurl><containerurl>" + base + "iPhoneVideo2/Source.aspx?id=" + id + "&amp;fid=" + v.getAttribute("id") + "</containerurl>");
		}
		case "/video.ashx/createviporder":
			if (q.get("uid") == null) return xml(code(1));
			String no = "NO" + (++serial);
			account(q.get("uid")).orders.add(no + ":" + q.getOrDefault("resid", "vip") + ":" + q.getOrDefault("price", ""));
			return xml(code(0) + "<PrimaryOrderNumber>" + no + "</PrimaryOrderNumber>");
		case "/video.ashx/getplayreq": {
			String vid = q.getOrDefault("vid", ""), s = q.getOrDefault("sessionid", "");
			return xml("<PaySync>" + base + "pay/sync?vid=" + vid + "&amp;sessionid=" + s + "</PaySync><PlayReq>" + base + "pay/play?vid=" + vid + "&amp;sessionid=" + s + "</PlayReq>");
		}
		case "/pay/sync": case "/pay/play": {
			Element a3 = albumOfVideo(q.get("vid"));
			boolean ok = a3 != null && acc != null && acc.bought.contains(a3.getAttribute("id"));
			record("paysync", q.get("vid") + ":" + ok);
			return !ok ? "ret=fail" : path.endsWith("sync") ? "ret=success" : "ret=success&url=" + mediaUrl(base, a3, video(a3, q.get("vid")));
		}
		case "/video.ashx/reportopstat": record("action", q.get("imei") + "\t" + q.getOrDefault("data", "")); return xml(code(0));
		case "/video.ashx/reportvideoerror": record("error", q.get("imei") + "\t" + q.get("file") + "\t" + q.get("size")); return xml(code(0));
		case "/service/downinfoservice.aspx": record("downfinish", q.get("imei") + "\t" + q.get("sessionid") + "\t" + q.get("resid")); return xml(code(0));
		case "/account.ashx/logon": {
			String s = "S" + (++serial);
			sessions.put(s, q.getOrDefault("uin", s));
			return xml(code(0) + "<sessionid>" + s + "</sessionid><isvip>" + account(s).vip + "</isvip>");
		}
		case "/account.ashx/logout":
			if (acc != null) closed.add(q.get("sessionid"));
			return xml(code(acc == null ? 1 : 0));
		case "/account.ashx/isvip": return xml(code(acc == null ? 1 : 0) + "<isvip>" + (acc != null && acc.vip) + "</isvip>");
		case "/iphonevideo/myvideo.aspx": {
			if (acc == null) return q.containsKey("xml") ? xml(code(1)) : html("我的订阅", "<a href=\"" + base + "login.aspx\">请先登录</a>");
			List<Element> subs = byIds(acc.subscribed);
			if (q.containsKey("xml")) return xml(code(0) + "<result><data>" + subs.stream().map(s -> "<album><id>" + s.getAttribute("id") + "</id><name><![CDATA["
					+ s.getAttribute("name") + "]]></name><updatefiles>" + all(s, "video").stream().map(v -> "<file><fileid>" + v.getAttribute("id") + "</fileid><name><![CDATA["
					+ v.getAttribute("name") + "]]></name><size>" + size(v) + "</size><downloadurl><![CDATA[" + mediaUrl(base, s, v) + "]]></downloadurl></file>")
					.collect(Collectors.joining()) + "</updatefiles></album>").collect(Collectors.joining()) + "</data></result>");
			return html("我的订阅", links(base, subs, "iPhoneVideo/DownloadList.aspx?id="));
		}
		case "/iphonevideo/downloadlist.aspx": {
			Element a4 = album(id);
			if (a4 == null) return null;
			String js = "";
			if (q.containsKey("order")) {
				if (acc == null) return html("订阅", "<a href=\"" + base + "login.aspx\">请先登录</a>");
				js = acc.subscribed.add(id) ? "<script>alert('订阅成功')</script>" : "<script>alert('修改订阅成功')</script>";
			}
			return html(a4.getAttribute("name"), js + videoLinks(base, a4, acc) + "<a href=\"" + base + "iPhoneVideo/DownloadList.aspx?id=" + id + "&amp;order=1\">订阅</a>");
		}
		case "/iphonevideo2/detail.aspx": {
			Element a5 = album(id);
			if (a5 == null) return null;
			String name = enc(a5.getAttribute("name"));
			return html(a5.getAttribute("name"), "<img src=\"" + base + "img/" + id + ".jpg\"/><p>" + x(typeName(a5) + " " + a5.getAttribute("status") + " 导演:" + a5.getAttribute("director")
					+ " 主演:" + a5.getAttribute("actor")) + "</p><p>" + x(a5.getAttribute("intro")) + "</p>" + videoLinks(base, a5, acc)
					+ "<a href=\"" + base + "Video.ashx/AddCollect?vid=" + id + "\">收藏</a> <a href=\"" + base + "ndaction.aspx?action=share&amp;url=" + enc(base + "img/" + id + ".jpg")
					+ "&amp;name=" + name + "\">分享</a> <a href=\"" + base + "drive.aspx?action=skydrive&amp;albumId=" + id + "&amp;name=" + name + "\">网盘</a>"
					+ (acc == null ? " <a href=\"" + base + "login.aspx\">登录</a>" : ""));
		}
		case "/drive.aspx": {
			Element a6 = album(q.get("albumId"));
			return a6 == null ? null : html("网盘", all(a6, "video").stream().map(v -> "<a href=\"" + base + "media/" + a6.getAttribute("id") + "/" + v.getAttribute("id")
					+ ".zip?name=" + enc(v.getAttribute("name")) + "\">" + x(v.getAttribute("name")) + ".zip</a><br/>").collect(Collectors.joining()));
		}
		case "/iphonevideo2/source.aspx": {
			Element a7 = album(id), v = video(a7, q.get("fid"));
			return v == null ? null : html(v.getAttribute("name"), "<p>" + x(a7.getAttribute("name")) + " / " + x(v.getAttribute("name")) + " " + size(v) + "字节</p>");
		}
		case "/iphonevideo/vip.aspx":
			if (acc == null) return html("会员", "<a href=\"" + base + "login.aspx\">登录</a>后开通会员");
			return html("会员", acc.vip ? "<p>您已是会员</p>" : "<p>您还不是会员</p><a href=\"" + base + "pay.aspx?ResID=vip&amp;price=10&amp;ResName=" + enc("会员包月") + "\">开通会员</a>");
		case "/iphonevideo2/userinfo.aspx":
			return acc == null ? html("个人中心", "<a href=\"" + base + "login.aspx\">登录</a>")
					: html("个人中心", "<p>" + x(acc.name) + (acc.vip ? " 会员" : " 普通用户") + "</p><p>收藏 " + acc.collect.size() + " 购买 " + acc.bought.size() + " 订阅 " + acc.subscribed.size() + "</p>"
							+ Stream.of("vipaction:开通会员", "recharge:充值", "amendinfo:修改资料", "latestbuyvideo:最近购买").map(l -> "<a href=\"" + base + "iPhoneVideo2/UserInfo.aspx?action="
							+ l.replace(":", "\">") + "</a> ").collect(Collectors.joining()) + "<a href=\"" + base + "login.aspx?action=logout\">注销</a>");
		case "/iphonevideo2/apply.aspx":
			return html("软件推荐", all(catalog, "soft").stream().map(s -> "<a href=\"" + base + s.getAttribute("file") + "\">" + x(s.getAttribute("name")) + "</a><br/>").collect(Collectors.joining()));
		case "/login.aspx": case "/reg.aspx": return html("登录", "<p>请在客户端登录</p>");
		}
		if (path.endsWith(".aspx")) { // 其余网页：按关键字搜索，否则列出全部专辑
			String key = q.getOrDefault("keyword", "");
			return html(key.isEmpty() ? "视频" : key, links(base, filter(a -> a.getAttribute("name").contains(key)), "iPhoneVideo2/Detail.aspx?ver2=2.20&amp;action=show&amp;id="));
		}
		return null;
	}

	private String config(String act, Map<String, String> q, String base) {
		switch (act) {
		case "get_loading_pic_url": {
			Element ad = ad("loading");
			return xml("<resultState>0</resultState><loadpicUrl>" + base + ad.getAttribute("pic") + "</loadpicUrl><previewpicUrl>" + base + ad.getAttribute("preview") + "</previewpicUrl>");
		}
		case "get_ad_info": {
			Element ad = ad(q.getOrDefault("adname", ""));
			return ad == null ? xml("<resultState>1</resultState>") : xml("<resultState>0</resultState><picUrl>" + base + ad.getAttribute("pic") + "</picUrl><linkUrl>" + base + ad.getAttribute("link") + "</linkUrl>");
		}
		case "get_search_key": {
			Set<String> words = new LinkedHashSet<>();
			for (Element a : albums) { words.add(a.getAttribute("name")); words.addAll(Arrays.asList(a.getAttribute("actor").split(","))); words.add(a.getAttribute("director")); }
			all(catalog, "hotkey").forEach(h -> words.add(h.getTextContent()));
			return xml(words.stream().map(w -> "<title>" + x(w) + "</title>").collect(Collectors.joining()));
		}
		case "get_push_message": {
			Element p = all(catalog, "push").stream().max(Comparator.comparingInt(e -> Integer.parseInt(e.getAttribute("id")))).get();
			return xml("<resultState>0</resultState><msgId>" + p.getAttribute("id") + "</msgId><title>" + x(p.getAttribute("title")) + "</title><content>"
					+ x(p.getAttribute("content")) + "</content><linkUrl>" + x(base + p.getAttribute("link")) + "</linkUrl>");
		}
		}
		return xml("<resultState>1</resultState>");
	}

	private String firstPage() {
		StringBuilder sb = new StringBuilder("<updateDate>" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "</updateDate>");
		for (Element t : all(catalog, "type")) {
			sb.append("<VideoType><name>").append(x(t.getAttribute("name"))).append("</name><value>").append(t.getAttribute("value")).append("</value><state>")
					.append(t.getAttribute("state")).append("</state>");
			for (Element c : all(catalog, "cat")) {
				sb.append("<CatByType><name>").append(x(c.getAttribute("name"))).append("</name><value>").append(c.getAttribute("type")).append("</value><state>")
						.append(c.getAttribute("state")).append("</state>");
				for (Element i : all(c, "item"))
					sb.append("<CatItem><catName>").append(x(i.getAttribute("name"))).append("</catName><catValue>").append(i.getAttribute("value")).append("</catValue></CatItem>");
				sb.append("</CatByType>");
			}
			sb.append("</VideoType>");
		}
		for (Element l : all(catalog, "list"))
			sb.append("<TypeItem><typeName>").append(x(l.getAttribute("name"))).append("</typeName><typeValue>").append(l.getAttribute("value")).append("</typeValue></TypeItem>");
		for (Element s : all(catalog, "sort"))
			sb.append("<SortItem><sortName>").append(x(s.getAttribute("name"))).append("</sortName><sortValue>").append(s.getAttribute("value")).append("</sortValue></SortItem>");
		return sb.toString();
	}

	// ---------------------------------------------------------------- 专辑列表与网页
	private String list(String base, String title, List<Element> list) {
		StringBuilder sb = new StringBuilder("<title>" + x(title) + "</title>");
		for (Element a : list)
			sb.append("<videoItem><id>").append(a.getAttribute("id")).append("</id><name>").append(x(a.getAttribute("name"))).append("</name><s_PictureUrl>")
					.append(base).append("img/").append(a.getAttribute("id")).append(".jpg</s_PictureUrl><url>").append(x(detail(base, a).replace("&", "%26")))
					.append("</url><fileCount>").append(all(a, "video").size()).append("</fileCount><fileUploadCount>").append(all(a, "video").size())
					.append("</fileUploadCount><updateDate>").append(a.getAttribute("date")).append("</updateDate><isVip>").append(vip(a)).append("</isVip><status>")
					.append(x(a.getAttribute("status"))).append("</status><score>").append(a.getAttribute("score")).append("</score><price>").append(price(a))
					.append("</price></videoItem>");
		return xml(sb.toString());
	}

	private String videoLinks(String base, Element a, Account acc) {
		StringBuilder sb = new StringBuilder("<ul>");
		String id = a.getAttribute("id");
		for (Element v : all(a, "video")) {
			String vid = v.getAttribute("id"), item = "albumId=" + id + "&amp;id=" + vid + "&amp;name=" + enc(v.getAttribute("name"));
			sb.append("<li>").append(x(v.getAttribute("name"))).append(" ");
			if (vip(a) && (acc == null || !acc.vip))
				sb.append("<a href=\"").append(base).append("ndaction.aspx?action=vipaction\">开通会员观看</a>");
			else if (!allowed(acc, a))
				sb.append("<a href=\"").append(base).append("ndaction.aspx?action=unsinglepay&amp;ResID=").append(id).append("&amp;price=").append(price(a)).append("&amp;ResName=")
						.append(enc(a.getAttribute("name"))).append("\">购买</a> <a href=\"").append(base).append("ndaction.aspx?action=singlepay&amp;vid=").append(vid)
						.append("&amp;type=").append(a.getAttribute("type")).append("\">单次点播</a>");
			else
				sb.append("<a href=\"").append(base).append("ndaction.aspx?action=download&amp;").append(item).append("&amp;size=").append(size(v)).append("&amp;fileorders=")
						.append(order(a, v)).append("&amp;type=.mp4&amp;url=").append(enc(mediaUrl(base, a, v))).append("\">下载</a> <a href=\"").append(mediaUrl(base, a, v))
						.append("?action=online\">在线播放</a> <a href=\"").append(base).append("ndaction.aspx?action=jump&amp;").append(item).append("\">来源</a>");
			sb.append("</li>");
		}
		return sb.append("</ul>").toString();
	}

	private String links(String base, List<Element> list, String prefix) {
		return list.stream().map(a -> "<a href=\"" + base + prefix + a.getAttribute("id") + "\">" + x(a.getAttribute("name")) + "</a><br/>").collect(Collectors.joining());
	}

	private static String detail(String base, Element a) { return base + "iPhoneVideo2/Detail.aspx?ver2=2.20&action=show&id=" + a.getAttribute("id"); }

	private static String mediaUrl(String base, Element a, Element v) { return base + "media/" + a.getAttribute("id") + "/" + v.getAttribute("id") + ".mp4"; }

	// ---------------------------------------------------------------- 文件
	private void media(HttpExchange ex, String path) throws Exception {
		byte[] data;
		if (path.startsWith("/apk/")) data = apk();
		else {
			String[] p = path.split("/");
			Element v = video(album(p[2]), p[3].replaceAll("\\..*", ""));
			if (v == null) { send(ex, 404, "text/plain", new byte[0]); return; }
			data = video(v);
			if (path.endsWith(".zip")) { // 网盘下载：视频装在 zip 里
				ByteArrayOutputStream zip = new ByteArrayOutputStream();
				try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(zip)) {
					z.putNextEntry(new java.util.zip.ZipEntry(v.getAttribute("name") + ".mp4"));
					z.write(data);
				}
				data = zip.toByteArray();
			}
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", -1);
			int from = Integer.parseInt(r[0]), to = r[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(r[1]), data.length - 1);
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
			send(ex, 206, "application/octet-stream", Arrays.copyOfRange(data, from, to + 1));
		} else send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive" : "video/mp4", data);
	}

	/** 视频字节：一个 ftyp 盒加一个 mdat 盒，内容由文件 id 决定 */
	private static byte[] video(Element v) {
		byte[] b = new byte[(int) size(v)];
		byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
		System.arraycopy(head, 0, b, 0, head.length);
		int m = b.length - 24, seed = Integer.parseInt(v.getAttribute("id"));
		byte[] mdat = {(byte) (m >>> 24), (byte) (m >>> 16), (byte) (m >>> 8), (byte) m, 'm', 'd', 'a', 't'};
		System.arraycopy(mdat, 0, b, 24, 8);
		for (int i = 32; i < b.length; i++) b[i] = (byte) (i * 31 + seed);
		return b;
	}

	private static byte[] apk() {
		byte[] b = new byte[20480];
		b[0] = 'P'; b[1] = 'K'; b[2] = 3; b[3] = 4;
		return b;
	}

	private synchronized byte[] image(String path) throws Exception {
		byte[] b = images.get(path);
		if (b == null) {
			BufferedImage img = path.startsWith("/img/ad-") ? new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB) : new BufferedImage(48, 64, BufferedImage.TYPE_INT_RGB); // 广告是横幅
			java.awt.Graphics g = img.getGraphics();
			g.setColor(new Color(path.hashCode() & 0xffffff));
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "jpg", out);
			images.put(path, b = out.toByteArray());
		}
		return b;
	}

	// ---------------------------------------------------------------- 目录数据
	private List<Element> filter(Predicate<Element> p) { return albums.stream().filter(p).collect(Collectors.toList()); }

	private static List<Element> top(List<Element> list, String sort, int n) {
		Comparator<Element> c = sort.equals("name") ? Comparator.comparing(a -> a.getAttribute("name"))
				: sort.equals("score") ? Comparator.comparingInt((Element a) -> -Integer.parseInt(a.getAttribute("score")))
				: Comparator.comparing((Element a) -> a.getAttribute("date")).reversed();
		return list.stream().sorted(c).limit(n).collect(Collectors.toList());
	}

	private static List<Element> page(List<Element> list, Map<String, String> q) {
		int from = (Integer.parseInt(q.getOrDefault("pageIndex", "1")) - 1) * PAGE;
		return from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + PAGE));
	}

	private List<Element> byIds(Collection<String> ids) { return ids.stream().map(this::album).filter(Objects::nonNull).collect(Collectors.toList()); }

	private Element album(String id) { return albums.stream().filter(a -> a.getAttribute("id").equals(id)).findFirst().orElse(null); }

	private Element albumOfVideo(String vid) { return albums.stream().filter(a -> video(a, vid) != null).findFirst().orElse(null); }

	private static Element video(Element a, String vid) { return a == null ? null : all(a, "video").stream().filter(v -> v.getAttribute("id").equals(vid)).findFirst().orElse(null); }

	private Element ad(String name) { return all(catalog, "ad").stream().filter(e -> e.getAttribute("name").equals(name)).findFirst().orElse(null); }

	private String typeName(Element a) { return all(catalog, "type").stream().filter(t -> t.getAttribute("value").equals(a.getAttribute("type"))).findFirst().get().getAttribute("name"); }

	private static boolean allowed(Account acc, Element a) {
		return (!vip(a) || acc != null && acc.vip) && (price(a) == 0 || acc != null && acc.bought.contains(a.getAttribute("id")));
	}

	private static int order(Element a, Element v) { return all(a, "video").indexOf(v) + 1; }

	private static long size(Element v) { return Long.parseLong(v.getAttribute("size")); }

	private static float price(Element a) { return Float.parseFloat(a.getAttribute("price")); }

	private static boolean vip(Element a) { return Boolean.parseBoolean(a.getAttribute("vip")); }

	private static Element first(Element e, String tag) { return (Element) e.getElementsByTagName(tag).item(0); }

	private static List<Element> all(Element e, String tag) {
		NodeList n = e.getElementsByTagName(tag);
		List<Element> l = new ArrayList<>();
		for (int i = 0; i < n.getLength(); i++) l.add((Element) n.item(i));
		return l;
	}

	// ---------------------------------------------------------------- 工具
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
			if (d != 0) return d;
		}
		return 0;
	}

	private static void parse(Map<String, String> q, String s) throws Exception {
		if (s == null) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) q.putIfAbsent(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	private static String code(int c) { return "<code>" + c + "</code>"; }

	private static String xml(String body) { return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>" + body + "</root>"; }

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>" + x(title) + "</title></head><body>" + body + "</body></html>";
	}

	private static String x(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

	private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream o = ex.getResponseBody()) { o.write(body); }
	}
}
