/*
 * Hosts the cocos2d-x game, loads the native game library, and owns the Downjoy instance that
 * FnydlPlatformSdk reaches through the public downjoy field. onCreate builds that instance from
 * sdkConfigInfo, registers the platform adapter with PlatformHelper, then starts and binds
 * PushService so NotificationHelper receives its binder. onDestroy unbinds it, and onResume and
 * onPause forward to Downjoy.
 */
package com.obvifen.shushan.fnydl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.downjoy.Downjoy;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.NotificationHelper;
import org.cocos2dx.lib.PlatformHelper;

public class ShushanMainActivity extends Cocos2dxActivity{

	private static ShushanMainActivity instance = null; 
	private static String TAG = ShushanMainActivity.class.getName();
	/**
	 * Throws NullPointerException if called before the first onCreate has set instance.
	 */
	public static Context getContext() {
		return instance.getApplicationContext();

	}
	
	public Downjoy downjoy;
    static {
        // Runs when the class loads, so the native methods are linked before any game code calls
        // them.
        System.loadLibrary("game");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState){        
        // The splash settings must be given before super.onCreate, which sets up the view.
        super.setSplashDelay(3300, R.layout.splash);
        super.onCreate(savedInstanceState);

        instance = this; 
        downjoy = Downjoy.getInstance(this, sdkConfigInfo.merchantId, sdkConfigInfo.appId, sdkConfigInfo.serverSeqNum, sdkConfigInfo.appKey);
        
        downjoy.showDownjoyIconAfterLogined(true);
        downjoy.setInitLocation(7);
        
        PlatformHelper.init(new FnydlPlatformSdk(this));
        Intent startPushServiceIntent = new Intent(this, PushService.class);
        // Passes the package name to the service under the "Name" extra.
        startPushServiceIntent.putExtra("Name",	ShushanMainActivity.class.getPackage().getName());
        // Starting the service before binding keeps it running after unbindService in onDestroy,
        // until it is stopped.
        startService(startPushServiceIntent);                
        
        mPushServiceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className,
                    IBinder service) {
            	NotificationHelper.setNotificationService(className, service);
                NotificationHelper.setForgroundProcName("com.obvifen.shushan.fnydl");
            }

            public void onServiceDisconnected(ComponentName className) {
            	NotificationHelper.setNotificationService(className, null);
            }
        };

        bindService(startPushServiceIntent, mPushServiceConnection, Context.BIND_AUTO_CREATE);
    }
    
    @Override
	protected void onDestroy() {
        super.onDestroy();

        NotificationHelper.unbindService();
        if (mPushServiceConnection != null) {
        	unbindService(mPushServiceConnection);
        	mPushServiceConnection = null;
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();

        if (downjoy != null) 
        	downjoy.resume(ShushanMainActivity.this);
    }

    @Override
    protected void onPause() {
    	super.onPause();

        if (downjoy != null) 
        	downjoy.pause();
    }
    
    /**
     * Static, so it is shared by every activity instance; onDestroy sets it to null so that a
     * second unbind does not happen.
     */
    private static ServiceConnection mPushServiceConnection;
}
