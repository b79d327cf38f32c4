package com.nd.commplatform.widget;

import android.content.Context;

/** Stand-in for the platform SDK's area table (com.nd.commplatform.widget.AreaCsv); it has no table and gives the codes back. */
public class AreaCsv {

	private static AreaCsv instance = new AreaCsv();

	public static AreaCsv getInstance(Context ctx) {
		return instance;
	}

	public String getArea(String province) {
		return province;
	}

	public String getArea(String province, String city) {
		return province + " " + city;
	}
}
