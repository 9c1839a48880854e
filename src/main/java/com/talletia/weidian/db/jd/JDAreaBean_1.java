/*
 * Table entity for jd_area_1, where level-1 areas are stored. The copy constructor rebuilds a
 * parsed JDAreaBean as this type.
 */
package com.talletia.weidian.db.jd;

import com.lidroid.xutils.db.annotation.Table;
import com.talletia.weidian.bean.JDAreaBean;

@Table(name = "jd_area_1")
public class JDAreaBean_1 extends JDAreaBean {
	protected int level = 1;

	public JDAreaBean_1() {
		super();
	}

	public JDAreaBean_1(JDAreaBean other) {
		super(other);
	}

}
