/*
 * Keeps the bound push service in a static field and forwards scheduling calls to it.
 * setNotificationService fills or clears the field, and unbindService clears it.
 */
package org.cocos2dx.lib;

import android.content.ComponentName;
import android.os.IBinder;

import com.obvifen.pushservice.QdPushService;

/**
 * Static bridge through which the game's native code schedules notifications on the bound push
 * service. Every call does nothing while no service is bound.
 */
public class NotificationHelper {

	private static QdPushService mService = null;

	public static void setNotificationService(ComponentName name, IBinder service) {
		// The cast only holds for the binder that QdPushService.onBind returns. A null binder
		// clears the field.
		mService = service == null ? null : ((QdPushService.PushBinder) service).getService();
	}

	public static void setForgroundProcName(String name) {
		if (mService != null)
			mService.setForgroundProcName(name);
	}

	public static void unbindService() {
		mService = null;
	}

	public static void popNotification(int id, String title, String content, int delaySeconds) {
		if (mService != null)
			mService.popNotification(id, title, content, delaySeconds);
	}
}
