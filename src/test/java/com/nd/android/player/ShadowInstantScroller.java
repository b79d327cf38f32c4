/*
 * Each computeScrollOffset on an unfinished Scroller jumps it to its end with abortAnimation and
 * returns true once. The next call finds it finished and returns false.
 */
package com.nd.android.player;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import android.widget.Scroller;

/**
 * 在 Robolectric 暂停的主线程时钟下，滚动动画（如首页 Gallery 的自动滑动）不会走完，
 * 重新投递自己的 FlingRunnable 会让主线程永远空转。测试里让每次滚动一步到位。
 */
@Implements(Scroller.class)
public class ShadowInstantScroller {
	@RealObject
	private Scroller real;

	@Implementation
	protected boolean computeScrollOffset() {
		if (real.isFinished())
			return false;
		real.abortAnimation();
		return true;
	}
}
