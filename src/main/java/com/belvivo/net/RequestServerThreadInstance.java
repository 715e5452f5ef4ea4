/*
 * A singleton that runs queued requests one at a time on a single background HandlerThread.
 * Callers add beans to a synchronized list, and message 1 wakes the handler. The handler takes the
 * head bean, runs RequestData.getDataFromServer, posts the result to the bean's uihandler as
 * message 2, then removes the bean and re-sends 1 while beans remain. startThread must run before
 * putObjectToList, because it creates the handler. exitThread quits the looper and clears the list
 * and the singleton.
 */
package com.belvivo.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.belvivo.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestServerThreadInstance {
	/**
	 * Created eagerly; after exitThread sets it to null, getInstance returns null.
	 */
	private static RequestServerThreadInstance instance = new RequestServerThreadInstance();
	private HandlerThread handlerThread;
	private MyThreadHandler MyThreadHandler;
	private Looper lp;
	List<RequestCoreBean> list = Collections.synchronizedList(new ArrayList<RequestCoreBean>());

	private RequestServerThreadInstance() {
	}

	public static RequestServerThreadInstance getInstance() {
		return instance;
	}

	public void startThread() {
		handlerThread = new HandlerThread("RequestServerThread");
		handlerThread.start();
		// getLooper blocks until the new thread's looper is ready, so the handler can be built
		// right after.
		lp = handlerThread.getLooper();
		MyThreadHandler = new MyThreadHandler(lp);
	}

	public void exitThread() {
		if (lp != null) {
			lp.quit();
			lp = null;
		}
		handlerThread = null;
		MyThreadHandler = null;
		removeAllFromList();
		list = null;
		instance = null;
	}

	public void putObjectToList(RequestCoreBean rd) {
		synchronized (list) {
			// Only URLs passed by Utils.checkReportUrl are queued, and a bean whose requestUrl and
			// contentMD5 match a queued one is dropped; the wake-up below is sent either way.
			if (Utils.checkReportUrl(rd.requestUrl) && !isContainsObject(rd)) {
				list.add(rd);
			}
		}
		// A single pending message is enough, because the handler re-sends 1 after each bean until
		// the list is empty.
		if (!MyThreadHandler.hasMessages(1)) {
			MyThreadHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Peeks without removing, so the bean stays queued while its request runs and duplicates of it
	 * are still rejected.
	 */
	public RequestCoreBean getFirstObject() {
		RequestCoreBean rd = null;
		synchronized (list) {
			if (list.size() > 0) {
				rd = list.get(0);
			}
		}
		return rd;
	}

	public void removeAllFromList() {
		list.clear();
	}

	/**
	 * Called with the list lock held; a null rd matches only a null entry.
	 */
	private boolean isContainsObject(RequestCoreBean rd) {
		boolean isTag = false;
		int totalCount = list.size();
		if (rd != null) {
			for (int i = 0; i < totalCount; i++) {
				RequestCoreBean tempRd = list.get(i);
				if (rd.requestUrl.equals(tempRd.requestUrl) && rd.contentMD5.equals(tempRd.contentMD5)) {
					isTag = true;
					break;
				}
			}
		} else {
			for (int i = 0; i < totalCount; i++) {
				RequestCoreBean tempRd = list.get(i);
				if (tempRd == null) {
					isTag = true;
					break;
				}
			}
		}
		return isTag;
	}

	public void cancelHttp() {
		RequestData.cancelHttp();
	}

	private class MyThreadHandler extends Handler {
		public MyThreadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					RequestCoreBean requestbean = getFirstObject();
					if (requestbean != null) {
						RequestData requestData = new RequestData();
						RequestCoreBean responsebean = requestData.getDataFromServer(requestbean);
						Handler uihandler = requestbean.uihandler;
						if (uihandler != null) {
							Message message = Message.obtain();
							message.obj = responsebean;
							message.what = 2;
							uihandler.sendMessage(message);
						}
						synchronized (list) {
							// The bean is removed only after its request finishes, and each
							// message handles one bean.
							if (list.size() > 0) list.remove(requestbean);
							if (list != null && list.size() > 0) MyThreadHandler.sendEmptyMessage(1);
						}
					}
					break;
			}
		}
	}
}
