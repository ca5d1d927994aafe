/*
 * Declares the operations a platform SDK implementation provides. They cover start-up with the
 * game's activity and exit; login, the login UI, logout and the user panel; reporting the player's
 * role; payment; statistics; and queries for login state, last error, channel id and platform app
 * id.
 */
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * The platform SDK that PlatformHelper forwards the game's calls to. Each platform implements it
 * once and registers it with PlatformHelper.init.
 */
public interface IQdSDKAbstract {

	public void _Qdinit(Activity context);

	public void _Qdexit();

	public void _Qdlogin(String username, String password, String secret, Object extra);

	public void _QdopenLogin();

	public void _Qdlogout(String username);

	public void _QdopenUserPanel();

	public void _QdsetUserInfo(int pid, int sid, int rid,
			String platformUserId, String platformUserName, String serverName,
			String roleName, int roleLevel, String extraInfo);

	/**
	 * Takes the order's ids, the role and server data, the currency name and exchange rate, and a
	 * callback URL and sign, all as separate arguments.
	 */
	public void _QdopenPay(int chargeId, int amount, int price, int pid,
			int sid, int rid, String platformUserId, String platformUserName, String serverName,
			String moneyName, float exchange, String roleName, String extra,
			String callbackUrl, String sign, String serverName2);

	public void _QdSendStatistic(int type, String jsonString);

	public int _QdgetLoginState(String username);

	public String _QdgetError(String username);

	public String _QdgetChannelId();

	public String _QdgetPlatformAppId();

	public void _QdplayAnimation();
}
