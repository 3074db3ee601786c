/*
 * Holds a bitmap together with a rotation angle in degrees. From these it derives the size the
 * rotated image occupies and a matrix that draws it rotated inside that size.
 */
package com.qualedex.myapplication.ui.common.cropimage;

import android.graphics.Bitmap;
import android.graphics.Matrix;

class RotateBitmap {

	private Bitmap bitmap = null;
	private int rotation = 0;

	public RotateBitmap(Bitmap bm, int rotation) {
		this.bitmap = bm;
		// Only the constructor reduces the angle modulo 360, so 450 is stored as 90; Java's
		// remainder keeps the sign, so -90 stays -90.
		this.rotation = rotation % 360;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public int getRotation() {
		return rotation;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Matrix getRotateMatrix() {

		Matrix matrix = new Matrix();

		if (bitmap != null) {
			// Example: a 100x60 bitmap at 90 degrees is shifted by (-50,-30), rotated, then
			// shifted by (30,50), since the rotated box is 60 wide and 100 tall; the corner (0,0)
			// lands at (60,0), inside that box.
			if (rotation != 0) {
				//先把中心点移动到原点
				matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));

				//旋转
				matrix.postRotate(rotation);

				//再移回旋转后的中心点
				matrix.postTranslate(getRotatedWidth() / 2, getRotatedHeight() / 2);
			}
		}

		return matrix;
	}

	// 宽高是否反转
 	public boolean isOrientationChanged() {
		// 90 and 270 give quotients 1 and 3, so width and height swap; 0 and 180 give 0 and 2, so
		// they keep their places.
		return (rotation / 90) % 2 != 0;
	}

	public int getRotatedHeight() {
		if (bitmap == null) {
			return 0;
		}
		if (isOrientationChanged()){
			return bitmap.getWidth();
		}
		return bitmap.getHeight();
	}

	public int getRotatedWidth() {
		if (bitmap == null) {
			return 0;
		}
		if (isOrientationChanged()) {
			return bitmap.getHeight();
		}
		return bitmap.getWidth();
	}

	public void recycle() {
		if (null != bitmap) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
