/*
 * Represents one area row in the xUtils-mapped table jd_area_0, with optional child areas held in
 * countryCode. saveDB walks that tree depth-first and stores every child before its parent,
 * compareTo orders areas by areacode, and toString yields the area name.
 */
package com.talletia.weidian.bean;

import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

@Table(name="jd_area_0")
public class JDAreaBean  implements Comparable<JDAreaBean>{
	/**
	 * After saveBindingId this holds the key that xUtils writes back, so saveDB reads it only
	 * after the save.
	 */
	protected int id;
	
	@Column(column = "level")    
	protected int level=0;
	
	@Column(column = "areacode")
	protected int areacode;
	
	@Column(column = "areaname")
	protected String areaname;
	
	@Column(column = "parentareacode")
	protected int parentareacode;
	
	
	
	protected List<JDAreaBean> countryCode;
	
	public JDAreaBean(){
		
	}
	
	/**
	 * Shallow copy: the child list reference is shared, and level and id are not copied, so the
	 * copy starts with level 0 and id 0.
	 */
	public JDAreaBean(JDAreaBean b){
		this.areacode=b.areacode;
		this.areaname=b.areaname;
		this.parentareacode=b.parentareacode;
		this.countryCode=b.countryCode;
	}
	

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAreacode() {
		return areacode;
	}

	public void setAreacode(int areacode) {
		this.areacode = areacode;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public int getParentareacode() {
		return parentareacode;
	}

	public void setParentareacode(int parentareacode) {
		this.parentareacode = parentareacode;
	}

	public List<JDAreaBean> getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(List<JDAreaBean> countryCode) {
		this.countryCode = countryCode;
	}
	
	/**
	 * A child's DbException propagates at once, so a failure leaves earlier children saved and
	 * this row unsaved; a null or empty child list just saves this row.
	 */
	public void saveDB(DbUtils db) throws DbException{
		if(countryCode!=null && countryCode.isEmpty()==false){
			StringBuffer sb=new StringBuffer();
			for(JDAreaBean b:countryCode){
				b.saveDB(db);
				sb.append(b.id);
				sb.append(",");
			}
		}
		db.saveBindingId(this);
		Log.e("DB", "save area={"+this.areaname+","+this.areacode+","+this.parentareacode+"},id="+this.id);
	}

	@Override
	public int compareTo(JDAreaBean b) {
		if(b.areacode>this.areacode){
			return -1;
		}else if(b.areacode==this.areacode){
			return 0;
		}else{
			return 1;
		}
		
	}
	
	@Override
	public String toString() {
		return this.areaname;
	}
	
}
