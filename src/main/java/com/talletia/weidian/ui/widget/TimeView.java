/*
 * Shows a countdown that ticks once a second. setEndTime turns the server end time into a deadline
 * on SystemClock.elapsedRealtime, using the server time stored by setServerTime, so changes to the
 * device clock do not affect it; setServerTime must come first, and both values are in
 * milliseconds. mTick redraws the text and reposts itself until the time is up or the activity is
 * finishing.
 */
package com.talletia.weidian.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talletia.weidian.activity.BaseActivity;

import java.util.Locale;

/**
 * 倒计时文字：每秒刷新剩余时间（结束时间 - 服务器时间），到0或页面关闭时停止
 */
public class TimeView extends TextView {

	private BaseActivity mActivity;
	private long mServerTime;
	private long mEndAt;
	/** 限时抢购：只显示 时:分:秒，否则超过一天时显示天数 */
	private boolean mTimeBuyFlag;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// Clamped at 0, so an end time already passed shows zeros and does not repost.
			long left = Math.max(0, mEndAt - SystemClock.elapsedRealtime());
			setText(format(left / 1000));
			if (left > 0 && (mActivity == null || !mActivity.isFinishing())) {
				postDelayed(this, 1000);
			}
		}
	};

	public TimeView(Context context) {
		super(context);
	}

	public TimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(BaseActivity activity) {
		mActivity = activity;
	}

	public void setServerTime(long serverTime) {
		mServerTime = serverTime;
	}

	public void setTimeBuyFlag(boolean timeBuyFlag) {
		mTimeBuyFlag = timeBuyFlag;
	}

	public void setEndTime(long endTime) {
		// Example: server time 1,000,000 and end time 1,090,000 put the deadline 90,000 ms from
		// now, shown as 00:01:30.
		mEndAt = SystemClock.elapsedRealtime() + endTime - mServerTime;
		// Drops any pending tick, so repeated calls never run two loops.
		removeCallbacks(mTick);
		mTick.run();
	}

	private String format(long seconds) {
		long hours = seconds / 3600;
		long minutes = seconds % 3600 / 60;
		long secs = seconds % 60;
		// Example: 90061 seconds is 25 h 1 min 1 s and gives 1天01:01:01, or 25:01:01 when
		// mTimeBuyFlag is set.
		if (mTimeBuyFlag || hours < 24) {
			return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, secs);
		}
		return String.format(Locale.CHINA, "%d天%02d:%02d:%02d", hours / 24, hours % 24, minutes, secs);
	}
}
