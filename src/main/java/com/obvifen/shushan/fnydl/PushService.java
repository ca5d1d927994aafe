/*
 * Shows push messages from QdPushService as system notifications that use the default sound,
 * vibration and lights, cancel themselves when tapped, and open ShushanMainActivity. A later
 * message with the same id replaces the earlier one.
 */
package com.obvifen.shushan.fnydl;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.obvifen.pushservice.QdPushService;

public class PushService extends QdPushService {
	@Override
	protected void popNotificationNow(int id, String title, String content) {
        Notification n = new Notification();  
  
        n.flags |= Notification.FLAG_SHOW_LIGHTS;
        n.flags |= Notification.FLAG_AUTO_CANCEL;

        n.defaults = Notification.DEFAULT_ALL;  
        n.icon = R.drawable.icon;        
        n.when = System.currentTimeMillis();      
        Intent i = new Intent(this, ShushanMainActivity.class);
        // Reuses the activity if it is already on top instead of stacking another copy.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with the same intent gives every notification the same PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);        
        n.setLatestEventInfo(this, title, content, pi);
        
        getNotificationManager().notify(id, n);		
	}
}
