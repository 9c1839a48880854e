package com.talletia.weidian.util;

/**
 * 
 * 可以构建表单的view类的定义，<br>
 * 可以接受输入查询条件的view的一个通用抽象接口，只要是可以接受输入数据，
 * 并且用来查询的view，就要实现这个接口
 * 
 * 
 */
public interface InputableView {

	/**
	 * 设置该view可否可以接受输入
	 */
	public void setInputEnable(boolean inputable);
	
	/**
	 * 得到用户输入的值
	 */
	public String getInputValue();
	
	/**
	 * 查询时，用的键值
	 */
	public String getTagKey();
	
	/**
	 * 像该view输入值
	 */
	public void input(String value);
	
	/**
	 * 检查该view中输入的值是否合法
	 */
	public boolean checkInput();
	
	
	/**
	 * 提示该view不能接受输入
	 */
	public void toastNoInput();
	
	/**
	 * 请求edit的Input焦点
	 */
	public void requestInputFocus();
	
}
