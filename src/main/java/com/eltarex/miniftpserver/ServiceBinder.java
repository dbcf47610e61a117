/*
 * Binder that fans service events out to registered callbacks. setState stores the latest state
 * and pushes it to each listener, and notifyListeners forwards time, user and message. addListener
 * immediately replays the stored state, which is null until setState first runs, so a late
 * subscriber starts in sync.
 */
package com.eltarex.miniftpserver;

import android.os.Binder;

import java.util.ArrayList;

public final class ServiceBinder extends Binder {

	ArrayList<ServiceCallback> listeners = new ArrayList<ServiceCallback>();

	String currentState; // 当前服务状态

	/** 保存服务状态并通知所有监听器 */
	static void setState(ServiceBinder binder, String state) {
		binder.currentState = state;
		for (int i = 0; i < binder.listeners.size(); i++) {
			binder.listeners.get(i).onStatus(state);
		}
	}

	/** 向所有监听器转发消息 */
	static void notifyListeners(ServiceBinder binder, String time, String user, String message) {
		for (int i = 0; i < binder.listeners.size(); i++) {
			binder.listeners.get(i).onMessage(time, user, message);
		}
	}

	public final void addListener(ServiceCallback listener) {
		listeners.add(listener);
		listener.onStatus(currentState);
	}

	public final void removeListener(ServiceCallback listener) {
		listeners.remove(listener);
	}

}
