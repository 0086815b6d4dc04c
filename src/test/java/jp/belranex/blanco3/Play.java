/*
 * Wraps an ActivityController for _entry with blocking helpers for tests. until polls a condition
 * while running the main looper, and the touch helpers wait on Globals.lastUpdateTime so the
 * game's update thread has seen each event. Failures on any game thread are caught by the default
 * uncaught-exception handler and rethrown from until. Tests must pause and resume through this
 * class, because close relies on paused to decide whether the activity still needs pausing.
 */
package jp.belranex.blanco3;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import jp.belranex.host.HostGL;
import jp.belranex.host.HostGLSurfaceView;
import jp.belranex.host.StartGame;
import jp.belranex.myBASE.Globals;
import jp.belranex.myBASE.Texture;
import jp.belranex.myBASE.TextureManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Runs _entry under Robolectric with the GL host stand-in, as a player would. */
class Play {
	final ActivityController<_entry> controller = Robolectric.buildActivity(_entry.class);
	final _entry game;

	Play() {
		// Cleared so a failure left over from an earlier test does not fail this one.
		HostGLSurfaceView.failure = null;
		// a game thread that dies fails the test instead of leaving it waiting
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> HostGLSurfaceView.failure = e);
		// setup runs create, start and resume, so the game's threads start here.
		game = controller.setup().get();
	}

	/** Starts the game and waits for the play scene with every texture uploaded. */
	static Play started() {
		Play play = new Play();
		try {
			// A timeout message carries the scene, the overlay, the upload state and the pending
			// textures, to show which wait did not finish.
			play.until("the play scene", () -> play.scene() instanceof TitleScene && play.game.firstButton.isShown()
					&& play.allUploaded());
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + ": " + play.scene() + " " + play.game.firstButton.isShown() + " " + play.allUploaded() + " " + play.pending(), e);
		}
		return play;
	}

	static void until(String what, BooleanSupplier done) {
		// Each wait gives up after 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			// A recorded game-thread failure ends the wait at once instead of running into the
			// timeout.
			if (HostGLSurfaceView.failure != null)
				throw new AssertionError("a game thread failed", HostGLSurfaceView.failure);
			if (end < System.currentTimeMillis())
				fail("timed out waiting for " + what);
			// Runs the work posted to the main thread, such as view changes, between polls.
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets real time pass, running the main looper meanwhile. */
	void wait(int ms) {
		long end = System.currentTimeMillis() + ms;
		// until returns once the deadline has passed, so the wait lasts at least ms.
		until(ms + " ms", () -> end < System.currentTimeMillis());
	}

	/** Waits until the game's update thread has run n more times, so it has seen a touch. */
	static void ticks(int n) {
		// seen[0] is the last observed time and seen[1] the number of changes, kept in an array so
		// the lambda can update them; n 2 needs two distinct changes.
		long[] seen = {Globals.lastUpdateTime, 0};
		until(n + " update ticks", () -> {
			if (Globals.lastUpdateTime != seen[0]) {
				seen[0] = Globals.lastUpdateTime;
				seen[1]++;
			}
			return n <= seen[1];
		});
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	HostGL gl() {
		// The surface view created last, so after a resume this is the new surface.
		return HostGLSurfaceView.last.gl;
	}

	Object scene() {
		return StartGame.scene(game);
	}

	String pending() {
		StringBuilder b = new StringBuilder();
		for (Object texture : TextureManager.textures.toArray()) {
			Texture t = (Texture) texture;
			// Each texture not yet uploaded is listed as resource id, released, marked for delete
			// and its load request's state, source and bitmap presence.
			if (!t.uploaded)
				b.append(t.resourceId + "/" + t.released + "/" + t.markedForDelete + "/" + (t.loadRequest == null ? "-" : t.loadRequest.state + ":" + t.loadRequest.sourceType + ":" + (t.loadRequest.bitmap != null)) + " ");
		}
		return b.toString() + " of " + TextureManager.textures.size();
	}

	boolean allUploaded() {
		// Every texture is uploaded once StartGame's count equals the number of textures.
		return StartGame.uploaded() == TextureManager.textures.size();
	}

	/** True once the texture has been drawn after the given draw count. */
	boolean drawnSince(Texture texture, long draws) {
		// lastDrawn maps a texture id to the draw count of its last draw; null means never drawn.
		Long at = gl().lastDrawn.get(texture.textureId);
		return at != null && draws < at;
	}

	/** A press and release, as a player's tap. */
	void press(View view) {
		// Pressed at view point 1,1, just inside the view's corner.
		pressAndRelease(view, 1, 1);
	}

	/** A tap on the game view at a point of the game area. */
	void tap(float gameX, float gameY) {
		Object gl = jp.belranex.myBASE._GL.getInstance();
		// Example: scale 2 and offsetX 10 map game x 100 to view x 210.
		float scale = ReflectionHelpers.getField(gl, "scale");
		float x = gameX * scale + (float) ReflectionHelpers.getField(gl, "offsetX");
		float y = gameY * scale + (float) ReflectionHelpers.getField(gl, "offsetY");
		pressAndRelease(ReflectionHelpers.getField(game, "gameView"), x, y);
	}

	/** Each of the two held until the update thread has seen it. */
	private static void pressAndRelease(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		ticks(2);
		touch(view, MotionEvent.ACTION_UP, x, y);
		ticks(2);
	}

	View adStrip() {
		return ReflectionHelpers.getField(game, "adContainer");
	}

	static void touch(View view, int action, float x, float y) {
		// Both the down time and the event time are 0; the event is recycled once it has been
		// dispatched.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private boolean paused;

	void pause() {
		controller.pause();
		paused = true;
	}

	void resume() {
		controller.resume();
		paused = false;
	}

	void close() {
		// Pauses only if the test has not already done so, so the activity passes through pause
		// once before stop.
		if (!paused)
			controller.pause();
		controller.stop().destroy();
		// Runs whatever the teardown posted, so it does not spill into the next test.
		idle();
	}
}
