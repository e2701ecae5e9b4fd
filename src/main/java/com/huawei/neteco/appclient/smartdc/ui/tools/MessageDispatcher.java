/*
 * Routes Handler messages to methods of a target object; the map given at construction names, for
 * each message id, a public target method that takes one Message. createHandler builds the
 * Handler, which fills the method cache on each message while the cache is empty, invokes the
 * method matching msg.what, and then dismisses the loading dialog unless setDismissProgress(false)
 * was called. createDialogCancelListener posts through that Handler, so createHandler must run
 * first.
 */
package com.huawei.neteco.appclient.smartdc.ui.tools;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.neteco.appclient.smartdc.ui.dialog.Mydialog;
import com.huawei.neteco.appclient.smartdc.util.LoadingDialogHelper;
import com.huawei.neteco.appclient.smartdc.util.log.AppLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Dispatches handler messages to public methods of the target that take a
 * Message, looked up by name from a map of message id to method name.
 */
@SuppressLint({ "UseSparseArrays", "HandlerLeak" })
public class MessageDispatcher {
	// mapping between message id and method name
	private Map<Integer, String> params;

	// mapping between message id and method
	private Map<Integer, Method> methodMap = new HashMap<Integer, Method>();

	// caller
	private Object target;

	private boolean dismissProgress = true;

	private Handler handler;

	public MessageDispatcher(Object target, Map<Integer, String> params) {
		this.target = target;
		this.params = params;
	}

	// new Handler() binds to the calling thread's Looper, so this must run on a thread that has
	// one; the handler is also kept for the back-key listener.
	public Handler createHandler() {

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Methods are resolved on the first message, not in the constructor; the cache is
				// filled only while it is empty, so if no name resolves, every later message tries
				// again.
				registerHandlerMethods(params);

				try {
					Method handleMethod = methodMap.get(msg.what);
					// Ids without a resolved method are ignored but still reach the loading
					// dismissal below.
					if (handleMethod != null) {
						handleMethod.invoke(target, msg);
					}
				} catch (IllegalArgumentException e) {
					AppLogger.logInfo(e.getMessage());
				} catch (IllegalAccessException e) {
					AppLogger.logInfo(e.getMessage());
				} catch (InvocationTargetException e) {
					AppLogger.logInfo("exception=" + e.getTargetException());
				}

				if (dismissProgress) {
					LoadingDialogHelper.dismissLoading();
				}
			}
		};
		return handler;
	}

	// register each message's method
	private void registerHandlerMethods(Map<Integer, String> params) {
		if (methodMap.size() == 0 && params != null && params.size() > 0) {
			Iterator<Map.Entry<Integer, String>> iterator = params.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				try {
					Map.Entry<Integer, String> entryItem = iterator.next();

					// getMethod finds only public methods, inherited ones included, whose single
					// parameter is Message; a missing name is logged and skipped.
					methodMap
							.put(entryItem.getKey(), target.getClass()
									.getMethod(entryItem.getValue(),
											new Class<?>[] { Message.class }));
				} catch (NoSuchMethodException e) {
					AppLogger.logInfo(e.getMessage());
				}
			}
		}
	}

	public boolean isDismissProgress() {
		return dismissProgress;
	}

	public void setDismissProgress(boolean isDismissProgross) {
		this.dismissProgress = isDismissProgross;
	}

	public Mydialog.BackKeyCallBack createDialogCancelListener() {
		Mydialog.BackKeyCallBack cancleListener = new Mydialog.BackKeyCallBack() {

			@Override
			public void onBackKey() {
				Log.d("jindutiao", "dismiss");

				LoadingDialogHelper.setShowing(false);
				Executors.newSingleThreadExecutor().shutdown();
				// Sends an empty message with what 2 through the handler, so the method mapped to
				// 2, if any, runs and loading is dismissed as for any other message.
				handler.sendEmptyMessage(2);
			}

		};
		return cancleListener;
	}
}
