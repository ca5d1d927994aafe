/*
 * Starts PushService each time a broadcast arrives, ignoring the intent's action and extras.
 */
package com.obvifen.shushan.fnydl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushRegistrationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {		
		Intent startPushServiceIntent = new Intent(context, PushService.class);
		context.startService(startPushServiceIntent);
	}
}
