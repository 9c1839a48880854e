/*
 * Small date helpers: a local-calendar same-day check, formatting of epoch milliseconds, and
 * parsing of "yyyy/MM/dd HH:mm:ss" text back to milliseconds.
 */
package com.talletia.weidian.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
  private static final String TAG = "TimeUtil";
  /**
   * Rejects any pair at least one day apart, then compares local day numbers; two times 23:00 and
   * 01:00 the next day differ by 2 hours but get different day numbers, so the result is false.
   */
  public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
    final long interval = ms1 - ms2;
    return interval < MILLIS_IN_DAY
            && interval > -1L * MILLIS_IN_DAY
            && toDay(ms1) == toDay(ms2);
  }

  public static final long MILLIS_IN_DAY = 1000L * 60L * 60L * 24L;

  public static final int  SECONDS_IN_DAY = 60 * 60 * 24;

  /**
   * Adds the default zone's offset before dividing; in UTC+8, millis 0 plus 28,800,000 divides to
   * day 0.
   */
  private static long toDay(long millis) {
    return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
  }
  
  public static String getDateTime(long date) {
	  SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);  
	  return sdf.format(date);
  }
  
  /**
   * Formats in UTC, so a duration in milliseconds renders as its length: 3,661,000 gives
   * "01:01:01", and 90,000,000 (25 hours) wraps to "01:00:00".
   */
  public static String getTime(long date) {
	  SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
	  TimeZone timeZoneChina = TimeZone.getTimeZone("UTC");
	  sdf.setTimeZone(timeZoneChina);
	  return sdf.format(date);
  }
  
  public static long getTime(String datetime) {
	  SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);  
	  long time = 0;
	try {
		// An unparseable string is logged, and the method returns 0.
		time = sdf.parse(datetime).getTime();
	} catch (ParseException e) {
		Log.e(TAG, e.toString());
	}
	  return time;
  }
}
