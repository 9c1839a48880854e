/*
 * Table entity for jd_area_3_2, which holds level-3 areas whose parent area code is from 1166 to
 * 2040.
 */
package com.talletia.weidian.db.jd;

import com.lidroid.xutils.db.annotation.Table;
import com.talletia.weidian.bean.JDAreaBean;

@Table(name = "jd_area_3_2")
public class JDAreaBean_3_2 extends JDAreaBean {
	protected int level = 3;

	public JDAreaBean_3_2() {
		super();
	}

	public JDAreaBean_3_2(JDAreaBean other) {
		super(other);
	}

}
