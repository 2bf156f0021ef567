package com.liu.mframe.common;

/**
 * Called by BaseActivity when the login screen returns successfully.
 */
public interface LoginSucessCallback {
	void initUserAndrefreshView();

	void onSuccessThen();
}
