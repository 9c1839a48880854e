/*
 * Configures the Universal Image Loader singleton and builds the DisplayImageOptions that image
 * views pass to it. initImageLoader must run before any image is loaded through ImageLoader. It
 * records the setup in the static initState, which getInitState reports so callers can tell
 * whether setup is still needed. Each options factory builds a new object from the same base: a
 * placeholder shown while loading and on failure, memory and disk caching, and RGB_565 decoding.
 * They differ only in the placeholder drawable, the corner rounding and the scale type.
 */
package com.talletia.weidian.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talletia.weidian.R;

public class UILApplication extends Application {

	/**
	 * Set only by initImageLoader and never cleared. It is public and static, so other classes may
	 * read it directly as well as through getInitState.
	 */
	public static boolean initState = false;//imageloader配置是否已初始化
	/**
	 * DEGREE_90 and DEGREE_180 are plain ints for the degree argument of the rounded-corner
	 * factories. They are not final, so any code can reassign them.
	 */
	public static int DEGREE_90 = 90;
	public static int DEGREE_180 = 180;
	
	public static void initImageLoader(Context context) {
        // Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2), below the UI thread. Only
        // one decoded size per image URI stays in the memory cache, and disk files are named by
        // the MD5 hash of the URI. The disk cache is capped at 52,428,800 bytes. LIFO order starts
        // the most recently requested image first, so on a scrolled list the rows now visible load
        // before the rows already scrolled past.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // The flag below is set only after init returns, so an exception thrown here leaves
        // initState false.
        ImageLoader.getInstance().init(config);
        initState = true;
    }
	
	public static boolean getInitState() {
		return initState;
	}
	/**
	* 圆角图片options，启用内存和磁盘缓存，从内存或磁盘中获取
	*/
	public static DisplayImageOptions setOptions(int degree) {
        // degree goes straight to RoundedBitmapDisplayer as the corner radius in pixels; for
        // example, DEGREE_90 gives a 90 px radius. RGB_565 uses 2 bytes per pixel instead of the 4
        // of ARGB_8888, which halves the memory of cached bitmaps but drops the alpha channel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_load_default_round)  //加载图片时的图片,防止以前的图片残留
		.showImageOnFail(R.drawable.ic_load_default_round)     //加载图片失败显示的图片
		.cacheInMemory(true)                                   //启用内存缓存
		.cacheOnDisk(true)                                     //启用外存缓存
		.bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new RoundedBitmapDisplayer(degree))
		.build();
        return options;
    }
	
	public static DisplayImageOptions setOptions(int degree, int pix) {
        // Same as setOptions(int) except that pix is passed as RoundedBitmapDisplayer's second
        // argument, the margin in pixels around the rounded image.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_load_default_round)  //加载图片时的图片,防止以前的图片残留
		.showImageOnFail(R.drawable.ic_load_default_round)     //加载图片失败显示的图片
		.cacheInMemory(true)                                   //启用内存缓存
		.cacheOnDisk(true)                                     //启用外存缓存
		.bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new RoundedBitmapDisplayer(degree, pix))
		.build();
        return options;
    }
	
	public static DisplayImageOptions setMyShopCustomOptions(int degree) {

        // This is the only rounded factory that sets ImageScaleType.EXACTLY. The decoded bitmap is
        // therefore scaled to the target view size rather than subsampled by a power of two.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_load_default_round)  //加载图片时的图片,防止以前的图片残留
		.showImageOnFail(R.drawable.ic_load_default_round)     //加载图片失败显示的图片
		.cacheInMemory(true)                                   //启用内存缓存
		.cacheOnDisk(true)                                     //启用外存缓存
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
        .displayer(new RoundedBitmapDisplayer(degree))
		.build();
        return options;
    }
	
	public static DisplayImageOptions setOptions() {
        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_load_default)  //加载图片时的图片,防止以前的图片残留
		.showImageOnFail(R.drawable.ic_load_default)     //加载图片失败显示的图片
		.cacheInMemory(true)                                   //启用内存缓存
		.cacheOnDisk(true)                                     //启用外存缓存
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
        return options;
    }
	
	/**
	 * Only codes 0 to 4 have their own case in setOptionsDefaultType. DEFAULT_CATEGORY and
	 * DEFAULT_DOBULE_GOOD fall to the default branch and get ic_load_default, just like any
	 * unknown value.
	 */
	public static final int DEFAULT_BANNER = 0;//默认首页banner图片
	public static final int DEFAULT_TIMEBUY = 1;//默认首页限时抢购图片
	public static final int DEFAULT_HOT1 = 2;//默认首页热卖一图片
	public static final int DEFAULT_HOT2 = 3;//默认首页热卖二图片
	public static final int DEFAULT_SINGLE = 4;//首页单品图片默认图片
	public static final int DEFAULT_CATEGORY = 5;//默认分类图片
	public static final int DEFAULT_DOBULE_GOOD = 6;//默认热卖  双品图
	
	/**
	 * Every branch assigns options, so the result is never null. For example, type 6 and type -1
	 * both yield a fresh object with the ic_load_default placeholder.
	 */
	public static DisplayImageOptions setOptionsDefaultType(int type) {
        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		DisplayImageOptions options = null;
		switch(type) {
		case DEFAULT_BANNER:
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_default_banner)  //加载图片时的图片,防止以前的图片残留
			.showImageOnFail(R.drawable.ic_default_banner)     //加载图片失败显示的图片
			.cacheInMemory(true)                                   //启用内存缓存
			.cacheOnDisk(true)                                     //启用外存缓存
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			break;
		case DEFAULT_TIMEBUY:
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_default_timebuy)  //加载图片时的图片,防止以前的图片残留
			.showImageOnFail(R.drawable.ic_default_timebuy)     //加载图片失败显示的图片
			.cacheInMemory(true)                                   //启用内存缓存
			.cacheOnDisk(true)                                     //启用外存缓存
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			break;
		case DEFAULT_HOT1:
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_load_hot1)  //加载图片时的图片,防止以前的图片残留
			.showImageOnFail(R.drawable.ic_load_hot1)     //加载图片失败显示的图片
			.cacheInMemory(true)                                   //启用内存缓存
			.cacheOnDisk(true)                                     //启用外存缓存
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			break;
		case DEFAULT_HOT2:
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_load_hot2)  //加载图片时的图片,防止以前的图片残留
			.showImageOnFail(R.drawable.ic_load_hot2)     //加载图片失败显示的图片
			.cacheInMemory(true)                                   //启用内存缓存
			.cacheOnDisk(true)                                     //启用外存缓存
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			break;
		case DEFAULT_SINGLE:
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_load_single)  //加载图片时的图片,防止以前的图片残留
			.showImageOnFail(R.drawable.ic_load_single)     //加载图片失败显示的图片
			.cacheInMemory(true)                                   //启用内存缓存
			.cacheOnDisk(true)                                     //启用外存缓存
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			break;
		default:
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_load_default)  //加载图片时的图片,防止以前的图片残留
			.showImageOnFail(R.drawable.ic_load_default)     //加载图片失败显示的图片
			.cacheInMemory(true)                                   //启用内存缓存
			.cacheOnDisk(true)                                     //启用外存缓存
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			break;
		}
		
        return options;
		
    }
	
}
