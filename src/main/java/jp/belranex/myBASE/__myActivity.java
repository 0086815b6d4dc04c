/*
 * Base Android activity that builds the game's view tree and ties the game to the activity
 * lifecycle. initGame records this activity as the static context, creates the GameView,
 * optionally inside a shorter layout, and adds an overlay that starts hidden. onResume and onPause
 * toggle the keep-screen-on flag, Globals.updating and the GameView, and call the subclass hooks.
 * UI changes from other calls are posted to the main looper, which is cleared during pause, so
 * such posts are skipped then.
 */
package jp.belranex.myBASE;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class __myActivity extends Activity {
	private static __myActivity instance = null;

	protected Looper mainLooper = null;
	protected FrameLayout overlayLayout = null;
	protected FrameLayout rootLayout = null;
	protected GameView gameView = null;

	private boolean overlayVisible = false;

	public static Context getContext() {
		// Returns null before initGame or onCreate has run and after onDestroy;
		// SoundManager.loadSound uses it.
		return instance;
	}

	public abstract void onGameResume();

	public void initGame(ScreenFactory screenFactory, int w, int h,
			FrameLayout _overlay, Bitmap _bollet, boolean disp_flg) {

		mainLooper = getMainLooper();
		instance = this;

		final Context context = getContext();

		// --- グローバル変数の設定
		Globals.screenFactory = screenFactory;

		// --- ゲームレイアウトを作成
		rootLayout = new FrameLayout(context);
		// --- GLビューを作成
		Display disp = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		int view_w = disp.getWidth();
		int view_h = disp.getHeight();
		if (disp_flg) {
			LinearLayout ll = new LinearLayout(context);
			// With disp_flg set, the layout is 75 pixels shorter than the display, so 1920 becomes
			// 1845, leaving uncovered space below it.
			int ad_h = 0;
			if (disp_flg) {
				ad_h = 75;
			}

			ll.setGravity(Gravity.TOP);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(new FrameLayout.LayoutParams(view_w, view_h
					- ad_h));
			gameView = new GameView(w, h);
			ll.addView(gameView);
			rootLayout.addView(ll);
		} else {
			gameView = new GameView(w, h);
			rootLayout.addView(gameView);
		}

		if (_overlay != null) {
			overlayLayout = _overlay;
			// Starts hidden; setOverlayVisible shows or hides it on the main thread.
			overlayLayout.setVisibility(View.GONE);
			rootLayout.addView(_overlay);
		}
	}

	public final void setOverlayVisible(boolean visible) {
		// Repeated calls with the same value post nothing. While paused, mainLooper is null, so
		// nothing is posted, though overlayVisible still takes the new value.
		if (this.overlayVisible != visible) {
			this.overlayVisible = visible;
			if (this.overlayVisible) {
				if (mainLooper != null) {
					new Handler(mainLooper).post(new ShowViewRunnable(this));
				}
			} else {
				if (mainLooper != null) {
					new Handler(mainLooper).post(new HideViewRunnable(this));
				}
			}
		}
	}

	public abstract void onGamePause();

	public abstract void setAdVisible(boolean visible);

	@Override
	public void finish() {
		super.finish();
	}

	public final void showErrorToast() {
		if (mainLooper != null) {
			new Handler(mainLooper).post(new ToastRunnable(this));
		}
	}

	public final void openStoreUrl() {
		if (mainLooper != null) {
			new Handler(mainLooper).post(new OpenUrlRunnable(this));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		mainLooper = getMainLooper();
		instance = this;
		super.onCreate(savedInstanceState);

		// The view tree exists here only if initGame ran before this call.
		if (rootLayout != null) {
			setContentView(rootLayout);
		}
	}

	@Override
	protected void onDestroy() {
		Log.e("myActivity", "onDestroyS");

		// Textures are deleted first, before the views and GameView are torn down.
		_GL.renderer.deleteAllTextures();

		// --- Overlayのリセット
		if (overlayLayout != null) {
			overlayLayout.removeAllViews();
			overlayLayout = null;
		}

		// --- gameLayout.remove
		if (rootLayout != null) {
			rootLayout.removeAllViews();
			rootLayout = null;
		}

		// --- GLView.release
		if (gameView != null) {
			gameView.release();
			gameView = null;
		}

		// Clearing the statics lets a later activity start fresh and makes getContext return null.
		Globals.screenFactory = null;
		instance = null;
		mainLooper = null;

		super.onDestroy();

		Log.e("myActivity", "onDestroyE");
	}

	@Override
	protected void onPause() {
		Log.e("myActivity", "onPauseS");

		// Stops setOverlayVisible, showErrorToast and openStoreUrl from posting until onResume.
		mainLooper = null;

		{
			ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
			ActivityManager actMgr = (ActivityManager) this
					.getApplicationContext().getSystemService(
							Context.ACTIVITY_SERVICE);
			actMgr.getMemoryInfo(mem);

			long natMem = Debug.getNativeHeapAllocatedSize();
			Runtime rt = Runtime.getRuntime();
			long totalMem = rt.totalMemory();
			long freeMem = rt.freeMemory();
			// Logs available memory, the low-memory flag and threshold, the native heap and the
			// used Java heap, all in kilobytes.
			Log.e("createtex", "  availMem:" + mem.availMem / 1024
					+ "   low:" + ((mem.lowMemory) ? "ng" : "ok")
					+ "   threshold:" + mem.threshold / 1024 + "    nativeHeap:"
					+ natMem / 1024 + "     javaHeap:"
					+ (totalMem - freeMem) / 1024);
		}

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Set before onGamePause so that SoundManager.queuePlay drops any sound requests made from
		// it.
		Globals.updating = false;

		this.onGamePause();

		Log.e("_mygl", "onPause");
		if (gameView != null) {
			gameView.onPause();
		}

		super.onPause();
		Log.e("myActivity", "onPauseE");
	}

	@Override
	protected void onResume() {
		mainLooper = getMainLooper();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		super.onResume();
		if (gameView != null) {
			gameView.onResume();
		}

		onGameResume();

		// --- タッチ関連のステータス初期化
		Input.touchActive = false;
		Input.touchHeldFrames = 0;

		// Clears touch state for three pointers so that a touch held across the pause does not
		// carry over.
		for (int i = 0; i < 3; ++i) {
			Input.pointerDown[i] = false;
			Input.pointerHeldFrames[i] = 0;
		}

		// Enabled last, after the GameView and onGameResume have run.
		Globals.updating = true;
	}
}
