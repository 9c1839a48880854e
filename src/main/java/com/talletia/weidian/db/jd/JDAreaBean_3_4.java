/*
 * Table entity for jd_area_3_4, which holds level-3 areas whose parent area code is above 3123.
 */
package com.talletia.weidian.db.jd;

import com.lidroid.xutils.db.annotation.Table;
import com.talletia.weidian.bean.JDAreaBean;

@Table(name = "jd_area_3_4")
public class JDAreaBean_3_4 extends JDAreaBean {
	protected int level = 3;

	public JDAreaBean_3_4() {
		super();
	}

	public JDAreaBean_3_4(JDAreaBean other) {
		super(other);
	}

}
