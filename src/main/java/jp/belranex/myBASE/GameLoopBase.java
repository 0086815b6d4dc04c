/*
 * Base game loop split between the GL thread and an update thread. GameView calls initGL and
 * setViewport as the surface appears, then setupStep with each step number, then renderFrame once
 * per frame. Step 7 sets running and starts UpdateRunnable, which waits on lock between passes.
 * pause ends that thread by clearing running, notifying and joining, then releases the sound
 * singletons and ends the GL frame. destroy pauses and then drops scenes and font.
 */
package jp.belranex.myBASE;

import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

/**
 * lock guards scenes and font between renderFrame and destroy. renderFrame's notify wakes the
 * update thread once per frame.
 */
public abstract class GameLoopBase {
	/**
	 * Read by the update thread after each wait; false makes it leave its loop.
	 */
	boolean running;
	Object lock;
	private Thread updateThread;
	private Texture font;
	protected SceneManager scenes;
	private long lastFrameTime;

	public GameLoopBase() {
		running = false;
		lock = new Object();
		updateThread = null;
		font = null;
		scenes = null;
		lastFrameTime = 0;
	}

	protected abstract void update();

	public void setViewport(int deviceWidth, int deviceHeight, int targetWidth, int targetHeight) {
		_GL manager = _GL.getInstance();
		manager.resize(deviceWidth, deviceHeight, targetWidth, targetHeight);
	}

	public void initGL(GL10 gl) {
		// Seeds lastUpdateTime when the surface is created, before the update thread starts
		// writing it on each pass.
		Globals.lastUpdateTime = System.currentTimeMillis();
		_GL manager = _GL.getInstance();
		manager.setGL(gl);
	}

	/**
	 * Each call handles one step number and returns whether the caller may move on. Only step 3
	 * can return false, when beginFrame fails, so that step is retried on the next frame. Steps
	 * without a case, such as 1 and 4, just return true.
	 */
	public boolean setupStep(int state) {
		boolean done = false;
		if (state == 2) {
			PhysicsWorld.getInstance();
			PhysicsWorld.getInstance().setEnabled(false);
			SePlayer.getInstance().setVolume(100);
			BgmPlayer.getInstance().setVolume(100);
			SoundManager.getInstance().setVolume(100);
		}
		if (state == 3) {
			if (!_GL.getInstance().beginFrame()) {
				// レンダリングが準備されていなければ試行中止
				return false;
			}
		}
		if (state == 5) {
			if (scenes == null) {
				// シーン作成
				scenes = new SceneManager();
			}
			scenes.loadResources();
		}
		if (state == 6) {
			if (font == null) {
				_GL.renderer.loader.setOptions(true, false);
				font = _GL.renderer.loader.loadResource(FontResources.defaultFont);
			}
		}
		if (state == 7) {
			// 更新スレッド開始
			running = true;
			if (updateThread == null) {
				updateThread = new Thread(new UpdateRunnable(this), "update");
				updateThread.start();
			}
			else if (updateThread.getState() == Thread.State.TERMINATED) {
				updateThread.start();
			}
			done = true;
		}
		else {
			done = true;
		}
		return done;
	}

	public void pause() {
		// Cleared before the notify, so the woken update thread sees false and breaks out, letting
		// join return.
		running = false;
		try {
			synchronized (lock) {
				lock.notify();
			}
			if (updateThread != null)
				updateThread.join();
		}
		catch (Exception e) {
		}
		updateThread = null;
		Log.e("SM", "pause");
		if (scenes != null) {
			scenes.pause();
		}
		SoundManager.getInstance().release();
		BgmPlayer.getInstance().release();
		SePlayer.getInstance().release();
		Log.e("_GL", "GLpause");
		_GL.getInstance().endFrame();
	}

	public void destroy() {
		// Pausing first stops the update thread before scenes and font are cleared under lock.
		pause();
		synchronized (lock) {
			if (font != null) {
				_GL.renderer.markForDelete(font);
				font = null;
			}
			if (scenes != null) {
				scenes.pause();
				scenes = null;
			}
		}
	}

	public void renderFrame() {
		synchronized (lock) {
			_GL manager = _GL.getInstance();
			manager.clearScreen(0, 0, 0);
			if (scenes != null) {
				_GL.renderer.loader.update();
				scenes.update();
				if (Globals.showFrameRate) {
					if (font != null) {
						manager = _GL.getInstance();
						// x is half the region width, so the text's left edge sits at 0; y is half
						// the region height short of the viewport height reported by _GL.
						int width = (int) (font.regionWidth * 0.5f);
						int height = (int) (manager.getViewportHeight() - font.regionHeight * 0.5f);
						_GL.renderer.renderer.drawTextureAt(font, width, height);
					}
				}
			}

			try {
				// Wakes the waiting update thread after this frame's scene update. Without frames
				// the thread still wakes from its own 200 ms timed wait.
				lock.notify();
			}
			catch (Exception e) {
			}
		}

		// 1000 / 60 is integer division, giving 16 ms. If the last frame ended 10 ms ago the
		// thread sleeps 6 ms; a frame that took over 16 ms sleeps 0.
		long waitTime = (long) (1000 / 60) - (System.currentTimeMillis() - lastFrameTime);
		if (waitTime < 0)
			waitTime = 0;
		try {
			Thread.sleep(waitTime);
		}
		catch (Exception e) {
		}
		lastFrameTime = System.currentTimeMillis();
	}
}
