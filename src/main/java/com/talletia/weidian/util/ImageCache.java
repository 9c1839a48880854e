/*
 * Keeps one app-wide LruCache of bitmaps keyed by string, with its size counted in bytes.
 */
package com.talletia.weidian.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 内存图片缓存（应用共用一个，最多占用可用内存的1/8）
 */
public class ImageCache extends LruCache<String, Bitmap> {

	private static ImageCache cache;

	private ImageCache(int maxSize) {
		super(maxSize);
	}

	public static synchronized ImageCache getCache() {
		if (cache == null) {
			// Example: a maximum heap of 256 MB gives a 32 MB limit.
			cache = new ImageCache((int) (Runtime.getRuntime().maxMemory() / 8));
		}
		return cache;
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Bytes per row times the number of rows, which is the bitmap's pixel memory.
		return value.getRowBytes() * value.getHeight();
	}
}
