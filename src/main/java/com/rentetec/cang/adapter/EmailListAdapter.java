package com.rentetec.cang.adapter;

/**
 * E-mail suggestions for the user name box. Only the listener that receives a chosen address is
 * used: UserLoginActivity implements it.
 */
public class EmailListAdapter {

	public interface OnEmailListener {
		public void showEmailChoose(String content);
	}
}
