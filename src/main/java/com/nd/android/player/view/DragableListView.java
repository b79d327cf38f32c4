/*
 * Drag state hangs on mStartPos, which is INVALID_POSITION except during a drag. On ACTION_DOWN,
 * onInterceptTouchEvent sets it and snapshots the touched row; onTouchEvent then handles every
 * event of that gesture, and ACTION_UP or ACTION_CANCEL clears it. While it is set, dispatchDraw
 * paints the snapshot over the normal children.
 */
package com.nd.android.player.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 可拖动排序的列表：按住一行上下拖动，经过别的行时回调 DragListener.drag(from, to)
 * （由界面移动数据并隐藏新位置的行），松手时回调 DropListener.drop(开始位置, 结束位置)。
 * 拖动中被拖的行画在手指处。
 */
public class DragableListView extends ListView {

	public interface DragListener {
		void drag(int from, int to);
	}

	public interface DropListener {
		void drop(int from, int to);
	}

	private DragListener mDragListener;
	private DropListener mDropListener;

	private int mStartPos = INVALID_POSITION; // 开始拖动的位置
	private int mDragPos = INVALID_POSITION; // 当前所在的位置
	private Bitmap mDragBitmap;
	private int mDragOffsetY; // 手指在行内的纵向偏移
	private int mDragY;
	private final Paint mPaint = new Paint();

	public DragableListView(Context context) {
		super(context);
	}

	public DragableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDragListener(DragListener l) {
		mDragListener = l;
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With neither listener set, the list behaves as a plain ListView.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && (mDragListener != null || mDropListener != null)) {
			int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (pos != INVALID_POSITION) {
				View item = getChildAt(pos - getFirstVisiblePosition());
				mStartPos = pos;
				mDragPos = pos;
				mDragY = (int) ev.getY();
				mDragOffsetY = mDragY - item.getTop();
				// A row that is not laid out yet gets no snapshot; the drag still runs, but
				// nothing is drawn at the finger.
				if (item.getWidth() > 0 && item.getHeight() > 0) {
					mDragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
					item.draw(new Canvas(mDragBitmap));
				}
				// 整个手势都由本列表处理
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mStartPos == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mDragY = (int) ev.getY();
			// Only the vertical position matters, so the row is looked up at the horizontal
			// centre. A fast move can skip rows, e.g. it reports drag(2, 5) with no calls for 3
			// and 4.
			int to = pointToPosition(getWidth() / 2, mDragY);
			if (to != INVALID_POSITION && to != mDragPos) {
				if (mDragListener != null) {
					mDragListener.drag(mDragPos, to);
				}
				mDragPos = to;
			}
			// 拖到边缘时滚动列表
			if (mDragY < getHeight() / 8) {
				// Touches in the top or bottom eighth scroll by a sixteenth of the height per
				// move, e.g. on an 800 px list a y below 100 scrolls up 50 px.
				smoothScrollBy(-getHeight() / 16, 0);
			} else if (mDragY > getHeight() * 7 / 8) {
				smoothScrollBy(getHeight() / 16, 0);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cancel also reports a drop, with the last row reached as the end position.
			if (mDropListener != null) {
				mDropListener.drop(mStartPos, mDragPos);
			}
			mStartPos = INVALID_POSITION;
			mDragPos = INVALID_POSITION;
			mDragBitmap = null;
			invalidateViews();
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null && mStartPos != INVALID_POSITION) {
			mPaint.setAlpha(0xB0);
			// Drawing at the finger's y minus the grab offset keeps the grabbed point under the
			// finger; alpha 0xB0 of 255 makes the row translucent.
			canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragOffsetY, mPaint);
		}
	}
}
