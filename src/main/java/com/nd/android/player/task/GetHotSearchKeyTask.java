/*
 * Keeps two cached search-key XML files current and delivers their contents to the handler from
 * the background thread. Hot keys are read from the cache and refetched when the file is over a
 * day old or yields fewer than nine items. They are then read again and sent as message 1. The
 * keyword titles are sent as message 2 from the cached file, which is refetched after twenty days
 * for a later run. The list parser is also used by InitPlayerDataTask.
 */
package com.nd.android.player.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.nd.android.player.SystemConst;
import com.nd.android.player.util.FileUtil;
import com.nd.android.player.util.HttpRemoteRequest;
import com.nd.android.player.util.LogUtil;
import com.nd.android.player.xmlutil.XMLParse;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GetHotSearchKeyTask extends AsyncTask<Void, Void, List<String>> {
	public static final String URL_ALL_SEARCH = SystemConst.URL_COMMON_SERVICE + "&act=get_search_key&VersionDate=";
	public static final String SEARCH_WORD_FILE = SystemConst.LOCALCACHE_PATH + "SearchWord.xml";
	public static final String URL_HOT_SEARCH = SystemConst.OUTTER_HEAD + "video.ashx/GetHotSearchKey?platform=android&cnt=12";
	public static final String SEARCH_HOT_FILE = SystemConst.LOCALCACHE_PATH + "HotSearchKey.xml";
	public static final String SEARCH_HISTORY_FILE = SystemConst.LOCALCACHE_PATH + "SearchHistory.xml";
	private SharedPreferences sp=null;
	private Context ctx =null;
	private Handler handler = null;
	
	

	public GetHotSearchKeyTask(Context ctx, Handler handler) {
		this.ctx = ctx;
		this.handler  = handler;
		sp = ctx.getSharedPreferences(
				"SYSTEM_SETTING", Context.MODE_PRIVATE);
	}

	@Override
	protected List<String> doInBackground(Void... params) {
		// Without a handler there is nowhere to send results, so no file is read or fetched.
		if(handler!=null){
			try
			{
				
					File hotFile = new File(SEARCH_HOT_FILE);
					List<String> strList = new LinkedList<String>();
					try {
						// This first parse only counts the cached items; a missing file leaves the
						// list empty, which forces the refetch below.
						getHotSearchKeysFromDoc(strList, hotFile, "item");
					} catch (SAXException e) {
						e.printStackTrace();
					}
					if(this.IsNeedUpdate(hotFile, SystemConst.ONE_DAY) || strList.size()<9)
					{
						//get hot key from server
						 String result = HttpRemoteRequest.sendRequest(ctx, URL_HOT_SEARCH);
						 FileUtil.stringWriteToFile(hotFile, result);
						
					}
					
					// Reparsing clears the list first, so it holds only the current file's items,
					// whether fresh or cached.
					getHotSearchKeysFromDoc(strList, hotFile, "item");
					Message msg = handler.obtainMessage(1,strList);
					handler.sendMessage(msg);

					
					strList = new LinkedList<String>();
					File wordFile = new File(SEARCH_WORD_FILE);
					// Message 2 is sent only when a cached word file already exists; a first
					// download shows up on a later run.
					if(wordFile.exists() && wordFile.isFile())
					{
						
						try {
							getHotSearchKeysFromDoc(strList, wordFile, "title");
						} catch (SAXException e) {
							e.printStackTrace();
						}
						msg = handler.obtainMessage(2, strList);
						handler.sendMessage(msg);
					}
					
					if(this.IsNeedUpdate(wordFile, 20L*SystemConst.ONE_DAY))
					{
						
						String strWord = HttpRemoteRequest.sendRequest(ctx, URL_ALL_SEARCH);
						if(strWord.length()>400)
							FileUtil.stringWriteToFile(wordFile, strWord);
					}
				
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
		}
		return null;
	}

	 @Override
	protected void onPostExecute(List<String> result) 
	 {
		 super.onPostExecute(result);
		 
	 }
	 
	 /**
	  * Returns true when the file is missing or was last changed more than gapTime milliseconds
	  * ago; e.g. with gapTime 1000, a file changed 1500 ms ago gives true, and one changed exactly
	  * 1000 ms ago gives false.
	  */
	 public  boolean IsNeedUpdate(File file, long gapTime)
		{
			boolean loadWeb = false;
			if (file.exists()) {
				long modifyTime = file.lastModified();
				Calendar cal = Calendar.getInstance();
				long currenTime = cal.getTimeInMillis();
				if (currenTime - modifyTime > gapTime)
					loadWeb = true;

			} else {
				loadWeb = true;
			}
			return loadWeb;
		}
	 
	public static void getHotSearchKeysFromDoc(List<String> list,
			Document doc,String tag) {
		if (doc == null)
			return;

		if (list == null)
			list = new LinkedList<String>();

		// The caller's list is emptied before filling, so repeated calls replace its contents
		// rather than append.
		list.clear();

		NodeList nodeList = doc.getElementsByTagName(tag);

		for (int index = 0; index < nodeList.getLength(); ++index) {
			Element element = (Element) nodeList.item(index);
			// A missing element, or one with no first child, yields an empty string, so each
			// matching tag adds exactly one entry.
			String item = element == null ? "" : element.getFirstChild() == null ? ""
					: element.getFirstChild().getNodeValue();
			item = item.trim();
			list.add(item);
		}
	}
	
	
	public static void getHotSearchKeysFromDoc(List<String> list,File file,String tag)
	throws ParserConfigurationException, FactoryConfigurationError,
	SAXException, IOException
	{
		if (file != null && file.exists()) {

		    DocumentBuilder builder = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder();
		    Document doc = builder.parse(file);
		    getHotSearchKeysFromDoc(list, doc, tag);
		}
	}
	
	/**
	 * Rewrites the history file so its result element holds one item per entry, keeping only the
	 * first ten; returns false if anything throws.
	 */
	public static boolean writeSearchWordFile(File historyFile, List<String> historyList) {
		try {
			// 只保存10条记录
			if (historyList.size() > 10)
				historyList = historyList.subList(0, 10);

			if (!historyFile.exists()) {
				historyFile.createNewFile();
				// A new file gets an empty result root so the parse below finds the element.
				FileUtil.stringWriteToFile(historyFile, "<result></result>");
			}

			DocumentBuilder builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			Document doc = builder.parse(historyFile);

			Element search_history = (Element) doc.getElementsByTagName("result")
					.item(0);

			// Removal runs backwards because the child list is live and shrinks with each removal.
			for (int i = search_history.getChildNodes().getLength() - 1; i >= 0; --i) {
				search_history.removeChild(search_history.getChildNodes().item(i));
			}

			for (String his : historyList) {
				// Newline and tab text nodes indent each item in the written file; an empty entry
				// becomes an empty item element.
				search_history.appendChild(doc.createTextNode("\n\t"));
				Element item = doc.createElement("item");
				if (!"".equals(his))
					item.appendChild(doc.createTextNode(his));
				search_history.appendChild(item);
			}

			search_history.appendChild(doc.createTextNode("\n"));

			String output = XMLParse.getStringFromNode(doc.getDocumentElement());
			FileUtil.stringWriteToFile(historyFile, output);
			LogUtil.w("VideoSearchActivity", ""+output);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
}
