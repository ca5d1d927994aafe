/*
 * Static bridge between native game code and the single platform adapter set by init. Each
 * forwarding method does nothing, or returns a fixed fallback, while no adapter is set. Login and
 * logout results flow back through the two native callbacks. A later init replaces the adapter for
 * all callers. Md5 is a standalone hex-digest helper.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PlatformHelper {

	/**
	 * A plain static field with no synchronization, written by init on the activity's thread and
	 * read from whatever thread native code calls on.
	 */
	private static IQdSDKAbstract mSdk = null;
	private static final String TAG = PlatformHelper.class.getName();
	
	public static void init(IQdSDKAbstract sdk) {
		Log.d(TAG, "init");
		PlatformHelper.mSdk = sdk;
	}
	
	public static void openLogin() {
		Log.d(TAG, "openLogin");
		if (PlatformHelper.mSdk != null)
			PlatformHelper.mSdk._QdopenLogin();
	}

	public static void openPay(int chargeId, int amount, int price, int pid, int sid, int rid,
							   String platformUserId, String platformUserName, String serverName, String moneyName, float exchange, String roleName,
							   String extra, String callbackUrl, String sign, String serverName2) {
		if (PlatformHelper.mSdk != null)
			PlatformHelper.mSdk._QdopenPay(chargeId, amount, price, pid, sid, rid, platformUserId, platformUserName, serverName, moneyName, exchange, roleName, extra, callbackUrl, sign, serverName2);
	}
	
	public static void openUserPanel() {
		if (PlatformHelper.mSdk != null)
			PlatformHelper.mSdk._QdopenUserPanel();
	}
	
	public static void sendSDKStatistic(int type, String params) {
		if (PlatformHelper.mSdk != null)
			PlatformHelper.mSdk._QdSendStatistic(type, params);
	}

	public static void setUserInfo(int pid, int sid, int rid,
			String platformUserId, String platformUserName, String serverName,
			String roleName, int roleLevel, String extraInfo) {
		if (PlatformHelper.mSdk != null)
			PlatformHelper.mSdk._QdsetUserInfo(pid, sid, rid, platformUserId,
				platformUserName, serverName, roleName, roleLevel, extraInfo);
		
	}

	public static void login(String username, String password, String secret,
			Object extra) {
		Log.d(TAG, "login");
		if (PlatformHelper.mSdk != null)
			PlatformHelper.mSdk._Qdlogin(username, password, secret, extra);
	}
	public static void logout(String username) {
		Log.d(TAG, "logout");
		if (PlatformHelper.mSdk != null)
			PlatformHelper.mSdk._Qdlogout(username);
	}

	public static void exit() {
		Log.d(TAG, "exit");
		if (PlatformHelper.mSdk != null)
			PlatformHelper.mSdk._Qdexit();
	}

	public static int getLoginState(String username) {
		Log.d(TAG, "getLoginState");
		if (PlatformHelper.mSdk != null) {
			return PlatformHelper.mSdk._QdgetLoginState(username);
		} else {
			// Fallback when init has not run yet; an adapter may return its own values.
			return -3;
		}
	}
	
	public static String getError(String username) {
		Log.d(TAG, "getError");
		if (PlatformHelper.mSdk != null) {
			return PlatformHelper.mSdk._QdgetError(username);
		} else {
			// Without an adapter, this same message is returned here and by getChannelId and
			// getPlatformAppId.
			return "[FATAL ERROR] Platform SDK is not inited yet.";
		}
	}

	public static String getChannelId() {
		Log.d(TAG, "getChannelId");
		if (PlatformHelper.mSdk != null) {
			return PlatformHelper.mSdk._QdgetChannelId();
		} else {
			return "[FATAL ERROR] Platform SDK is not inited yet.";
		}
	}
	
	public static String getPlatformAppId() {
		Log.d(TAG, "getPlatformAppId");
		if (PlatformHelper.mSdk != null) {
			return PlatformHelper.mSdk._QdgetPlatformAppId();
		} else {
			return "[FATAL ERROR] Platform SDK is not inited yet.";
		}
	}

	public static void playAnimation() {
		Log.d(TAG, "playAnimation");

		if (PlatformHelper.mSdk != null) {
			PlatformHelper.mSdk._QdplayAnimation();
		}
	}

    /**
     * Implemented in the native game library that ShushanMainActivity loads; calling it before
     * that library is loaded throws UnsatisfiedLinkError.
     */
    private static native void nativeLoginCallback(int resultCode, String channelId, String username, String password, String[] keyvalues);

    public static void loginResult(int resultCode, String channelId, String username, String password, String[] keyvalues) {
    	Log.d(TAG, "native loginResult");
    	
    	PlatformHelper.nativeLoginCallback(resultCode, channelId, username, password, keyvalues);
    }
    
    private static native void nativeLogoutCallback();
    
    public static void logoutCallback() {
    	Log.d(TAG, "native logoutCallback");
    	
    	PlatformHelper.nativeLogoutCallback();
    }
    
	/**
	 * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
	 * characters, two for each of the 16 digest bytes; a null argument throws
	 * NullPointerException.
	 */
	public static String Md5(String string) {   
	    String hash = "";  
	    try {   
	        MessageDigest hashTool = MessageDigest.getInstance("MD5");   
	        hashTool.update(string.getBytes());   
	        byte[] bytes = hashTool.digest();   
	      
	        StringBuffer md5StrBuff = new StringBuffer();   
	        for (int i = 0; i < bytes.length; i++) {   
	            // toHexString drops the leading zero, so a byte such as 0x0A gives "a" and is
	            // padded to "0a" to keep two characters per byte.
	            if (Integer.toHexString(0xFF & bytes[i]).length() == 1)   
	                md5StrBuff.append("0").append(   
	                        Integer.toHexString(0xFF & bytes[i]));   
	            else  
	                md5StrBuff.append(Integer.toHexString(0xFF & bytes[i]));   
	        }   
	      
	        hash = md5StrBuff.toString();
	    } catch (NoSuchAlgorithmException e) {   
	        e.printStackTrace();   
	    }
	    // Returns an empty string if MD5 is not available.
	    return hash;
	}
}
