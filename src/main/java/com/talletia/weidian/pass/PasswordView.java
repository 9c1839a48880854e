package com.talletia.weidian.pass;

/**
 * Contract for the grid password widget; its listener type is nested in GridPasswordView.
 */
interface PasswordView {
	
	/**
	 * Set the password to this textview, when u need auto fill your password to
	 * this textview
	 * 
	 * @param password
	 */
	void setPassword(String password);

	/**
	 * Returns the current input; note the capital W, unlike setPassword.
	 */
	String getPassWord();
	
	/**
	 * Clear all of your input text
	 */
	void clearPassword();

	/**
	 * 更改可见性
	 */
	void togglePasswordVisibility();

	/**
	 * 设置可见性
	 * 
	 * @param visible
	 */
	void setPasswordVisibility(boolean visible);

	/**
	 * 设置密码输入监听器
	 * 
	 * @param onPasswordChangedListener
	 */
	void setOnPasswordChangedListener(
			GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

	void setPasswordType(PasswordType passwordType);

}
