/*
 * Each getInstance call ignores its arguments and returns a fresh object, so the icon flag, dialog
 * and icon are per instance: login sets mDialog and, once showDownjoyIconAfterLogined(true) was
 * called, adds the icon; payment replaces mDialog; destroy dismisses only the latest dialog and
 * hides the icon.
 */
package com.downjoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.UUID;

/**
 * Stand-in for the Downjoy platform SDK: a plain sign-in dialog that takes any account, a plain
 * button for the floating icon, and a plain payment dialog that always answers unpaid. No server
 * is reached.
 */
public class Downjoy {

	private boolean mShowIcon = false;
	private Dialog mDialog = null;
	private Button mIcon = null;

	public static Downjoy getInstance(Context context, String merchantId, String appId,
			String serverSeqNum, String appKey) {
		return new Downjoy();
	}

	public void showDownjoyIconAfterLogined(boolean show) {
		mShowIcon = show;
	}

	public void setInitLocation(int location) {
		// The stand-in's icon has one place.
	}

	public void resume(Activity activity) {
	}

	public void pause() {
	}

	public void destroy() {
		if (mDialog != null)
			mDialog.dismiss();
		if (mIcon != null)
			mIcon.setVisibility(View.GONE);
	}

	public void openLoginDialog(final Activity activity, final CallbackListener listener) {
		final EditText account = new EditText(activity);
		account.setHint("账号");
		mDialog = new AlertDialog.Builder(activity).setTitle("登录").setView(account).setCancelable(false)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String mid = account.getText().toString();
						if (mid.length() == 0) {
							listener.onLoginError(new DownjoyError(101, "账号为空"));
							return;
						}
						Bundle loginAccount = new Bundle();
						loginAccount.putString("dj_mid", mid);
						loginAccount.putString("dj_token", UUID.randomUUID().toString());
						if (mShowIcon)
							showIcon(activity, listener);
						listener.onLoginSuccess(loginAccount);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onLoginError(new DownjoyError(102, "登录取消"));
					}
				}).show();
	}

	/** The floating icon: clicking it switches the account. */
	private void showIcon(Activity activity, final CallbackListener listener) {
		mIcon = new Button(activity);
		mIcon.setText("切换账号");
		activity.addContentView(mIcon, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSwitchAccountAndRestart();
			}
		});
	}

	public void logout(Context context, CallbackListener listener) {
		listener.onLogoutSuccess();
	}

	public void openPaymentDialog(Activity activity, int price, String rechargeId, final String ext,
			final CallbackListener listener) {
		mDialog = new AlertDialog.Builder(activity).setTitle("支付")
				.setMessage("金额: " + price + "\n充值编号: " + rechargeId + "\next: " + ext).setCancelable(false)
				.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onPaymentError(new DownjoyError(201, "未支付"), ext);
					}
				}).show();
	}
}
