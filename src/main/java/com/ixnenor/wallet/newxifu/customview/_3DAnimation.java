/*
 * Rotates a view about its vertical axis from one angle to another, pivoting on the view's center.
 * initialize creates the Camera and sets the center, so it must run before applyTransformation.
 */
package com.ixnenor.wallet.newxifu.customview;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class _3DAnimation extends Animation {

	private float mFromDegrees;
	private float mToDegrees;
	private float mCenterX;
	private float mCenterY;
	private Camera mCamera;

	public _3DAnimation(float fromDegrees, float toDegrees) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
	
		super.applyTransformation(interpolatedTime, t);
		// Linear interpolation: from 0 to 90 at time 0.5 gives 45 degrees.
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees)
				* interpolatedTime;
		final Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Moving the pivot to the origin before the rotation and back afterwards makes the view
		// turn about its center, not its top-left corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Integer division, so a width of 101 gives a center of 50.
		mCenterX = width / 2;
		mCenterY = height / 2;
		mCamera = new Camera();
	}
}
