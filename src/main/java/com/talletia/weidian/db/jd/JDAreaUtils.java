/*
 * Turns an area tree, read as JSON from an asset, into typed entities and saves them through
 * xUtils DbUtils. Each level gets its own table, and level 3 is split over four tables by parent
 * area code. Lookups follow the same layout. A name or parent code is tried table by table, from
 * the base table through levels 1 and 2 into the level-3 split, and the first hit wins. The
 * parent-code range checks at the bottom decide both which level-3 class an entry is built as and
 * which class is queried, so a row is always searched for in the table it was saved to.
 * resetJDAreaList must run before saving, so that every node carries its level and concrete type.
 */
package com.talletia.weidian.db.jd;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.talletia.weidian.bean.JDAreaBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JDAreaUtils {

	/**
	 * Walks the tree depth-first. Each node gets its level, its countryCode children are converted
	 * at level + 1 and set back, and only then is the node itself wrapped by reCreate. Starting
	 * from level 0, top nodes stay JDAreaBean, their children become JDAreaBean_1, grandchildren
	 * become JDAreaBean_2, and the next layer goes into the level-3 split.
	 */
	public static List<JDAreaBean> resetJDAreaList(List<JDAreaBean> list,
			int level) {
		List<JDAreaBean> areas = new ArrayList<JDAreaBean>();
		for (JDAreaBean JDAreaBean : list) {
			JDAreaBean.setLevel(level);
			List<JDAreaBean> countryCode = JDAreaBean.getCountryCode();
			if (null != countryCode && !countryCode.isEmpty()) {
				countryCode = resetJDAreaList(countryCode, level + 1);
				JDAreaBean.setCountryCode(countryCode);
			}
			areas.add(reCreate(JDAreaBean));
		}

		return areas;
	}
	/**
	 * Levels other than 1, 2 and 3, including 0, return the same object unchanged.
	 */
	private static JDAreaBean reCreate(JDAreaBean JDAreaBean) {
		
		JDAreaBean newMode=JDAreaBean;
		switch(JDAreaBean.getLevel()){
		case 1:newMode= new JDAreaBean_1(JDAreaBean);
			break;
		case 2:newMode=new JDAreaBean_2(JDAreaBean);
			break;
		case 3:newMode=createLevel3Data(JDAreaBean);
			break;
		}
		return newMode;
	}
	/**
	 * Example: parent code 1885 is above 1165 but within 1166 to 2040, so the entry becomes
	 * JDAreaBean_3_2.
	 */
	private static JDAreaBean createLevel3Data(JDAreaBean JDAreaBean) {
		 JDAreaBean newMode=null;
		 int parentAreaCode = JDAreaBean.getParentareacode();
		 if(isLevel3Set1(parentAreaCode))
		 {
			 newMode=new JDAreaBean_3_1(JDAreaBean);
		 }else{
			 if(isLevel3Set2(parentAreaCode)){
				 newMode=new JDAreaBean_3_2(JDAreaBean);
			 }else{
				 if(isLevel3Set3(parentAreaCode)){
					 newMode=new JDAreaBean_3_3(JDAreaBean);
				 }else{
					 newMode=new JDAreaBean_3_4(JDAreaBean);
				 }
			 }
		 }
		return newMode;
	}
	
	/**
	 * Reads the whole asset into memory, decodes it as UTF-8 and parses it as a JSON array of
	 * JDAreaBean. The stream is closed even if reading fails. An empty array, or a first entry
	 * without children, makes the log line throw before anything is saved.
	 */
	public static void saveJDAreaJSONtoDB(Context context, String jdFileName , DbUtils db) throws Exception {
		InputStream fis = context.getAssets().open(jdFileName);
		String str;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = fis.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			str = new String(out.toByteArray(), "utf-8");
		} finally {
			fis.close();
		}
		List<JDAreaBean> list = JSONArray.parseArray(str, JDAreaBean.class);
		list = resetJDAreaList(list, 0);
		Log.e("ReadJSONArrea","ReadJSONArrea list="+list.size());
		JDAreaBean first=list.get(0);
		Log.e("ReadJSONArrea","ReadJSONArrea first="+first.getAreaname()+",contrycode="+((JDAreaBean) first.getCountryCode().get(0)).getAreaname());
		save(list, db);
	}

	/**
	 * Turns on transactions for this DbUtils, then asks each top-level bean to save itself through
	 * saveDB.
	 */
	private static void save(final List<JDAreaBean> list , DbUtils db) throws Exception {
		db.configAllowTransaction(true);
			for (JDAreaBean JDAreaBean : list) {
				JDAreaBean.saveDB(db);
			}

		Log.e("ReadJSONArrea","save db end");
	}
	/**
	 * Tries levels 0, 1, 2 and 3 in that order and returns the first non-empty result. If every
	 * level is empty, it returns an empty list.
	 */
	public static List<JDAreaBean> findAllByParentAreaCode(int parentAreaCode, DbUtils db){
		 List<JDAreaBean> list = findAllByParentAreaCode(parentAreaCode, 0, db);
		 if(list.isEmpty())
		 {
			 list = findAllByParentAreaCode(parentAreaCode, 1, db);
			 if(list.isEmpty())
			 {
				 list = findAllByParentAreaCode(parentAreaCode, 2, db);
				 if(list.isEmpty())
				 {
						 list = findAllByParentAreaCode(parentAreaCode, 3, db);
						 if(!list.isEmpty())
						 {
							 
						 }
				 }
			 }
		 }
			
		 return list;
	}
	
	/**
	 * The table is chosen by selectFindClassType. A DbException is printed and leaves the empty
	 * list, and the result is sorted by JDAreaBean's natural ordering.
	 */
	public static List<JDAreaBean> findAllByParentAreaCode(int parentAreaCode,int level, DbUtils db) {
		List<JDAreaBean> list = new ArrayList<JDAreaBean>();
		@SuppressWarnings("rawtypes")
		Class type=selectFindClassType(parentAreaCode, level);
		try {
			list = db.findAll(Selector.from(type)
					.where("parentareacode","=",parentAreaCode));
		} catch (DbException e) {
			e.printStackTrace();
		}
		Collections.sort(list);
		return list;
	}
	/**
	 * Searches only the table for the given level. A level outside 0 to 3, no match, or a failed
	 * query all return null.
	 */
	public static JDAreaBean findByAreaName(String areaname, int level, DbUtils db) {
		JDAreaBean findFirst = null;
		switch (level) {
		case 0:
			try {
				findFirst = db.findFirst(Selector.from(JDAreaBean.class)
						.where("areaname","=",areaname));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				findFirst = db.findFirst(Selector.from(JDAreaBean_1.class)
						.where("areaname","=",areaname));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				findFirst = db.findFirst(Selector.from(JDAreaBean_2.class).where("areaname","=",areaname));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				findFirst = findInLevel3ByAreaname(areaname, db);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		return findFirst;
	}
	
	/**
	 * Checks the base table, then level 1, level 2 and the four level-3 tables, and stops at the
	 * first match. A query error is printed and null is returned.
	 */
	public static JDAreaBean findByAreaName(String areaname, DbUtils db) {
		JDAreaBean findFirst = null;
		try {
			findFirst =  db.findFirst(Selector.from(JDAreaBean.class)
					.where("areaname","=",areaname));
			if(null==findFirst)
			{
				findFirst =  db.findFirst(Selector.from(JDAreaBean_1.class)
						.where("areaname","=",areaname));
				if(null==findFirst)
				{
					findFirst =  db.findFirst(Selector.from(JDAreaBean_2.class).where("areaname","=",areaname));
					if(null==findFirst)
					{
						findFirst = findInLevel3ByAreaname(areaname, db);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return findFirst;
	}
	/**
	 * Checks the level-3 tables in order 3_1 to 3_4. Unlike the callers, it passes exceptions on.
	 */
	public static JDAreaBean findInLevel3ByAreaname(String areaname, DbUtils db) throws Exception {
		JDAreaBean findFirst = null;
		findFirst =  db.findFirst(Selector.from(JDAreaBean_3_1.class)
				.where("areaname","=",areaname));
		if(null==findFirst)
		{
			findFirst =  db.findFirst(Selector.from(JDAreaBean_3_2.class)
					.where("areaname","=",areaname));
			if(null==findFirst)
			{
				findFirst =  db.findFirst(Selector.from(JDAreaBean_3_3.class)
						.where("areaname","=",areaname));
				if(null==findFirst)
				{
					findFirst =  db.findFirst(Selector.from(JDAreaBean_3_4.class)
							.where("areaname","=",areaname));
				}
			}
		}
		return findFirst;
	}
	/**
	 * A level outside 0 to 3 falls back to the base JDAreaBean class.
	 */
	private static Class<?> selectFindClassType(int parentAreaCode, int level) {
		Class<JDAreaBean> defaultClass=JDAreaBean.class;
		Class<?> type=defaultClass;
		switch (level) {
		case 0:
			type = JDAreaBean.class;
			break;
		case 1:
			type = JDAreaBean_1.class;
			break;
		case 2:
			type = JDAreaBean_2.class;
			break;
		case 3:
			type = getLevel3Type( parentAreaCode);
			
			break;
		}
		return type;
	}
	/**
	 * Uses the same test order as createLevel3Data, so queries reach the table the row was saved
	 * into.
	 */
	private static Class<?> getLevel3Type(int parentAreaCode){
		return isLevel3Set1(parentAreaCode) ? JDAreaBean_3_1.class :
			(isLevel3Set2(parentAreaCode)? JDAreaBean_3_2.class:
				(isLevel3Set3(parentAreaCode)? JDAreaBean_3_3.class :JDAreaBean_3_4.class ));
	}
	/**
	 * 2040 also lies in set 2's range, and set 2 is always tested first. In practice this set
	 * covers 2041 to 3123.
	 */
	private static boolean isLevel3Set3(int parentAreaCode) {
		return parentAreaCode>=2040&&parentAreaCode<=3123;
	}
	private static boolean isLevel3Set2(int parentAreaCode) {
		return parentAreaCode>=1166&&parentAreaCode<=2040;
	}
	/**
	 * There is no lower bound, so zero and negative codes also fall into set 1.
	 */
	private static boolean isLevel3Set1(int parentAreaCode) {
		return parentAreaCode<=1165;
	}
	
}
