/*
 * Prepares the bundled area database on a background thread. If no copy exists yet, it copies the
 * asset file into the app's private databases directory. It then opens that file through xUtils
 * DbUtils and publishes the handle in a static field. Finally it runs a few sample lookups through
 * JDAreaUtils and logs their results. Callers must let readyforJDDataBase finish before
 * getJdDbUtils returns a usable handle.
 */
package com.talletia.weidian.db;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.talletia.weidian.bean.JDAreaBean;
import com.talletia.weidian.db.jd.JDAreaUtils;
import com.talletia.weidian.util.WeiApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class DbUtilsFactory {
	private static final String TAG = DbUtilsFactory.class.getSimpleName();
	
	/**
	 * Stays null until readJDdb has the file in place and creates the DbUtils. It is assigned from
	 * the worker thread.
	 */
	private static DbUtils jdDbUtils = null;

	public static DbUtils getJdDbUtils() {
		return jdDbUtils;
	}
	/**
	 * The same name serves as the asset path under "db/" and as the file name on disk.
	 */
	public static final String JD_AREA_DB = "jd_area_2.db";
	/**
	 * Each call starts a new thread and returns at once. The copy, the open and the test queries
	 * all happen off the calling thread.
	 */
	public static void readyforJDDataBase(){
		new Thread() {
			public void run() {
				readJDdb(); 
			}
		}.start();
		
	}
	// 准备jd地址数据库
	private static void readJDdb() {
		Log.d(TAG, "readyforJDDataBase start");
		boolean isOk = false;
		Context context = WeiApplication.getInstance();
		// getDir returns the app-private directory under this name and creates it if needed. The
		// database file and the DaoConfig both use this directory.
		File fileDir = context.getDir("databases", Context.MODE_PRIVATE);

		File jdDbfile = new File(fileDir, JD_AREA_DB);
		Log.d(TAG, "readyforJDDataBase jdDbfile=" + jdDbfile);
		// The copy runs only when the file is absent, so an existing file is reused without being
		// checked.
		if (!jdDbfile.exists()) {
			FileOutputStream outputStream = null;
			InputStream inputStream = null;
			try {
				Log.d(TAG, "readyforJDDataBase  copy " + JD_AREA_DB);
				fileDir.deleteOnExit();
				fileDir.mkdir();
				outputStream = new FileOutputStream(jdDbfile);
				inputStream = context.getAssets().open("db/" + JD_AREA_DB);
				// Copies the asset in 8192-byte chunks until read returns -1.
				byte[] buffer = new byte[8192];
				int len;
				while ((len = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
				}
				isOk = true;
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.d(TAG, "readyforJDDataBase error=" + ex.getMessage());
			} finally {
				close(outputStream);
				close(inputStream);
				// On any failure the partial file is deleted. The next run then sees no file and
				// copies again instead of opening a truncated one.
				if (!isOk) {
					jdDbfile.delete();
				}
			}
		}else{
			isOk = true;
			Log.d(TAG, "readyforJDDataBase "+JD_AREA_DB +" exsit");
		}
		// When isOk is false the handle is never created, and getJdDbUtils keeps returning null.
		if(isOk){
			// Points DbUtils at the exact directory and file name, so it opens the copied file.
			DbUtils.DaoConfig daoJdConfig = new DbUtils.DaoConfig(context);
			daoJdConfig.setDbDir(fileDir.getAbsolutePath());
			daoJdConfig.setDbName(JD_AREA_DB);
			jdDbUtils = DbUtils.create(daoJdConfig);
			testJDDB();
		}

	}

	/**
	 * Runs sample queries against the opened database and logs them. A missing row or an empty
	 * list throws, and the catch only logs it, so the handle is left as it is.
	 */
	private static void testJDDB() {
		try {
			JDAreaBean para = jdDbUtils.findFirst(JDAreaBean.class);
			JDAreaBean select = JDAreaUtils.findByAreaName("龙泉镇", jdDbUtils);
			Log.d(TAG, "readyforJDDataBase test bean="
					+ select.getAreaname());
			JDAreaBean select_2 = JDAreaUtils.findByAreaName("王官屯镇",3, jdDbUtils);
			Log.d(TAG, "readyforJDDataBase test bean2="+ select_2.getAreaname());
			
			// Reading with parent code 0 at level 0 reads the top-level entries from the base
			// table.
			List<JDAreaBean> all = JDAreaUtils.findAllByParentAreaCode(0,0, jdDbUtils);
			Log.d(TAG, "readyforJDDataBase test root="	+ all.size()+",first="+all.get(0).getAreaname());
			List<JDAreaBean> exa = JDAreaUtils.findAllByParentAreaCode(1885, jdDbUtils);
			Log.d(TAG, "readyforJDDataBase test exa="	+ exa.size()+",first="+exa.get(0).getAreaname());
			List<JDAreaBean> exa2= JDAreaUtils.findAllByParentAreaCode(2812,2, jdDbUtils);
			Log.d(TAG, "readyforJDDataBase test exa="	+ exa2.size()+",first="+exa2.get(0).getAreaname());
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "readyforJDDataBase test error=" + e.getMessage());
		}
	}

	/**
	 * Closes quietly. A null argument is skipped and close failures are swallowed, so the finally
	 * block above always runs both closes.
	 */
	private static void close(Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (Exception ignored) {
			//方法中异常都不向外抛出
		}
	}

}
