/*
 * Null-or-empty checks for lists and single objects, plus an exit confirmation dialog that, once
 * confirmed, pops every activity tracked by ScreenManager and ends the process.
 */
package com.obrebex.app.framework.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obrebex.app.live.ui.R;

import java.util.List;

/**
 * 类描述：空对象判断工具</br> 通常方法：isObjectListEmpty ，isObjectEmpty</br>
 */
public class ObjectUtil
{

	/**
	 * 数组类型的集合对象空指针检测
	 * 
	 * @param objects
	 * @return true 空集合 false
	 */
	public static <T> boolean isObjectListEmpty(List<T> objects)
	{
		boolean flag = false;
		// Null is tested first, so size() is never called on a null list.
		if (objects == null || objects.size() == 0)
		{
			flag = true;
		}
		return flag;
	}

	/**
	 * 单一类型对象空指针检测
	 * 
	 * @param object
	 * @return true 为空
	 */
	public static boolean isObjectEmpty(Object object)
	{
		boolean flag = false;
		if (object == null)
		{
			flag = true;
		}
		return flag;
	}

	/**
	 * 退出app
	 * 
	 * @param context
	 */
	public static void quitApp(final Context context)
	{

		// The context has to be an Activity: the confirm handler casts it to one, and the dialog
		// needs a context that has a window.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.quit_title).setMessage(R.string.quit_hint)
				.setNeutralButton(R.string.quit_cancel, new DialogInterface.OnClickListener()
				{
					// Cancel has no action; AlertDialog closes itself after a button click.
					public void onClick(DialogInterface dlg, int whichButton)
					{

					}
				}).setPositiveButton(R.string.quit_confirm, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dlg, int whichButton)
					{

						// Tracked activities are popped before the process is killed.
						ScreenManager.getScreenManager().popAllActivity();
						android.os.Process.killProcess((android.os.Process.myPid()));
						System.exit(0);
						((Activity) context).finish();
					}
				});
		builder.create().show();
	}

}
