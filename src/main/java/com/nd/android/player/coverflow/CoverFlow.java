/*
 * Gallery subclass that tilts and pushes back each child by how far its centre is from the
 * gallery's centre. The result looks like a cover flow. Each constructor enables static
 * transformations, so Gallery calls getChildStaticTransformation for every child on each draw.
 */
package com.nd.android.player.coverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 封面流：选中的封面正对屏幕，两侧的封面按离中心的远近转向两边并退后变小
 */
public class CoverFlow extends Gallery {
	/** 最边上的封面转过的角度 */
	private static final float	MAX_ANGLE	= 50f;
	/** 最边上的封面退后的距离 */
	private static final float	MAX_DEPTH	= 150f;

	private final Camera		mCamera		= new Camera();

	public CoverFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int width = child.getWidth();
		int height = child.getHeight();
		// Before layout a child has width 0. Returning false then draws it untransformed and also
		// avoids dividing by zero below.
		if (width == 0) {
			return false;
		}
		int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		// 封面中心离本控件中心的距离，以封面宽为单位，限在 -1..1
		float offset = (center - (child.getLeft() + width / 2f)) / width;
		// Example: centre 300, child 100 wide with its centre at 400. That gives -100/100 = -1, so
		// the child is pushed back 150 and turned -50 degrees. A centred child gets 0 and no
		// transform.
		offset = Math.max(-1f, Math.min(1f, offset));

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		// save and restore keep each child's translate and rotate from piling onto the shared
		// camera.
		mCamera.save();
		mCamera.translate(0, 0, Math.abs(offset) * MAX_DEPTH);
		mCamera.rotateY(offset * MAX_ANGLE);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// 绕封面中心转
		matrix.preTranslate(-width / 2f, -height / 2f);
		matrix.postTranslate(width / 2f, height / 2f);
		return true;
	}
}
