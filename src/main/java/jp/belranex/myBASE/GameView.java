/*
 * GL surface view that is its own renderer and touch listener, forwarding surface and lifecycle
 * events to one GameLoop. Each onDrawFrame during setup clears the screen and runs the current
 * step. A step that fails is rerun on later frames until it succeeds. onPause clears running and
 * the step before pausing the loop and the GL thread. release destroys the loop for good, after
 * which draws and touches are ignored.
 */
package jp.belranex.myBASE;

import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives GameLoop from the GL thread. After resume, setupStep counts through the loop's steps 1 to 9,
 * then 0 means normal rendering.
 */
public class GameView extends GLSurfaceView implements GLSurfaceView.Renderer, View.OnTouchListener {
	private GameLoop loop;
	private int setupStep;
	private boolean running;
	private int surfaceWidth, surfaceHeight;
	private int designWidth, designHeight;

	public GameView(int width, int height) {
		super(__myActivity.getContext());
		loop = null;
		setupStep = 0;
		running = false;
		surfaceWidth = 0;
		surfaceHeight = 0;
		designWidth = 0;
		designHeight = 0;
		setOnTouchListener(this);
		setRenderer(this);
		setFocusableInTouchMode(true);
		setFocusable(true);
		requestFocus();
		// The design size is kept for onSurfaceChanged, which passes it with the device size to
		// setViewport.
		designWidth = width;
		designHeight = height;
		loop = new GameLoop();
	}

	public void release() {
		if (loop != null) {
			loop.destroy();
			loop = null;
		}
	}

	public void onDrawFrame(GL10 gl10) {
		if (loop != null && running) {
			if (setupStep > 0) {
				_GL manager = _GL.getInstance();
				manager.clearScreen(0, 0, 0);
				if (loop.setupStep(setupStep)) {
					setupStep++;
					// After step 9 succeeds the counter reaches 10 and wraps to 0, so later frames
					// render normally.
					if (10 <= setupStep)
						setupStep = 0;
				}
			}
			else {
				loop.renderFrame();
			}
		}
		getBackground();
	}

	public void onPause() {
		// ゲームスレッドを一時停止
		running = false;
		setupStep = 0;
		Log.e("_engine", "onPause");
		if (loop != null) {
			loop.pause();
		}
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		setupStep = 1;
		running = true;
	}

	public void onSurfaceChanged(GL10 gl10, int deviceWidth, int deviceHeight) {
		surfaceWidth = deviceWidth;
		surfaceHeight = deviceHeight;
		if (loop != null) {
			loop.setViewport(surfaceWidth, surfaceHeight, designWidth, designHeight);
		}
	}

	public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
		if (loop != null)
			loop.initGL(gl10);
	}

	public boolean onTouch(View view, MotionEvent event) {
		// Touches are dropped once release has cleared the loop; otherwise Input records them and
		// reports them consumed.
		if (loop == null)
			return false;
		return Input.onTouchEvent(view, event);
	}
}
