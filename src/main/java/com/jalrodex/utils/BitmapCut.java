/*
 * Gives a view a height proportional to the screen width, so it keeps the same shape on screens of
 * any width.
 */
package com.jalrodex.utils;

import android.view.View;
import android.view.ViewGroup;

public class BitmapCut {

	/**
	 * Sets the height of target to screen width * heightRatio / widthRatio, and returns target.
	 */
	public static View setImageViewHeight(View view, View target, int heightRatio, int widthRatio) {
		int screenWidth = view.getContext().getResources().getDisplayMetrics().widthPixels;
		// Integer math rounds down: a 1080-pixel screen with ratio 9:16 gives 9720 / 16 = 607; a
		// widthRatio of 0 throws ArithmeticException.
		int height = screenWidth * heightRatio / widthRatio;
		ViewGroup.LayoutParams params = target.getLayoutParams();
		// A view not yet in a layout has no params, so plain ones are made, full width.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		target.setLayoutParams(params);
		return target;
	}
}
