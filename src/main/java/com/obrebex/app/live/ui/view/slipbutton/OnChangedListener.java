package com.obrebex.app.live.ui.view.slipbutton;

/**
 * 开关状态改变监听
 */
public interface OnChangedListener {
	/**
	 * @param strName    name given with SetOnChangedListener
	 * @param checkState the new state, true = on
	 */
	public void OnChanged(String strName, boolean checkState);
}
