/*
 * Robolectric tests that start ShushanMainActivity with PushService's binder registered for
 * bindService. They call PlatformHelper and NotificationHelper as native code does, then check the
 * resulting dialogs, toasts, "game" log lines and notifications. Time moves by idling the paused
 * main looper, and work on the GL thread is awaited through a latch. Each test gets a fresh
 * activity from launch. The helpers below sign in, press dialog buttons, find the floating icon
 * and read the latest game log line.
 */
package com.obvifen.shushan.fnydl;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.cocos2dx.lib.NotificationHelper;
import org.cocos2dx.lib.PlatformHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Launches ShushanMainActivity, with PushService bound, and drives it as the game's native code does. */
@RunWith(RobolectricTestRunner.class)
public class ShushanMainActivityTest {

	private static final String PACKAGE = "com.obvifen.shushan.fnydl";

	private Application mApp;
	private ActivityController<ShushanMainActivity> mController;
	private ShushanMainActivity mActivity;
	private long mLaunched;

	@Before
	public void launch() {
		mApp = RuntimeEnvironment.getApplication();
		// Registering this binder makes the activity's bindService connect to a real PushService
		// instance, which the notification tests then reach through NotificationHelper.
		shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, PushService.class),
				Robolectric.buildService(PushService.class).create().get().onBind(null));
		// Taken before setup so that the splash timing below is measured from launch.
		mLaunched = SystemClock.uptimeMillis();
		mController = Robolectric.buildActivity(ShushanMainActivity.class).setup();
		mActivity = mController.get();
	}

	@Test
	public void launchShowsSplashThenGameAndStartsPush() {
		// The splash went up at launch; showing the activity took a frame of the clock since.
		ShadowLooper.idleMainLooper(mLaunched + 3299 - SystemClock.uptimeMillis(), MILLISECONDS);
		// At 3299 ms after launch the splash is still up, and one more millisecond swaps in the
		// game's view, so the splash lasts 3300 ms.
		assertNotNull(mActivity.findViewById(R.id.splash));
		ShadowLooper.idleMainLooper(1, MILLISECONDS);
		assertNull(mActivity.findViewById(R.id.splash));

		assertEquals(0, PlatformHelper.getLoginState("x"));
		assertSame(mApp, ShushanMainActivity.getContext());
		Intent push = shadowOf(mApp).getNextStartedService();
		assertEquals(PushService.class.getName(), push.getComponent().getClassName());
		// The push service gets the app's package as "Name", the process name that QdPushService
		// checks for foreground importance.
		assertEquals(PACKAGE, push.getStringExtra("Name"));
		assertEquals(1, shadowOf(mApp).getBoundServiceConnections().size());

		// Destroying the activity releases its one connection to the push service.
		mController.pause().stop().destroy();
		assertEquals(1, shadowOf(mApp).getUnboundServiceConnections().size());
	}

	@Test
	public void signInReachesNativeCodeOnGLThreadOnce() throws InterruptedException {
		AlertDialog login = signIn("u1");
		// The back-reference \1 requires the token in keyvalues to equal the password, so one
		// sign-in token is passed in both places. The channel id is empty.
		assertTrue(gameLog(), gameLog().matches(
				"nativeLoginCallback resultCode=1 channelId= username=u1 password=(\\S+) keyvalues=\\[mid, u1, token, \\1\\]"));

		// Once the user is signed in, openLogin shows no new dialog.
		PlatformHelper.openLogin();
		assertSame(login, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void loginDialogOpensAgainOnlyAfterCancelOrEmptyAccount() {
		PlatformHelper.openLogin();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// A second openLogin while the first dialog is open leaves that same dialog as the latest
		// one.
		PlatformHelper.openLogin();
		assertSame(first, ShadowAlertDialog.getLatestAlertDialog());

		// Cancelling reports a login error, after which openLogin builds a fresh dialog.
		// Confirming with an empty account does the same.
		click(first, AlertDialog.BUTTON_NEGATIVE);
		PlatformHelper.openLogin();
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(first, second);

		click(second, AlertDialog.BUTTON_POSITIVE);
		PlatformHelper.openLogin();
		assertNotSame(second, ShadowAlertDialog.getLatestAlertDialog());
		// Neither failed attempt reaches native code, because nothing was logged under "game".
		assertTrue(ShadowLog.getLogsForTag("game").isEmpty());
	}

	@Test
	public void iconSwitchesAccountThroughNativeLogout() throws InterruptedException {
		signIn("u1");
		icon().performClick();
		// Clicking the floating icon reports an account switch, which reaches native code as a
		// logout.
		assertEquals("nativeLogoutCallback", gameLog());
	}

	@Test
	public void logoutReplacesTheSdkSoLoginAndPayWorkAgain() throws InterruptedException {
		signIn("u1");
		PlatformHelper.logout("u1");
		// In the stub only destroy sets the icon to GONE, so logout tore down the SDK instance
		// that signed in.
		assertEquals(View.GONE, icon().getVisibility());
		mController.pause().resume();

		signIn("u2");
		assertTrue(gameLog(), gameLog().contains("username=u2"));
		PlatformHelper.openPay(1, 10, 600, 2, 3, 4, "uid", "uname", "s1", "元宝", 10f, "role", "ext1", "order1", "sign", "s1");
		// The dialog shows 600, the third openPay argument, together with the order1 and ext1
		// arguments.
		assertEquals("金额: 600\n充值编号: order1\next: ext1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void payChargesPriceAndShowsUnpaid() {
		PlatformHelper.openPay(1, 10, 600, 2, 3, 4, "uid", "uname", "s1", "元宝", 10f, "role", "ext1", "order1", "sign", "s1");
		AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("金额: 600\n充值编号: order1\next: ext1", shadowOf(pay).getMessage().toString());
		click(pay, AlertDialog.BUTTON_NEGATIVE);
		// Closing is the pay dialog's only button, and it always reports unpaid, which the
		// activity shows as this toast.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void queriesAndNoOpsBeforeAndAfterInit() {
		// Before init these calls return without throwing, and the queries give 0, null and empty
		// strings.
		callNoOps();
		assertEquals(0, PlatformHelper.getLoginState("x"));
		assertNull(PlatformHelper.getError("x"));
		assertEquals("", PlatformHelper.getChannelId());
		assertEquals("", PlatformHelper.getPlatformAppId());

		// After init(null) the same calls still return without throwing, but the queries answer -3
		// or the fatal-error text.
		PlatformHelper.init(null);
		callNoOps();
		String fatal = "[FATAL ERROR] Platform SDK is not inited yet.";
		assertEquals(-3, PlatformHelper.getLoginState("x"));
		assertEquals(fatal, PlatformHelper.getError("x"));
		assertEquals(fatal, PlatformHelper.getChannelId());
		assertEquals(fatal, PlatformHelper.getPlatformAppId());
	}

	@Test
	public void md5GivesLowercaseHexWithLeadingZeros() {
		// These are the standard MD5 digests of the empty string and "abc". Each byte becomes two
		// hex digits, so the 00 byte inside the first digest is kept.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", PlatformHelper.Md5(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", PlatformHelper.Md5("abc"));
	}

	@Test
	public void notificationPopsWhenDueWhileGameIsInBackground() {
		// A cached process is below foreground importance, so the service posts the notification
		// when it is due.
		setGameProcessImportance(RunningAppProcessInfo.IMPORTANCE_CACHED);
		NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationHelper.popNotification(7, "t", "c", 60);
		// 59999 ms is one short of 60 × 1000, so nothing is posted yet. The last millisecond runs
		// the postDelayed runnable.
		ShadowLooper.idleMainLooper(59999, MILLISECONDS);
		assertNull(shadowOf(manager).getNotification(7));
		ShadowLooper.idleMainLooper(1, MILLISECONDS);

		Notification n = shadowOf(manager).getNotification(7);
		assertEquals("t", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("c", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The icon, defaults, auto-cancel flag and tap intent checked here are set by
		// PushService.popNotificationNow.
		assertEquals(R.drawable.icon, n.icon);
		assertEquals(Notification.DEFAULT_ALL, n.defaults);
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ShushanMainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());

		NotificationHelper.popNotification(7, "t2", "c2", 0);
		ShadowLooper.idleMainLooper();
		// Posting again with id 7 replaces the earlier notification, so the manager still holds
		// only one.
		assertEquals(1, shadowOf(manager).size());
		assertEquals("t2", shadowOf(manager).getNotification(7).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		// With the static service cleared, NotificationHelper drops the call, so id 8 never
		// appears.
		NotificationHelper.unbindService();
		NotificationHelper.popNotification(8, "t", "c", 0);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(manager).getNotification(8));
	}

	@Test
	public void notificationIsDroppedWhileGameIsInForeground() {
		setGameProcessImportance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		NotificationHelper.popNotification(7, "t", "c", 60);
		// At foreground importance the due runnable finds the game in front and posts nothing.
		ShadowLooper.idleMainLooper(60, SECONDS);
		assertEquals(0, shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void bootBroadcastStartsPushService() {
		// Clearing first ensures the started service checked below came from the boot broadcast,
		// not from the launch.
		shadowOf(mApp).clearStartedServices();
		mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertEquals(PushService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
	}

	/**
	 * Signs in through the stub's login dialog and returns only after native code has had the
	 * login callback.
	 */
	private AlertDialog signIn(String account) throws InterruptedException {
		PlatformHelper.openLogin();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(login).getView()).setText(account);
		click(login, AlertDialog.BUTTON_POSITIVE);
		// The GL thread runs in order: once this latch opens, the login callback has run.
		CountDownLatch done = new CountDownLatch(1);
		mActivity.runOnGLThread(done::countDown);
		assertTrue(done.await(5, SECONDS));
		return login;
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs whatever the button handler posted to the main looper before the test goes
		// on.
		ShadowLooper.idleMainLooper();
	}

	private View icon() {
		ViewGroup content = mActivity.findViewById(android.R.id.content);
		// The stub adds the floating icon with addContentView after the game's view, so it is the
		// content view's last child.
		return content.getChildAt(content.getChildCount() - 1);
	}

	private static String gameLog() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("game");
		// Throws IndexOutOfBoundsException if nothing has been logged under "game" yet.
		return logs.get(logs.size() - 1).msg;
	}

	/**
	 * Calls whose effects this test cannot observe; they only have to return without throwing.
	 */
	private static void callNoOps() {
		PlatformHelper.login("u", "p", "s", null);
		PlatformHelper.openUserPanel();
		PlatformHelper.setUserInfo(1, 2, 3, "uid", "uname", "s1", "role", 5, "extra");
		PlatformHelper.sendSDKStatistic(1, "{}");
		PlatformHelper.playAnimation();
		PlatformHelper.exit();
	}

	private void setGameProcessImportance(int importance) {
		RunningAppProcessInfo game = new RunningAppProcessInfo();
		game.processName = PACKAGE;
		game.importance = importance;
		// The activity manager now reports just this one process, named after the package that
		// QdPushService looks for.
		shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(game));
	}
}
