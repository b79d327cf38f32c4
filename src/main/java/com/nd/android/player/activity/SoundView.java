/*
 * Draws a vertical volume meter of seven stacked bars and turns touches on it into a bar count.
 * Sizes held in static fields are converted from dp to pixels when each instance initializes, and
 * the starting count is half the music stream volume. Each touch maps its height to a count,
 * setIndex clamps it to 0..7, notifies the registered listener only when the count changes, and
 * redraws. onDraw paints unlit bars from the top and lit bars below them.
 */
package com.nd.android.player.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nd.android.player.R;
import com.nd.android.player.util.TheUtility;

public class SoundView extends View {

	private Bitmap pressedBitmap;
	private Bitmap normalBitmap;
	private int index;
	private int bitmapWidth;
	private int bitmapHeight;
	public final static String TAG = "SoundView";
	/**
	 * These static sizes are overwritten with pixel values by every instance's init, so all
	 * instances share the last converted values.
	 */
	private static int VOLUME_BAR_HEIGHT = 13;
	private static int VOLUME_BAR_SUM = 7;	
	/**
	 * Height used to scale a touch's y position into a bar count.
	 */
	public static int MY_HEIGHT = 116;
	public static int MY_WIDTH  = 55;
	public static int VOLUME_BAR_MARGIN = 10;
	private Context  mContext;

	public SoundView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SoundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}	
	
	public static interface OnVolumeChangedListener {
		void setYourVolume(int index);
	}

	private OnVolumeChangedListener mOnVolumeChangedListener;

	public void setOnVolumeChangeListener(OnVolumeChangedListener l) {
		this.mOnVolumeChangedListener = l;
	}

	private void init() {
		VOLUME_BAR_HEIGHT = TheUtility.convertDpsToPixels(mContext, 13);
		MY_HEIGHT = TheUtility.convertDpsToPixels(mContext,116);
		MY_WIDTH = TheUtility.convertDpsToPixels(mContext,55);
		VOLUME_BAR_MARGIN = TheUtility.convertDpsToPixels(mContext,10);
		pressedBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.sound_line_press);
		normalBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.sound_line);

		bitmapWidth = pressedBitmap.getWidth();
		bitmapHeight = pressedBitmap.getHeight();
		int index = ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE))
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Halves the music stream volume to fit seven bars, e.g. volume 10 gives 5. No listener
		// can be registered during construction, so this first call notifies no one.
		setIndex(index / 2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Higher touches give more bars; e.g. with MY_HEIGHT 116, y 58 gives 58*7/116 = 3, so the
		// count becomes 7-3 = 4; y beyond the height goes negative and is clamped to 0.
		int value = (int) event.getY();
		value = value * VOLUME_BAR_SUM / MY_HEIGHT;
		value = VOLUME_BAR_SUM - value;
		setIndex(value);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws the unlit bars from the top, then the lit ones below; a count of 3 gives 4 unlit
		// rows then 3 lit rows, each row VOLUME_BAR_HEIGHT lower than the one above.
		int normalIndex = VOLUME_BAR_SUM - index;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_sound);
		canvas.drawBitmap(bitmap, 0, 0, null);
		for (int j = 0; j != normalIndex; j++) {
			canvas.drawBitmap(normalBitmap, new Rect(0, 0, bitmapWidth,
					bitmapHeight), new Rect(VOLUME_BAR_MARGIN, j
					* VOLUME_BAR_HEIGHT + VOLUME_BAR_MARGIN, bitmapWidth
					+ VOLUME_BAR_MARGIN, (j * VOLUME_BAR_HEIGHT + bitmapHeight)
					+ VOLUME_BAR_MARGIN), null);
		}

		for (int i = normalIndex; i != VOLUME_BAR_SUM; i++) {
			canvas.drawBitmap(pressedBitmap, new Rect(0, 0, bitmapWidth,
					bitmapHeight), new Rect(VOLUME_BAR_MARGIN, i
					* VOLUME_BAR_HEIGHT + VOLUME_BAR_MARGIN, bitmapWidth
					+ VOLUME_BAR_MARGIN, (i * VOLUME_BAR_HEIGHT + bitmapHeight)
					+ VOLUME_BAR_MARGIN), null);
		}

		super.onDraw(canvas);
	}

	/**
	 * called when you change your volume
	 * 
	 * @param index
	 *            the box number that will be filled
	 */
	private void setIndex(int index) {
		// The range 0..VOLUME_BAR_SUM keeps both != loops in onDraw finite; the view is redrawn
		// even when the count is unchanged.
		if (index > VOLUME_BAR_SUM) {
			index = VOLUME_BAR_SUM;
		} else if (index < 0) {
			index = 0;
		}
		if (this.index != index) {
			this.index = index;
			if (mOnVolumeChangedListener != null) {
				mOnVolumeChangedListener.setYourVolume(index);
			}
		}
		this.invalidate();
	}
}
