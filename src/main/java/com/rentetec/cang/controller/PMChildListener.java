package com.rentetec.cang.controller;

/**
 * 用于模块间切换的监听
 */
public interface PMChildListener {
	/**
	 * 切换前开始
	 */
	public void onChangeStart();

	/**
	 * 切换完成后回调
	 * 
	 * @param success
	 *            是否切换成功
	 */
	public void onChangeEnd(boolean success);
}
