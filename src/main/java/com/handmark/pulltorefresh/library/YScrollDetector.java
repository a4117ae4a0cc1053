/*
 * Treats a scroll as vertical, returning true only when the vertical distance exceeds the
 * horizontal one, e.g. dy 10 against dx 3.
 */
package com.handmark.pulltorefresh.library;

import android.view.GestureDetector;
import android.view.MotionEvent;

class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return Math.abs(distanceY) > Math.abs(distanceX);
	}
}
