/*
 * Gallery adapter over an array of bitmaps that keeps the originals and, separately, the bitmaps
 * actually shown. After createReflectedImages, every shown bitmap is rebuilt as the cover on top
 * and a fading mirror image below. setImage keeps using that mode for later replacements. getView
 * hands each shown bitmap to an ImageView sized by the configured width and height.
 */
package com.nd.android.player.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * 封面流的适配器：每项是一个 ImageView；createReflectedImages 之后显示的是带倒影的封面
 */
public class ImageAdapter extends BaseAdapter {
	/** 封面与倒影之间的空隙 */
	private static final int	REFLECTION_GAP	= 4;

	private Context				mContext;
	/** 原图 */
	private Bitmap[]			mImages;
	/** 显示的图 */
	private Bitmap[]			mShownImages;
	private boolean				mReflected		= false;
	private int					mImageWidth		= ViewGroup.LayoutParams.WRAP_CONTENT;
	private int					mImageHeight	= ViewGroup.LayoutParams.WRAP_CONTENT;

	public ImageAdapter(Context context, Bitmap[] images) {
		mContext = context;
		mImages = images;
		// Array clone copies only the references. Replacing entries in mShownImages leaves mImages
		// untouched, while the two arrays still share the original bitmap objects.
		mShownImages = images.clone();
	}

	public void setImageWidth(int width) {
		mImageWidth = width;
	}

	public void setImageHeight(int height) {
		mImageHeight = height;
	}

	/**
	 * 把每张图做成“上面是封面、下面是渐隐的倒影”，大小为设定的宽高
	 */
	public boolean createReflectedImages() {
		for (int i = 0; i < mImages.length; i++) {
			mShownImages[i] = createReflectedImage(mImages[i]);
		}
		mReflected = true;
		return true;
	}

	/**
	 * 换掉第 index 张图（图片下载完成后）
	 */
	public void setImage(int index, Bitmap bitmap) {
		// An out-of-range index is ignored silently, with no refresh.
		if (index < 0 || index >= mImages.length) {
			return;
		}
		mImages[index] = bitmap;
		// Once reflection mode is on, replacements are reflected too, so every entry keeps the
		// same look.
		mShownImages[index] = mReflected ? createReflectedImage(bitmap) : bitmap;
		notifyDataSetChanged();
	}

	private Bitmap createReflectedImage(Bitmap src) {
		// A null or recycled source is returned as is, so that slot shows it unreflected.
		if (src == null || src.isRecycled()) {
			return src;
		}
		// A width or height of WRAP_CONTENT is negative and fails the check. Example: a 200x300
		// source with no size set gives width 200 and height 400. The cover is drawn 300 high, and
		// the reflection starts at 304.
		int width = mImageWidth > 0 ? mImageWidth : src.getWidth();
		int height = mImageHeight > 0 ? mImageHeight : src.getHeight() * 4 / 3;
		// 上面四分之三是封面，下面是倒影
		int imageHeight = height * 3 / 4;
		int reflectionTop = imageHeight + REFLECTION_GAP;

		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Rect srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());
		canvas.drawBitmap(src, srcRect, new Rect(0, 0, width, imageHeight), null);

		// If the gap leaves no room, for example a total height of 4, no reflection is drawn.
		if (reflectionTop < height) {
			Matrix flip = new Matrix();
			flip.preScale(1, -1);
			Bitmap flipped = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), flip, false);
			// The flipped copy is drawn just as tall as the cover, starting at reflectionTop.
			// Everything below the bitmap's bottom edge is cut off. In the 400-high example only
			// rows 304 to 400 show, which is the mirrored bottom part of the cover.
			canvas.drawBitmap(flipped, srcRect, new Rect(0, reflectionTop, width, reflectionTop + imageHeight), null);
			flipped.recycle();

			Paint paint = new Paint();
			paint.setShader(new LinearGradient(0, reflectionTop, 0, height, 0x70FFFFFF, 0x00FFFFFF,
					Shader.TileMode.CLAMP));
			// DST_IN keeps the already drawn reflection scaled by the gradient's alpha. The
			// reflection fades from alpha 0x70 at its top to fully clear at the bottom.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, reflectionTop, width, height, paint);
		}
		return result;
	}

	@Override
	public int getCount() {
		return mShownImages.length;
	}

	@Override
	public Object getItem(int position) {
		return mShownImages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled ImageView is reused. Any other convert view is replaced by a new ImageView.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		imageView.setImageBitmap(mShownImages[position]);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Every item gets the configured size. With nothing set, this is WRAP_CONTENT in both
		// directions.
		imageView.setLayoutParams(new Gallery.LayoutParams(mImageWidth, mImageHeight));
		return imageView;
	}
}
