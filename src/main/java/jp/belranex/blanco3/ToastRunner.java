/*
 * Runnable that shows _InputName.message as a short toast; like any Toast, it must run on the UI
 * thread.
 */
package jp.belranex.blanco3;

import android.widget.Toast;

class ToastRunner implements Runnable {
	final _InputName activity;

	ToastRunner(_InputName inputActivity) {
		activity = inputActivity;
	}

	// Runnable Implementation

	@Override
	public void run() {
		Toast.makeText(activity, _InputName.message, Toast.LENGTH_SHORT).show();
	}
}
