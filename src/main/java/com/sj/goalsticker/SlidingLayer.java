package com.sj.goalsticker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The panel that holds a match's details over the list. It starts closed (hidden); opening
 * shows it and closing hides it, and each change is told to the OnInteractListener.
 */
public class SlidingLayer extends FrameLayout {

	public interface OnInteractListener {
		void onOpen();
		void onClose();
		void onOpened();
		void onClosed();
	}

	private OnInteractListener mOnInteractListener;

	public SlidingLayer(Context context) {
		this(context, null);
	}

	public SlidingLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
	}

	public void setOnInteractListener(OnInteractListener listener) {
		mOnInteractListener = listener;
	}

	public boolean isOpened() {
		return getVisibility() == VISIBLE;
	}

	/**
	 * The panel is shown at once; smoothAnim is accepted for its callers and not animated.
	 */
	public void openLayer(boolean smoothAnim) {
		if (isOpened()) {
			return;
		}
		if (mOnInteractListener != null) {
			mOnInteractListener.onOpen();
		}
		setVisibility(VISIBLE);
		if (mOnInteractListener != null) {
			mOnInteractListener.onOpened();
		}
	}

	public void closeLayer(boolean smoothAnim) {
		if (!isOpened()) {
			return;
		}
		if (mOnInteractListener != null) {
			mOnInteractListener.onClose();
		}
		setVisibility(GONE);
		if (mOnInteractListener != null) {
			mOnInteractListener.onClosed();
		}
	}
}
