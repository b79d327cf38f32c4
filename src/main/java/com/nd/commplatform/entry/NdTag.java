/*
 * Turns marked-up text into an ordered list of tags. parse splits the source on "</U>". In each
 * piece, any text before "<U" becomes a plain tag with id 0, and the rest, shaped like
 * "<U1|42>Bob", becomes a command tag holding an id, parameters and display text. isAction then
 * reports whether a tag's id is one of the six TAG_CMD_ commands.
 */
package com.nd.commplatform.entry;

import java.util.ArrayList;
import java.util.List;

/** 強化コマンドTag */
public class NdTag {
	
	/** ユーザ情報コマンド */
	public static final int TAG_CMD_USER_INFO = 1;
	
	/** アプリケーション情報コマンド */
	public static final int TAG_CMD_APP_INFO = 2;
	public static final int TAG_CMD_SUBSTITUTE_PAY = 4;
	public static final int TAG_CMD_REPLT_ADD_FRIEND_REQUEST = 101;
	public static final int TAG_CMD_REFUSE_SUBSTITUTE_PAY = 102;
	public static final int TAG_CMD_CANCEL_SUBSTITUTE_PAY = 103;
	
	// パラメータは、1（了解）、2（拒否）を表す
	public static final int TAG_CMD_REPLT_ADD_FRIEND_REQUEST_PARAM_AGREE = 1;
	public static final int TAG_CMD_REPLT_ADD_FRIEND_REQUEST_PARAM_REFUSE = 2;
	
	private static int TAG_NULL_CMD = 0;
	private static int TAG_INVALID_CMD = -1;
	
	/**
	 * New tags start at -1. createNullTag sets 0, and createValidTag overwrites this only when the
	 * first field parses as a number.
	 */
	private int cmdId = TAG_INVALID_CMD; // コマンド種別
	private List<String> params = new ArrayList<String>(); // コマンドの属性
	
	private String userTxt = new String(); // テキスト
	
	public int getCmdId() {
		return cmdId;
	}
	
	/**判断是否为动作命令 */
	public boolean isAction() {
		// Only the six command constants return true. Plain tags (0), unparsed ones (-1) and
		// unknown numbers such as 99 return false.
		switch (cmdId) {
		case TAG_CMD_USER_INFO:
		case TAG_CMD_APP_INFO:
		case TAG_CMD_SUBSTITUTE_PAY:
		case TAG_CMD_REPLT_ADD_FRIEND_REQUEST:
		case TAG_CMD_REFUSE_SUBSTITUTE_PAY:
		case TAG_CMD_CANCEL_SUBSTITUTE_PAY:
			return true;
		default:
			return false;
		}
		
	}
	
	public void setCmdId(int cmdId) {
		this.cmdId = cmdId;
	}
	public List<String> getParams() {
		return params;
	}
	public void setParams(List<String> params) {
		this.params = params;
	}
	public String getDisplayText() {
		return userTxt;
	}
	public void setDisplayText(String displayText) {
		this.userTxt = displayText;
	}
	
	/**強化コマンドTag解析メソッド */
	public static List<NdTag> parse(String src) {
		
		String FORMAT_EX = "</U>";
		String FORMAT_STT = "<U";
				
		List<NdTag> tags = new ArrayList<NdTag>();
		// For example, "Hi <U1|42>Bob</U> there" splits into "Hi <U1|42>Bob" and " there". The
		// result is a plain "Hi " tag, a tag with id 1, params ["42"] and text "Bob", and a plain
		// " there" tag. A null src throws a NullPointerException.
		String[] rps = src.split(FORMAT_EX);
		for (String rp : rps) {
			
			int sp = rp.indexOf(FORMAT_STT);
			if (sp < 0) {				
				tags.add(createNullTag(rp));
			} else {
				// A plain tag is added even when "<U" starts the piece, in which case its text is
				// "".
				tags.add(createNullTag(rp.substring(0, sp)));
				NdTag validTag = createValidTag(rp.substring(sp));
				if (validTag != null) {
					tags.add(validTag);
				}
			}

		}

		return tags;
	}
	
	private static NdTag createValidTag(String rp) {
		String FORMAT_STT = "<U";
		String FORMAT_END = ">";
		String FORMAT_DIV = "\\|";//（「|」は正規表現の記号なので「\|」とする）
		int colon = FORMAT_STT.length();

		// Without a closing ">" the whole command part is dropped, and only the preceding text
		// survives as a plain tag.
		int ec = rp.indexOf(FORMAT_END);
		if (ec < 0) {
			return null;
		}

		List<String> param1List = new ArrayList<String>();
		String pm = rp.substring(colon, ec);//解析対象
		if (pm != null) {
			String[] param1s = pm.trim().split(FORMAT_DIV);
			for (String param1 : param1s){
				param1List.add(param1);
			}
		}
		else{
			return null;
		}	
		

		
		NdTag result = new NdTag();
		int cnt = param1List.size();

		if (cnt > 0) {
			// A first field that is not a number, including an empty one as in "<U>", leaves the
			// tag's id at TAG_INVALID_CMD; its text is still shown.
			try {
				int cmdId = Integer.parseInt(param1List.get(0));
				result.setCmdId(cmdId);
			} catch (NumberFormatException e) {
			}
			// Fields after the id are copied into a new list. With only an id, params keeps the
			// empty list from its initializer.
			if (cnt > 1) {
				List<String> tmpList = new ArrayList<String>();
			    tmpList.addAll(param1List.subList(1, cnt));
			    result.setParams(tmpList);
			}
		} else {
			return null;
		}

		String txt = rp.substring(ec + 1);
		// A tag with empty or whitespace-only text after ">" is discarded, so "<U1></U>"
		// contributes nothing beyond its leading plain tag.
		if (txt == null || txt.trim().length() == 0) {
			return null;
		}

		result.setDisplayText(txt);
		return result;
	}

	private static NdTag createNullTag(String txt) {
		NdTag ndNullTag = new NdTag();// Null区分のTagを生成。
		ndNullTag.setCmdId(TAG_NULL_CMD);
		ndNullTag.setDisplayText(txt);
		return ndNullTag;
	}

}
