/*
 * Turns horizontal flings on the manage screen into tab switches. It reads the current tab index
 * from the visible child's id and calls checkMenu with the neighbouring index.
 */
package com.nd.android.player.activity.manage;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.nd.android.player.R;

/**
 * 管理界面内容区的左右滑动：向左滑到下一个标签，向右滑到上一个标签。
 */
public class LeftRightGesture extends GestureDetector.SimpleOnGestureListener {

	private static final int MIN_DISTANCE = 80; // 最小滑动距离(px)
	private static final int MIN_VELOCITY = 200;

	private ManageActivity manage;

	public LeftRightGesture(ManageActivity manage) {
		this.manage = manage;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// 返回 true 才能收到后续的 fling
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		// A fling counts only if it moves at least 80 px sideways, more sideways than vertically,
		// and at least 200 px per second horizontally; otherwise it returns false.
		if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())
				|| Math.abs(velocityX) < MIN_VELOCITY) {
			return false;
		}
		// 当前标签由正在显示的子界面 id（VideoManager_序号）得出
		String currentId = manage.activityManager.getCurrentId();
		if (currentId == null) {
			return false;
		}
		// Strips the PRE_STR prefix and parses the rest as the index; a remainder that is not a
		// number throws NumberFormatException.
		int current = Integer.parseInt(currentId.substring(ManageActivity.PRE_STR.length()));
		int count = ((ViewGroup) manage.findViewById(R.id.manager_frame_title)).getChildCount();
		// Example: with 4 title tabs, a left swipe (dx < 0) on tab 2 selects 3. On tab 3 next
		// would be 4, which is out of range, so nothing happens.
		int next = dx < 0 ? current + 1 : current - 1;
		if (next < 0 || next >= count) {
			return false;
		}
		manage.checkMenu(next);
		return true;
	}
}
