/*
 * Table entity for jd_area_3_1, which holds level-3 areas whose parent area code is at most 1165.
 */
package com.talletia.weidian.db.jd;

import com.lidroid.xutils.db.annotation.Table;
import com.talletia.weidian.bean.JDAreaBean;

@Table(name = "jd_area_3_1")
public class JDAreaBean_3_1 extends JDAreaBean {
	protected int level = 3;

	public JDAreaBean_3_1() {
		super();
	}

	public JDAreaBean_3_1(JDAreaBean other) {
		super(other);
	}

}
