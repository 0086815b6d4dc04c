/*
 * Runnable posted by setAdVisible(true) that makes the ad container visible, then calls e on the
 * ad view; null fields are skipped.
 */
package jp.belranex.myLIB;

import android.view.View;

class AdShowTask implements Runnable {
	final _myActivity_adlantis activity;

	AdShowTask(_myActivity_adlantis activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.adContainer != null) {
			activity.adContainer.setVisibility(View.VISIBLE);
		}

		if (activity.adView != null) {
			activity.adView.e();
		}
	}
}
