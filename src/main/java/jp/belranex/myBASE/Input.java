/*
 * Static touch state, filled by onTouchEvent and aged by update on the update thread. One touch
 * position is kept in game coordinates. Up to three pointer slots are also kept, keyed by pointer
 * id, and -1 marks a free slot once reset has run. update counts the passes for which the touch
 * and each slot have been held, resetting a count to 0 on release.
 */
package jp.belranex.myBASE;

import android.view.MotionEvent;
import android.view.View;

public class Input {
	public static int[] pointerIds = new int[3];
	public static boolean[] pointerDown = new boolean[3];
	public static int[] pointerHeldFrames = new int[3];
	public static float[] pointerX = new float[3];
	public static float[] pointerY = new float[3];
	public static boolean touchActive = false;
	public static int touchHeldFrames = 0;
	public static float touchX = 0;
	public static float touchY = 0;

	/**
	 * Slot positions are raw screen pixels relative to the point (125, viewport height - 125).
	 * With height 480, a touch at (125, 355) gives (0, 0).
	 */
	private static final float adjustX(float touchX) {
		return touchX - 125;
	}

	private static final float adjustY(float touchY) {
		_GL manager = _GL.getInstance();
		return touchY - (manager.getViewportHeight() - 125);
	}

	public static void reset() {
		for (int i = 0; i < 3; i++) {
			pointerIds[i] = -1;
			pointerDown[i] = false;
			pointerHeldFrames[i] = 0;
			pointerX[i] = 0;
			pointerY[i] = 0;
		}
	}

	public static boolean onTouchEvent(View component, MotionEvent motionEvent) {
		int mode;
		boolean consumed = false;
		// Actions fold into mode: 0 for move, 1 for down, 2 for up or cancel. Anything else
		// returns false and leaves all state unchanged.
		switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP:
			mode = 2;
			consumed = true;
			break;

		case MotionEvent.ACTION_MOVE:
			mode = 0;
			consumed = true;
			break;

		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			mode = 1;
			consumed = true;
			break;

		case MotionEvent.ACTION_OUTSIDE:
		default:
			mode = -1;
			break;
		}
		if (consumed) {
			_GL manager = _GL.getInstance();
			// The single-touch position always comes from the event's first pointer.
			touchX = manager.screenToGameX(motionEvent.getX());
			touchY = manager.screenToGameY(motionEvent.getY());
			// Set after the position, so an update that sees the touch also sees where it is.
			touchActive = mode != 2;
			// Only down and up actions set this index to the pointer that changed; for moves it is
			// 0, so the first pointer's id is used.
			int pointerIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			int id = motionEvent.getPointerId(pointerIndex);
			// A move for an id held in no slot is treated as a down, so it claims a free slot.
			if (mode == 0) {
				boolean added = false;
				for (int i = 0; i < 3; i++) {
					if (id == pointerIds[i]) {
						pointerDown[i] = true;
						added = true;
					}
				}
				if (!added)
					mode = 1;
			}
			if (1 == mode) {
				// When all three slots are taken, the new pointer gets no slot and is ignored.
				for (int i = 0; i < 3; i++) {
					if (-1 == pointerIds[i]) {
						pointerIds[i] = id;
						pointerDown[i] = true;
						break;
					}
				}

			}
			if (2 == mode) {
				for (int i = 0; i < 3; i++) {
					if (id == pointerIds[i]) {
						pointerIds[i] = -1;
						pointerDown[i] = false;
					}
				}

			}
			int eventCount = motionEvent.getPointerCount();
			for (int i = 0; i < eventCount; i++) {
				int pid = motionEvent.getPointerId(i);
				float pointerScreenX = adjustX(motionEvent.getX(i));
				float pointerScreenY = adjustY(motionEvent.getY(i));
				for (int x = 0; x < 3; x++) {
					if (pid == pointerIds[x]) {
						pointerX[x] = pointerScreenX;
						pointerY[x] = pointerScreenY;
					}
				}
			}
			return true;
		}
		return consumed;
	}

	public static void update() {
		if (touchActive)
			touchHeldFrames++;
		else
			touchHeldFrames = 0;
		for (int i = 0; i < 3; i++) {
			if (pointerDown[i])
				pointerHeldFrames[i]++;
			else
				pointerHeldFrames[i] = 0;
		}
	}
}
