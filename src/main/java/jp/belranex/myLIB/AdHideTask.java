/*
 * Runnable posted by setAdVisible(false) that collapses the ad container, then calls f on the ad
 * view; null fields are skipped.
 */
package jp.belranex.myLIB;

import android.view.View;

class AdHideTask implements Runnable {
	final _myActivity_adlantis activity;

	AdHideTask(_myActivity_adlantis activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.adContainer != null) {
			activity.adContainer.setVisibility(View.GONE);
		}

		if (activity.adView != null) {
			activity.adView.f();
		}

	}
}
