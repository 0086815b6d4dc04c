/*
 * Runnable that shows Globals.errorMessage as a short toast, reading the message when run, not
 * when built.
 */
package jp.belranex.myBASE;

import android.widget.Toast;

class ToastRunnable implements Runnable {
	final __myActivity activity;

	ToastRunnable(__myActivity activity) {
		this.activity = activity;
	}

	public void run() {
		Toast.makeText(activity.getApplicationContext(), Globals.errorMessage, Toast.LENGTH_SHORT).show();
	}
}
