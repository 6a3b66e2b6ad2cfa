/*
 * In-app event bus: observers register under an integer id, and postNotificationName delivers its
 * arguments to every observer of that id on the main thread. Registration and the delivery
 * snapshot share the instance lock, so lists may be changed from any thread. Observers must
 * implement NotificationCenterDelegate, because delivery casts each one to it.
 */
package com.ixnenor.wallet.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用内通知：按id登记观察者，在主线程分发
 */
public class NotificationCenter {
	public interface NotificationCenterDelegate {
		void didReceivedNotification(int id, Object... args);
	}

	private static NotificationCenter instance;
	private final Map<Integer, List<Object>> observers = new HashMap<Integer, List<Object>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized NotificationCenter getInstance() {
		if (instance == null) {
			instance = new NotificationCenter();
		}
		return instance;
	}

	public synchronized void addObserver(Object observer, int id) {
		List<Object> list = observers.get(id);
		if (list == null) {
			list = new ArrayList<Object>();
			observers.put(id, list);
		}
		// Adding the same observer twice for one id keeps a single entry, so it is called once.
		if (!list.contains(observer)) {
			list.add(observer);
		}
	}

	public synchronized void removeObserver(Object observer, int id) {
		List<Object> list = observers.get(id);
		if (list != null) {
			list.remove(observer);
		}
	}

	/**
	 * Returns at once. The lookup happens only when the main thread runs the post, so an observer
	 * added in between still receives it.
	 */
	public void postNotificationName(final int id, final Object... args) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<Object> list;
				synchronized (NotificationCenter.this) {
					// Delivery iterates a copy taken under the lock, so an observer can add or
					// remove itself during its callback without disturbing the loop.
					list = observers.get(id) == null ? new ArrayList<Object>()
							: new ArrayList<Object>(observers.get(id));
				}
				for (Object observer : list) {
					((NotificationCenterDelegate) observer).didReceivedNotification(id, args);
				}
			}
		});
	}
}
