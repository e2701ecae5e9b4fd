/*
 * Keeps IOSDialog instances in a static list that is used as a stack, so that only the top dialog
 * is visible. show hides the current top, then pushes and shows a new dialog that cannot be
 * cancelled. popTop releases the top dialog and shows the one beneath it again. Because the list
 * is static, the stack is shared across the whole process.
 */
package com.huawei.neteco.appclient.smartdc.ui.dialog;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

/**
 * 用来可以堆栈式存储多层dialog的类
 *
 */
public class IosDialogStack {
	private static LinkedList<IOSDialog> dialogStack = new LinkedList<IOSDialog>();

	/**
	 * 显示IOSDialog
	 * @param context
	 * @param iosListData
	 * @param iosListener
	 */
	public static void show(Context context, List<String> iosListData,
			IOSDialog.OnItemClickListener iosListener) {
		if (!dialogStack.isEmpty()) {
			pauseTop();
		}
		dialogStack.add(new IOSDialog(context).buildView().setCancelable(false).setCanceledOnTouchOutside(false)
				.setItems(iosListData, iosListener));
		dialogStack.getLast().showWithItems();
	}

	/**
	 * 挂起顶部弹框
	 */
	public static void pauseTop() {
		dialogStack.getLast().dismiss();
	}

	/**
	 * 移除并销毁所有弹框
	 */
	public static void dismissAll() {
		dialogStack.getLast().release();
		while (!dialogStack.isEmpty())
			dialogStack.removeLast().release();
	}

	/**
	 * 销毁顶部弹框并恢复下面一个弹框
	 */
	public static void popTop() {
		// LinkedList.removeLast throws NoSuchElementException when the stack is empty.
		dialogStack.removeLast().release();
		if (!dialogStack.isEmpty()) {
			dialogStack.getLast().show();
		}
	}

	/**
	 * 判断顶部弹框是否在显示中
	 * 
	 * @return
	 */
	public static boolean isTopShowing() {
		return dialogStack.isEmpty() ? false : dialogStack.getLast().isShowing();
	}
}
