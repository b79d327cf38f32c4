package com.nd.commplatform.frame;

import java.util.HashMap;

/** Stand-in for the platform SDK's screen arguments (com.nd.commplatform.frame.ContentMessage): values under one message id. */
public class ContentMessage {
	private int id;
	private HashMap<String, Object> values = new HashMap<String, Object>();

	public ContentMessage(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}
}
