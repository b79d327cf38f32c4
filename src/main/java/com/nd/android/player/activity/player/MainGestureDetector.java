/*
 * Gesture listener that only logs what it sees. Scrolls log their start point and deltas, and
 * flings are classed as left or right by horizontal travel. Both callbacks return true, so every
 * scroll and fling counts as handled.
 */
package com.nd.android.player.activity.player;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.nd.android.player.util.LogUtil;
import com.nd.android.player.util.TelephoneUtil;

public class MainGestureDetector extends GestureDetector.SimpleOnGestureListener {

	private Handler handler = null;
	private static final int SWIPE_MIN_DISTANCE = 50;
	private static final int Point_left = TelephoneUtil.percentY2px(40);
	private static final int Point_right = TelephoneUtil.percentY2px(40);
	
	public MainGestureDetector(Handler mhandler) {
		handler = mhandler;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		LogUtil.e("onScroll", "e1:  X：" + e1.getX() + " Y： " + e1.getY() + "   distanceX:  " + distanceX
				+ "   distanceY: " + distanceY);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Left swipe

		try {
			// A fling is "left" when the start x exceeds the end x by more than 50 px. For
			// example, 300 to 240 is 60, so it is left. Anything else, including short, vertical
			// or rightward flings, is logged as right.
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
				
				LogUtil.e("onFling", "left slide");
			} else {
				// Right swipe
				LogUtil.e("onFling", "right slide");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
