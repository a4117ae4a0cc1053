/*
 * Runs a countdown on the main looper by posting one delayed message per step, each step at most
 * one interval long. mTickLeft holds the length of the pending step and mNextTickAt its due time.
 * Pause uses them to work out how much of a step has passed, and resume schedules just the rest.
 */
package com.evlerex.yunxing.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Count-down timer that can be paused and resumed. onTick runs on the main thread after each
 * interval; pause keeps the time left, also within the current interval.
 */
public abstract class AdvancedCountdownTimer {
	private static final int MSG_TICK = 1;
	private final long mTotalTime;
	private final long mInterval;
	private long mRemainTime;
	private long mNextTickAt;
	private long mTickLeft;
	private boolean mRunning;
	private boolean mPaused;

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			synchronized (AdvancedCountdownTimer.this) {
				if (!mRunning || mPaused)
					return;
				// Subtracts the whole pending step, which after a resume is only the part left.
				// Example: total 10000, interval 1000, paused 400 ms in, which gives remain 9600
				// and step 600. This tick then leaves 9000, so percent is 10.
				mRemainTime -= mTickLeft;
				if (mRemainTime <= 0) {
					mRunning = false;
					onFinish();
					return;
				}
				// The last step is shortened so the timer ends on time: with 500 left and an
				// interval of 1000, the next message comes after 500.
				schedule(Math.min(mInterval, mRemainTime));
				onTick(mRemainTime, (int) ((mTotalTime - mRemainTime) * 100 / mTotalTime));
			}
		}
	};

	public AdvancedCountdownTimer(long millisInFuture, long countDownInterval) {
		mTotalTime = millisInFuture;
		mInterval = countDownInterval;
	}

	public abstract void onTick(long millisUntilFinished, int percent);

	public abstract void onFinish();

	private void schedule(long delay) {
		mTickLeft = delay;
		mNextTickAt = SystemClock.elapsedRealtime() + delay;
		mHandler.sendEmptyMessageDelayed(MSG_TICK, delay);
	}

	public synchronized AdvancedCountdownTimer start() {
		mHandler.removeMessages(MSG_TICK);
		mRemainTime = mTotalTime;
		mPaused = false;
		// A total of 0 or less ends here with onFinish posted, so the percent division in
		// handleMessage never runs with a zero total.
		if (mRemainTime <= 0) {
			mRunning = false;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onFinish();
				}
			});
			return this;
		}
		mRunning = true;
		schedule(Math.min(mInterval, mRemainTime));
		return this;
	}

	public synchronized void pause() {
		if (!mRunning || mPaused)
			return;
		mHandler.removeMessages(MSG_TICK);
		// left is clamped to 0 if the step was already due, so the remaining time then drops by
		// the full step.
		long left = Math.max(mNextTickAt - SystemClock.elapsedRealtime(), 0);
		mRemainTime -= mTickLeft - left;
		mTickLeft = left;
		mPaused = true;
	}

	public synchronized void resume() {
		if (!mRunning || !mPaused)
			return;
		mPaused = false;
		schedule(mTickLeft);
	}

	public synchronized void cancel() {
		// Stops the timer without calling onFinish; a later start begins again from the full
		// total.
		mHandler.removeMessages(MSG_TICK);
		mRunning = false;
		mPaused = false;
	}
}
