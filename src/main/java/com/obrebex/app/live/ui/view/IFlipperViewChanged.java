package com.obrebex.app.live.ui.view;

/**
 * ViewFlipper监听 接口
 *
 */
public interface IFlipperViewChanged {

	/**
	 * 从第几个到第几个
	 *
	 * @param from
	 * @param to
	 */
	public void OnViewChanged(int from, int to);
}
