package com.pelbetia.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that turns to the next page every interval once {@link #startAutoScroll()} is
 * called. The turns stop while the pager is not attached to a window.
 */
public class AutoScrollViewPager extends ViewPager {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private static final int SCROLL = 0;

	private long interval = 1500;
	private int direction = RIGHT;
	private boolean cycle = true;
	private int slideBorderMode;
	private boolean autoScroll;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SCROLL && autoScroll) {
				scrollOnce();
				sendScrollMessage();
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Time between two turns, in ms. */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	/** 0 turns to the previous page, 1 to the next. */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	/** Whether a turn past the last (or first) page goes round to the other end. */
	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	/** Kept only; a swipe at the border behaves as the ViewPager's own. */
	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	public void startAutoScroll() {
		autoScroll = true;
		sendScrollMessage();
	}

	private void sendScrollMessage() {
		handler.removeMessages(SCROLL);
		handler.sendEmptyMessageDelayed(SCROLL, interval);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		if (count <= 1) {
			return;
		}
		int next = getCurrentItem() + (direction == LEFT ? -1 : 1);
		if (next < 0) {
			if (cycle) {
				setCurrentItem(count - 1, false);
			}
		} else if (next >= count) {
			if (cycle) {
				setCurrentItem(0, false);
			}
		} else {
			setCurrentItem(next, true);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			sendScrollMessage();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeMessages(SCROLL);
		super.onDetachedFromWindow();
	}
}
