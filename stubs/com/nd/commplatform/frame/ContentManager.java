package com.nd.commplatform.frame;

import java.util.HashMap;

import android.content.Context;

/**
 * Stand-in for the platform SDK's screen manager (com.nd.commplatform.frame.ContentManager). It keeps the
 * messages; the stand-in has no screens, so showing and closing one only records which is open.
 */
public class ContentManager {

	private static HashMap<Integer, ContentMessage> messages = new HashMap<Integer, ContentMessage>();
	/** The content last asked for, -1 for none. */
	public static int currentContent = -1;

	public static ContentMessage getMessage(int id) {
		return messages.get(id);
	}

	public static void putMessage(ContentMessage message) {
		messages.put(message.getId(), message);
	}

	public static void removeMessage(int id) {
		messages.remove(id);
	}

	public static void showContent(Context ctx, int requestCode, int contentId, ContentMessage message) {
		currentContent = contentId;
	}

	public static void closeContent(int contentId) {
		if (currentContent == contentId) {
			currentContent = -1;
		}
	}

	public static void finishContent() {
		currentContent = -1;
	}

	public static void hideSoftInput() {
	}
}
