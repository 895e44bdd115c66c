/*
 * Shows Toast messages through the Application's context, so callers need no Activity; overloads
 * take text or a string resource id with a short or long duration.
 */
package com.obrebex.app.framework.utils;

import android.widget.Toast;

import com.obrebex.app.framework.system.Application;

/**
 * 类描述：</br>弹出框的帮助类</br>
 */
public class SToast
{
	/**
	 * 弹出框方法 请使用ToastShort 或 ToastLong
	 */
	public static void Toast(String text, int duration)
	{
		// duration goes straight to Toast, so it should be Toast.LENGTH_SHORT or
		// Toast.LENGTH_LONG.
		Toast.makeText(Application.getInstance().getApplicationContext(), text, duration).show();
	}

	/**
	 * 短时的备注框，2s
	 */
	public static void ToastShort(String text)
	{
		Toast.makeText(Application.getInstance().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时的备注框，3.5s
	 */
	public static void ToastLong(String text)
	{
		Toast.makeText(Application.getInstance().getApplicationContext(), text, Toast.LENGTH_LONG).show();
	}
	/**
	 * 短时的备注框，2s
	 */
	public static void ToastShort(int nResId)
	{
		Toast.makeText(Application.getInstance().getApplicationContext(), nResId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时的备注框，3.5s
	 */
	public static void ToastLong(int nResId)
	{
		Toast.makeText(Application.getInstance().getApplicationContext(), nResId, Toast.LENGTH_LONG).show();
	}
	/**
	 * 自定义位置，短时显示，每次新建Toast
	 * */
	public static void ToastPosition(int gravity, int xOffset, int yOffset, String text)
	{
		// Offsets are in pixels from the gravity edge; since the Toast is new each time, the
		// gravity set here does not affect other toasts.
		Toast toastNew = Toast.makeText(Application.getInstance().getApplicationContext(), text, Toast.LENGTH_SHORT);
		toastNew.setGravity(gravity, xOffset, yOffset);
		toastNew.show();
	}
}
