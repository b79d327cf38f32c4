/*
 * Reads and writes small XML files through DOM: a list of main video items, a playback history
 * capped at five entries, and one config file per album directory. History flows through
 * getHistoryListByDir, which creates an empty file or parses it via addHistoryByFile; then
 * addHistoryList updates the list in memory; then writeHistoryFile rebuilds the file from that
 * list. Output text is built by hand with getStringFromNode, which writes text unescaped, so
 * writers wrap free text in CDATA strings via addDTDValidation. The tag constants are the shared
 * contract between these readers and writers. Most methods print and swallow exceptions, reporting
 * failure only through a false, zero or null result.
 */
package com.nd.android.player.xmlutil;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.bean.Album;
import com.nd.android.player.bean.MainVideoInfo;
import com.nd.android.player.bean.VideoItem;
import com.nd.android.player.util.FileUtil;
import com.nd.android.player.util.HttpRemoteRequest;
import com.nd.android.player.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLParse
{
    public static final String TAG = "XMLParse";

    /**
     * Tag names written into an album config file by writeAlbum; ITEM is the per-entry tag read by
     * addMainVideoByFile.
     */
    public static final String ALBUMID = "albumID";

    public static final String ALBUMNAME = "albumName";

    public static final String COUNT = "count";

    public static final String UPDATE = "update";

    public static final String TYPE = "type";

    public static final String SHOWINGTIME = "showingTime";

    public static final String DIRECTOR = "director";

    public static final String ACTOR = "actor";

    public static final String INTRODUCE = "introduce";

    public static final String ALBUMURL = "albumURL";

    public static final String FILEID = "fileID";

    public static final String FILENAME = "fileName";

    public static final String FILEORDER = "fileOrder";

    public static final String FILETYPE = "fileType";

    public static final String FILEPATH = "filePath";

    public static final String FILESIZE = "fileSize";

    public static final String FILEURL = "fileURL";

    public static final String ITEM = "item";

    /** 表示历史播放记录的ID */
    private static final String _ID = "ID";

    /** 表示专辑的名称 */
    private static final String _ALBUMNAME = "albumName";

    /** 表示当前正在播放的文件名称，包括扩展名 */
    private static final String _FILENAME = "fileName";

    /** 表示播放文件的绝对路径，包括文件名称 */
    private static final String _FILEPATH = "filePath";

    /** 表示上次播放（退出）时最后一个播放时间 */
    private static final String _PLAYTIME = "updateTime";

    /**
     * Bookmark and duration are written as long values by writeHistoryFile and parsed back with
     * Long.parseLong, defaulting to -1 when absent.
     */
    private static final String _BOOKMARK = "bookmark";

    private static final String _DURATION = "duration";

    /** 表示历史文件播放记录条目的头 */
    private static final String _ITEM = "item";

    /**
     * Root element of the history file: getHistoryListByDir creates it empty, and writeHistoryFile
     * finds its first instance and refills it.
     */
    private static final String _HISTORY = "history";

    /**
     * Root element of each album config file, created empty by writeAlbum before the fields are
     * appended.
     */
    private static final String ALBUM = "album";

    /**
     * Looks at only the first descendant with this tag and only at that element's first child. Its
     * value is returned untrimmed when it is non-blank; otherwise de is returned. For example,
     * <name>  </name> gives the default, and so does an element whose first child is another
     * element, because an element's node value is null.
     */
    public static String getDataFormTag(Element rootE, String tagname, String de)
    {
        return rootE.getElementsByTagName(tagname).item(0) != null
                && rootE.getElementsByTagName(tagname).item(0)
                        .getFirstChild() != null
                && rootE.getElementsByTagName(tagname).item(0)
                        .getFirstChild().getNodeValue() != null
                && !rootE.getElementsByTagName(tagname).item(0)
                        .getFirstChild().getNodeValue().trim().equals("") ?
        rootE.getElementsByTagName(tagname).item(0)
                .getFirstChild().getNodeValue() : de;
    }

    /**
     * Same rule as the Element version, but it searches the whole document, so it finds the first
     * matching tag anywhere in it.
     */
    public static String getDataFormTag(Document rootD, String tagname, String de)
    {
        return rootD.getElementsByTagName(tagname).item(0) != null
                        && rootD.getElementsByTagName(tagname).item(0)
                                .getFirstChild() != null
                        && rootD.getElementsByTagName(tagname).item(0)
                                .getFirstChild().getNodeValue() != null
                        && !rootD.getElementsByTagName(tagname).item(0)
                                .getFirstChild().getNodeValue().trim().equals("") ?
                        rootD.getElementsByTagName(tagname).item(0)
                                .getFirstChild().getNodeValue() : de;
    }

    /**
     * Rebuilds XML text by recursion. A text node's value is appended as is, with no escaping,
     * which lets a "<![CDATA[...]]>" string stored in a text node come out as a real CDATA
     * section. An element is written as <name>children</name>, and its attributes are not written.
     */
    public static String getStringFromNode(Node rootNode) throws IOException
    {
        StringBuilder result = new StringBuilder();
        if (rootNode.getNodeType() == Node.TEXT_NODE)
        {
            result.append(rootNode.getNodeValue());
        }
        else
        {
            // Only the document node gets the UTF-8 declaration instead of a tag; callers here
            // pass the document element, so their output has no declaration.
            if (rootNode.getNodeType() != Node.DOCUMENT_NODE)
            {
                result.append("<").append(rootNode.getNodeName()).append(">");
            }
            else
            {
                result.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            }
            NodeList nodes = rootNode.getChildNodes();
            int j = nodes.getLength();
            for (int i = 0; i < j; i++)
            {
                Node node = nodes.item(i);
                result.append(getStringFromNode(node));
            }
            if (rootNode.getNodeType() != Node.DOCUMENT_NODE)
            {
                result.append("</").append(rootNode.getNodeName()).append(">");
            }
        }
        return result.toString();
    }

    /**
     * 通过完整的路经得到文件，在转换成Bitmap
     * 
     * @param path
     *            文件的路径及文件名
     * @return 文件对应的Bitmap,Bitmap为空的情况为，文件不存在，文件名非法
     */
    public static Bitmap getBitmapFormPath(String path)
    {
        // Returns null when path is null, when no file exists there, or when decoding fails or
        // throws.
        Bitmap d2 = null;
        if (path == null)
        {
            return null;
        }
        try
        {
            File f = new File(path);
            if (f.exists())
            {
                d2 = BitmapFactory.decodeFile(path);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return d2;
    }

    /**
     * 解析文件中的item节点，并将结果添加到list中
     */
    public static void addMainVideoByFile(List<MainVideoInfo> list, File dir)
    {
        // On any exception, items already added stay in the list and the rest are dropped. A
        // missing file adds nothing.
        try
        {
            if (dir.exists())
            {
                DocumentBuilderFactory dbf = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(dir);
                // Cover bitmaps are looked up beside the XML file, as parent + "/" + id + "." +
                // image extension; id "42" in /a/list.xml leads to /a/42.<ext>.
                String filePath = dir.getParent();
                NodeList list2 = doc.getElementsByTagName(ITEM);
                for (int i = 0; i < list2.getLength(); i++)
                {
                    MainVideoInfo a = new MainVideoInfo();
                    Element et = (Element) list2.item(i);
                    a.setId(getDataFormTag(et, "id", "-1"));
                    a.setName(getDataFormTag(et, "name", "[未知]"));
                    a.setCover(getDataFormTag(et, "picture", ""));
                    a.setSmallCover(getDataFormTag(et, "s_picture", ""));
                    // The stored URL has "%26" turned back into "&", so "a=1%26b=2" becomes
                    // "a=1&b=2".
                    a.setUrl(getDataFormTag(et, "url", "").
                            replaceAll("%26", "&"));
                    // Both counts share one catch block: if fileUploadNum is not a number,
                    // fileCount is left unparsed too, and the item is still added.
                    try
                    {
                        a.setFileUploadNum(Integer.parseInt(getDataFormTag(et, "fileUploadNum", "0")));
                        a.setFileCount(Integer.parseInt(getDataFormTag(et, "fileCount", "0")));
                    }
                    catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                    }
                    // "-1" is the default used when the id tag is missing or blank, so such items
                    // get no bitmap.
                    if("-1".equals(a.getId())) {
                        a.setBitmap(null);
                    } else {
                        a.setBitmap(getBitmapFormPath(filePath + "/" +
                                a.getId() + "." + a.getImageExt()));
                    }
                    list.add(a);
                }
                // The count logged is the whole list's size, including entries that were in it
                // before this call.
                LogUtil.d(TAG, "History File has "
                                + list.size() + " records");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds <album dir>/<dir name>.<lowercased ext>; for example "/m/Foo" with "XML" gives
     * "/m/Foo/Foo.xml". It returns null if building the path throws, such as for a null fileExt.
     */
    public static File getAlbumConfigFile(File album, String fileExt)
    {
        File renturnFile = null;
        try
        {
            String albumName = album.getName();
            StringBuilder sb = new StringBuilder(album.toString());
            sb.append(File.separator).append(albumName);
            sb.append(".").append(fileExt.toLowerCase());
            renturnFile = new File(sb.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return renturnFile;
    }

    /**
     * 获得历史播放清单的列表
     * @return
     */
    public static int getHistoryListByDir(String historyFilePath, List<VideoItem> list)
    {
        // The list is cleared first, so a missing or unreadable file leaves it empty. A missing
        // file is created holding an empty history root. The return value is 10 whatever happens.
        try
        {
            list.clear();
            File dir = new File(historyFilePath);
            if (!dir.exists())
            {
                //文件不存在，创建空的历史记录文件
                FileUtil.stringWriteToFile(dir, "<" + _HISTORY + ">\n" + "</" + _HISTORY + ">");
            }
            else
            {
                addHistoryByFile(list, dir);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 10;
    }

    /**
     * 使用DOM方式解析xml文件，并将结果添加到list中
     * @param list
     * @param dirFile
     */
    public static void addHistoryByFile(List<VideoItem> list, File dirFile)
    {
        // A missing or blank updateTime tag yields the null default, so Long.parseLong throws. The
        // outer catch then stops the loop and keeps only the items parsed before it.
        try
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(dirFile);
            NodeList list2 = doc.getElementsByTagName(_ITEM);
            for (int i = 0; i < list2.getLength(); i++)
            {
                VideoItem a = new VideoItem();
                Element et = (Element) list2.item(i);
                a.setID(Integer.parseInt(getDataFormTag(et, _ID, "-1")));

                a.setUpdateTime(Long.parseLong(getDataFormTag(et, _PLAYTIME,
                        null)));
                a.setDuration(Long.parseLong(getDataFormTag(et, _DURATION, "-1")));
                a.setBookMark(Long.parseLong(getDataFormTag(et, _BOOKMARK, "-1")));
                a.setAlbumName(getDataFormTag(et, _ALBUMNAME, null));
                a.setFileName(getDataFormTag(et, _FILENAME, null));
                a.setFilePath(getDataFormTag(et, _FILEPATH, null));
                list.add(a);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 将新的播放记录添加到列表头部，需要进行专辑、文件的唯一化，
     * 如果都存在，则通过文件路径来进行唯一化，最多保留5条
     * @param list
     *            播放历史的队列
     * @param video
     *            一条播放记录
     */
    public static boolean addHistoryList(List<VideoItem> list, VideoItem video)
    {
        // Removes every entry that counts as the same video, puts video at the front and keeps the
        // first five. Example: with [A(album X), B(path p), C] and video V(album X, path p), A and
        // B go and the list becomes [V, C]. Returns false only if something throws.
        boolean b = false;
        try
        {
            List<VideoItem> delList = new ArrayList<VideoItem>();
            //如果专辑名为空，只用文件路径来判断
            if (video.getAlbumName() == null
                || "".equals(video.getAlbumName())){
                // With no album name, only an equal non-null file path counts as a duplicate.
                for (VideoItem a : list) {
                    if (video.getFilePath() != null
                        && video.getFilePath().equals(a.getFilePath())){
                        delList.add(a);
                    }
                }
            } else {
                //如果专辑名非空，或者文件路径一样都认为同一个视频
                for (VideoItem a : list)
                {
                    // With an album name, a matching album name or a matching file path counts as
                    // a duplicate.
                    if (video.getAlbumName() != null 
                            && video.getAlbumName().equals(a.getAlbumName()))
                    {
                        delList.add(a);
                    }
                    else if (video.getFilePath() != null
                            && video.getFilePath().equals(a.getFilePath()))
                    {
                        delList.add(a);
                    }
                }
            }
            if(delList.size()!=0) {
                list.removeAll(delList);
            }
            list.add(0, video);
            delList.clear();
            // Entries from index 5 on are collected first and then removed, since removing while
            // walking the list by index would shift the positions.
            if (list.size() > 5)
            {
                for (int i = 5; i < list.size(); i++)
                {
                    delList.add(list.get(i));
                }
                list.removeAll(delList);
            }

            b = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            b = false;
        }
        return b;
    }

    /**
     * 将传入的VideoItem重写入文件，用来更新文件的数据
     * 
     * @param historyFile
     *            默认历史播放的文件
     * @param historyList
     *            按最近播放的时间排序的播放数据
     * @return
     */
    public static boolean writeHistoryFile(File historyFile,
            List<VideoItem> historyList)
    {
        // The file must already exist and hold a history root, which getHistoryListByDir ensures;
        // otherwise parsing or the null root throws and false is returned. Items are written in
        // list order, so the newest entry from addHistoryList comes first.
        boolean b = false;
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(historyFile);
            Element root = (Element) document
                    .getElementsByTagName(_HISTORY).item(0);
            // Children are removed from the last index down, so the indexes still to be visited
            // stay valid as nodes go.
            for(int index = root.getChildNodes().getLength()-1; index >= 0; index--) {
                root.removeChild(root.getChildNodes().item(index));
            }
            for (VideoItem a : historyList)
            {
                // The whitespace text nodes give one item per indented line in the output; they
                // are not data.
                root.appendChild(document.createTextNode("\n\t"));
                Element etitem = document.createElement(_ITEM);

                createElement(document, etitem, _ID, String.valueOf(a.getID()));
                createElement(document, etitem, _PLAYTIME,
                        String.valueOf(a.getUpdateTime()));
                createElement(document, etitem, _DURATION,
                        String.valueOf(a.getDuration()));
                createElement(document, etitem, _BOOKMARK,
                        String.valueOf(a.getBookMark()));
                createElement(document, etitem, _ALBUMNAME,
                        addDTDValidation(a.getAlbumName()));
                // 在DTD中添加CDATA，解析为正常的"&" ，'<', '>', '"' 并且可以不用写 &amp ; &lt ; &gt; &quot ; 来代替。
                createElement(document, etitem, _FILENAME,
                        addDTDValidation(a.getFileName()));
                createElement(document, etitem, _FILEPATH,
                        addDTDValidation(a.getFilePath()));

                etitem.appendChild(document.createTextNode("\n\t"));
                root.appendChild(etitem);
            }

            root.appendChild(document.createTextNode("\n"));

            String smsl = getStringFromNode(document.getDocumentElement());
            FileUtil.stringWriteToFile(historyFile, smsl);
            // This logs the number of history root elements, normally 1, not the number of items
            // written.
            LogUtil.d(TAG,
                    "History size "
                            + document.getElementsByTagName(_HISTORY)
                                    .getLength());
            b = true;
        }
        catch (Exception e)
        {
            b = false;
            e.printStackTrace();
        }

        return b;
    }
    /**
     * param str 要封装的字符串
     */
    public static String addDTDValidation(String str) {
        // null stays null, so createElement makes an empty element; "" stays ""; anything else is
        // wrapped, so "A&B" becomes "<![CDATA[A&B]]>" and is written literally by
        // getStringFromNode.
        if (str == null) {
            return null;
        } else if (str.equals("")) {
            return "";
        } else {
            return "<![CDATA[" + str + "]]>";
        }
    }
    
    /**
     * 删除MediaProvider中的记录，ID无效时直接删除文件
     * @param con
     * @param vItem
     * @param where
     * @return 删除的记录数
     */
    public static int deleteDbRecord(Context con, VideoItem vItem, String where) {
        // With a null vItem, where is applied to the whole MEDIA_URL. With an ID of 0 or less, the
        // file on disk is deleted, the provider is left alone and 0 is returned. Otherwise the row
        // URI gets the ID appended, so ID 17 gives MEDIA_URL/17. The resolver's row count is
        // returned, or 0 if anything throws.
        int deleteNum = 0;
        try {
            Uri uri = PlayerApplication.MEDIA_URL;
            
            if(vItem != null) {
                if(vItem.getID() <= 0) {
                    File file = new File(vItem.getFilePath());
                    file.delete();
                    return 0;
                } else {
                    uri = ContentUris.withAppendedId(PlayerApplication.MEDIA_URL, vItem.getID());// 获得此视频的号码对应的URL
                }
            }
            deleteNum = con.getContentResolver().delete(uri, where, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            deleteNum = 0;
        }
        return deleteNum;
    }
    
    /**
     * 将一个Album写入文件夹
     * @param album 文件
     * @param albumPath 专辑文件夹路径
     * @return
     */
    public static boolean writeAlbum(Album album, String albumPath)
    {
        // Needs an existing directory and returns false otherwise. An empty album root is written
        // to <dir>/<dir name>.xml, replacing any old content, and then parsed back so there is a
        // document to fill. The filled tree is written to the same file again. The album ID and
        // type go in without CDATA; type becomes text by concatenation with "".
        boolean b = false;
        try
        {
            File albumFile = new File(albumPath);
            if(albumFile.exists() && albumFile.isDirectory()) {
                File txtFile = getAlbumConfigFile(albumFile, "xml");
                FileUtil.stringWriteToFile(txtFile, "<" + ALBUM + ">\n" + "</" + ALBUM + ">");
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document document = builder.parse(txtFile);
                Element root = (Element) document.getElementsByTagName(ALBUM).item(0);
                //注意，取值Element时，要添加"\n\t"字符串以换行
                createElement(document, root, ALBUMID, album.getAlbumID(), "\n\t");
                createElement(document, root, ALBUMNAME, 
                        addDTDValidation(album.getAlbumName()), "\n\t");
                createElement(document, root, COUNT, 
                        addDTDValidation(album.getCount()), "\n\t");
                createElement(document, root, UPDATE, 
                        addDTDValidation(album.getUpdate()), "\n\t");
                createElement(document, root, TYPE, 
                        album.getType() + "", "\n\t");
                createElement(document, root, SHOWINGTIME, 
                        addDTDValidation(album.getShowingTime()), "\n\t");
                createElement(document, root, DIRECTOR, 
                        addDTDValidation(album.getDirector()), "\n\t");
                createElement(document, root, ACTOR,
                        addDTDValidation(album.getActor()), "\n\t");
                createElement(document, root, INTRODUCE,
                        addDTDValidation(album.getIntroduce()), "\n\t");
                createElement(document, root, ALBUMURL, 
                        addDTDValidation(album.getAlbumURL()), "\n\t");

                root.appendChild(document.createTextNode("\n"));

                String smsl = HttpRemoteRequest.getStringFromNode(document
                        .getDocumentElement());
                FileUtil.stringWriteToFile(txtFile, smsl);
                b = true;
            } else {
                b = false;
            }
            
        }
        catch (Exception e)
        {
            b = false;
            e.printStackTrace();
        }
        return b;
    }
    
    /**
     * Uses the default "\n\t" text before the new element.
     */
    public static void createElement(Document document, Element root, 
            String item, String txt) {
        createElement(document, root, item, txt, "\n\t");
    }
    /**
     * The preStr text node comes before the element so each child starts on its own indented line.
     * A null txt leaves the element empty, giving <item></item> on output.
     */
    public static void createElement(Document document, Element root, 
            String item, String txt, String preStr) {
        Element elemen = document.createElement(item);
        if(txt != null) {
            elemen.appendChild(document.createTextNode(txt));
        }
        root.appendChild(document.createTextNode(preStr));
        root.appendChild(elemen);
    }
    /**
     * 返回node结点下的文本内容
     */
    public static String getNodeTextContent(Node node) {
        // Only direct text and CDATA children are joined; nested elements are ignored and the
        // result is trimmed. For example, children "\n\t", CDATA "Foo" and "\n" give "Foo". A null
        // node gives null.
        if(node == null) {
            return null;
        }
        NodeList nl = node.getChildNodes();
        StringBuffer s = new StringBuffer("");
        if(nl != null)
        for(int i = 0; i < nl.getLength(); i++) {
            Node ll = nl.item(i);
            if(ll.getNodeType() == Node.TEXT_NODE || 
                    ll.getNodeType() == Node.CDATA_SECTION_NODE) {
                s.append(ll.getNodeValue());
            }
        }
        return s.toString().trim();
    }
    /**
     * 读取一个文件的内容，并将其放再List中
     * @param fileName 文件路径
     * @param strList 返回的字符串内容
     * @return 读取文件的内容
     */
    public List<String> readLineFile(String fileName, List<String> strList) {
        // Instance method, unlike the rest. A missing file is created empty and strList is left
        // unchanged; otherwise each line, without its line ending, is appended. strList is the
        // same list that was passed in. Errors are logged, and any lines read before the error
        // stay in the list.
        FileReader fr = null;
        BufferedReader br = null;
        try {
            File file = new File(fileName);
            if(file.exists() == false) {
                FileUtil.createFile(file);
            } else {
                fr = new FileReader(new File(fileName));
                br = new BufferedReader(fr);
                String str = null;
                while((str = br.readLine()) != null) {
                    strList.add(str);
                }
            }
            LogUtil.i(TAG, "读取文件完成");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "读取文件失败:" + e.getMessage());
        } finally {
            try {
                if(br != null) {
                    br.close();
                }
                if(fr != null) {
                    fr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return strList;
    }
}
