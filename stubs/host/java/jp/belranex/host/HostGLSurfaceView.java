package jp.belranex.host;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * GL host stand-in. Robolectric never calls a GLSurfaceView.Renderer, so setRenderer starts a
 * thread in the GL thread's place: once the view is resumed and has a size it calls
 * onSurfaceCreated, onSurfaceChanged with the view's size, then onDrawFrame until paused, and
 * again from onSurfaceCreated after onResume, as a phone does. onPause returns once the thread
 * has left its frame.
 */
@Implements(GLSurfaceView.class)
public class HostGLSurfaceView extends ShadowGLSurfaceView {
	/** The stand-in of the last view given a renderer. */
	public static volatile HostGLSurfaceView last;
	/** What the GL thread last threw, if anything. */
	public static volatile Throwable failure;

	@RealObject
	private GLSurfaceView view;
	public final HostGL gl = new HostGL();
	private GLSurfaceView.Renderer renderer;
	private final Object state = new Object();
	private boolean resumed;
	private boolean drawing;
	/** Surfaces created so far. */
	public volatile int surfaces;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
		last = this;
		Thread thread = new Thread(this::run, "GLThread");
		thread.setDaemon(true);
		thread.start();
	}

	@Implementation
	@Override
	protected void onResume() {
		synchronized (state) {
			resumed = true;
			state.notifyAll();
		}
	}

	@Implementation
	@Override
	protected void onPause() {
		synchronized (state) {
			resumed = false;
			while (drawing) {
				try {
					state.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private boolean isResumed() {
		synchronized (state) {
			return resumed;
		}
	}

	private void run() {
		try {
			while (true) {
				synchronized (state) {
					while (!resumed || view.getWidth() == 0)
						state.wait(20);
					drawing = true;
				}
				surfaces++;
				// The EGL config argument is always null here, while Android's GL thread passes
				// the config it chose.
				renderer.onSurfaceCreated(gl.gl, null);
				renderer.onSurfaceChanged(gl.gl, view.getWidth(), view.getHeight());
				// onDrawFrame runs back to back while resumed, with no buffer swap between frames
				// as Android's GL thread does.
				while (isResumed())
					renderer.onDrawFrame(gl.gl);
				synchronized (state) {
					drawing = false;
					state.notifyAll();
				}
			}
		} catch (Throwable e) {
			failure = e;
			e.printStackTrace();
			synchronized (state) {
				drawing = false;
				state.notifyAll();
			}
		}
	}
}
