// Stand-in for the ad SDK's AdManager (com.energysource.szj.embeded), which can't be had.
// Only what the older home screen (activity/MainViewActivity) calls: it shows no ads and contacts nothing.
package com.energysource.szj.embeded;

public class AdManager {

	/** 释放广告：没有广告，不做事 */
	public static void destoryAd() {
	}
}
