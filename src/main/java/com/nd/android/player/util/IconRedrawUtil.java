/*
 * Builds a pressed/normal StateListDrawable where each state is a new bitmap of the icon with a
 * badge drawn in its top-right corner and, when num is given, white number text centred on the
 * badge. The three public methods only differ in whether they pass num; redrawAbout passes null,
 * so its badge has no text.
 */
package com.nd.android.player.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 菜单图标加角标：在图标右上角画上角标图，有数字时把数字写在角标上
 */
public class IconRedrawUtil {

	/**
	 * 订购视频图标，角标上是更新数
	 */
	public static Drawable redrawOrderVideoWithNum(Context context, Drawable normal, Drawable pressed,
			Drawable watermark, String num) {
		return redraw(context, normal, pressed, watermark, num);
	}

	/**
	 * 我的视频图标，角标上是未看的视频数
	 */
	public static Drawable redrawMyVideoWithNum(Context context, Drawable normal, Drawable pressed,
			Drawable watermark, String num) {
		return redraw(context, normal, pressed, watermark, num);
	}

	/**
	 * 更多图标，角标表示有新版本
	 */
	public static Drawable redrawAbout(Context context, Drawable normal, Drawable pressed, Drawable watermark) {
		return redraw(context, normal, pressed, watermark, null);
	}

	private static Drawable redraw(Context context, Drawable normal, Drawable pressed, Drawable watermark,
			String num) {
		StateListDrawable drawable = new StateListDrawable();
		// The pressed state must be added before the empty state set, because an empty set matches
		// every state and a StateListDrawable uses the first match.
		drawable.addState(new int[] { android.R.attr.state_pressed }, mark(context, pressed, watermark, num));
		drawable.addState(new int[] {}, mark(context, normal, watermark, num));
		return drawable;
	}

	private static Drawable mark(Context context, Drawable icon, Drawable watermark, String num) {
		// The bitmap takes the icon's intrinsic size, so the icon must report a positive width and
		// height for createBitmap.
		int width = icon.getIntrinsicWidth();
		int height = icon.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		icon.setBounds(0, 0, width, height);
		icon.draw(canvas);

		// The badge is clamped to the icon size and right-aligned at the top.
		int markWidth = Math.min(watermark.getIntrinsicWidth(), width);
		int markHeight = Math.min(watermark.getIntrinsicHeight(), height);
		watermark.setBounds(width - markWidth, 0, width, markHeight);
		watermark.draw(canvas);

		if (num != null) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.CENTER);
			// Example: a 20 px high badge gives 14 px text with its baseline at y 15, centred on
			// the badge's horizontal midpoint.
			paint.setTextSize(markHeight * 0.7f);
			canvas.drawText(num, width - markWidth / 2f, markHeight * 0.75f, paint);
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
