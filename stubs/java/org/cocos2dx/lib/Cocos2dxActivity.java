package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity: no renderer. The game's view is a plain
 * view, and the GL thread is a thread of its own that runs what it is handed in order.
 */
public class Cocos2dxActivity extends Activity {

	private int mSplashDelay = 0;
	private int mSplashLayoutId = 0;
	private final ExecutorService mGLThread = Executors.newSingleThreadExecutor();

	/** Makes onCreate show the layout for that many milliseconds before the game's view. */
	protected void setSplashDelay(int millis, int layoutId) {
		mSplashDelay = millis;
		mSplashLayoutId = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mSplashLayoutId != 0)
			setContentView(mSplashLayoutId);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setContentView(new View(Cocos2dxActivity.this));
			}
		}, mSplashDelay);
	}

	/**
	 * Hands the runnable to a single-thread executor, whereas cocos2d-x queues it on its GL
	 * surface view's render thread.
	 */
	public void runOnGLThread(Runnable runnable) {
		mGLThread.execute(runnable);
	}
}
