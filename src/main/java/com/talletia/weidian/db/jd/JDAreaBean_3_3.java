/*
 * Table entity for jd_area_3_3, which holds level-3 areas whose parent area code is from 2041 to
 * 3123.
 */
package com.talletia.weidian.db.jd;

import com.lidroid.xutils.db.annotation.Table;
import com.talletia.weidian.bean.JDAreaBean;

@Table(name = "jd_area_3_3")
public class JDAreaBean_3_3 extends JDAreaBean {
	protected int level = 3;

	public JDAreaBean_3_3() {
		super();
	}

	public JDAreaBean_3_3(JDAreaBean other) {
		super(other);
	}

}
