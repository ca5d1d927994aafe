/*
 * Adapts the Downjoy SDK to the IQdSDKAbstract interface that PlatformHelper dispatches to, using
 * the public downjoy field of the hosting ShushanMainActivity for login, logout and payment
 * dialogs. A successful login hands the account's dj_mid and dj_token to native code on the GL
 * thread through PlatformHelper.loginResult. An account switch reaches native code through
 * logoutCallback on the UI thread. The mLogin flag keeps a second login dialog from opening while
 * one is pending or a session is active; login errors and logout clear it. Most other interface
 * methods do nothing.
 */
package com.obvifen.shushan.fnydl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.DownjoyError;

import java.util.ArrayList;

import org.cocos2dx.lib.IQdSDKAbstract;
import org.cocos2dx.lib.PlatformHelper;

public class FnydlPlatformSdk implements IQdSDKAbstract {

	private static final String TAG = FnydlPlatformSdk.class.getName();

	private Activity mContext = null;
	// 0 = logged out, 1 = logged in
	private int mLoginState = 0;
	/**
	 * Set when a login dialog opens and kept after success; cleared by login errors and every
	 * logout path except the logout onError callback.
	 */
	private boolean mLogin = false; 
	
	public FnydlPlatformSdk(Activity context) {
		this._Qdinit(context);
	}

	@Override
	public void _Qdinit(Activity context) {
		this.mContext = context;
	}
	@Override
	public void _Qdexit() {
		this.mLoginState = 0;
	}

	@Override
	public void _Qdlogin(String username, String password, String secret,
			Object extra) {
		// Do nothing
	}

	@Override
	public void _QdopenLogin() {
		// A repeated request while a dialog is open or a session is active is dropped, and no
		// callback reaches native code.
		if (mLogin)
			return; 
		mLogin = true;
		
		openSdkLogin();
	}

	/**
	 * Requires mContext to be a ShushanMainActivity whose downjoy field is already set, because
	 * the cast and the field access happen immediately.
	 */
	private void openSdkLogin()
	{
		((ShushanMainActivity)mContext).downjoy.openLoginDialog(mContext, new CallbackListener () {
            //登录成功
            @Override
            public void onLoginSuccess(Bundle loginAccout) {
            	// getString yields null for an absent key, and that null is passed on to native
            	// code unchanged.
            	final String pMid = loginAccout.getString("dj_mid");
            	final String pToken = loginAccout.getString("dj_token");
            	
               	// The posted runnable reads mLoginState when it runs rather than now, so a logout
               	// in between would report 0 instead of 1.
               	mLoginState = 1;
               	LoginSucc(pMid, pToken); 
            }
            
            //登录失败
            @Override
            public void onLoginError(DownjoyError downjoyError) {
                mLogin = false; 
            }
            	
            //访问出错
            @Override
            public void onError(Error error) {
            	mLogin = false; 
            }
            
            //切换账号，需重启游戏应用，或通知游戏方
    		@Override
    		public void onSwitchAccountAndRestart()
    		{
    			super.onSwitchAccountAndRestart();
    			
    			// The native logout callback is posted to the UI thread, while the login result
    			// goes to the GL thread.
    			mContext.runOnUiThread(new Runnable() {
    				 
    	            @Override
    	            public void run() {
    	            	PlatformHelper.logoutCallback();
    	            }

    	 
    	        });
    			   			
    		}
        });	
	}
	
	private void LoginSucc(final String pMid, final String pToken)
	{
	    // Builds a flat alternating key/value array: ["mid", pMid, "token", pToken].
	    ArrayList<String> keyvalues = new ArrayList<String>(); 
	    keyvalues.add("mid");
	    keyvalues.add(pMid);
	    keyvalues.add("token");
	    keyvalues.add(pToken);
	    final String[] keyValuesCopy = keyvalues.toArray(new String[keyvalues.size()]);
	    ((ShushanMainActivity)mContext).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// Passes an empty channel id, the mid in the username slot and the token in the
				// password slot.
				PlatformHelper.loginResult(mLoginState, "", pMid, pToken, keyValuesCopy);								
			}
	    });
	    
	    mLogin = true; 

	}

	@Override
	public void _Qdlogout(String username) {
		// Local state is cleared before the Downjoy logout request, so the game treats the session
		// as ended even if that request later fails.
		this.mLoginState = 0;
		mLogin = false; 
		((ShushanMainActivity)mContext).downjoy.logout(this.mContext, new CallbackListener() {
		     @Override
		     public void onLogoutSuccess() {
		     	mLogin = false; 
		     }
		     
		     @Override
		     public void onLogoutError(DownjoyError downjoyError) {
		         mLogin = false; 
		     }
		     
		     // Unlike the other two callbacks, this one leaves mLogin untouched.
		     @Override
		     public void onError(Error error) {
		     	
		     }
		 });
		
		// The instance is destroyed right after the logout request and replaced by a new one, set
		// up as in onCreate, so the login dialog and payments work again without a restart.
		if(((ShushanMainActivity)mContext).downjoy != null) {
			((ShushanMainActivity)mContext).downjoy.destroy();
			((ShushanMainActivity)mContext).downjoy = Downjoy.getInstance(mContext, sdkConfigInfo.merchantId, sdkConfigInfo.appId, sdkConfigInfo.serverSeqNum, sdkConfigInfo.appKey);
			((ShushanMainActivity)mContext).downjoy.showDownjoyIconAfterLogined(true);
			((ShushanMainActivity)mContext).downjoy.setInitLocation(7);
		}
	}

	@Override
	public void _QdopenUserPanel() {
		// do nothing
	}	

	@Override
	public void _QdsetUserInfo(int pid, int sid, int rid,
			String platformUserId, String platformUserName, String serverName,
			String roleName, int roleLevel, String extraInfo) {
		// do nothing
	}

	@Override
	public void _QdopenPay(int chargeId, int amount, int price, int pid,
			int sid, int rid, String platformUserId, String platformUserName, String serverName,
			String moneyName, float exchange, String roleName, String extra,
			String callbackUrl, String sign, String serverName2) {
		
		// Of all the arguments, only price, extra and callbackUrl reach Downjoy; callbackUrl is
		// sent as the order id and extra as the extension info.
		final String rechargeId = callbackUrl;
		final String pExt = extra;
		((ShushanMainActivity)mContext).downjoy.openPaymentDialog(this.mContext, price, rechargeId, pExt, new CallbackListener() {
			 @Override
			 
			 public void onPaymentSuccess(String extInfo_back) {			
				 // Success and both failure paths only show a short toast; nothing is passed back
				 // to native code from here.
				 Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
			 }
			 @Override
			 
			 public void onPaymentError(DownjoyError downjoyError, String extInfo_back) {
				 int errorCode = downjoyError.getMErrorCode();
				 String errorMessage = downjoyError.getMErrorMessage();
				 Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
		 
			 }
			 @Override
			 public void onError(Error error) {
				 Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
			 	
			 }
		 });
	}

	@Override
	public void _QdSendStatistic(int type, String jsonString) {
		// do nothing		
	}
	
	
	/**
	 * Returns 0 whatever mLoginState holds.
	 */
	@Override
	public int _QdgetLoginState(String username) {
		// do nothing
		return 0;
	}
	
	@Override
	public String _QdgetError(String username) {
		// do nothing
		return null;
	}

	@Override
	public String _QdgetChannelId() {
		// do nothing
		return "";
	}

	@Override
	public String _QdgetPlatformAppId() {
		// do nothing
		return "";
	}

	@Override
	public void _QdplayAnimation() {
		// do nothing
	}
}
