/*
 * Schedules notifications on the main looper and posts each one after its delay, but only if the
 * process named by mForgroundProcName is not at foreground importance when the delay ends. That
 * name comes from the start intent's "Name" extra in onStartCommand or from setForgroundProcName.
 * A bound client reaches the instance through PushBinder. Subclasses do the actual posting in
 * popNotificationNow, usually through getNotificationManager.
 */
package com.obvifen.pushservice;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.List;

/**
 * Holds the game's notifications and pops each one when it is due, unless the watched process is
 * in the foreground then. Subclasses build and post the notification itself.
 */
public abstract class QdPushService extends Service {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	// The start intent's "Name", or the name that setForgroundProcName hands on.
	private String mForgroundProcName = null;

	/** Hands this service to NotificationHelper, in the same process. */
	public class PushBinder extends Binder {
		public QdPushService getService() {
			return QdPushService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new PushBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("Name"))
			mForgroundProcName = intent.getStringExtra("Name");
		// After killing a sticky service the system may restart it with a null intent, which the
		// null check above allows for.
		return START_STICKY;
	}

	public void setForgroundProcName(String name) {
		mForgroundProcName = name;
	}

	public void popNotification(final int id, final String title, final String content, int delaySeconds) {
		// The foreground check runs inside the runnable, so it sees the process state when the
		// notification is due, not when it was scheduled.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isForground())
					popNotificationNow(id, title, content);
			}
		}, delaySeconds * 1000L);
	}

	private boolean isForground() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (RunningAppProcessInfo process : processes) {
				// When mForgroundProcName is null, equals never matches, so every due notification
				// is posted.
				if (process.processName.equals(mForgroundProcName)
						&& process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
					return true;
			}
		}
		return false;
	}

	protected abstract void popNotificationNow(int id, String title, String content);

	protected NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
}
