/*
 * Wraps one SharedPreferences file as a process-wide singleton with typed getters and setters, and
 * keeps a JSON-encoded search history under key_search_history. Every write goes through commit,
 * so it reaches storage before the method returns. Getters fall back to null, 0 or false when a
 * key is absent.
 */
package com.talletia.weidian.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地配置存储（SharedPreferences 单例）
 */
public class SharedPreferencesUtil {

	private static final String PREFS_NAME = "weidian";
	/** 搜索历史最多保存条数 */
	private static final int MAX_SEARCH_HISTORY = 10;

	private static SharedPreferencesUtil instance;
	private SharedPreferences sp;

	private SharedPreferencesUtil(Context context) {
		// Taking the application context means the singleton does not keep the first caller's
		// Activity alive.
		sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferencesUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPreferencesUtil(context);
		}
		return instance;
	}

	/** 未保存时返回null */
	public String getStringValue(String key) {
		return sp.getString(key, null);
	}

	public void putStringValue(String key, String value) {
		// commit writes synchronously on the calling thread; the success flag it returns is not
		// passed on.
		sp.edit().putString(key, value).commit();
	}

	public int getIntegerValue(String key) {
		return sp.getInt(key, 0);
	}

	public int getIntegerValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void putIntegerValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public boolean getBooleanValue(String key) {
		return sp.getBoolean(key, false);
	}

	public void putBooleanValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public long getLongValue(String key) {
		return sp.getLong(key, 0);
	}

	public void putLongValue(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public void removePreference(String key) {
		sp.edit().remove(key).commit();
	}

	public void clearPreference() {
		sp.edit().clear().commit();
	}

	/** 把关键字（{"keyword": …}）加到搜索历史最前面，去掉重复的，最多保存MAX_SEARCH_HISTORY条 */
	public void addSearchHistory(Context context, String keyword) {
		JSONArray history = new JSONArray();
		try {
			// The new keyword goes in before anything else, so it lands at index 0.
			history.put(new JSONObject().put("keyword", keyword));
			String old = getStringValue("key_search_history");
			// If the stored text is not valid JSON, the exception skips the merge and only the new
			// keyword is saved, replacing the old history.
			JSONArray oldArray = old == null ? new JSONArray() : new JSONArray(old);
			// Copies older entries, minus any with the same keyword, until there are 10 in total:
			// old [a, b, c] plus b gives [b, a, c].
			for (int i = 0; i < oldArray.length() && history.length() < MAX_SEARCH_HISTORY; i++) {
				JSONObject item = oldArray.getJSONObject(i);
				if (!keyword.equals(item.optString("keyword"))) {
					history.put(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		putStringValue("key_search_history", history.toString());
	}
}
