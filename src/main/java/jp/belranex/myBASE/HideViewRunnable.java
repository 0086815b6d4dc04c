/*
 * Runnable that sets the activity's overlay layout to GONE, doing nothing while that layout is
 * null.
 */
package jp.belranex.myBASE;

import android.view.View;

class HideViewRunnable implements Runnable {
	final __myActivity activity;

	HideViewRunnable(__myActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.overlayLayout != null) {
			activity.overlayLayout.setVisibility(View.GONE);
		}
	}
}
