package com.downjoy;

import android.os.Bundle;

/** Stand-in for the Downjoy SDK's listener: each callback does nothing until it is overridden. */
public class CallbackListener {

	public void onLoginSuccess(Bundle loginAccount) {
	}

	public void onLoginError(DownjoyError error) {
	}

	public void onError(Error error) {
	}

	public void onSwitchAccountAndRestart() {
	}

	public void onLogoutSuccess() {
	}

	public void onLogoutError(DownjoyError error) {
	}

	public void onPaymentSuccess(String extInfo) {
	}

	public void onPaymentError(DownjoyError error, String extInfo) {
	}
}
