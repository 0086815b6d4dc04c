/*
 * Runnable that sets the activity's overlay layout to VISIBLE, doing nothing while that layout is
 * null.
 */
package jp.belranex.myBASE;

import android.view.View;

class ShowViewRunnable implements Runnable {
	final __myActivity activity;

	ShowViewRunnable(__myActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.overlayLayout != null) {
			activity.overlayLayout.setVisibility(View.VISIBLE);
		}
	}
}
