/*
 * Table entity for jd_area_2, where level-2 areas are stored. The copy constructor rebuilds a
 * parsed JDAreaBean as this type.
 */
package com.talletia.weidian.db.jd;

import com.lidroid.xutils.db.annotation.Table;
import com.talletia.weidian.bean.JDAreaBean;

@Table(name = "jd_area_2")
public class JDAreaBean_2 extends JDAreaBean{
	protected int level = 2;

	public JDAreaBean_2() {
		super();
	}

	public JDAreaBean_2(JDAreaBean other) {
		super(other);
	}
	 
}
