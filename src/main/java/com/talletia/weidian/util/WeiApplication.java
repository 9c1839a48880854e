/*
 * Application subclass that sets up shared services when the process starts and gives the rest of
 * the app one place to reach them. onCreate stores itself in the static instance, then starts
 * logging, the sharing SDK, typefaces, the crash handler, a Volley queue, the working directories,
 * Universal Image Loader and the database, in that order. Activities register in mLists, which
 * exit and finishNoLoginActivity walk to close screens. Login, shop, profile and agency data are
 * read from SharedPreferencesUtil as stored strings and JSON, and turned into beans.
 */
package com.talletia.weidian.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.orhanobut.logger.Logger;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseActivity;
import com.talletia.weidian.activity.BaseFragment;
import com.talletia.weidian.activity.shoppingcart.ShoppingcartActivity;
import com.talletia.weidian.bean.AgencyInfo;
import com.talletia.weidian.bean.ProfileInfo;
import com.talletia.weidian.bean.ShopInfo;
import com.talletia.weidian.db.DbUtilsFactory;
import com.talletia.weidian.typeface.TypefaceHelper;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiApplication extends MultiDexApplication {

	private static final String TAG = "WeiApplication";

	private static WeiApplication instance = null;
	/**
	 * Activities added by addActivity, in insertion order; duplicates are allowed and
	 * removeActivity drops only the first match.
	 */
	private List<Activity> mLists = new LinkedList<>();
	/**
	 * Replaced with a fresh map on every getLoginvalue call, so a map a caller holds goes stale
	 * after the next call.
	 */
	public static HashMap<String, Object> loginvalue = new HashMap<String, Object>();

	private RequestQueue requestQueue;
	/**
	 * Zero means not yet read, so getVersionCode retries the lookup while it stays zero.
	 */
	private int vsersioncode = 0;
	private static ImageCache cache = null;

	/**
	 * Returns the object stored by onCreate, so code running after start-up shares the running
	 * application.
	 */
	public static synchronized WeiApplication getInstance() {
		if (instance == null) {
			instance = new WeiApplication();
		}
		return instance;
	}


	/**
	 * Glide ties the request to the given context; the default drawable serves as both placeholder
	 * and error image, and the picture is center-cropped with a cross-fade.
	 */
	public void showImagge(Context mContext, String imgUrl, ImageView imgeView) {
		Glide.with(mContext).load(imgUrl).placeholder(R.drawable.ic_load_default).error(R.drawable.ic_load_default)
				.centerCrop().crossFade().into(imgeView);
	}


	/**
	 * Passing the activity lets Glide follow that activity's lifecycle for this load.
	 */
	public void showImagge(BaseActivity mActivity, String imgUrl, ImageView imgeView) {
		Glide.with(mActivity).load(imgUrl).placeholder(R.drawable.ic_load_default).error(R.drawable.ic_load_default)
				.centerCrop().crossFade().into(imgeView);
	}


	/**
	 * The caller's resource is used both while loading and when loading fails.
	 */
	public void showImagge(BaseActivity mActivity, String imgUrl, int defaultResId, ImageView imgeView) {
		Glide.with(mActivity).load(imgUrl).placeholder(defaultResId).error(defaultResId)
				.centerCrop().crossFade().into(imgeView);
	}


	/**
	 * Passing the fragment lets Glide follow that fragment's lifecycle for this load.
	 */
	public void showImagge(BaseFragment mFragment, String imgUrl, ImageView imgeView) {
		Glide.with(mFragment).load(imgUrl).placeholder(R.drawable.ic_load_default).error(R.drawable.ic_load_default)
				.centerCrop().crossFade().into(imgeView);
	}

	/**
	 * Null until onCreate has run initVolley.
	 */
	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	/**
	 * add activity
	 *
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		mLists.add(activity);
	}

	/**
	 * remove activity
	 *
	 * @param activity
	 */
	public void removeActivity(Activity activity) {
		mLists.remove(activity);
	}

	/**
	 * Compares exact classes with equals, so an instance of a subclass does not count as a match.
	 */
	public boolean isActivityExist(Class<?> activityClass) {
		for (Activity tmp : mLists) {
			if (tmp.getClass().equals(activityClass))
				return true;
		}
		return false;
	}

	/**
	 * exit app
	 */
	public void exit() {
		// The finally block runs System.exit(0) even when finishing or cancelling throws, so the
		// process always ends here.
		try {
			for (Activity activity : mLists) {
				if (activity != null)
					activity.finish();
			}
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancels the notification posted with the package name as tag and id 0.
			notificationManager.cancel(getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}

	/**
	 * exit app
	 */
	public void exit(Context context) {
		// Same cleanup as exit(), but without System.exit, so the process keeps running; the given
		// context supplies the notification service.
		try {
			for (Activity activity : mLists) {
				if (activity != null)
					activity.finish();
			}
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * finish no login activity
	 */
	public void finishNoLoginActivity() {
		Activity login = null;
		// Keeps only an entry whose component class name is exactly the login activity; if several
		// match, the last one reached is kept.
		for (Activity activity : mLists) {
			if (activity != null
					&& !activity.getComponentName().getClassName().equals("com.talletia.weidian.activity.LoginActivity")) {
				activity.finish();
			} else {
				login = activity;
			}
		}
		// The list is rebuilt so that afterwards it holds at most the kept login activity.
		mLists.clear();
		if (login != null)
			mLists.add(login);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	@Override
	public void onTerminate() {
		// Releases typefaces, stops the Volley dispatchers and then stops ShareSDK after the
		// superclass call.
		TypefaceHelper.destroy();
		requestQueue.stop();
		super.onTerminate();
		// 结束Share
		ShareSDK.stopSDK(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the other setup steps so static helpers such as getCacheDirectory and
		// getLoginvalue can use instance during start-up.
		instance = this;
		// 初始化Logger
		Logger.init("zteqgb").hideThreadInfo();
		// 初始化ShareSDK
		ShareSDK.initSDK(this);
		// 注册字体
		TypefaceHelper.initialize(this);

		//注册异常捕获及记录
		WeiHandler crashHandler = WeiHandler.getInstance();
		crashHandler.init(this);


		initVolley();
		File fileapp = new File(Contents.HOME_DIR);
		File filememo = new File(Contents.imagepathmemo);
		File selectPath = new File(Contents.SELECT_TEMPORARY_PATH);
		File filedownload = new File(Contents.apkdir);

		// mkdirs also creates missing parent folders; the boolean results are not checked.
		if (!fileapp.exists()) {
			fileapp.mkdirs();
		}
		if (!filememo.exists()) {
			filememo.mkdirs();
		}
		if (!filedownload.exists()) {
			filedownload.mkdirs();
		}
		if (!selectPath.exists()) {
			selectPath.mkdirs();
		}

		// instance is this object at this point, so the loader is configured with the application
		// context.
		initImageLoader(instance);
		// 准备JD数据库
		DbUtilsFactory.readyforJDDataBase();
	}

	/**
	 * 初始化Volley
	 */
	private void initVolley() {
		// Built from the application context so the queue holds no activity reference.
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		requestQueue.start();
	}

	private File mCacheDirectory;

	public static File getCacheDirectory() {

		// Lazily fills the field through instance, so it needs onCreate to have run;
		// initImageLoader usually fills it first.
		if (instance.mCacheDirectory == null) {
			instance.mCacheDirectory = StorageUtils.getCacheDirectory(instance);
		}

		return instance.mCacheDirectory;
	}

	private void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getCacheDirectory(context);
		// Stored so that a later getCacheDirectory call returns this directory without another
		// lookup.
		mCacheDirectory = cacheDir;
		// 使用缓存路径
		File imageCacheDir = new File(cacheDir.getAbsolutePath() + "/imageCache");
		// mkdir creates one level only; if that fails, the plain cache directory takes the place
		// of the subfolder.
		if (!imageCacheDir.exists()) {
			// 创建imageCache目录
			if (!imageCacheDir.mkdir()) {
				imageCacheDir = StorageUtils.getCacheDirectory(context);
			}
		}
		// RGB_565 uses 2 bytes per pixel instead of 4, IN_SAMPLE_POWER_OF_2 shrinks by factors
		// such as 2 or 4, and EXIF orientation is applied.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_load_default)
				.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(false).build();
		// LIFO loads the most recently requested images first, which suits fast scrolling lists.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3)
				.tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(options)
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 获取登录信息
	 *
	 * @return
	 */
	public static HashMap<String, Object> getLoginvalue() {
		// Reads username and password through the stored instance and replaces the shared static
		// map with the result.
		SharedPreferencesUtil sharedPreferencesHelper = SharedPreferencesUtil.getInstance(instance);
		loginvalue = new HashMap<String, Object>();
		loginvalue.put("username", sharedPreferencesHelper.getStringValue("username"));
		loginvalue.put("password", sharedPreferencesHelper.getStringValue("password"));
		return loginvalue;
	}

	/**
	 * Same as the other overload, but uses the caller's context, so it does not depend on
	 * instance.
	 */
	public static HashMap<String, Object> getLoginvalue(Context contenxt) {
		SharedPreferencesUtil sharedPreferencesHelper = SharedPreferencesUtil.getInstance(contenxt);
		loginvalue = new HashMap<String, Object>();
		loginvalue.put("username", sharedPreferencesHelper.getStringValue("username"));
		loginvalue.put("password", sharedPreferencesHelper.getStringValue("password"));
		return loginvalue;
	}

	public static void setLoginvalue(HashMap<String, Object> loginvalue) {
		WeiApplication.loginvalue = loginvalue;
	}

	public int getVersionCode(Context context) {
		// Returns the cached code if non-zero; otherwise it reads it from the package manager and
		// stores it.
		if (vsersioncode != 0) {
			return vsersioncode;
		} else {
			try {
				vsersioncode = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				vsersioncode = 0;
				e.printStackTrace();
			}
			return vsersioncode;
		}
	}

	public ImageCache getCache() {
		if (cache == null)
			cache = ImageCache.getCache();
		return cache;
	}

	public String getVersionName(Context context) {
		String versionName = "";
		try {
			// Prefixes the package version name with "V", e.g. versionName "1.2.0" gives "V1.2.0";
			// a failed lookup gives an empty string.
			versionName = "V"
					+ context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).versionName;

		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
			e.printStackTrace();
		}
		return versionName;
	}

	public AgencyInfo getAgencyInfo() {

		// If the stored "userOrgConfig" text is not valid JSON or lacks orgid, orgname or orgtype,
		// the default bean built here is returned.
		AgencyInfo agency = new AgencyInfo();
		SharedPreferencesUtil sharePreference = SharedPreferencesUtil.getInstance(getApplicationContext());
		String userOrgConfig = sharePreference.getStringValue("userOrgConfig");
		try {
			JSONObject json = new JSONObject(userOrgConfig);
			agency = new AgencyInfo(json.getInt("orgid"), json.getString("orgname"), json.getString("orgtype"));
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}

		return agency;
	}

	/**
	 * 加载本地或网络图片
	 *
	 * @param imgUrl
	 * @param iv_pic
	 */
	public void displayImage(String imgUrl, ImageView iv_pic) {
		// Display options come from UILApplication; the loader must already be initialised by
		// initImageLoader.
		DisplayImageOptions options = UILApplication.setOptions();
		// 获取ImageLoader 的实例
		ImageLoader imageLoader = ImageLoader.getInstance();
		// 加载图片
		imageLoader.displayImage(imgUrl, iv_pic, options);
	}

	/**
	 * 加载本地或网络图片
	 *
	 * @param imgUrl
	 * @param iv_pic
	 * @param degree
	 */
	public void displayImage(String imgUrl, ImageView iv_pic, int degree) {
		// The degree is passed to UILApplication.setOptions, which builds the options for this
		// load.
		DisplayImageOptions options = UILApplication.setOptions(degree);
		// 获取ImageLoader 的实例
		ImageLoader imageLoader = ImageLoader.getInstance();
		// 加载图片
		imageLoader.displayImage(imgUrl, iv_pic, options);
	}

	/**
	 * 获取店铺信息
	 *
	 * @return
	 */
	public ShopInfo getShopInfo() {
		// Returned unchanged when the "myshop" JSON cannot be parsed or misses any required key.
		ShopInfo shop = new ShopInfo();
		SharedPreferencesUtil sharePreference = SharedPreferencesUtil.getInstance(getApplicationContext());
		String shopJson = sharePreference.getStringValue("myshop");
		try {
			JSONObject json = new JSONObject(shopJson);
			int id = json.getInt("id");
			String storeLogo = json.getString("storeLogo");
			String storeName = json.getString("storeName");
			String storeUrl = json.getString("storeUrl");
			String defaultStoreBgImg = json.getString("defaultStoreBgImg");
			String levelName = json.getString("levelName");
			// The phone number is taken from the stored username, and sex from its own preference,
			// not from the shop JSON.
			String storePhone = sharePreference.getStringValue("username");
			String sex = sharePreference.getStringValue("sex");
			shop = new ShopInfo(id, storeLogo, storeName, storeUrl, defaultStoreBgImg, levelName, storePhone, sex);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return shop;
	}

	public ProfileInfo getProfileInfo() {
		ProfileInfo profile = new ProfileInfo();
		SharedPreferencesUtil sharePreference = SharedPreferencesUtil.getInstance(getApplicationContext());
		// Reads the same fields as getShopInfo, but from the "profile" preference, and falls back
		// to an empty bean on JSONException.
		String profileJsonStr = sharePreference.getStringValue("profile");
		try {
			JSONObject json = new JSONObject(profileJsonStr);
			int id = json.getInt("id");
			String storeLogo = json.getString("storeLogo");
			String storeName = json.getString("storeName");
			String storeUrl = json.getString("storeUrl");
			String defaultStoreBgImg = json.getString("defaultStoreBgImg");
			String levelName = json.getString("levelName");
			String storePhone = SharedPreferencesUtil.getInstance(getApplicationContext()).getStringValue("username");
			String sex = SharedPreferencesUtil.getInstance(getApplicationContext()).getStringValue("sex");
			profile = new ProfileInfo(id, storeLogo, storeName, storeUrl, defaultStoreBgImg, levelName, storePhone, sex);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return profile;
	}

	public void goToShoppingCart(Context context) {
		Intent buyIntent = new Intent(context, ShoppingcartActivity.class);
		// Needed because startActivity is called on the application, not on an activity; the
		// passed context only resolves the target class.
		buyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The extra "isToCart" is set to true for ShoppingcartActivity to read.
		buyIntent.putExtra("isToCart", true);
		startActivity(buyIntent);
	}

}
